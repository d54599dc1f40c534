package com.britetec.mp3player.musicplayer.download;

public interface DBDownloadListener {
	void updateProcess(DBDownloadTask mDownloadTask);

	void preDownload(DBDownloadTask mDownloadTask);

	void preFinishDownload(DBDownloadTask mDownloadTask);

	void finishDownload(DBDownloadTask mDownloadTask);

	void errorDownload(DBDownloadTask mDownloadTask, Throwable err);

}
