package com.britetec.mp3player.musicplayer.Object;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored settings, in the Constant.SHARED_PREFS file.
 */
public class Preference {

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static void savePath(Context context, String key, String path) {
        // apply() writes in the background. Reads in this process see the new value at once.
        getPrefs(context).edit().putString(key, path).apply();
    }

    /**
     * Returns "" when no path was saved under key.
     */
    public static String getPath(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * The saved playlists as Gson JSON (a list of PlaylistObject), or "" when there are none.
     */
    public static String getSongData(Context context) {
        return getPrefs(context).getString(Constant.PLAY_LIST, "");
    }

    public static void saveSongData(Context context, String json) {
        // This overwrites every saved playlist with the given JSON.
        getPrefs(context).edit().putString(Constant.PLAY_LIST, json).apply();
    }

    /**
     * False until the item is bought; the app itself has no purchase flow.
     */
    public static boolean getPurchased(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Returns false when nothing was stored under key.
     */
    public static boolean getForm(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Returns "" when no ad placement id was stored.
     */
    public static String getFB_InterAdd(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * The stored date ("dd/MMM/yyyy hh:mm:ss"), or "" when none was stored.
     */
    public static String getNoThanksDate(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }
}
