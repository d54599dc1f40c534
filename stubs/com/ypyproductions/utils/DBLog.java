// Stand-in for com.ypyproductions.utils.DBLog (never published on any registry): hands log lines on to android.util.Log.
package com.ypyproductions.utils;

import android.util.Log;

public class DBLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
