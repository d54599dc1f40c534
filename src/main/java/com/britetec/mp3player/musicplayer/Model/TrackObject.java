package com.britetec.mp3player.musicplayer.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a track of the online catalogue. linkDownload is not in the JSON: it is the
 * resolved stream URL set before downloading.
 */
public class TrackObject {

	/**
	 * JSON keys are mapped as annotated. A key missing from the JSON leaves its field at 0 or
	 * null.
	 */
	@SerializedName("id")
	private long id;

	@SerializedName("title")
	private String title;

	@SerializedName("artwork_url")
	private String artworkUrl;

	/**
	 * Even without an annotation, Gson still reads and writes this field under its own field name.
	 */
	private String linkDownload;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public String getLinkDownload() {
		return linkDownload;
	}

	public void setLinkDownload(String linkDownload) {
		this.linkDownload = linkDownload;
	}
}
