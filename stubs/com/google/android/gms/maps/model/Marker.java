// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps.model;

/** A marker placed on a {@link com.google.android.gms.maps.GoogleMap}. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }
}
