package com.britetec.mp3player.musicplayer.Object;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Player state shared by the screens, the service and the receivers. SONGS_LIST is the playing
 * list and SONG_NUMBER its current index.
 */
public class PlayerConstants {
    /**
     * SONG_NUMBER must be a valid index into SONGS_LIST. Its readers catch an out-of-range index
     * and log it.
     */
    public static ArrayList<Song_Detail> SONGS_LIST = new ArrayList<>();
    public static ArrayList<Song_Detail> SEARCH_LIST = new ArrayList<>();
    public static ArrayList<String> FOLDER_LIST = new ArrayList<>();
    // The fragments use these crossed: ARTIST_LIST holds the albums, ALBUM_LIST the artists.
    public static ArrayList<Album> ALBUM_LIST = new ArrayList<>();
    public static ArrayList<Album> ARTIST_LIST = new ArrayList<>();
    public static int SONG_NUMBER = 0;
    public static int FRAGMENT = 0;
    /**
     * This starts true, so the notification offers "play" until SongService.play() clears it.
     */
    public static boolean SONG_PAUSED = true;
    // Toggled by SongService.setRepeat() and setShuffle().
    public static boolean SONG_REPEAT = false;
    public static boolean SHUFFLE = false;
    public static boolean isIntent = false;
    public static boolean IS_HEADPHONE_PLUGGED = false;
    public static boolean ISALLSONG = false;
    /**
     * The handler is bound to the main looper, so posts from services and receivers run on the UI
     * thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
}
