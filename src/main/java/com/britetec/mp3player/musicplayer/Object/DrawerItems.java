/*
 * Immutable value holder for one drawer row: the constructor sets its index, title and icon number
 * once, and the three getters only read them back.
 */
package com.britetec.mp3player.musicplayer.Object;

/**
 * One row of the navigation drawer.
 */
public class DrawerItems {
    private int index;
    private String title;
    private int defaultIcon;

    public DrawerItems(int index, String title, int defaultIcon) {
        this.index = index;
        this.title = title;
        this.defaultIcon = defaultIcon;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }
}
