package com.britetec.mp3player.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen theme (a drawable resource id). getInstance(Context) must run before an
 * instance reads or writes.
 */
public class SharedPreferenceUtil {
    private static final String PREFS_NAME = "theme_prefs";
    private static final String KEY_THEME = "key_theme";

    private static SharedPreferenceUtil instance;
    /**
     * This field is static, so every instance reads and writes the same file.
     */
    private static SharedPreferences preferences;

    public SharedPreferenceUtil() {
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        // This is refreshed on each call. It uses the application context so no activity is held.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    /**
     * Returns 0 when no theme was chosen.
     */
    public int getKeyTheme() {
        return preferences.getInt(KEY_THEME, 0);
    }

    public void setKeyTheme(int theme) {
        preferences.edit().putInt(KEY_THEME, theme).apply();
    }
}
