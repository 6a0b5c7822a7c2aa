// Stand-in for Google Maps (Google Play services is on no machine here): only the members this app calls.
// Markers are views on the fragment's plain background, placed by latitude and longitude around the
// camera's centre; a tap on a marker stands for a tap on its info window.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final FrameLayout lienzo;
    private final List<Marker> marcadores = new ArrayList<>();
    private OnInfoWindowClickListener infoWindowListener;
    private LatLng centro = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(FrameLayout lienzo) {
        this.lienzo = lienzo;
        lienzo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ubicarMarcadores();
            }
        });
    }

    public Marker addMarker(MarkerOptions opciones) {
        GradientDrawable punto = new GradientDrawable();
        punto.setShape(GradientDrawable.OVAL);
        punto.setColor(Color.RED);
        punto.setSize(24, 24);
        TextView vista = new TextView(lienzo.getContext());
        vista.setTextColor(Color.BLACK);
        vista.setCompoundDrawablesWithIntrinsicBounds(punto, null, null, null);
        final Marker marker = new Marker(opciones.getPosition(), vista);
        vista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowListener != null)
                    infoWindowListener.onInfoWindowClick(marker);
            }
        });
        lienzo.addView(vista, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        marcadores.add(marker);
        ubicarMarcadores();
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        centro = update.centro;
        zoom = update.zoom;
        ubicarMarcadores();
    }

    /** Equirectangular placement: 256 * 2^zoom pixels for the whole 360 degrees of longitude. */
    private void ubicarMarcadores() {
        // Unlike Google Maps, which uses Web Mercator, this stub scales latitude linearly just
        // like longitude. At zoom 2 a degree is 1024/360, about 2.84 pixels, on both axes, so
        // markers far from the equator sit closer together vertically than on a real map.
        double escala = 256 * Math.pow(2, zoom) / 360;
        for (Marker marker : marcadores) {
            View vista = marker.getVista();
            vista.setTranslationX((float) (lienzo.getWidth() / 2 + (marker.getPosition().longitude - centro.longitude) * escala));
            vista.setTranslationY((float) (lienzo.getHeight() / 2 - (marker.getPosition().latitude - centro.latitude) * escala));
        }
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
