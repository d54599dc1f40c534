/*
 * Queues tracks for download and fetches them one at a time on a single background thread.
 * addDownloadObject puts a track on the queue and wakes ActionDownloadThread. That thread polls a
 * track only while isAllowDownloadNextSong is true, and clears the flag when it does. It then runs
 * a DBTask that saves the artwork and resolves the stream link. createNewDownloadTask then starts
 * a DBDownloadTask that writes "<title>.mp3" into the downloaded directory. Each ending sets
 * mCurrentDownloadObject to null and the flag back to true, and that opens the next poll. This
 * covers finish, error, an unusable link and an exception. Progress and state are reported as
 * broadcasts carrying a type code and the song id.
 */
package com.britetec.mp3player.musicplayer.download;

import android.content.Context;
import android.content.Intent;

import com.britetec.mp3player.musicplayer.Constant.IMyMusicConstants;
import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.britetec.mp3player.musicplayer.dataMng.MusicNetUtils;
import com.britetec.mp3player.musicplayer.dataMng.TotalDataManager;
import com.britetec.mp3player.musicplayer.utils.DownloadUtils;
import com.ypyproductions.task.DBTask;
import com.ypyproductions.task.IDBTaskListener;
import com.ypyproductions.utils.DBLog;
import com.ypyproductions.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedList;

public class DBDownloadSongManager implements IMyMusicConstants {
	public static final String TAG = DBDownloadSongManager.class
			.getSimpleName();
	/**
	 * Minimum gain in percent before a progress broadcast: the first one for a task needs 8, each
	 * later one needs 10.
	 */
	public static final int FIRST_PERCENT_UPDATE = 8;
	public static final int LATER_PERCENT_UPDATE = 10;
	/**
	 * Holds the waiting tracks. It is also the monitor the download thread waits on and that add
	 * and remove notify.
	 */
	private LinkedList<TrackObject> downloadObjectQueue;
	private ActionDownloadThread mActionDownloadThread;
	private TrackObject mCurrentDownloadObject;
	private Context mContext;
	private static DBDownloadSongManager downloadManager;
	/**
	 * True when no download is in flight and the thread may take the next track. It is read across
	 * threads, hence volatile.
	 */
	private volatile boolean isAllowDownloadNextSong;
	private volatile boolean isRunning;
	private DBTask mDBTask;
	private DBDownloadTask mCurrentTaskDownload;
	/**
	 * Percent of the last progress broadcast. It is reset to 0 for each new track.
	 */
	private int currentPercent;

	/**
	 * Lazily created singleton. Only the first call's context is kept until onDestroy clears the
	 * instance.
	 */
	public static DBDownloadSongManager getInstance(Context context) {
		if (downloadManager == null) {
			downloadManager = new DBDownloadSongManager(context);
		}
		return downloadManager;
	}

	private DBDownloadSongManager(Context context) {
		this.mContext = context;
		downloadObjectQueue = new LinkedList<TrackObject>();
		mActionDownloadThread = new ActionDownloadThread();
		mActionDownloadThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	private void startThreadDownload() {
		// A Thread can be started only once, so later adds rely on notifyAll to wake the already
		// running thread.
		if (mActionDownloadThread.getState() == Thread.State.NEW) {
			isRunning = true;
			isAllowDownloadNextSong = true;
			mActionDownloadThread.start();
		}
	}

	/**
	 * Cancels the link lookup and the running download, empties the queue and interrupts the
	 * thread. The interrupt ends its wait with InterruptedException. Dropping the singleton makes
	 * the next getInstance build a fresh manager.
	 */
	public void onDestroy() {
		if (mDBTask != null) {
			mDBTask.cancel(true);
		}
		if (mCurrentTaskDownload != null) {
			mCurrentTaskDownload.setInterrupt(true);
			mCurrentTaskDownload.cancel(true);
		}
		isRunning = false;
		isAllowDownloadNextSong = false;
		try {
			synchronized (downloadObjectQueue) {
				downloadObjectQueue.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mActionDownloadThread != null) {
				mActionDownloadThread.interrupt();
				mActionDownloadThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloadManager = null;

	}

	/**
	 * True only while this id is the current track and the flag is closed. Once a download ends,
	 * the flag reopens and this returns false.
	 */
	public boolean isDownloadingSong(long songId) {
		if (mCurrentDownloadObject != null) {
			if (mCurrentDownloadObject.getId() == songId
					&& !isAllowDownloadNextSong) {
				return true;
			}
		}
		return false;
	}

	public int getCurrentPercent() {
		return currentPercent;
	}

	public boolean addDownloadObject(TrackObject mSongObjectDownload) {
		if (mSongObjectDownload != null) {
			synchronized (downloadObjectQueue) {
				boolean isAllowAdd = true;
				final int size = downloadObjectQueue.size();
				// refuse when the queue is full or the song is already queued
				if (size > 0) {
					// Adds are accepted while the queue holds 0 to 3 entries, so at most four
					// tracks wait. A fifth add, or an id already queued, returns false.
					if (size > 3) {
						isAllowAdd = false;
					} else {
						for (TrackObject mSongObject : downloadObjectQueue) {
							if (mSongObject.getId() == mSongObjectDownload
									.getId()) {
								isAllowAdd = false;
								break;
							}
						}
					}
				}
				if (isAllowAdd) {
					downloadObjectQueue.offer(mSongObjectDownload);
					downloadObjectQueue.notifyAll();
					startThreadDownload();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only entries still in the queue are found. The current download has already been polled, so
	 * it is cancelled here only when a queued entry shares its id. Otherwise a song that is
	 * downloading but not queued returns false.
	 */
	public boolean removeDownloadObject(TrackObject mSongObjectDownload) {
		if (mSongObjectDownload != null) {
			synchronized (downloadObjectQueue) {
				int indexFind = -1;
				final int size = downloadObjectQueue.size();
				if (size > 0) {
					for (TrackObject mSongObject : downloadObjectQueue) {
						if (mSongObject.getId() == mSongObjectDownload.getId()) {
							indexFind = downloadObjectQueue.indexOf(mSongObject);
							break;
						}
					}
				}
				if (indexFind >= 0) {
					downloadObjectQueue.remove(indexFind);
					downloadObjectQueue.notifyAll();
					if (mCurrentDownloadObject != null) {
						if (mCurrentDownloadObject.getId() == mSongObjectDownload
								.getId()) {
							if (mCurrentTaskDownload != null) {
								mCurrentTaskDownload.setInterrupt(true);
								mCurrentTaskDownload.cancel(true);
							}
							mCurrentDownloadObject = null;
							isAllowDownloadNextSong = true;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	private void createNewDownloadTask() {
		if (mCurrentDownloadObject != null) {
			final File rootDownload = TotalDataManager.getInstance()
					.getDirectoryDownloaded();
			final String nameFile = mCurrentDownloadObject.getTitle() + ".mp3";
			String linkDownload = mCurrentDownloadObject.getLinkDownload();
			DBLog.d(TAG, "=======>linkDownload=" + linkDownload);
			// With no link, or a file path that would land outside the download folder, the track
			// is dropped. No error broadcast is sent, and the flag reopens for the next one.
			if (StringUtils.isEmptyString(linkDownload)
					|| StringUtils.isEmptyString(nameFile)
					|| !isInsideFolder(rootDownload, nameFile)) {
				mCurrentDownloadObject = null;
				isAllowDownloadNextSong = true;
				return;
			}
			try {
				mCurrentTaskDownload = new DBDownloadTask(mContext,
						linkDownload, rootDownload.getAbsolutePath(), nameFile,
						new DBDownloadListener() {
							boolean hasSentProgress;

							@Override
							public void updateProcess(DBDownloadTask task) {
								int currentPecent = task.getDownloadPercent();
								int minPercentGain = LATER_PERCENT_UPDATE;
								if (!hasSentProgress) {
									minPercentGain = FIRST_PERCENT_UPDATE;
								}
								DBLog.d(TAG,
										"===============>finishDownload currentPecent="
												+ currentPecent + "==>maxTime="
												+ minPercentGain);
								// Example: with 0 sent, 8% triggers the first broadcast. After
								// that 17% is skipped and 18% is sent. hasSentProgress lives in
								// this per-task listener, so every track starts with the lower
								// threshold.
								if (currentPecent - currentPercent >= minPercentGain) {
									hasSentProgress = true;
									currentPercent = currentPecent;
									sendBroadcast(81,
											String.valueOf(currentPecent));
								}
							}

							@Override
							public void preFinishDownload(DBDownloadTask task) {

							}

							@Override
							public void preDownload(DBDownloadTask task) {
								sendBroadcast(84, null);
							}

							@Override
							public void finishDownload(DBDownloadTask task) {
								// The broadcast must come before the current track is cleared,
								// because sendBroadcast does nothing without a current track.
								sendBroadcast(82, null);
								mCurrentDownloadObject = null;
								isAllowDownloadNextSong = true;

							}

							@Override
							public void errorDownload(DBDownloadTask task,
									Throwable err) {
								DBLog.d(TAG,
										"===============>errorDownload");
								sendBroadcast(83, null);
								mCurrentDownloadObject = null;
								isAllowDownloadNextSong = true;
							}
						});
				mCurrentTaskDownload.execute();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mCurrentDownloadObject = null;
				isAllowDownloadNextSong = true;
			}
		}
	}

	/**
	 * Compares canonical paths, with a separator appended so that "/a/Music2" does not pass as
	 * inside "/a/Music". With folder "/a/Music", "x.mp3" resolves inside, while "../x.mp3"
	 * resolves to "/a/x.mp3" and is rejected. An I/O error counts as outside.
	 */
	private static boolean isInsideFolder(File folder, String name) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(folder, name).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void sendBroadcast(int type, String bonusData) {
		if (mContext != null && mCurrentDownloadObject != null) {
			// Type codes used here: 84 before download, 81 progress with the percent in
			// bonus_data, 82 finished, 83 error.
			Intent mIntent = new Intent("super.android.xmusic.stream.action.DOWNLOAD");
			mIntent.putExtra("type", type);
			mIntent.putExtra("KEY_SONG_ID", mCurrentDownloadObject.getId());
			if (!StringUtils.isEmptyString(bonusData)) {
				mIntent.putExtra("bonus_data", bonusData);
			}
			mContext.sendBroadcast(mIntent);
		}
	}

	/**
	 * Called from the download thread while it holds the queue lock. Any exception drops the track
	 * and reopens the flag so the thread does not stall.
	 */
	private void excuteNextTask() {
		try {
			if (mCurrentDownloadObject != null) {
				currentPercent = 0;
				startPrepaireDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentDownloadObject = null;
			isAllowDownloadNextSong = true;
		}

	}

	private void startPrepaireDownload() {
		if (mCurrentDownloadObject != null) {
			mDBTask = new DBTask(new IDBTaskListener() {
				String finalUrl;

				@Override
				public void onPreExcute() {
					sendBroadcast(84, null);
				}

				@Override
				public void onPostExcute() {
					if (!StringUtils.isEmptyString(finalUrl)) {
						createNewDownloadTask();
					} else {
						sendBroadcast(83, null);
						mCurrentDownloadObject = null;
						isAllowDownloadNextSong = true;
					}
				}

				@Override
				public void onDoInBackground() {
					File mRootFile = TotalDataManager.getInstance()
							.getDirectoryDownloaded();
					// If the download directory is missing, finalUrl stays null and onPostExcute
					// broadcasts an error. Artwork is saved as "<id>.jpg" only when the file is
					// absent and the link starts with "http".
					if (mRootFile.exists() && mRootFile.isDirectory()) {
						final String nameImg = mCurrentDownloadObject.getId()
								+ ".jpg";
						File mImgFolder = TotalDataManager.getInstance()
								.getDirectoryDownloadedImg();
						File mFile = new File(mImgFolder, nameImg);
						if (!(mFile.exists() && mFile.isFile())) {
							String linkImage = mCurrentDownloadObject
									.getArtworkUrl();
							if (linkImage != null
									&& linkImage.startsWith("http")) {
								DownloadUtils.downloadImg(mImgFolder
										.getAbsolutePath(), nameImg, linkImage);
							}
						}
						finalUrl = MusicNetUtils
								.getLinkStreamFromServer(mCurrentDownloadObject
										.getId());
						DBLog.d(TAG, "========>startPrepaireDownload="
								+ finalUrl);
						if (!StringUtils.isEmptyString(finalUrl)) {
							mCurrentDownloadObject.setLinkDownload(finalUrl);
						}
					}

				}
			});
			mDBTask.execute();
		}
	}

	private class ActionDownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// The size read outside the lock is only a hint. The emptiness check is repeated
				// under the lock before waiting, so a track added in between is not missed.
				while (isRunning) {
					int size = 0;
					if (downloadObjectQueue != null) {
						size = downloadObjectQueue.size();
					}
					if (size == 0) {
						// sleep until a song is added or removed, unless one was added since the size
						// was read
						synchronized (downloadObjectQueue) {
							if (downloadObjectQueue.isEmpty()) {
								downloadObjectQueue.wait();
							}
						}

					}
					if (size > 0 && isAllowDownloadNextSong) {
						isAllowDownloadNextSong = false;
						synchronized (downloadObjectQueue) {
							if (!downloadObjectQueue.isEmpty()) {
								mCurrentDownloadObject = downloadObjectQueue
										.poll();
								excuteNextTask();
							}
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
