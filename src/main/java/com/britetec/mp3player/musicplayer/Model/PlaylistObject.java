/*
 * Holds one playlist as a name plus an ArrayList of AllSongObject, read and replaced through plain
 * getters and setters.
 */
package com.britetec.mp3player.musicplayer.Model;

import com.britetec.mp3player.musicplayer.Object.AllSongObject;

import java.util.ArrayList;

/**
 * Gson model of a saved playlist: a name and its songs.
 */
public class PlaylistObject {

	private String name;

	/**
	 * Starts empty, so a new playlist, or one read from data without this field, has an empty list
	 * rather than null.
	 */
	private ArrayList<AllSongObject> allSong_data = new ArrayList<AllSongObject>();

	public PlaylistObject() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the list itself, so adding to it changes the playlist.
	 */
	public ArrayList<AllSongObject> getAllSong_data() {
		return allSong_data;
	}

	public void setAllSong_data(ArrayList<AllSongObject> allSong_data) {
		this.allSong_data = allSong_data;
	}
}
