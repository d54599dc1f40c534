/*
 * Adds only constructors to Song_Detail: an empty one, and one that copies each argument into the
 * matching inherited field, with isBanner going into IsBanner.
 */
package com.britetec.mp3player.musicplayer.Object;

/**
 * A song of a filter result or a saved playlist. Equality stays identity.
 */
public class AllSongObject extends Song_Detail {

    public AllSongObject() {
    }

    /**
     * Each value is stored exactly as given; nothing is computed or checked.
     */
    public AllSongObject(String title, int isBanner, String artist, String album, String path, int no_of_song,
                         long duration, long albumId, String composer, String albumart, String size, boolean itemToggled) {
        this.title = title;
        this.IsBanner = isBanner;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.no_of_song = no_of_song;
        this.duration = duration;
        this.albumId = albumId;
        this.composer = composer;
        this.albumart = albumart;
        this.size = size;
        this.itemToggled = itemToggled;
    }
}
