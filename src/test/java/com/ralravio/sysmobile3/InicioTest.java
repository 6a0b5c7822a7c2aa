/*
 * Checks what Login shows when the launcher opens it, and how a saved generador NIT is loaded and
 * forgotten. It also checks that About opens from the menu of each screen along the path Login,
 * menu, vehicles en route, trip detail. The saved-NIT cases seed the ConfigSysMobile preferences
 * before Login starts, then forget the NIT either with the Cambiar NIT button or with the settings
 * item.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends Recorrido {

    @Test
    public void elLanzadorAbreLoginConTransportadorasYCampos() throws Exception {
        Login login = abrirLogin();
        Spinner transportadoras = (Spinner) login.findViewById(R.id.cmbTransportadora);
        // Two transportadoras are listed, and the first is selected by default.
        assertEquals(2, transportadoras.getAdapter().getCount());
        assertEquals("Transportes Ejemplo", transportadoras.getSelectedItem().toString());
        assertEquals("Empresa Prueba", transportadoras.getAdapter().getItem(1).toString());
        EditText nit = (EditText) login.findViewById(R.id.txtNitGenerador);
        assertTrue(nit.isEnabled());
        assertTrue(nit.hasFocus());
        assertEquals("", ((EditText) login.findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.txtClave)).getText().toString());
    }

    private Login loginConNitGuardado() throws Exception {
        // commit writes synchronously, so the NIT is already stored when Login reads its
        // preferences on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("ConfigSysMobile", Context.MODE_PRIVATE).edit().putString("NitGenerador", "900123456").commit();
        Login login = abrirLogin();
        EditText nit = (EditText) login.findViewById(R.id.txtNitGenerador);
        assertEquals("900123456", nit.getText().toString());
        assertFalse(nit.isEnabled());
        return login;
    }

    /**
     * Forgetting must unlock and clear the field and also empty the stored value; otherwise the
     * next Login would load and lock the NIT again.
     */
    private static void assertNitOlvidado(Login login) {
        EditText nit = (EditText) login.findViewById(R.id.txtNitGenerador);
        assertTrue(nit.isEnabled());
        assertEquals("", nit.getText().toString());
        assertEquals("", login.getSharedPreferences("ConfigSysMobile", Context.MODE_PRIVATE).getString("NitGenerador", ""));
    }

    @Test
    public void cambiarNitOlvidaElNitGuardado() throws Exception {
        Login login = loginConNitGuardado();
        login.findViewById(R.id.btnCambiarNit).performClick();
        assertNitOlvidado(login);
    }

    @Test
    public void configuracionOlvidaElNitGuardado() throws Exception {
        Login login = loginConNitGuardado();
        // elegirMenu builds the options menu on a popup and selects the item, standing in for a
        // tap in the action bar.
        elegirMenu(login, R.id.action_settings);
        assertNitOlvidado(login);
    }

    private void assertAbreAcercaDe(Activity activity) throws Exception {
        elegirMenu(activity, R.id.action_about);
        assertTrue(siguiente(activity) instanceof About);
    }

    @Test
    public void acercaDeSeAbreDesdeCadaPantalla() throws Exception {
        assertAbreAcercaDe(abrirLogin());
        main menu = ingresar();
        assertAbreAcercaDe(menu);
        menu.findViewById(R.id.btnVehRuta).performClick();
        // Each screen is opened through siguiente, so its menu exists before the About check.
        // detalle then taps the Placa of row 0.
        VehiculosRuta ruta = (VehiculosRuta) siguiente(menu);
        assertAbreAcercaDe(ruta);
        assertAbreAcercaDe(detalle(ruta, 0));
    }
}
