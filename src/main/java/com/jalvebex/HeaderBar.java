/*
 * Header bar that inflates action_bar and shows two company logos, one for the carrier and one for
 * the generator. The logos are cached in static Utiles fields, so later bars reuse them.
 * refreshLogos shows the cached bitmaps when the carrier logo is present, and otherwise starts
 * downloadLogos. That task downloads both images from the server and then fills the image views,
 * falling back to the logo_erp resource for any logo it could not read. Only the constructor that
 * takes attributes inflates the layout and loads the logos.
 */
package com.jalvebex;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralravio.sysmobile3.R;
import com.global.Utiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HeaderBar extends LinearLayout {

    private Context context;

    public HeaderBar(Context context) {
        super(context);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.action_bar,this);

        refreshLogos();
    }

    public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void refreshLogos(){

        // Logos are loaded only when both ids are non-empty.
        if (!(Utiles.nitTransportador.equals("")) && !(Utiles.nitGenerador.equals(""))) {

            if (Utiles.logoCliente != null) {
                //Logos cuando ya existen en caché

                ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(null);
                ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(Utiles.logoCliente);

                if (Utiles.logoGenerador != null) {

                    ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(null);
                    ((ImageView) findViewById(R.id.imgLogoGenerador)).setImageBitmap(Utiles.logoGenerador);

                } else {
                    // If only the carrier logo is cached, both logos are downloaded again.
                    new downloadLogos().execute(Utiles.nitTransportador, Utiles.nitGenerador);
                }

            } else {
                //Leer logos y guardarlos en caché
                new downloadLogos().execute(Utiles.nitTransportador, Utiles.nitGenerador);
            }
        }
    }

    /**
     * Writes the bitmap as name.png into the app-private "imagenes" directory and returns its
     * absolute path, even when writing failed. PNG is lossless, so the quality value of 10 has no
     * effect.
     */
    private String guardarImagen(String nombre, Bitmap imagen) {
        ContextWrapper cw = new ContextWrapper(super.getContext());
        File dirImages = cw.getDir("imagenes", Context.MODE_PRIVATE);
        File myPath = new File(dirImages,nombre +".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            imagen.compress(Bitmap.CompressFormat.PNG, 10, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myPath.getAbsolutePath();
    }

    /**
     * params[0] is the carrier id and params[1] the generator id.
     */
    private class downloadLogos extends AsyncTask<String, Void, Void> {

        @Override
        protected synchronized void onPreExecute() {
            // Cancelling here makes doInBackground skip its work, and AsyncTask then calls
            // onCancelled rather than onPostExecute.
            if (!Utiles.isOnline(getContext()))
                cancel(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            if (!isCancelled()) {
                Log.i("Prueba", "Logos" + params.toString());
                URL urlLogos;
                try {
                    // Both files sit in the carrier's folder. For ids T and G the URLs are
                    // Empresas/T/T.png and Empresas/T/G.png.
                    urlLogos = new URL(Utiles.servidor + "Empresas/" + params[0] + "/" + params[0] + ".png");
                    InputStream entrada = urlLogos.openConnection().getInputStream();
                    Utiles.logoCliente = BitmapFactory.decodeStream(entrada);
                    entrada.close();
                    Log.i("Prueba", "Bien 2: " + urlLogos);
                } catch (Exception e) {
                    Log.i("Prueba", Utiles.logoCliente + " Error cargando la imagen 1: " + e.getMessage());
                }

                // A separate try block, so a failure on the first logo does not stop the second
                // download.
                try {
                    urlLogos = new URL(Utiles.servidor + "Empresas/" + params[0] + "/" + params[1] + ".png");
                    InputStream entrada = urlLogos.openConnection().getInputStream();
                    Utiles.logoGenerador = BitmapFactory.decodeStream(entrada);
                    entrada.close();
                    Log.i("Prueba", "Bien 2: " + urlLogos);
                } catch (Exception e) {
                    Log.i("Prueba", Utiles.logoGenerador + " Error cargando la imagen 2: " + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result){
            if (!isCancelled()) {
                //Poner el logo por defecto cuando no se lea la imagen
                if(Utiles.logoCliente==null && Utiles.logoGenerador==null) {
                    Utiles.logoCliente = BitmapFactory.decodeResource(getResources(), R.drawable.logo_erp);
                    Utiles.logoGenerador = BitmapFactory.decodeResource(getResources(), R.drawable.logo_erp);
                    ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(Utiles.logoCliente);
                    ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(Utiles.logoGenerador);
                }

                else {

                    if(Utiles.logoCliente != null){
                        ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(null);
                        ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(Utiles.logoCliente);

                    } else{

                        ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(null);
                        ((ImageView)findViewById(R.id.imgLogoCliente)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_erp));
                    }

                    if(Utiles.logoGenerador != null){
                        ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(null);
                        ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(Utiles.logoGenerador);

                    } else{

                        ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(null);
                        ((ImageView)findViewById(R.id.imgLogoGenerador)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_erp));
                    }
                }
            }
        }
    }
}
