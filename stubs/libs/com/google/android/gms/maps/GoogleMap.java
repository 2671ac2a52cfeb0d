/*
 * Stand-in for play-services-maps (see SupportMapFragment): keeps the camera and the markers, and
 * places each marker's view in the map's view by a Web Mercator projection around the camera.
 */
package com.google.android.gms.maps;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);

    GoogleMap(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeAll());
    }

    /**
     * The type is ignored here; Maps changes its tiles.
     */
    public void setMapType(int type) {
    }

    /** There is no device location here to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, new TextView(view.getContext()), options);
        markers.add(marker);
        view.addView(marker.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        place(marker);
        return marker;
    }

    /** Takes one marker off the map (Marker.remove). */
    public void remove(Marker marker) {
        markers.remove(marker);
        view.removeView(marker.getView());
    }

    public void clear() {
        for (Marker marker : markers) view.removeView(marker.getView());
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom == null ? camera.zoom : update.zoom);
        placeAll();
    }

    /**
     * Moves at once, unlike Maps, which animates; the markers are placed again within this call.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection();
    }

    /** The map's point of a position, in pixels, for the camera's zoom. */
    double[] world(LatLng position) {
        double size = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[]{(position.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    /** The position at a point of the view. */
    LatLng at(double x, double y) {
        double size = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double[] center = world(camera.target);
        double wx = center[0] + x - view.getWidth() / 2.0, wy = center[1] + y - view.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    /** Puts the marker's view where its position is, its icon's foot on the point. */
    public void place(Marker marker) {
        double[] point = world(marker.getPosition()), center = world(camera.target);
        TextView shown = marker.getView();
        shown.setTranslationX((float) (point[0] - center[0] + view.getWidth() / 2.0 - shown.getWidth() / 2.0));
        shown.setTranslationY((float) (point[1] - center[1] + view.getHeight() / 2.0 - shown.getHeight() / 2.0));
    }

    private void placeAll() {
        for (Marker marker : markers) place(marker);
    }

    /** Turns view points into positions. */
    public class Projection {
        public VisibleRegion getVisibleRegion() {
            LatLng southWest = at(0, view.getHeight()), northEast = at(view.getWidth(), 0);
            return new VisibleRegion(new LatLngBounds(southWest, northEast));
        }
    }
}
