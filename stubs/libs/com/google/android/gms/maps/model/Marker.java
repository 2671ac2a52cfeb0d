/*
 * Stand-in for play-services-maps (see SupportMapFragment): a marker, shown in the map's view as
 * its icon over its title.
 */
package com.google.android.gms.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

    private final GoogleMap map;
    private final TextView view;
    private LatLng position;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, TextView view, MarkerOptions options) {
        this.map = map;
        this.view = view;
        this.position = options.position;
        view.setText(options.title);
        view.setGravity(Gravity.CENTER);
        if (options.icon != null && options.icon.bitmap != null)
            view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(view.getResources(), options.icon.bitmap), null, null);
    }

    /** The marker's view in the map's view. */
    public TextView getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.place(this);
    }

    public float getRotation() {
        // Always 0, since this stub keeps no rotation, unlike the library's marker.
        return 0;
    }

    public void remove() {
        map.remove(this);
    }
}
