// Stand-in for Google Maps (Google Play services is on no machine here): only the members this app calls.
// Its view is plain: a light background where each marker is a dot with its title and snippet.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout lienzo = new FrameLayout(inflater.getContext());
        lienzo.setBackgroundColor(0xFFE3EDD5);
        map = new GoogleMap(lienzo);
        return lienzo;
    }

    /** Like the real one, hands the map over later on the main thread, once the view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
