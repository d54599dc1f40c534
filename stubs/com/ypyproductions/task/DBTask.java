// Stand-in for com.ypyproductions.task.DBTask (never published on any registry): runs an IDBTaskListener's steps as an AsyncTask.
package com.ypyproductions.task;

import android.os.AsyncTask;

public class DBTask extends AsyncTask<Void, Void, Void> {
	private IDBTaskListener mDownloadListener;

	public DBTask(IDBTaskListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	@Override
	protected void onPreExecute() {
		mDownloadListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mDownloadListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mDownloadListener.onPostExcute();
	}
}
