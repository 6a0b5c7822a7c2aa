/*
 * Main menu reached after login. onCreate checks both NITs, wires the two buttons to VehiculosRuta
 * and MapaVehiculos, refreshes the header logos and starts verLogo. verLogo fetches the client
 * logo and stores it as a private file. Pressing back clears the cached logos and returns to
 * Login.
 */
package com.ralravio.sysmobile3;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvebex.HeaderBar;
import com.global.Utiles;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class main extends AppCompatActivity implements View.OnClickListener{
    PopupWindow pw = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same NIT guard as VehiculosRuta: back to Login, and this screen closes.
        if (Utiles.nitTransportador.equals("") || Utiles.nitGenerador.equals("")) {
            startActivity(new Intent(this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }

        setContentView(R.layout.menu_principal);

        findViewById(R.id.btnVehRuta).setOnClickListener(this);
        findViewById(R.id.btnMapVehiculo).setOnClickListener(this);
        ((HeaderBar)findViewById(R.id.hEncabezado)).refreshLogos();
        Utiles.iniciarSesion(this);
        new verLogo().execute();
    }
    //Limpiar logos y volver al login
    @Override
    public void onBackPressed() {
        // The superclass finishes this screen first. The static logo fields are then nulled and
        // indicadorBanner is set before Login is restarted with the clear-top flag.
        super.onBackPressed();
        Utiles.indicadorBanner = true;

        Utiles.logoCliente = null;
        Utiles.logoGenerador = null;

        startActivity(new Intent(getApplicationContext(),Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mn_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean regreso;
        int id = item.getItemId();
        // Settings returns true without doing anything. About starts the About screen and then
        // defers to the superclass.
        if (id == R.id.action_settings) regreso= true;
        else {
            if (id == R.id.action_about) {
                startActivity(new Intent(getApplicationContext(),About.class));
            }
            regreso = super.onOptionsItemSelected(item);
        }
        return regreso;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onClick(View v) {
        // Each known button starts its screen. The iniciarSesion call below runs after any click,
        // including IDs not listed here.
        switch(v.getId()){
            case R.id.btnVehRuta:
                startActivity(new Intent(getApplicationContext(), VehiculosRuta.class).putExtra("JSON",true)); // Vehiculos en ruta
                break;
            case R.id.btnMapVehiculo:
                startActivity(new Intent(getApplicationContext(), MapaVehiculos.class)); // Mapa vehiculos
                break;
            default:
                break;
        }
        Utiles.iniciarSesion(this);
    }
    /**
     * Runs the login process with the logo credentials in the background and saves the returned
     * logo. Its pre- and post-execute steps do nothing.
     */
    private class verLogo extends AsyncTask<Void, Void, Void> {
        @Override
        protected synchronized void onPreExecute() {
        }
        protected Void doInBackground(Void... param) {
            try {
                List<NameValuePair> pDatos = new ArrayList<>();
                pDatos.add(new BasicNameValuePair("proceso","login"));//Agregar proceso a ejecutar
                // JSONObject.quote wraps each value in double quotes and escapes it, so the
                // credentials enter the query as valid JSON strings. The Nit is fixed in the
                // format string.
                pDatos.add(new BasicNameValuePair("consulta",String.format("{\"Nit\":900123456,\"Usuario\":%s,\"Clave\":%s}",
                        JSONObject.quote(Utiles.usuarioLogo), JSONObject.quote(Utiles.claveLogo))));//Agregar parametros de la consulta
                String resultado = Utiles.post(pDatos);
                JSONArray ja = new JSONArray(resultado);
                // Reads LogoCliente from the first object in the response array. An empty array or
                // a missing field throws, so no file is written.
                String dataImagen = ja.getJSONObject(0).getString("LogoCliente");
                // Keeps only the text after the first comma, so "prefix,DATA" gives "DATA". With
                // no comma, indexOf returns -1 and the whole string is kept.
                String encodedImageData = dataImagen.substring(dataImagen.indexOf(",") + 1);
                FileOutputStream fos = null;
                if (encodedImageData != null) {
                    try {
                        // MODE_PRIVATE replaces any earlier LogoCliente.png in the app's private
                        // files directory.
                        fos = getApplicationContext().openFileOutput ("LogoCliente.png", Context.MODE_PRIVATE);

                        // Base64.decode throws IllegalArgumentException on malformed input. The
                        // inner catch absorbs it, which leaves the already opened file truncated
                        // and empty.
                        byte[] decodedString = Base64.decode(encodedImageData, Base64.DEFAULT);

                        fos.write(decodedString);

                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace();}
            return null;
        }
        protected synchronized void onPostExecute(Void result) {
        }
    }
}
