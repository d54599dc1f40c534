package com.britetec.mp3player.musicplayer.download;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes links before they are used.
 */
public class NetworkUtils {
	public static final String TAG = NetworkUtils.class.getSimpleName();

	/**
	 * Milliseconds, for connect and for read separately, so a probe can take about 10 s.
	 */
	private static final int TIME_OUT = 5000;

	/**
	 * Whether the server answers a HEAD request for url with a code below 400.
	 */
	public static boolean checkConnectionExists(String url) {
		HttpURLConnection mConnection = null;
		try {
			mConnection = (HttpURLConnection) new URL(url).openConnection();
			// HEAD fetches only the status line and headers, not the body.
			mConnection.setRequestMethod("HEAD");
			mConnection.setConnectTimeout(TIME_OUT);
			mConnection.setReadTimeout(TIME_OUT);
			int responseCode = mConnection.getResponseCode();
			Log.d(TAG, "checkConnectionExists responseCode=" + responseCode);
			// getResponseCode gives -1 for a reply that is not valid HTTP; 2xx and 3xx count, so
			// 302 is true and 404 is false.
			return responseCode > 0 && responseCode < HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}
}
