package com.quaverex.guidetourbexfreeversion.models;

/**
 * A list of own places. created is "0" for the built-in main list and the creation time in
 * milliseconds for a user list.
 */
public class ListModel {
    private final String title;
    private final String created;

    /**
     * Both values are stored as given, without checks.
     */
    public ListModel(String title, String created) {
        this.title = title;
        this.created = created;
    }

    public String getTitle() { return title; }
}
