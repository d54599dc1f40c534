package com.britetec.mp3player.musicplayer.dataMng;

import android.os.Environment;

import com.britetec.mp3player.musicplayer.Constant.IMyMusicConstants;

import java.io.File;

/**
 * Folders of the downloaded songs and of their artwork, made when first asked for.
 */
public class TotalDataManager implements IMyMusicConstants {
	public static final String TAG = TotalDataManager.class.getSimpleName();

	private static TotalDataManager totalDataManager;

	public static TotalDataManager getInstance() {
		if (totalDataManager == null) {
			totalDataManager = new TotalDataManager();
		}
		return totalDataManager;
	}

	private TotalDataManager() {
	}

	/**
	 * Lives directly under external storage; DIR_DOWNLOADED comes from IMyMusicConstants.
	 */
	public File getDirectoryDownloaded() {
		return makeDirectory(new File(Environment.getExternalStorageDirectory(), DIR_DOWNLOADED));
	}

	/**
	 * Nested in the downloads folder, so asking for it also creates that folder.
	 */
	public File getDirectoryDownloadedImg() {
		return makeDirectory(new File(getDirectoryDownloaded(), DIR_DOWNLOADED_IMG));
	}

	/**
	 * The folder may still be missing afterwards (no storage or no permission); callers check.
	 */
	private File makeDirectory(File mFolder) {
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}
		return mFolder;
	}
}
