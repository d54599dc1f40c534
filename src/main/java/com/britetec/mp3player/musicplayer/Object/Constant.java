/*
 * Holds app-wide preference keys, UI timings and page indices, an enum of song-list categories,
 * and static helpers that store bass settings. getSharedPref and getEditor lazily create one
 * SharedPreferences object and one Editor and cache them in static fields. Every setter therefore
 * writes through that same Editor and commits it, and every getter reads the same cached
 * preferences.
 */
package com.britetec.mp3player.musicplayer.Object;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {




    public static final String GETDATA_COUNT = "getdata_count";

    public static final String AdRemoved = "adremoved";
    public static final String AUTO_ID = "auto_id";

    /**
     * Not final, unlike the keys around it, so any code can reassign it at runtime.
     */
    public static String AdKey = "RemoveAdvertisement";

    public static final String STORAGE_ROOT = "/storage/";

    public static final int SPLASH_VIEW_ANIMATION_DURATION = 1000; // 1 Second
    public static final String COVER_PAGE_TAG = "siv";
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final String SEA_PAGE_TAG = "vv_sea";
    /**
     * Counts the page indices COVER_PAGE through PULSE_PAGE, which run from 0 to 4.
     */
    public static final int PAGE_COUNT = 5;
    public static final int COVER_PAGE = 0;
    public static final int BAR_PAGE = 1;
    public static final int GD_PAGE = 2;
    public static final int SEA_PAGE = 3;
    public static final int PULSE_PAGE = 4;
    public static final String DOUBLE_EXIT_TITLE = "Please click back again to exit";
    public static final int DOUBLE_EXIT_DURATION = 2000; // 2 Second
    public static final int EQUALIZER_SEEKBAR_COUNT = 5;
    public static final String MM_isBassEnable = "isBassEnable";
    public static final String MM_secrets = "secrets";
    public static final String MM_Bass = "Bass";
    public static final String MM_Album = "Album";
    /**
     * Mutable process-wide values that start empty until some code assigns them.
     */
    public static String DeviceId = "";
    public static String DeviceToken = "";
    public static String email = "";
    public static String name = "";
    public static String package_name = "";
    public static String track_country = "";
    /**
     * Public caches filled by getSharedPref and getEditor; assigning them directly changes what
     * those helpers return afterwards.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static final String SHARED_PREFS = "ConnectPreferences";
    public static final String DATE = "DATE";
    public static final String TITLE = "title";
    public static final String FIRST = "first";
    public static final String ISDISPLAYFORM = "ISDISPLAYFORM";
    public static final String DownloadComplete = "downloadcomplete";
    public static final String AddId = "addid";
    public static final String FBINTER_ADD = "FBINTER_ADD";
    public static final String NOT_DISPLAYAGIN = "NOT_DISPLAYAGIN";
    public static final String IS_PURCHASED = "IS_PURCHASED";
    public static final String ID = "id";
    public static final String POSITON = "position";
    public static final String PATH = "PATH";
    public static final String TYPE = "type";
    public static final String DESCRIPTION = "description";
    public static final String ICON = "icon";
    public static final String ALL_SONG = "ALL_SONG";
    public static final String App_Open_FirstTime = "app_open_firsttime";
    public static final String IS_RATE = "is_rate";
    public static final String PURCHASE_ITEM = "purchase_item";
    public static final String FOLDER = "folder";
    public static final String PLAY_LIST = "playlist";

    /**
     * Category handed to SongsFragment.newInstance; each constant carries an int code.
     */
    public enum SONG_LIST {
        SONG(1),
        ALBUM(2),
        ARTIST(3),
        FOLDER(3);

        int type;

        SONG_LIST(int type) {
            this.type = type;
        }


    }

    /**
     * Cached in a static on first call; the Context passed later is ignored. The file is named by
     * MM_secrets, not SHARED_PREFS.
     */
    public static SharedPreferences getSharedPref(Context con) {
        sp = sp == null ? con.getSharedPreferences(Constant.MM_secrets, Context.MODE_PRIVATE) : sp;
        return sp;
    }

    /**
     * commit does not discard the Editor, so this single cached Editor is reused for every later
     * put.
     */
    public static SharedPreferences.Editor getEditor(Context con) {
        editor = editor == null ? getSharedPref(con).edit() : editor;
        return editor;
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored here.
     */
    public static void setIsBassEnable(Context con, Boolean isBassEnable) {
        getEditor(con).putBoolean(Constant.MM_isBassEnable, isBassEnable);
        getEditor(con).commit();
    }

    /**
     * Returns false if the key has never been written.
     */
    public static boolean getIsBassEnable(Context con) {
        return getSharedPref(con).getBoolean(Constant.MM_isBassEnable, false);
    }


    public static void setBass(Context con, int bass) {
        getEditor(con).putInt(Constant.MM_Bass, bass);
        getEditor(con).commit();
    }

    /**
     * Returns 0 if no bass level has been stored yet.
     */
    public static int getBass(Context con) {
        return getSharedPref(con).getInt(Constant.MM_Bass, 0);
    }





}
