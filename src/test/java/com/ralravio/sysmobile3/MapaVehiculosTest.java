/*
 * Checks the vehicle map reached from the main menu and from one route row. Markers are read as
 * the children of the map fragment's view, each a text of title, newline and snippet. The tests
 * cover trips that share a point, the click that opens a trip's detail, and a generador with no
 * trips.
 */
package com.ralravio.sysmobile3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapaVehiculosTest extends Recorrido {

    /** The markers on the map, each its title and snippet. */
    private static ViewGroup marcadores(MapaVehiculos mapa) {
        return (ViewGroup) mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static String marcador(MapaVehiculos mapa, int i) {
        return ((TextView) marcadores(mapa).getChildAt(i)).getText().toString();
    }

    @Test
    public void mapaDesdeElMenuConUnMarcadorPorPunto() throws Exception {
        main menu = ingresar();
        menu.findViewById(R.id.btnMapVehiculo).performClick();
        MapaVehiculos mapa = (MapaVehiculos) siguiente(menu);
        assertEquals(2, marcadores(mapa).getChildCount());
        // Two trips at one point give a single marker with the plates, origins and destinations
        // joined, while the other point keeps its single trip.
        assertEquals("ABC123,XYZ789\nCartagena,Bogotá - Bogotá,Buenaventura", marcador(mapa, 0));
        assertEquals("JKL456\nMedellín - Cali", marcador(mapa, 1));

        // Clicking the marker's view triggers the info-window click, and the detail receives the
        // trip that created that marker.
        marcadores(mapa).getChildAt(0).performClick();
        Intent detalle = shadowOf(mapa).getNextStartedActivity();
        assertEquals(VehiculosDetalle.class.getName(), detalle.getComponent().getClassName());
        assertEquals("101", new JSONObject(detalle.getStringExtra("Registro")).getString("IdViaje"));
    }

    @Test
    public void mapaDesdeUnaRutaMuestraSoloEseViaje() throws Exception {
        VehiculosRuta ruta = vehiculosRuta();
        // Row 2, column 2 of tableC is the Ruta cell. It opens the map with that trip's IdViaje,
        // so only one marker appears.
        tocar(celda(ruta, R.id.tableC, 2, 2));
        MapaVehiculos mapa = (MapaVehiculos) siguiente(ruta);
        assertEquals(1, marcadores(mapa).getChildCount());
        assertEquals("JKL456\nMedellín - Cali", marcador(mapa, 0));
    }

    @Test
    public void sinViajesSeAvisa() throws Exception {
        // This generador has no trips, so the empty answer shows the alert and adds no markers.
        main menu = ingresar("800555111", "vacio", "5678");
        menu.findViewById(R.id.btnMapVehiculo).performClick();
        MapaVehiculos mapa = (MapaVehiculos) siguiente(menu);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_existe_vehiculos), alerta());
        assertEquals(0, marcadores(mapa).getChildCount());
    }
}
