// Stand-in for com.ypyproductions.task.DBTask (never published on any registry): runs an IDBTaskListener's steps as an AsyncTask.
package com.ypyproductions.task;

import android.os.AsyncTask;

public class DBTask extends AsyncTask<Void, Void, Void> {
	private IDBTaskListener mTaskListener;

	public DBTask(IDBTaskListener mTaskListener) {
		this.mTaskListener = mTaskListener;
	}

	@Override
	protected void onPreExecute() {
		mTaskListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mTaskListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mTaskListener.onPostExcute();
	}
}
