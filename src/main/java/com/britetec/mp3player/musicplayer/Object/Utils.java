package com.britetec.mp3player.musicplayer.Object;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default shared preferences.
 */
public class Utils {

    /**
     * Returns "" when nothing was saved under key.
     */
    public static String getFromUserDefaults(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        // The app's default preferences file is separate from Preference's Constant.SHARED_PREFS
        // file, so keys are not shared between them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePosition(Context context, String key, int position) {
        // The position is stored as an int, so reading it back as a string would throw
        // ClassCastException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, position).apply();
    }
}
