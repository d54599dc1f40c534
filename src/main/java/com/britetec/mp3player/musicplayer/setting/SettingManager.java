package com.britetec.mp3player.musicplayer.setting;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The sleep timer, in minutes; 0 means off.
 */
public class SettingManager {
    private static final String KEY_SLEEP_MODE = "sleep_mode";

    /**
     * Unset means 0, off.
     */
    public static int getSleepMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SLEEP_MODE, 0);
    }

    public static void setSleepMode(Context context, int minutes) {
        // apply() writes in the background; the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_SLEEP_MODE, minutes).apply();
    }
}
