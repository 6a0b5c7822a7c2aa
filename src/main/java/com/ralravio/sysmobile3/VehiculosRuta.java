/*
 * Shows trips in progress as a five-tab pager, where each tab is a GridView with its own columns
 * over the same trip list. onCreate checks both NITs, attaches MainPageAdapter and starts
 * listarViajes. listarViajes posts a getViajes query and loads the returned JSON array into
 * whichever grid is on screen when the reply arrives. The adapter builds each grid once, records
 * it in pageGrid by tab position, and listens to it: a refresh reruns listarViajes, and a row
 * touch opens VehiculosDetalle or MapaVehiculos. Selecting a tab refreshes that tab's grid.
 */
package com.ralravio.sysmobile3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalvebex.GridView;
import com.global.Utiles;
import com.mivenia.Tablas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VehiculosRuta extends AppCompatActivity{
    private ViewPager viewPager;
    private GridView page1;
    private GridView page2;
    private GridView page3;
    private GridView page4;
    private GridView page5;
    /**
     * instantiateItem fills this with the grid for each tab index from 0 to 4. A slot stays null
     * until its tab is first built, which is why onPageSelected checks it.
     */
    private GridView[] pageGrid = new GridView[5];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the user to Login when either NIT is empty, and closes this screen.
        if(Utiles.nitTransportador.equals("") || Utiles.nitGenerador.equals("")) {
            startActivity(new Intent(this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }

        setContentView(R.layout.vehiculos_ruta);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is attached before the first listarViajes call, because that task's
        // onPostExecute indexes pageGrid by viewPager.getCurrentItem(). That call inserts the NIT
        // unquoted, so a NIT of 800 gives {"IdViaje":0,"NitGenerador":800}, and its flag "0" makes
        // the result load into the grid.
        viewPager.setAdapter(new MainPageAdapter());

        //Listar viajes
        new listarViajes().execute("{\"IdViaje\":0,\"NitGenerador\":"+ Utiles.nitGenerador +"}", "0");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs on every scroll callback, so it is called many times during a single
                // swipe, not once per page change.
                Utiles.iniciarSesion(getBaseContext());
            }

            @Override
            public void onPageSelected(int position) {
                    // The position comes from the pager and runs from 0 to 4, matching getCount.
                    // The null check covers a tab whose grid has not been instantiated yet.
                    if(pageGrid[position] != null) {
                        pageGrid[position].refreshData();
                    }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTabIndicatorColor(Color.parseColor("#EC7B0C"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mn_vehiculos_ruta, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean regreso;
        int id = item.getItemId();
        // Settings is consumed with no action. About opens the About screen and still falls
        // through to the superclass, whose return value is passed on.
        if (id == R.id.action_settings) regreso= true;
        else {
            if (id == R.id.action_about) {
                startActivity(new Intent(getApplicationContext(),About.class));
            }
            regreso = super.onOptionsItemSelected(item);
        }
        return regreso;
    }

    /**
     * Fetches the trip list off the UI thread, and only when the device is online. The JSON query
     * and a listing flag arrive as the two execute arguments.
     */
    private class listarViajes extends AsyncTask<String, Void, Void> {
        /**
         * This stays null when the post or the parse fails, because doInBackground swallows the
         * exception.
         */
        private JSONArray jsonArray = null;
        /**
         * Set from params[1]. Any value other than "1" makes onPostExecute write the result into
         * the current grid, while "1" leaves the grids untouched.
         */
        private String bandListar = "";
        private ProgressDialog dialog = null;
        @Override
        protected synchronized void onPreExecute() {
            if(!Utiles.isOnline(getApplicationContext())){//Mostrar mensaje si no está conectado
                Utiles.Alert(VehiculosRuta.this, getString(R.string.error_conexion));
                // Cancelling here makes doInBackground skip the request through its isCancelled
                // check. No dialog is created on this path.
                cancel(true);//Cancelar proceso
            }else{//Si no mostrar ventana de progreso
                dialog = Utiles.showLoader(VehiculosRuta.this, "Consultando listado de viajes", "");
            }
        }

        protected Void doInBackground(String... params) {
            if(!isCancelled()){//Si no ha sido cancelando la tarea
                try {
                    List<NameValuePair> pDatos = new ArrayList<>();
                    pDatos.add(new BasicNameValuePair("proceso","getViajes"));//Agregar proceso a ejecutar
                    pDatos.add(new BasicNameValuePair("consulta",params[0]));//Agregar parametros de la consulta
                    bandListar = params[1];
                    // The proceso field names the operation, getViajes, and the consulta field
                    // carries the query JSON.
                    String resultado = Utiles.post(pDatos);
                    // The response must parse as a JSON array; an object or plain text makes this
                    // throw and leaves jsonArray null.
                    jsonArray = new JSONArray(resultado);
                } catch (Exception e) { }
            }
            return null;
        }
        protected synchronized void onPostExecute(Void result) {
            if(isCancelled()){//Si se cancelo la tarea ocultar ventana de progreso
                dialog.dismiss();
            }else{
                try {
                    // The result always goes to the tab shown at completion, which may not be the
                    // tab that was visible when the request started.
                    if(!bandListar.equals("1")) {//refrescar grilla
                        // A null jsonArray throws here, and the catch below shows the query error
                        // and clears the grid. An empty array clears the grid and shows the
                        // no-vehicles message instead.
                        if (jsonArray.length() > 0) {
                            pageGrid[viewPager.getCurrentItem()].setData(jsonArray);
                        } else {
                            pageGrid[viewPager.getCurrentItem()].setData(null);
                            Utiles.Alert(VehiculosRuta.this, getString(R.string.no_existe_vehiculos));
                        }
                    }
                } catch (Exception e) { Utiles.Alert(VehiculosRuta.this, "Error en la consulta de los viajes"); pageGrid[viewPager.getCurrentItem()].setData(null);}
                // Reached on both the success path and the error path, since the catch does not
                // return.
                dialog.dismiss();//Ocultar dialogo de carga
            }
        }
    }
    /**
     * Looks up one trip by IdViaje in GridView's static data and opens VehiculosDetalle with that
     * row.
     */
    private class listarViaje extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog = null;
        private JSONObject datosRegistro = null;
        @Override
        protected synchronized void onPreExecute() {
            dialog = Utiles.showLoader(getBaseContext(), "Visualizando viajes", "");
        }
        protected Void doInBackground(String... param) {
            // Compares each row's IdViaje as a string against param[0] and keeps the last match,
            // so with duplicate IDs the later row wins. datosRegistro stays null when no row
            // matches.
            for(int i=0; i<GridView.getData().length(); i++){
                if(GridView.getData().optJSONObject(i).optString("IdViaje").equals(param[0])){
                    datosRegistro = GridView.getData().optJSONObject(i);
                }
            }
            return null;
        }
        protected synchronized void onPostExecute(final Void result) {
            startActivity(new Intent(getApplicationContext(), VehiculosDetalle.class).putExtra("Registro", datosRegistro.toString()));
            dialog.dismiss();
        }
    }
    class MainPageAdapter extends PagerAdapter implements GridView.OnTableViewListener{
        /**
         * Positions 0 to 4 get fixed titles. Any other value falls back to "Seguridad", the same
         * title as position 4.
         */
        public CharSequence getPageTitle(int position) {
            String title = "Seguridad";
            switch(position){
                case 0:
                    title = "Datos Generales";
                    break;
                case 1:
                    title = "Datos Cargue";
                    break;
                case 2:
                    title = "Datos Descargue";
                    break;
                case 3:
                    title = "Trazabilidad";
                    break;
                case 4:
                    title = "Seguridad";
                    break;
            }
            return title;
        }
        @Override
        public int getCount() {
            // This count must stay within the pageGrid length of 5, because instantiateItem stores
            // each grid at pageGrid[position].
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Each tab's GridView is created once and cached in page1 to page5. When the pager
            // destroys and later re-creates a tab, the same view is added back with its data.
            GridView page =  null;
            switch(position){
                case 0:
                    if(page1 == null) {
                        // Each Tablas is built from a column caption and a second name, for
                        // example "Remesa" with "NumeroRemesa". The list is passed to setHeaders
                        // together with the tab position.
                        List<Tablas> lgHeaders = Arrays.asList(
                                new Tablas("Placa", "Placa"),
                                new Tablas("Ruta", "Ruta"),
                                new Tablas("Remesa", "NumeroRemesa"),
                                new Tablas("Manfto", "NumeroManifiesto"),
                                new Tablas(getString(R.string.mercancia), "Mercancia"),
                                new Tablas("Peso", "Peso"),
                                new Tablas("Conductor", "Conductor")
                        );
                        page1 = new GridView(VehiculosRuta.this);
                        page1.setHeaders(lgHeaders, position);
                    }
                    page = page1;
                    break;
                case 1:
                    if(page2 == null){
                        List<Tablas> lgHeaders = Arrays.asList(
                                new Tablas("Placa", "Placa"),
                                new Tablas("Ruta", "Ruta"),
                                new Tablas("Remesa", "NumeroRemesa"),
                                new Tablas("Estimada", "FechaHoraLlegadaCargueEstimada"),
                                new Tablas("Real", "FechaHoraLlegadaCargue"),
                                new Tablas("Estimada", "FechaHoraSalidaCargueEstimada"),
                                new Tablas("Real", "FechaHoraSalidaCargue"),
                                new Tablas("Tiempo", "TiempoRealCargue")
                        );
                        page2 = new GridView(VehiculosRuta.this);
                        page2.setHeaders(lgHeaders, position);
                    }
                    // Of the five tabs, only this one refreshes its grid on every instantiation
                    // and not just on the first build.
                    page2.refreshData();
                    page = page2;
                    break;
                case 2:
                    if(page3 == null){
                        List<Tablas> lgHeaders = Arrays.asList(
                                new Tablas("Placa", "Placa"),
                                new Tablas("Ruta", "Ruta"),
                                new Tablas("Remesa", "NumeroRemesa"),
                                new Tablas("Llegada", "FechaHoraLlegadaDescargue"),
                                new Tablas("Salida", "FechaHoraSalidaDescargue"),
                                new Tablas("Tiempo", "TiempoRealDescargue")
                        );
                        page3 = new GridView(VehiculosRuta.this);
                        page3.setHeaders(lgHeaders, position);
                    }
                    page = page3;
                    break;
                case 3:
                    if(page4 == null){
                        List<Tablas> lgHeaders = Arrays.asList(
                                new Tablas("Placa", "Placa"),
                                new Tablas("Ruta", "Ruta"),
                                new Tablas("Remesa", "NumeroRemesa"),
                                new Tablas("Estimada", "FechaHoraSalidaEstimada"),
                                new Tablas("Lugar", "Poblacion"),
                                new Tablas("Fecha/Hr.", "FechaHoraUltimoReporte"),
                                new Tablas("Hr. Transito", "TiempoTransito")
                        );
                        page4 = new GridView(VehiculosRuta.this);
                        page4.setHeaders(lgHeaders, position);
                    }
                    page = page4;
                    break;
                // Covers position 4, the security tab, and any higher position.
                default:
                    if(page5 == null){
                        List<Tablas> lgHeaders = Arrays.asList(
                                new Tablas("Placa", "Placa"),
                                new Tablas("Ruta", "Ruta"),
                                new Tablas("Remesa", "NumeroRemesa"),
                                new Tablas("Acomp.", "TipoAcompanamiento"),
                                new Tablas("Placa Ac.", "PlacaEscolta"),
                                new Tablas(getString(R.string.cedula), "CedulaEscolta"),
                                new Tablas("Nombre", "NombreEscolta"),
                                new Tablas("E. GPS", "EmpresaGPS"),
                                new Tablas("URL", "URLGPS"),
                                new Tablas("Usuario", "UsuarioGPS"),
                                new Tablas("Clave", "ClaveGPS")
                        );
                        page5 = new GridView(VehiculosRuta.this);
                        page5.setHeaders(lgHeaders, position);
                    }
                    page = page5;
                    break;
            }
            // The listener is set on every instantiation, so touches and refreshes from a cached
            // grid still reach this adapter.
            page.setOnTableViewListener(this);
            // The slot is overwritten on each instantiation. onPageSelected and listarViajes look
            // up a tab's grid here.
            pageGrid[position] = page;
            collection.addView(page, 0);
            return page;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The grid stays referenced from page1 to page5 and from
            // pageGrid, and it is reused.
            container.removeView((View) object);
        }

        @Override
        public void onRowTouch(GridView v, String idViaje, int pos) {
            // A pos of 0 opens the detail screen with the full row JSON looked up by idViaje. Any
            // other pos opens the map for that trip and passes only its ID.
            if (pos == 0){
                startActivity(new Intent(getApplicationContext(), VehiculosDetalle.class).putExtra("Registro", GridView.getData(idViaje).toString()));
            }else startActivity(new Intent(getApplicationContext(), MapaVehiculos.class).putExtra("IdViaje",idViaje));
        }

        @Override
        public void onGridRefresh(GridView v) {
            // Sends the same query as onCreate with flag "0", so the result replaces the data in
            // the grid on screen.
            new listarViajes().execute("{\"IdViaje\":0,\"NitGenerador\":"+ Utiles.nitGenerador +"}", "0");
        }
    }
}
