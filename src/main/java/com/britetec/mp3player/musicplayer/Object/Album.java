/*
 * Serializable holder for one album's name, artist, art string, id and counts of songs and albums.
 * It exposes public fields along with matching getters and setters.
 */
package com.britetec.mp3player.musicplayer.Object;

import java.io.Serializable;

public class Album implements Serializable {

	public String album_name;
    public String album_artist;
	public String album_art;
	public int album_id;
	public int no_of_songs;
	public int no_of_albums;

	/**
	 * Leaves the strings null and the counts at zero until they are set.
	 */
	public Album() {
	}

	/**
	 * The arguments are read in this order: name, artist, art, id, song count, album count. The
	 * last three are all ints, so swapping them still compiles.
	 */
	public Album(String album_name, String album_artist, String album_art,
				 int album_id, int no_of_songs,int no_of_albums) {
		this.album_name = album_name;
		this.album_artist = album_artist;
		this.album_art = album_art;
		this.album_id = album_id;
		this.no_of_songs = no_of_songs;
		this.no_of_albums = no_of_albums;
	}

	public int getNo_of_albums() {
		return no_of_albums;
	}

	public void setNo_of_albums(int no_of_albums) {
		this.no_of_albums = no_of_albums;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_artist() {
		return album_artist;
	}

	public void setAlbum_artist(String album_artist) {
		this.album_artist = album_artist;
	}

	public String getAlbum_art() {
		return album_art;
	}

	public void setAlbum_art(String album_art) {
		this.album_art = album_art;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public int getNo_of_songs() {
		return no_of_songs;
	}

	public void setNo_of_songs(int no_of_songs) {
		this.no_of_songs = no_of_songs;
	}

}
