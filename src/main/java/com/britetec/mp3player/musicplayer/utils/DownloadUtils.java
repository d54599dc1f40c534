package com.britetec.mp3player.musicplayer.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP fetches to files.
 */
public class DownloadUtils {
	public static final String TAG = DownloadUtils.class.getSimpleName();

	/**
	 * Milliseconds, for connect and for read separately.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * Saves the image at url as folder/name. Returns false, leaving no file behind, when it
	 * cannot be fetched, so a later call tries again.
	 */
	public static boolean downloadImg(String folder, String name, String url) {
		File mFile = new File(folder, name);
		HttpURLConnection mConnection = null;
		try {
			mConnection = (HttpURLConnection) new URL(url).openConnection();
			mConnection.setConnectTimeout(TIME_OUT);
			mConnection.setReadTimeout(TIME_OUT);
			// Only 200 counts; the file is not created before this check.
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "downloadImg responseCode=" + mConnection.getResponseCode());
				return false;
			}
			try (InputStream mInputStream = mConnection.getInputStream();
					OutputStream mOutputStream = new FileOutputStream(mFile)) {
				// Copies in 8 KB chunks, so the image is never held whole in memory.
				byte[] buffer = new byte[8192];
				int n;
				while ((n = mInputStream.read(buffer)) != -1) {
					mOutputStream.write(buffer, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file.
			mFile.delete();
			return false;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}
}
