/*
 * Shows a dismissible banner footer while the shared flag Utiles.indicadorBanner is set. Only the
 * constructor that takes attributes builds any content: it inflates the footer layout into this
 * view, wires the close button, and either shows the bitmap cached in Utiles.imagenBanner or
 * starts downloadBanner to fetch it. Closing removes the first child and clears the flag, so
 * footers constructed afterward stay empty.
 */
package com.jalvebex;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralravio.sysmobile3.R;
import com.global.Utiles;

import java.io.InputStream;
import java.net.URL;

public class FooterBar extends RelativeLayout implements View.OnClickListener {

    public FooterBar(Context context) {
        super(context);
    }

    public FooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Utiles.indicadorBanner){
            LayoutInflater.from(context).inflate(R.layout.footer_bar, this);
            findViewById(R.id.btnCerrarFooter).setOnClickListener(this);
            // The bitmap is static, so once one footer has downloaded it, later footers reuse it
            // without another request.
            if (Utiles.imagenBanner != null) {
                ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
                imgBanner.setImageBitmap(Utiles.imagenBanner);
            }else {
                new downloadBanner().execute();
            }
        }
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        Log.i("Prueba","Click "+ this.getChildAt(0).getId());
        this.removeViewAt(0);
        // Clearing the shared flag makes every FooterBar constructed afterward skip the banner
        // entirely.
        Utiles.indicadorBanner = false;
    }

    private class downloadBanner extends AsyncTask<Void, Void, Void> {
        @Override
        protected synchronized void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... param) {
            Log.i("Prueba", "Tomas");
            try {
                URL urlBanner=new URL(Utiles.servidor + "Empresas/RALRAVIO/banner.png");
                InputStream entrada = urlBanner.openConnection().getInputStream();
                // The static is written on the background thread; on failure it stays null, so the
                // next footer constructed tries the download again.
                Utiles.imagenBanner= BitmapFactory.decodeStream(entrada);
                entrada.close();
                Log.i("Prueba", "Bien 3: "+Utiles.imagenBanner.toString());
            } catch (Exception e) {
                Log.i("Prueba", Utiles.imagenBanner+" Error cargando la imagen 1: "+e.getMessage());
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void i) {
            // This step runs on the UI thread, which is why the ImageView is updated here and not
            // in doInBackground.
            if (Utiles.imagenBanner != null) {
                ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
                imgBanner.setImageBitmap(Utiles.imagenBanner);
            }
        }
    }
}
