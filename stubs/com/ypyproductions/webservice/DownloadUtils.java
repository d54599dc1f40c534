// Stand-in for com.ypyproductions.webservice.DownloadUtils (never published on any registry): fetches a URL with HttpURLConnection.
package com.ypyproductions.webservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
	public static final String TAG = DownloadUtils.class.getSimpleName();

	private static final int TIME_OUT = 10000;

	/**
	 * The body of url, or null when the server does not answer 200 or the request fails.
	 */
	public static InputStream download(String url) {
		try {
			HttpURLConnection mConnection = (HttpURLConnection) new URL(url).openConnection();
			mConnection.setConnectTimeout(TIME_OUT);
			mConnection.setReadTimeout(TIME_OUT);
			int responseCode = mConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return mConnection.getInputStream();
			}
			Log.d(TAG, "download responseCode=" + responseCode + " url=" + url);
			mConnection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The body of url as UTF-8 text, or null when it cannot be downloaded.
	 */
	public static String downloadString(String url) {
		InputStream mInputStream = download(url);
		if (mInputStream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = mInputStream.read(buffer)) != -1) {
				mOutputStream.write(buffer, 0, n);
			}
			mInputStream.close();
			return mOutputStream.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
