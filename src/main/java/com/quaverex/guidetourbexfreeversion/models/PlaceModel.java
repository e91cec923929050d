/*
 * Immutable value holding one place, with every field set once by the constructor and read through
 * getters. BundledPlaces supplies lastVisit and placeId defaults when the asset omits them. The
 * map screen copies each field into preferences, but opens the upgrade screen instead when placeId
 * is "PREMIUM".
 */
package com.quaverex.guidetourbexfreeversion.models;

/**
 * One abandoned place, as read from the bundled asset or from the .urbex store.
 */
public class PlaceModel {
    private final String id;
    private final String access;
    private final String attribute;
    private final String description;
    /**
     * Used directly as the marker position on the map, together with longitude.
     */
    private final double latitude;
    private final double longitude;
    private final String link;
    private final String title;
    private final String lastVisit;
    private final String placeId;

    public PlaceModel(String id, String access, String attribute, String description, double latitude, double longitude,
                      String link, String title, String lastVisit, String placeId) {
        this.id = id;
        this.access = access;
        this.attribute = attribute;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.link = link;
        this.title = title;
        this.lastVisit = lastVisit;
        this.placeId = placeId;
    }

    public String getId() { return id; }

    public String getAccess() { return access; }

    public String getAttribute() { return attribute; }

    public String getDescription() { return description; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getLink() { return link; }

    public String getTitle() { return title; }

    public String getLastVisit() { return lastVisit; }

    public String getPlaceId() { return placeId; }
}
