/*
 * Walks the trip detail screen opened from a VehiculosRuta row and checks its ViewPager pages: the
 * trip summary, the Novedades and Reportes grids, and one page per container. It then checks the
 * header dialogs opened from the container pages. Pages come from Recorrido.pagina and mostrar,
 * and fields are read by id. Dialogs are found through the fragment tagged dialog or
 * ShadowDialog's latest dialog.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvebex.GridBasicView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VehiculosDetalleTest extends Recorrido {

    private static String texto(View pagina, int id) {
        return ((TextView) pagina.findViewById(id)).getText().toString();
    }

    private static int estado(View pagina) {
        // The status colour is the background of txtEstadoColor, which must be a ColorDrawable for
        // the cast to succeed.
        return ((ColorDrawable) pagina.findViewById(R.id.txtEstadoColor).getBackground()).getColor();
    }

    /** A cell of the grid of a Novedades or Reportes page. */
    private static String celda(View pagina, int fila, int columna) {
        // Both grid pages hold a grdARC whose rows are in tableD, so one helper serves Novedades
        // and Reportes.
        TableLayout tableD = (TableLayout) pagina.findViewById(R.id.grdARC).findViewById(R.id.tableD);
        return ((TextView) ((TableRow) tableD.getChildAt(fila)).getChildAt(columna)).getText().toString();
    }

    @Test
    public void paginasDelViajeYDeSusContenedores() throws Exception {
        VehiculosRuta ruta = vehiculosRuta();
        VehiculosDetalle detalle = detalle(ruta, 0);
        ViewPager pager = (ViewPager) detalle.findViewById(R.id.pager);
        // Trip 0 has two containers. Its pages are trip, Novedades, Reportes, then one per
        // container, so 5 in all, and the last is titled Contenedor 2.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Contenedor 2", pager.getAdapter().getPageTitle(4));

        View pagina = pagina(detalle);
        assertEquals("ABC123", texto(pagina, R.id.txtPlaca));
        assertEquals("CARTAGENA - BOGOTA", texto(pagina, R.id.txtRuta));
        assertEquals("PED-3301", texto(pagina, R.id.txtNumCliente));
        assertEquals("Luis Pérez", texto(pagina, R.id.txtConductor));
        assertEquals("14-12-2026  10:00", texto(pagina, R.id.txtFechaEstSalida));
        // This status colour differs from the grey checked for the finished trip at the end.
        assertEquals(0xFF02AC23, estado(pagina));

        View novedades = mostrar(detalle, 1);
        assertEquals("PED-3301", texto(novedades, R.id.txtDocCliente));
        assertEquals("15-12-2026  8:40", celda(novedades, 1, 0));
        assertEquals("Parada por lluvia", celda(novedades, 1, 1));
        pagina = mostrar(detalle, 2);
        assertEquals("Reportes", texto(pagina, R.id.hTitulo));
        assertEquals("Turbaco", celda(pagina, 0, 0));
        assertEquals("Vía mojada", celda(pagina, 1, 2));
        // Each grid keeps its own headers and rows.
        ((GridBasicView) novedades.findViewById(R.id.grdARC)).refreshData();
        assertEquals("Parada por lluvia", celda(novedades, 1, 1));

        pagina = mostrar(detalle, 3);
        // The operation type is shown after four leading spaces.
        assertEquals("    Importación", texto(pagina, R.id.txtTipoOperacion));
        assertEquals("MSCU4455661", texto(pagina, R.id.txtNumContenedor));
        assertEquals("24000", texto(pagina, R.id.txtPesoMercancia));
        assertEquals("IMP-2026-044", texto(pagina, R.id.txtNumImportacion));
        assertEquals("    Nacional", texto(mostrar(detalle, 4), R.id.txtTipoOperacion));

        // An export container, with the trip's plate, trailer, remesa and client.
        VehiculosDetalle exportacion = detalle(ruta, 1);
        // Page 3 is the first container of the row-1 trip. Its plate, trailer, remesa and client
        // come from the trip.
        pagina = mostrar(exportacion, 3);
        assertEquals("XYZ789", texto(pagina, R.id.txtPlaca));
        assertEquals("R99001", texto(pagina, R.id.txtTrailer));
        assertEquals("5003", texto(pagina, R.id.txtNumRemesa));
        assertEquals("PED-3302", texto(pagina, R.id.txtDocCte));
        assertEquals("CAFU1122334", texto(pagina, R.id.txtNumContenedor));
        // A third container gets its own page.
        assertEquals("Contenedor 3", ((ViewPager) exportacion.findViewById(R.id.pager)).getAdapter().getPageTitle(5));
        // With a third container this trip has 6 pages, the last at index 5.
        assertEquals("CAFU3344556", texto(mostrar(exportacion, 5), R.id.txtNumContenedor));
        // A novedad without its text still shows its row.
        pagina = mostrar(exportacion, 1);
        // Row 0 has an empty text cell, yet the row is still there, followed by a normal row.
        assertEquals("", celda(pagina, 0, 1));
        assertEquals("Cargue iniciado", celda(pagina, 1, 1));

        // A finished trip: grey status, and its 1900 date blank.
        pagina = pagina(detalle(ruta, 2));
        // The 1900 date becomes a single space, while the real departure date keeps the
        // day-month-year and hour format.
        assertEquals(" ", texto(pagina, R.id.txtFechaEstSalida));
        assertEquals("13-12-2026  5:00", texto(pagina, R.id.txtFechaSalida));
        assertEquals(0xFFA2A2A2, estado(pagina));
    }

    /** Taps one of the three views bound to abrirEmergente and returns the dialog that opens. */
    private static Dialog emergente(VehiculosDetalle detalle, int id) throws InterruptedException {
        // Any dialog still open is dismissed and the looper run first, so getLatestDialog returns
        // the dialog this click opens, not the previous one.
        DialogFragment anterior = (DialogFragment) detalle.getSupportFragmentManager().findFragmentByTag("dialog");
        if (anterior != null)
            anterior.dismiss();
        esperar();
        detalle.findViewById(id).performClick();
        esperar();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ventanasDeEncabezadoDevolucionYNotaDeInspeccion() throws Exception {
        VehiculosDetalle detalle = detalle(vehiculosRuta(), 0);
        FragmentManager fragmentos = detalle.getSupportFragmentManager();
        // Devolución needs a container page: on the trip's page it opens nothing.
        detalle.findViewById(R.id.imgDevolucion).performClick();
        esperar();
        assertNull(fragmentos.findFragmentByTag("dialog"));

        // Page 3 is the first container, which the next dialogs describe.
        mostrar(detalle, 3);
        Dialog dialogo = emergente(detalle, R.id.imgInformacion);
        assertEquals("ABC123", texto(dialogo.getWindow().getDecorView(), R.id.txtPlaca));
        assertEquals("PED-3301", texto(dialogo.getWindow().getDecorView(), R.id.txtDocCliente));

        View devolucion = emergente(detalle, R.id.imgDevolucion).getWindow().getDecorView();
        assertEquals("2026-12-20", texto(devolucion, R.id.txtFecLimDevolucion));
        assertEquals(" ", texto(devolucion, R.id.txtFecDevolucion));
        assertEquals("Patio Mamonal", texto(devolucion, R.id.txtPatio));
        // Not yet returned: the return date is a single space and the days late are 0.
        assertEquals("0", texto(devolucion, R.id.txtDiasMora));

        // The note of the first container exists on the server (200 x 280); the second has none.
        SubsamplingScaleImageView nota = (SubsamplingScaleImageView) emergente(detalle, R.id.imgNotaInspeccion)
                .findViewById(R.id.imgNotaInspeccion);
        // The note decoded at its width of 200, and its loader was hidden once the image arrived.
        assertEquals(200, nota.getSWidth());
        assertEquals(View.GONE, ((View) nota.getParent()).findViewById(R.id.loaderFoto).getVisibility());

        mostrar(detalle, 4);
        // The second container has a return date and 3 days late.
        devolucion = emergente(detalle, R.id.imgDevolucion).getWindow().getDecorView();
        assertEquals("2026-12-16", texto(devolucion, R.id.txtFecDevolucion));
        assertEquals("3", texto(devolucion, R.id.txtDiasMora));
        nota = (SubsamplingScaleImageView) emergente(detalle, R.id.imgNotaInspeccion).findViewById(R.id.imgNotaInspeccion);
        // This container has no note on the server, and the image shown is 64 wide rather than
        // 200.
        assertEquals(64, nota.getSWidth());

        // The note closed before its image arrives.
        ((DialogFragment) fragmentos.findFragmentByTag("dialog")).dismiss();
        esperar();
        detalle.findViewById(R.id.imgNotaInspeccion).performClick();
        // executePendingTransactions attaches the dialog at once, so it can be found and dismissed
        // before the image request finishes.
        fragmentos.executePendingTransactions();
        ((DialogFragment) fragmentos.findFragmentByTag("dialog")).dismiss();
        fragmentos.executePendingTransactions();
        // Waiting lets the image task end after its dialog is gone. The test then expects no
        // dialog left and no crash.
        esperar();
        assertNull(fragmentos.findFragmentByTag("dialog"));
    }
}
