/*
 * Gson model that maps a JSON object's "track" field onto a TrackObject.
 */
package com.britetec.mp3player.musicplayer.Model;

import com.google.gson.annotations.SerializedName;

public class CollectionObject {

	@SerializedName("track")
	private TrackObject trackObject;

	public TrackObject getTrackObject() {
		return trackObject;
	}

	public void setTrackObject(TrackObject trackObject) {
		this.trackObject = trackObject;
	}
}
