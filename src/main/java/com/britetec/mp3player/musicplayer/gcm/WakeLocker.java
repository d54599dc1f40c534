package com.britetec.mp3player.musicplayer.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen while a message arrives; the screen stays on a short while after release.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Any previous lock is released first, so at most one is held at a time.
	 */
	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "musicplayer:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Cleared so a second release does nothing.
		wakeLock = null;
	}
}
