/*
 * Reads the device's audio from the media store content provider. Every song list goes through
 * getSongs. It limits rows to music, adds an optional filter with bound arguments and orders by
 * title ignoring case. It then maps each cursor row to a Song_Detail marked as a song row. Albums
 * and artists come from their own media store tables. The folder helpers build on the song
 * queries, and the section helpers turn a sticky-header adapter into fast-scroll section starts
 * and letters.
 */
package com.britetec.mp3player.musicplayer.Object;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Service check and the media store queries behind the song, album, artist and folder lists.
 */
public class UtilFunctions {
    static final String LOG_CLASS = "UtilFunctions";

    /**
     * Order matters: getSongs reads the cursor by index 0 to 7 in exactly this order.
     */
    private static final String[] SONG_COLUMNS = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.SIZE};
    // The song lists show sticky headers by first letter, so they come sorted by title.
    private static final String SONG_ORDER = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";

    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares full class names, so serviceName must be a fully qualified name, not a
            // simple one.
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The rows of a sticky-header list whose header differs from the row before: its fast-scroll sections' starts. */
    public static int[] sectionStarts(StickyListHeadersAdapter adapter) {
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each header is compared only with the row before it, so equal headers must sit
            // together. For example, header ids A, A, B, B, C give starts 0, 2, 4. An empty
            // adapter gives an empty array.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                starts.add(i);
            }
        }
        int[] rows = new int[starts.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = starts.get(i);
        }
        return rows;
    }

    /** Each section's name: the letter its first row's header stands for. */
    public static Character[] sectionLetters(StickyListHeadersAdapter adapter, int[] starts) {
        Character[] letters = new Character[starts.length];
        for (int i = 0; i < starts.length; i++) {
            // The header id is cast to char, so id 65 yields 'A'. The letters are only meaningful
            // when the ids are character codes.
            letters[i] = (char) adapter.getHeaderId(starts[i]);
        }
        return letters;
    }

    public static ArrayList<Song_Detail> getAllSong(Context context) {
        return getSongs(context, null, null);
    }

    public static ArrayList<Song_Detail> getSongsFromAlbumId(Context context, int albumId) {
        return getSongs(context, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
    }

    public static ArrayList<Song_Detail> getAllSongForArtist(Context context, String artist) {
        return getSongs(context, MediaStore.Audio.Media.ARTIST + " = ?", new String[]{artist});
    }

    /**
     * The songs directly inside folder (not in its subfolders).
     */
    public static ArrayList<Song_Detail> getAudioFilesFromDirectory(Context context, String folder) {
        // LIKE with folder + "/%" matches paths at any depth below folder. For example, /music/%
        // matches /music/a.mp3 and /music/rock/b.mp3. The loop below keeps only direct children,
        // which also drops rows matched because a % or _ in folder acted as a wildcard.
        ArrayList<Song_Detail> songs = getSongs(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{folder + "/%"});
        // Walks backwards so removing index i does not shift the rows still to be checked.
        for (int i = songs.size() - 1; i >= 0; i--) {
            if (!folder.equals(new File(songs.get(i).path).getParent())) {
                songs.remove(i);
            }
        }
        return songs;
    }

    /**
     * Fills PlayerConstants.FOLDER_LIST with the folders that hold songs, sorted.
     */
    public static void getSongsDirectoryWise(Context context) {
        // The set keeps each parent folder once, however many songs it holds.
        HashSet<String> folders = new HashSet<>();
        for (Song_Detail song : getAllSong(context)) {
            folders.add(new File(song.path).getParent());
        }
        ArrayList<String> list = new ArrayList<>(folders);
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        Log.d(LOG_CLASS, "folders: " + list.size());
        // Replaces the shared list rather than filling it, so code still holding the old list
        // keeps the old contents.
        PlayerConstants.FOLDER_LIST = list;
    }

    public static ArrayList<Album> getAllAlbums(Context context) {
        ArrayList<Album> albums = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE");
        while (c.moveToNext()) {
            // Passes album name, artist, album art, id and song count from the cursor, with a
            // fixed last argument of 1.
            albums.add(new Album(c.getString(1), c.getString(2), c.getString(3), c.getInt(0), c.getInt(4), 1));
        }
        c.close();
        return albums;
    }

    /**
     * One Album row per artist: the artist's name and its numbers of albums and songs.
     */
    public static ArrayList<Album> getAllArtists(Context context) {
        ArrayList<Album> artists = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE");
        while (c.moveToNext()) {
            // Reuses Album for an artist row. Only the name and the two counts are set; the other
            // fields keep their defaults.
            Album artist = new Album();
            artist.setAlbum_artist(c.getString(0));
            artist.setNo_of_albums(c.getInt(1));
            artist.setNo_of_songs(c.getInt(2));
            artists.add(artist);
        }
        c.close();
        return artists;
    }

    private static ArrayList<Song_Detail> getSongs(Context context, String selection, String[] selectionArgs) {
        // Leaves out non-music audio such as ringtones. A caller's selection is ANDed after it,
        // for example "is_music != 0 AND album_id = ?".
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        if (selection != null) {
            where += " AND " + selection;
        }
        ArrayList<Song_Detail> songs = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, where, selectionArgs, SONG_ORDER);
        while (c.moveToNext()) {
            Song_Detail sd = new Song_Detail();
            sd.setTitle(c.getString(0));
            sd.setArtist(c.getString(1));
            sd.setAlbum(c.getString(2));
            sd.setPath(c.getString(3));
            sd.setDuration(c.getLong(4));
            sd.setAlbumId(c.getLong(5));
            sd.setComposer(c.getString(6));
            sd.setSize(c.getString(7));
            // Marks the row as a song (1), as opposed to an ad row (2).
            sd.setIsBanner(1);
            songs.add(sd);
        }
        c.close();
        Log.d(LOG_CLASS, "songs: " + songs.size());
        return songs;
    }
}
