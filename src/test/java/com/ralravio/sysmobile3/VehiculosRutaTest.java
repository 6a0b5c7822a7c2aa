/*
 * Robolectric tests of the VehiculosRuta screen. Each test opens the screen through helpers
 * inherited from Recorrido, then reads the views inside grilla(ruta) by table id, row and column.
 * Together they check the tab titles, the trip rows and status colours on each tab, the refresh,
 * the taps that start the detail and map activities, the alerts on empty or failed queries, and
 * the linked scrolling of the panes.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.global.Utiles;
import com.jalvebex.MyHorizontalScrollView;
import com.jalvebex.MyScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class VehiculosRutaTest extends Recorrido {

    /**
     * Counts the rows of tableC; the assertions below expect one row per trip (3 for the signed-in
     * generador) and 0 when no trip is shown.
     */
    private static int filas(VehiculosRuta ruta) {
        return ((TableLayout) grilla(ruta).findViewById(R.id.tableC)).getChildCount();
    }

    /** The status square of a row. */
    private static int estado(VehiculosRuta ruta, int fila) {
        TableRow tableC = (TableRow) ((TableLayout) grilla(ruta).findViewById(R.id.tableC)).getChildAt(fila);
        // The status square is the first child of the row's first cell. The cast to ColorDrawable
        // requires that square's background to be a plain colour, or the test ends in a
        // ClassCastException.
        return ((ColorDrawable) ((ViewGroup) tableC.getChildAt(0)).getChildAt(0).getBackground()).getColor();
    }

    /**
     * tabla is a layout id such as R.id.tableC or R.id.tableD; the cell itself is found by the
     * inherited celda helper.
     */
    private static String texto(VehiculosRuta ruta, int tabla, int fila, int columna) {
        return celda(ruta, tabla, fila, columna).getText().toString();
    }

    @Test
    public void cincoPestanasConLosViajesDelGenerador() throws Exception {
        VehiculosRuta ruta = vehiculosRuta();
        ViewPager pager = (ViewPager) ruta.findViewById(R.id.pager);
        String[] titulos = {"Datos Generales", "Datos Cargue", "Datos Descargue", "Trazabilidad", "Seguridad"};
        // The adapter count must equal the five titles and every title is compared in order, so
        // adding, removing or reordering a tab breaks this test.
        assertEquals(titulos.length, pager.getAdapter().getCount());
        for (int i = 0; i < titulos.length; i++)
            assertEquals(titulos[i], pager.getAdapter().getPageTitle(i));

        // Only the signed-in generador's trips, one row each.
        assertEquals(3, filas(ruta));
        // Row 0 is the first trip: tableC gives its plate in column 1, and columns 2 and 3 hold
        // the other two values, while tableD carries the current tab's own columns.
        assertEquals("ABC123", texto(ruta, R.id.tableC, 0, 1));
        assertEquals("CARTAGENA - BOGOTA", texto(ruta, R.id.tableC, 0, 2));
        assertEquals("5001", texto(ruta, R.id.tableC, 0, 3));
        assertEquals("880101", texto(ruta, R.id.tableD, 0, 0));
        assertEquals("Luis Pérez", texto(ruta, R.id.tableD, 0, 3));
        assertEquals("JKL456", texto(ruta, R.id.tableC, 2, 1));
        // Both values are opaque ARGB colours, and the first two rows must show different ones.
        assertEquals(0xFFA2A2A2, estado(ruta, 0));
        assertEquals(0xFF02AC23, estado(ruta, 1));

        // Page 1 is Datos Cargue; tableC keeps the same three rows, and an empty string is
        // expected where the second trip has no value in column 3.
        mostrar(ruta, 1);
        assertEquals(3, filas(ruta));
        assertEquals("14-12-2026  6:00", texto(ruta, R.id.tableD, 0, 0));
        assertEquals("05:00", texto(ruta, R.id.tableD, 0, 4));
        assertEquals("", texto(ruta, R.id.tableD, 1, 3));
        assertEquals("12:00", texto(ruta, R.id.tableD, 1, 4));

        mostrar(ruta, 2);
        // On page 2 (Datos Descargue) the first trip's column 0 is expected blank and column 2
        // expected as 00:00.
        assertEquals("", texto(ruta, R.id.tableD, 0, 0));
        assertEquals("00:00", texto(ruta, R.id.tableD, 0, 2));
        assertEquals("04:00", texto(ruta, R.id.tableD, 2, 2));

        // The refresh icon queries the list again and rebuilds the rows.
        View antes = celda(ruta, R.id.tableC, 0, 1);
        ((ViewGroup) ((TableRow) ((TableLayout) grilla(ruta).findViewById(R.id.tableA)).getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        // The check runs only after esperar. assertNotSame proves the row views were built anew,
        // and the unchanged plate proves the same data came back.
        esperar();
        assertNotSame(antes, celda(ruta, R.id.tableC, 0, 1));
        assertEquals("ABC123", texto(ruta, R.id.tableC, 0, 1));

        // Seguridad: the escort's plate under Placa Ac.
        mostrar(ruta, 4);
        assertEquals("ESC321", texto(ruta, R.id.tableD, 0, 1));
    }

    @Test
    public void placaAbreElDetalleYRutaElMapaDelViaje() throws Exception {
        VehiculosRuta ruta = vehiculosRuta();
        // The second trip's plate cell must start VehiculosDetalle with the whole trip as a JSON
        // string in the Registro extra, here IdViaje 102 and plate XYZ789.
        tocar(celda(ruta, R.id.tableC, 1, 1));
        Intent detalle = shadowOf(ruta).getNextStartedActivity();
        assertEquals(VehiculosDetalle.class.getName(), detalle.getComponent().getClassName());
        JSONObject registro = new JSONObject(detalle.getStringExtra("Registro"));
        assertEquals("102", registro.getString("IdViaje"));
        assertEquals("XYZ789", registro.getString("Placa"));

        // Column 2 of the third row opens MapaVehiculos with only that trip's IdViaje, 103, as a
        // string extra.
        tocar(celda(ruta, R.id.tableC, 2, 2));
        Intent mapa = shadowOf(ruta).getNextStartedActivity();
        assertEquals(MapaVehiculos.class.getName(), mapa.getComponent().getClassName());
        assertEquals("103", mapa.getStringExtra("IdViaje"));
    }

    @Test
    public void sinViajesOConsultaFallidaSeAvisa() throws Exception {
        // This sign-in is expected to have no trips, so the screen must show the
        // no_existe_vehiculos alert and build no rows.
        main menu = ingresar("800555111", "vacio", "5678");
        menu.findViewById(R.id.btnVehRuta).performClick();
        VehiculosRuta ruta = (VehiculosRuta) siguiente(menu);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_existe_vehiculos), alerta());
        assertEquals(0, filas(ruta));

        // With Utiles.Conexion set to SIN_DATOS the test expects the trip query to fail, giving
        // the fixed error alert and an empty table. Because the field is static, the value stays
        // set for later code in the same process.
        Utiles.Conexion = "SIN_DATOS";
        menu.findViewById(R.id.btnVehRuta).performClick();
        ruta = (VehiculosRuta) siguiente(menu);
        assertEquals("Error en la consulta de los viajes", alerta());
        assertEquals(0, filas(ruta));
    }

    @Test
    @Config(qualifiers = "w200dp-h160dp")
    public void losPanelesSeDesplazanJuntos() throws Exception {
        // The small w200dp-h160dp screen keeps the grid larger than its viewport, so the scroll
        // offsets set here can take effect and then be read back from the linked panes.
        VehiculosRuta ruta = vehiculosRuta();
        mostrar(ruta, 4);
        MyScrollView scrollViewD = (MyScrollView) grilla(ruta).findViewById(R.id.scrollViewD);
        scrollViewD.scrollTo(0, 20);
        assertEquals(20, ((MyScrollView) grilla(ruta).findViewById(R.id.scrollViewC)).getScrollY());
        ((MyHorizontalScrollView) grilla(ruta).findViewById(R.id.horizontalScrollViewD)).scrollTo(30, 0);
        assertEquals(30, ((MyHorizontalScrollView) grilla(ruta).findViewById(R.id.horizontalScrollViewB)).getScrollX());
    }
}
