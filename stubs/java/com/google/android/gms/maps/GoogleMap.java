/*
 * Stand-in for Google Play services Maps (not served): keeps the camera and the markers and shows them as
 * text in the view of its SupportMapFragment instead of drawing map tiles.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    private void redraw() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map");
        if (camera != null) {
            text.append(": ").append(camera.target).append(" zoom ").append(camera.zoom);
        }
        for (Marker marker : markers) {
            text.append("\nMarker ").append(marker.getPosition()).append(' ').append(marker.getTitle());
            if (marker.isInfoWindowShown()) {
                text.append(" [info window]");
            }
        }
        view.setText(text);
    }
}
