// Stand-in for the device's media store (content://media, part of Android itself, not of this app):
// an in-memory SQLite table of audio files, with the album and artist views the app reads.
package devicestandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private static final String MEDIA = "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
            + " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, composer TEXT, _data TEXT,"
            + " _display_name TEXT, duration INTEGER, _size INTEGER, mime_type TEXT DEFAULT 'audio/mpeg',"
            + " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
            + " is_alarm INTEGER DEFAULT 0, date_added INTEGER, year INTEGER, track INTEGER)";
    private static final String ALBUMS = "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist,"
            + " NULL AS album_art, COUNT(*) AS numsongs, MIN(year) AS minyear FROM audio GROUP BY album_id";
    private static final String ARTISTS = "CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
            + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null name makes the database in-memory, so it starts empty and is lost with the
        // process, unlike the device's store, which the media scanner fills from files.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL(MEDIA);
                d.execSQL(ALBUMS);
                d.execSQL(ARTISTS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table or view a uri names (…/audio/media, …/audio/albums, …/audio/artists), and its row id if any. */
    private String table(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/albums")) return "albums";
        if (path.contains("/artists")) return "artists";
        return "audio";
    }

    private String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        String byId = "_id = " + Long.parseLong(last);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // One fixed type for every uri, where Android's media store gives item types for single
        // rows and separate album and artist types.
        return "vnd.android.cursor.dir/audio";
    }
}
