package com.ralravio.sysmobile3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.global.Utiles;
import com.jalvebex.GridView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorSysMobile;

/**
 * Shared steps of the tests: the stand-in server on a free loopback port, and a user's way through
 * the screens from Login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Recorrido {
    /** Starts the stand-in server once, unless -Dservidor already names one. */
    @Before
    public void iniciarServidor() throws Exception {
        if (System.getProperty("servidor") == null) {
            HttpServer servidor = ServidorSysMobile.iniciar(0, new File("stubs/server"));
            System.setProperty("servidor", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/SYSMOBILE/");
        }
        Utiles.imagenBanner = null;
    }

    /** Login as the launcher starts it. */
    Login abrirLogin() throws Exception {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (Login) abrir(lanzador);
    }

    Activity abrir(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        esperar();
        return activity;
    }

    /** Opens the screen that was started last. */
    Activity siguiente(Activity actual) throws Exception {
        Intent intent = null;
        for (Intent otro; (otro = shadowOf(actual).getNextStartedActivity()) != null; )
            intent = otro;
        assertNotNull("no screen was started", intent);
        return abrir(intent);
    }

    void escribir(Login login, int transportadora, String nit, String usuario, String clave) {
        ((Spinner) login.findViewById(R.id.cmbTransportadora)).setSelection(transportadora);
        ((EditText) login.findViewById(R.id.txtNitGenerador)).setText(nit);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtClave)).setText(clave);
    }

    /** Signs in on Login and presses the button; leaves the app where the answer took it. */
    Login intentar(int transportadora, String nit, String usuario, String clave) throws Exception {
        Login login = abrirLogin();
        escribir(login, transportadora, nit, usuario, clave);
        login.findViewById(R.id.btnIngresar).performClick();
        esperar();
        return login;
    }

    /** Signs in with the first transportadora and opens the main menu. */
    main ingresar(String nit, String usuario, String clave) throws Exception {
        return (main) siguiente(intentar(0, nit, usuario, clave));
    }

    /** Signs in as the generador with trips. */
    main ingresar() throws Exception {
        return ingresar("900123456", "admin", "1234");
    }

    VehiculosRuta vehiculosRuta() throws Exception {
        main menu = ingresar();
        menu.findViewById(R.id.btnVehRuta).performClick();
        return (VehiculosRuta) siguiente(menu);
    }

    /** The page of the pager on screen. */
    static View pagina(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!(pager.getChildAt(i) instanceof PagerTabStrip) && pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        return null;
    }

    /** The grid of the tab on screen. */
    static GridView grilla(VehiculosRuta ruta) {
        return (GridView) pagina(ruta);
    }

    /** Shows the given page of the pager, as a tap on its tab does. */
    static View mostrar(Activity activity, int pagina) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(pagina, false);
        esperar();
        return pagina(activity);
    }

    /** A cell of the grid on screen: in tableC (status, Placa, Ruta, Remesa) or tableD (the other columns). */
    static TextView celda(VehiculosRuta ruta, int tabla, int fila, int columna) {
        TableLayout filas = (TableLayout) grilla(ruta).findViewById(tabla);
        return (TextView) ((TableRow) filas.getChildAt(fila)).getChildAt(columna);
    }

    /** A finger down and up on the view. */
    static void tocar(View vista) {
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The detail of the trip in the given row, opened with a tap on its Placa. */
    VehiculosDetalle detalle(VehiculosRuta ruta, int fila) throws Exception {
        tocar(celda(ruta, R.id.tableC, fila, 1));
        return (VehiculosDetalle) siguiente(ruta);
    }

    /** Runs the main looper until no AsyncTask is left working. */
    static void esperar() throws InterruptedException {
        ThreadPoolExecutor hilos = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long limite = System.currentTimeMillis() + 20000;
        int quietas = 0;
        while (quietas < 3 && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            quietas = hilos.getActiveCount() == 0 && hilos.getQueue().isEmpty() ? quietas + 1 : 0;
            Thread.sleep(20);
        }
    }

    void elegirMenu(Activity activity, int id) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    /** The message of the last alert shown, loaders left aside. */
    static String alerta() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i) instanceof AlertDialog && !(dialogos.get(i) instanceof ProgressDialog))
                return ((TextView) dialogos.get(i).findViewById(android.R.id.message)).getText().toString();
        }
        return null;
    }
}
