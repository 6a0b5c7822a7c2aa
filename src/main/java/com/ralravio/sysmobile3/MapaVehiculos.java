/*
 * Shows trip positions on a Google map. onCreate sends users without both NITs back to Login;
 * otherwise it asks the fragment for the map, and onMapReady stores it, hooks the info-window
 * click and starts listarViajes. The task posts the query in the background. Back on the UI thread
 * it groups trips by exact coordinates in puntos, so each distinct point gets one marker whose
 * title and snippet come from its PuntosIguales entry. A click on an info window finds that
 * marker's entry and opens the detail screen with the entry's trip JSON.
 */
package com.ralravio.sysmobile3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.global.Utiles;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivenia.PuntosIguales;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map of the generador's vehicles en route, or of one trip when started with the extra IdViaje.
 * Trips at the same point share one marker through PuntosIguales.
 */
public class MapaVehiculos extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mapa;
    /**
     * One entry per point, keyed by its latitude and longitude.
     */
    private Map<String, PuntosIguales> puntos = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query needs both NITs. The return stops the layout and map from being set up on an
        // activity that is already finishing.
        if(Utiles.nitTransportador.equals("") || Utiles.nitGenerador.equals("")) {
            startActivity(new Intent(this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }

        setContentView(R.layout.mapa_vehiculos);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        // The info window of a point opens the detail of the trip that created its marker.
        mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Markers are compared by reference, and each key holds a single marker, so one
                // entry matches. Only the trip stored when the marker was created is sent, even
                // when other trips share that point.
                for (PuntosIguales punto : puntos.values()) {
                    if (punto.getMarker() == marker)
                        startActivity(new Intent(getApplicationContext(), VehiculosDetalle.class).putExtra("Registro", punto.getViaje().toString()));
                }
            }
        });
        String idViaje = getIntent().getStringExtra("IdViaje");
        // A missing extra becomes 0, giving a body like {"IdViaje":0,"NitGenerador":...}. The task
        // starts here, not in onCreate, because onPostExecute adds markers to mapa.
        new listarViajes().execute("{\"IdViaje\":"+ (idViaje == null ? "0" : idViaje) +",\"NitGenerador\":"+ Utiles.nitGenerador +"}");
    }

    private class listarViajes extends AsyncTask<String, Void, Void> {
        private JSONArray jsonArray = null;
        private ProgressDialog dialog = null;
        @Override
        protected synchronized void onPreExecute() {
            // A cancelled task skips onPostExecute, so dialog is only used on the path where it
            // was created.
            if(!Utiles.isOnline(getApplicationContext())){//Mostrar mensaje si no está conectado
                Utiles.Alert(MapaVehiculos.this, getString(R.string.error_conexion));
                cancel(true);//Cancelar proceso
            }else{//Si no mostrar ventana de progreso
                dialog = Utiles.showLoader(MapaVehiculos.this, "Consultando ubicación de los vehículos", "");
            }
        }

        protected Void doInBackground(String... params) {
            if(!isCancelled()){//Si no ha sido cancelando la tarea
                try {
                    List<NameValuePair> pDatos = new ArrayList<>();
                    pDatos.add(new BasicNameValuePair("proceso","getViajes"));//Agregar proceso a ejecutar
                    pDatos.add(new BasicNameValuePair("consulta",params[0]));//Agregar parametros de la consulta
                    // Any failure in the post or the parse is caught and leaves jsonArray null. In
                    // onPostExecute the length() call then throws, and the catch shows the query
                    // error alert.
                    jsonArray = new JSONArray(Utiles.post(pDatos));
                } catch (Exception e) { }
            }
            return null;
        }

        protected synchronized void onPostExecute(Void result) {
            try {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject viaje = jsonArray.getJSONObject(i);
                        LatLng posicion = new LatLng(viaje.getDouble("Latitud"), viaje.getDouble("Longitud"));
                        // The key is the exact text of both doubles, e.g. 10.39,-75.51. Trips
                        // whose coordinates differ in any digit get separate markers.
                        String clave = posicion.latitude + "," + posicion.longitude;
                        PuntosIguales punto = puntos.get(clave);
                        // A repeated point hands this trip's plate, origin and destination to the
                        // existing entry instead of adding a second marker.
                        if (punto != null) {
                            punto.setPlacas(viaje.getString("Placa"));
                            punto.setOrigenes(viaje.getString("Origen"));
                            punto.setDestinos(viaje.getString("Destino"));
                        } else {
                            // The first trip at a point is kept as the entry's viaje; that is the
                            // JSON the info-window click later sends.
                            punto = new PuntosIguales(mapa.addMarker(new MarkerOptions().position(posicion)), viaje,
                                    viaje.getString("Placa"), viaje.getString("Origen"), viaje.getString("Destino"));
                            puntos.put(clave, punto);
                        }
                        // Title and snippet are set again after each trip, so a shared marker
                        // shows the entry's current values. The snippet has the form origenes -
                        // destinos.
                        punto.getMarker().setTitle(punto.getPlacas());
                        punto.getMarker().setSnippet(punto.getOrigenes() + " - " + punto.getDestinos());
                        // Only the first trip moves the camera, to zoom level 5 on its position.
                        if (i == 0)
                            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicion, 5));
                    }
                } else {
                    Utiles.Alert(MapaVehiculos.this, getString(R.string.no_existe_vehiculos));
                }
            } catch (Exception e) { Utiles.Alert(MapaVehiculos.this, "Error en la consulta de los viajes"); }
            // This runs after both the success path and the catch, since the loader was shown
            // whenever the task was not cancelled.
            dialog.dismiss();//Ocultar dialogo de carga
        }
    }
}
