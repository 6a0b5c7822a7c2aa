/*
 * Checks the main menu after a sign-in: the centre colour of each logo and of the banner, and the
 * client logo saved to the app's files. It then covers the map button, closing the banner, going
 * back to Login, the default generador logo, and the return to Login after idle time.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.global.Utiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MenuPrincipalTest extends Recorrido {

    /** The colour in the middle of the image that the view shows. */
    private static int color(Activity activity, int id) {
        Bitmap imagen = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        // Integer division picks the centre pixel, e.g. (100, 50) for a 200 by 100 bitmap.
        return imagen.getPixel(imagen.getWidth() / 2, imagen.getHeight() / 2);
    }


    @Test
    public void menuConLogosBannerBotonesYRegreso() throws Exception {
        main menu = ingresar();
        // Logos from Empresas/9000684261/: the transportadora's (green) and the generador's (purple).
        assertEquals(0xFF2E7D32, color(menu, R.id.imgLogoCliente));
        assertEquals(0xFF6A1B9A, color(menu, R.id.imgLogoGenerador));
        assertEquals(0xFF1565C0, color(menu, R.id.imgBanner));

        // verLogo keeps the login row's LogoCliente.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/Empresas/9000684261/900123456.png").toPath()),
                Files.readAllBytes(new File(menu.getFilesDir(), "LogoCliente.png").toPath()));

        // Only the started intent is checked here; the map screen itself is not opened.
        menu.findViewById(R.id.btnMapVehiculo).performClick();
        assertEquals(MapaVehiculos.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Closing the banner takes it away here and from the next screens.
        menu.findViewById(R.id.btnCerrarFooter).performClick();
        // findViewById returns null, so the banner is no longer in the view tree, and
        // VehiculosRuta opened afterwards shows neither the banner nor its close button.
        assertNull(menu.findViewById(R.id.imgBanner));
        menu.findViewById(R.id.btnVehRuta).performClick();
        VehiculosRuta ruta = (VehiculosRuta) siguiente(menu);
        assertNull(ruta.findViewById(R.id.imgBanner));
        assertNull(ruta.findViewById(R.id.btnCerrarFooter));

        // Back opens Login with CLEAR_TOP and finishes the menu. It also resets the shared
        // statics: both logos become null and the banner flag is true again, though the banner was
        // closed above.
        menu.onBackPressed();
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(menu.isFinishing());
        assertNull(Utiles.logoCliente);
        assertNull(Utiles.logoGenerador);
        assertTrue(Utiles.indicadorBanner);
    }

    @Test
    public void sinLogoDelGeneradorQuedaElLogoPorDefecto() throws Exception {
        main menu = ingresar("800555111", "vacio", "5678");
        assertEquals(0xFF2E7D32, color(menu, R.id.imgLogoCliente));
        // With no generador logo on the server the default image stays, and the client logo is
        // unchanged.
        assertEquals(0xFFEC7B0C, color(menu, R.id.imgLogoGenerador));
    }

    @Test
    public void laSesionInactivaVuelveAlLogin() throws Exception {
        main menu = ingresar();
        // Setting Utiles.tiempo after sign-in shortens the inactivity limit so it can expire
        // within the test.
        Utiles.tiempo = 600;
        Intent intent = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so
        // posted callbacks run, until some activity start appears.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
    }
}
