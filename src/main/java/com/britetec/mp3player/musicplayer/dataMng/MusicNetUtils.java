/*
 * Builds request URLs for the SoundCloud and iTunes web APIs, downloads them through DownloadUtils
 * and hands the response stream to the matching JsonParsingUtils parser. List methods return null
 * when the download yields no stream. Stream links are resolved by requesting the track's stream
 * URL with redirects disabled and reading the Location header, so the caller gets the final media
 * address without the body being fetched.
 */
package com.britetec.mp3player.musicplayer.dataMng;

import com.britetec.mp3player.musicplayer.Constant.IMyMusicConstants;
import com.britetec.mp3player.musicplayer.Constant.ISoundCloundConstants;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.ypyproductions.utils.DBLog;
import com.ypyproductions.utils.StringUtils;
import com.ypyproductions.webservice.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MusicNetUtils implements IMyMusicConstants, ISoundCloundConstants {
	public static final String TAG = MusicNetUtils.class.getSimpleName();

	/**
	 * Builds the stream URL (id 123 gives ".../tracks/123/stream?client_id=...") and returns the
	 * redirect target. If no redirect is reported, it returns that built URL, so the result is
	 * never empty.
	 */
	public static String getLinkStreamFromServer(long idSong) {
		String mTemp = "http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";
		String finalUrl = String.format(mTemp, String
				.valueOf(idSong), "YOUR_SOUNDCLOUD_CLIENT_ID");
		String mRedUrlString = getRedirectAppUrl(finalUrl);
		if (StringUtils.isEmptyString(mRedUrlString)) {
			return finalUrl;
		} else {
			return mRedUrlString;
		}

	}

	/**
	 * Returns the Location header only for 301, 302 or 303 responses. Any other status, empty
	 * input, or an I/O or URL error yields null; errors are printed, not thrown.
	 */
	public static String getRedirectAppUrl(String urlOriginal) {
		String newUrl = null;
		if (!StringUtils.isEmptyString(urlOriginal)) {
			try {
				URL url = new URL(urlOriginal);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				// Redirects must not be followed, or the connection would report the final 200 and
				// the Location header would be lost.
				con.setInstanceFollowRedirects(false);
				con.setReadTimeout(5000);

				int responeCode = con.getResponseCode();
				boolean isRedirect = false;
				if (responeCode != HttpURLConnection.HTTP_OK) {
					if (responeCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| responeCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responeCode == HttpURLConnection.HTTP_SEE_OTHER) {
						isRedirect = true;
					}
				}
				if (isRedirect) {
					// get redirect url from "location" header field
					newUrl = con.getHeaderField("Location");
				}
				con.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newUrl;

	}

	public static ArrayList<PlaylistObject> getListTopMusic(int limit) {
		String localeCountry;
		// The default locale's country code picks the chart, for example "DE" with limit 25 gives
		// ".../DE/rss/topsongs/limit=25/json". An empty country falls back to "us".
		if (Locale.getDefault() != null && !Locale.getDefault().getCountry().isEmpty()) {
			localeCountry = Locale.getDefault().getCountry();
		} else {
			localeCountry = "us";
		}
		String url = "https://itunes.apple.com/%1$s/rss/topsongs/limit=%2$s/json";
		String finalUrl = String.format(url, localeCountry, String
				.valueOf(limit));
		InputStream data = DownloadUtils.download(finalUrl);
		if (data != null) {
			ArrayList<PlaylistObject> list = JsonParsingUtils
					.parsingListTopMusicObject(data);
			return list;
		} else {
			return null;
		}
	}

	public static ArrayList<TrackObject> getListTrackObjectsByGenre(
			String genre, int offset, int limit) {
		String mPrefixClientId = "?client_id=%1$s";
		mPrefixClientId = String.format(mPrefixClientId, "YOUR_SOUNDCLOUD_CLIENT_ID");
		// client_id is the first query parameter, so it carries the "?". Genre, offset and limit
		// follow as "&" pairs, in that order.
		String finalUrl = "http://api.soundcloud.com/tracks.json"
				+ mPrefixClientId + String.format("&genres=%1$s", genre)
				+ String.format("&offset=%1$s&limit=%2$s", String
						.valueOf(offset), String.valueOf(limit));
		DBLog.d(TAG, "==============>getListTrackObjectsByGenre=" + finalUrl);
		InputStream data = DownloadUtils.download(finalUrl);
		if (data != null) {
			return JsonParsingUtils.parsingListTrackObjects(data);
		} else {
			return null;
		}
	}

	public static ArrayList<TrackObject> getListTrackObjectsByQuery(
			String query, int offset, int limit) {
		String mPrefixClientId = "?client_id=%1$s";
		mPrefixClientId = String.format(mPrefixClientId, "YOUR_SOUNDCLOUD_CLIENT_ID");
		String finalUrl = "http://api.soundcloud.com/tracks.json"
				+ mPrefixClientId + String.format("&q=%1$s", query)
				+ String.format("&offset=%1$s&limit=%2$s", String
						.valueOf(offset), String.valueOf(limit));
		DBLog.d(TAG, "==============>getListTrackObjectsByQuery=" + finalUrl);
		InputStream data = DownloadUtils.download(finalUrl);
		if (data != null) {
			return JsonParsingUtils.parsingListTrackObjects(data);
		} else {
			return null;
		}
	}

	/**
	 * Like getLinkStreamFromServer, but when no redirect comes back it downloads the same URL and
	 * reads "http_mp3_128_url" from the JSON body. An unparsable body or a missing key returns the
	 * built URL. An empty body returns null.
	 */
	public static String getLinkStreamFromSoundClound(long idSong) {
		String mTemp = "http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";
		String finalUrl = String.format(mTemp, String
				.valueOf(idSong), "YOUR_SOUNDCLOUD_CLIENT_ID");
		String mRedUrlString = getRedirectAppUrl(finalUrl);
		if (StringUtils.isEmptyString(mRedUrlString)) {
			String dataServer = DownloadUtils.downloadString(finalUrl);
			if (!StringUtils.isEmptyString(dataServer)) {
				try {
					JSONObject mJsonObject = new JSONObject(dataServer);
					String linkStream = mJsonObject.getString("http_mp3_128_url");
					return linkStream;
				} catch (Exception e) {
					e.printStackTrace();
					return finalUrl;
				}

			} else {
				return null;
			}
		} else {
			return mRedUrlString;
		}

	}

	public static ArrayList<TrackObject> getListHotTrackObjectsInGenre(
			String genre, int offset, int length) {
		// "top" is the default chart kind for this overload.
		return getListHotTrackObjectsInGenre(genre, "top", offset, length);
	}

	public static ArrayList<TrackObject> getListHotTrackObjectsInGenre(
			String genre, String kind, int offset, int length) {
		String mkind = String.format("&kind=%1$s", kind);
		String mClientId = "&client_id=";
		mClientId += String.format("%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
		String mGenre=String.format("&genre=soundcloud:genres:%1$s", genre);
		String mLiner = "&linked_partitioning=1";
		// Produces, for genre "rock", offset 0 and length 10:
		// "charts?&kind=top&client_id=...&genre=soundcloud:genres:rock&offset=0&limit=10&linked_partitioning=1".
		String finalUrl = "https://api-v2.soundcloud.com/charts?" + mkind
				+ mClientId + mGenre
				+ String.format("&offset=%1$s&limit=%2$s", String
						.valueOf(offset), String.valueOf(length)) + mLiner;
		DBLog.d(TAG, "==============>getListHotTrackObjectsInGenre="
				+ finalUrl);
		InputStream data = DownloadUtils.download(finalUrl);
		if (data != null) {
			return JsonParsingUtils.parsingListHotTrackObjects(data);
		} else {
			return null;
		}
	}

}
