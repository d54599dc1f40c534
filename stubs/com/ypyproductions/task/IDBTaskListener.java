// Stand-in for com.ypyproductions.task.IDBTaskListener (never published on any registry): the steps a DBTask runs.
package com.ypyproductions.task;

public interface IDBTaskListener {
	void onPreExcute();

	void onDoInBackground();

	void onPostExcute();
}
