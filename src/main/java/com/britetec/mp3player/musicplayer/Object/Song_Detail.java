/*
 * Plain serialisable record of one list row. UtilFunctions.getSongs fills it through the setters,
 * and Functions.addSong copies it field by field into playlist entries. The fields are public as
 * well as behind getters, so the player and notification code read path, title and artist
 * directly.
 */
package com.britetec.mp3player.musicplayer.Object;

import java.io.Serializable;

/**
 * One row of a song list: a song of the media store (IsBanner 1) or an ad row (IsBanner 2).
 */
public class Song_Detail implements Serializable {

    public String title;
    public String artist;
    public String album;
    public String path;
    /**
     * Taken from the media store DURATION column, which is in milliseconds.
     */
    public long duration;
    public long albumId;
    public String composer;
    /**
     * The SIZE column as a string of bytes; Functions parses it with Long.parseLong for display.
     */
    public String size;
    public String albumart;
    public int IsBanner;
    /**
     * no_of_song, albumart and itemToggled have no setter here, and getSongs leaves them at 0,
     * null and false.
     */
    public int no_of_song;
    public boolean itemToggled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsBanner() {
        return IsBanner;
    }

    public void setIsBanner(int isBanner) {
        IsBanner = isBanner;
    }

    public int getNo_of_song() {
        return no_of_song;
    }

    public String getAlbumart() {
        return albumart;
    }

    public boolean isItemToggled() {
        return itemToggled;
    }
}
