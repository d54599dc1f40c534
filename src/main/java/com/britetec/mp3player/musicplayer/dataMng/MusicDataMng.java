package com.britetec.mp3player.musicplayer.dataMng;

import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;

import java.util.ArrayList;

/**
 * Lazily created single instance.
 */
public class MusicDataMng {
	private static MusicDataMng instance;

	private MusicDataMng() {
	}

	public static MusicDataMng getInstance() {
		if (instance == null) {
			instance = new MusicDataMng();
		}
		return instance;
	}

	/**
	 * The song loaded in SongService's player as a one-track list; empty once playback is closed.
	 */
	public ArrayList<TrackObject> getListPlayingTrackObjects() {
		// A new list on each call, so callers may change it freely.
		ArrayList<TrackObject> mListPlaying = new ArrayList<>();
		if (SongService.mp != null) {
			TrackObject mTrackObject = new TrackObject();
			mTrackObject.setLinkDownload(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
			mListPlaying.add(mTrackObject);
		}
		return mListPlaying;
	}
}
