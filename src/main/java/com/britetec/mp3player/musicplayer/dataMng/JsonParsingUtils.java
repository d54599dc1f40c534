package com.britetec.mp3player.musicplayer.dataMng;

import com.britetec.mp3player.musicplayer.Model.CollectionObject;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.britetec.mp3player.musicplayer.Object.AllSongObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the catalogue's JSON streams into models. Each method closes the stream and returns null
 * when the JSON cannot be read.
 */
public class JsonParsingUtils {
	public static final String TAG = JsonParsingUtils.class.getSimpleName();

	/**
	 * A JSON array of tracks.
	 */
	public static ArrayList<TrackObject> parsingListTrackObjects(InputStream mInputStream) {
		// UTF-8 is named so the result does not depend on the platform's default charset; closing
		// the reader also closes the stream.
		try (Reader mReader = new InputStreamReader(mInputStream, "UTF-8")) {
			// The anonymous subclass keeps the element type at runtime, so Gson builds
			// TrackObjects rather than maps.
			Type mType = new TypeToken<ArrayList<TrackObject>>() {
			}.getType();
			return new Gson().fromJson(mReader, mType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An object whose "collection" holds entries with a "track"; returns those tracks.
	 */
	public static ArrayList<TrackObject> parsingListHotTrackObjects(InputStream mInputStream) {
		try (Reader mReader = new InputStreamReader(mInputStream, "UTF-8")) {
			// Throws, and so returns null, when the top level is not an object.
			JsonObject mJsonObject = JsonParser.parseReader(mReader).getAsJsonObject();
			Type mType = new TypeToken<ArrayList<CollectionObject>>() {
			}.getType();
			// A missing "collection" gives null here; the loop then throws and the method returns
			// null.
			ArrayList<CollectionObject> mListCollections = new Gson().fromJson(
					mJsonObject.get("collection"), mType);
			ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
			// Entries without a track are skipped, so 5 entries with 2 lacking a track give 3
			// tracks.
			for (CollectionObject mCollectionObject : mListCollections) {
				if (mCollectionObject.getTrackObject() != null) {
					mListTrackObjects.add(mCollectionObject.getTrackObject());
				}
			}
			return mListTrackObjects;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The top-songs feed ({"feed":{"entry":[...]}}): one PlaylistObject per entry, named after the
	 * song and holding that one song with its title and artist.
	 */
	public static ArrayList<PlaylistObject> parsingListTopMusicObject(InputStream mInputStream) {
		try (Reader mReader = new InputStreamReader(mInputStream, "UTF-8")) {
			// A missing "feed" or "entry" throws, and the method returns null.
			JsonArray mJsonEntries = JsonParser.parseReader(mReader).getAsJsonObject()
					.getAsJsonObject("feed").getAsJsonArray("entry");
			ArrayList<PlaylistObject> mListPlaylists = new ArrayList<PlaylistObject>();
			for (JsonElement mJsonEntry : mJsonEntries) {
				JsonObject mEntry = mJsonEntry.getAsJsonObject();
				// Every entry must hold both labels; one missing one fails the whole feed, not
				// just that entry.
				String name = mEntry.getAsJsonObject("im:name").get("label").getAsString();
				String artist = mEntry.getAsJsonObject("im:artist").get("label").getAsString();

				AllSongObject mSongObject = new AllSongObject();
				mSongObject.setTitle(name);
				mSongObject.setArtist(artist);
				ArrayList<AllSongObject> mListSongs = new ArrayList<AllSongObject>();
				mListSongs.add(mSongObject);

				PlaylistObject mPlaylistObject = new PlaylistObject();
				mPlaylistObject.setName(name);
				mPlaylistObject.setAllSong_data(mListSongs);
				mListPlaylists.add(mPlaylistObject);
			}
			return mListPlaylists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
