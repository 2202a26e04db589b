// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps): a plain
// androidx Fragment whose view is an empty coloured frame and whose map is a GoogleMap
// stand-in (a new one for each view, as a real MapView is).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap carte;
    private final List<OnMapReadyCallback> attente = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        carte = new GoogleMap();
        livre();
        FrameLayout v = new FrameLayout(inflater.getContext());
        v.setBackgroundColor(0xFF9CC0A0);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        carte = null;
    }

    // Like the real one: the callback runs later on the main thread, once the fragment has a
    // view (callbacks given before that wait for it), in the order they were given.
    public void getMapAsync(OnMapReadyCallback callback) {
        attente.add(callback);
        livre();
    }

    private void livre() {
        if (carte == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (carte == null) return;
                List<OnMapReadyCallback> l = new ArrayList<>(attente);
                attente.clear();
                for (OnMapReadyCallback c : l) c.onMapReady(carte);
            }
        });
    }
}
