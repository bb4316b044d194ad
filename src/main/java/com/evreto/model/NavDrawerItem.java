package com.evreto.model;

/**
 * One entry of a navigation drawer: a title and its icon.
 */
public class NavDrawerItem {
    private String title;
    private int icon;

    /**
     * Both fields are set only here; there are no setters.
     */
    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
