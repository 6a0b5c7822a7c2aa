// Stand-in for Google Maps (Google Play services is on no machine here): only the members this app calls.
// A marker is a view on the map: its dot, its title and, below it, its snippet.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {
    private final LatLng position;
    private final TextView vista;
    private String title = "";
    private String snippet = "";

    public Marker(LatLng position, TextView vista) {
        this.position = position;
        this.vista = vista;
    }

    public LatLng getPosition() {
        return position;
    }

    public TextView getVista() {
        return vista;
    }

    public void setTitle(String title) {
        this.title = title;
        vista.setText(title + "\n" + snippet);
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        vista.setText(title + "\n" + snippet);
    }
}
