/*
 * Drives Login through the Recorrido helpers and checks each outcome of pressing Ingresar. A good
 * sign-in stores both NITs in the ConfigSysMobile preferences and opens the menu. The tests also
 * cover server error words turned into alerts, the daily count of wrong passwords, empty required
 * fields, and a lost network or server. Each case reads the last alert with alerta() and checks
 * whether a next screen was started. Static and network settings that a test changes are put back,
 * so later tests see the defaults.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.global.Utiles;

import java.net.ServerSocket;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IngresoTest extends Recorrido {

    /**
     * This is the same preferences file Login uses, so the tests can seed and inspect what it
     * stores.
     */
    private static SharedPreferences preferencias(Context contexto) {
        return contexto.getSharedPreferences("ConfigSysMobile", Context.MODE_PRIVATE);
    }

    @Test
    public void ingresoCorrectoGuardaElNitYAbreElMenu() throws Exception {
        Login login = intentar(0, "900123456", "admin", "1234");
        assertEquals(main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(alerta());
        assertEquals("900123456", preferencias(login).getString("NitGenerador", ""));
        assertEquals("9000684261", preferencias(login).getString("NitTransportadora", ""));
        assertEquals("TRANSPORTES_EJEMPLO", Utiles.Conexion);

        // A fresh Login after success shows the saved NIT locked, so another one cannot be typed.
        EditText nit = (EditText) abrirLogin().findViewById(R.id.txtNitGenerador);
        assertEquals("900123456", nit.getText().toString());
        assertFalse(nit.isEnabled());
    }

    @Test
    public void cadaPalabraDeErrorDelServidorMuestraSuMensaje() throws Exception {
        String[][] casos = {
                {"0", "999999", "El cliente no se encuentra registrado"},
                {"1", "900123456", "La empresa de transporte esta inactiva, por favor contactenos"},
                {"0", "830444999", "El usuario esta inactivo"},
                {"0", "860777888", "Imposible conectarse con la empresa de transporte"}};
        // Each case holds the transportadora index, the NIT and the expected alert. The NIT is
        // also the assertion message, so a failure names its case.
        for (String[] caso : casos) {
            Login login = intentar(Integer.parseInt(caso[0]), caso[1], "admin", "1234");
            assertEquals(caso[1], caso[2], alerta());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void claveErradaCuentaLosIntentosDelDia() throws Exception {
        String error = RuntimeEnvironment.getApplication().getString(R.string.usuario_error);
        intentar(0, "900123456", "admin", "mala");
        // The first wrong password leaves 3 attempts and the second leaves 2, one fewer per
        // failure on the same day.
        assertEquals(error + ", le quedan 3 intentos", alerta());
        intentar(0, "900123456", "admin", "otra");
        assertEquals(error + ", le quedan 2 intentos", alerta());

        // Failures of another day do not count.
        preferencias(RuntimeEnvironment.getApplication()).edit().putInt("FechaFallido", LocalDate.now().minusDays(1).getDayOfYear()).commit();
        // With the stored failure day set to yesterday's day of year, this third failure counts as
        // the first of a new day. So 3 attempts remain again instead of 1.
        Login login = intentar(0, "900123456", "admin", "mala");
        assertEquals(error + ", le quedan 3 intentos", alerta());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void camposVaciosSeMarcanYNoSeConsulta() throws Exception {
        Login login = intentar(0, "900123456", "", "");
        assertEquals("Por favor ingrese los campos obligatorios (*) faltantes", alerta());
        EditText usuario = (EditText) login.findViewById(R.id.txtUsuario);
        // Focus goes to the empty usuario field. The filled NIT keeps the normal style, while both
        // empty fields get the error style.
        assertTrue(usuario.hasFocus());
        assertEquals(login.getDrawable(R.drawable.edittext_style_error).getConstantState(), usuario.getBackground().getConstantState());
        assertEquals(login.getDrawable(R.drawable.edittext_style_error).getConstantState(),
                login.findViewById(R.id.txtClave).getBackground().getConstantState());
        assertEquals(login.getDrawable(R.drawable.edittext_style).getConstantState(),
                login.findViewById(R.id.txtNitGenerador).getBackground().getConstantState());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sinRedOSinServidorSeAvisa() throws Exception {
        ConnectivityManager redes = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = redes.getActiveNetworkInfo();
        // Removing the active network makes Login show error_conexion. The saved network is
        // restored right after.
        shadowOf(redes).setActiveNetworkInfo(null);
        intentar(0, "900123456", "admin", "1234");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_conexion), alerta());

        shadowOf(redes).setActiveNetworkInfo(red);
        int cerrado;
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so a request to it is refused.
        try (ServerSocket libre = new ServerSocket(0)) {
            cerrado = libre.getLocalPort();
        }
        String servidor = Utiles.servidor;
        try {
            // A server that answers none of the words Login knows does not sign in.
            Utiles.servidor = servidor + "otra/";
            Login login = intentar(0, "900123456", "admin", "1234");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conexion_error), alerta());
            assertNull(shadowOf(login).getNextStartedActivity());

            // A refused connection must give the same conexion_error alert as a server answer
            // Login does not recognise.
            Utiles.servidor = "http://127.0.0.1:" + cerrado + "/SYSMOBILE/";
            login = intentar(0, "900123456", "admin", "1234");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conexion_error), alerta());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Utiles.servidor is static, so the original value is restored even when an assertion
            // fails.
            Utiles.servidor = servidor;
        }
    }
}
