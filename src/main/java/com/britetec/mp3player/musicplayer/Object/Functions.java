/*
 * Carries out the actions of a song's menu, each from a caller's context. Share and set as
 * ringtone both turn the song's path into a media store content uri through getSongUri. Details
 * show in an alert dialog. Adding to a playlist reads the saved playlists JSON from Preference and
 * appends a copy of the song to one playlist, chosen by name or newly named. It then writes the
 * whole list back. Both routes of the playlist dialog end in addSong, which saves and confirms
 * with a toast.
 */
package com.britetec.mp3player.musicplayer.Object;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.britetec.mp3player.musicplayer.Adapter.RecyclerViewAdapter;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a song's menu: share, details, set as ringtone and add to a playlist.
 */
public class Functions {
    static final String LOG_CLASS = "Functions";

    public static void share(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // getSongUri prefers the media store content uri, and the read-permission flag lets the
        // app picked in the chooser open it.
        share.putExtra(Intent.EXTRA_STREAM, getSongUri(context, path));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.functions_share_title)));
    }

    public static void showDialogOptions(Context context, Song_Detail song) {
        // Size is held as a string of bytes. Null shows as empty text; otherwise Formatter turns
        // the byte count into a short size with a unit.
        String size = song.getSize() == null ? "" : Formatter.formatFileSize(context, Long.parseLong(song.getSize()));
        new AlertDialog.Builder(context)
                .setTitle(R.string.functions_song_detail)
                .setMessage(context.getString(R.string.functions_song_detail_text, song.getTitle(), song.getArtist(),
                        song.getAlbum(), RecyclerViewAdapter.getDuration((int) song.getDuration()), size, song.getPath()))
                .setPositiveButton(R.string.functions_ok, null)
                .show();
    }

    public static void SetAsRingtone(Context context, Song_Detail song) {
        // The same lookup as share, so a song the media store does not know is set by its file
        // uri.
        Uri uri = getSongUri(context, song.getPath());
        Log.d(LOG_CLASS, "ringtone " + uri);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, context.getString(R.string.functions_ringtone_set, song.getTitle()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists the saved playlists and a field for a new one; the song is added to the one picked
     * (or to the new one) and the playlists are saved back as JSON.
     */
    public static void addtoplaylist(final Activity activity, final Song_Detail song, View view) {
        // Final and shared by both click listeners, so whichever listener runs changes and saves
        // this same list.
        final ArrayList<PlaylistObject> playlists = new ArrayList<>();
        // An empty string means nothing is saved yet. The dialog then lists no names, and only the
        // new-name field is usable.
        if (!Preference.getSongData(activity).equals("")) {
            List<PlaylistObject> saved = RecyclerViewAdapter.gson.fromJson(Preference.getSongData(activity), RecyclerViewAdapter.type);
            playlists.addAll(saved);
        }
        // names[i] pairs with playlists.get(i), so the index `which` passed to the item click
        // picks the matching playlist.
        String[] names = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            names[i] = playlists.get(i).getName();
        }
        final EditText newName = new EditText(activity);
        newName.setHint(R.string.functions_new_playlist);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.functions_add_to_playlist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addSong(activity, playlists, playlists.get(which), song);
                    }
                })
                .setView(newName)
                .setPositiveButton(R.string.functions_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = newName.getText().toString().trim();
                        // A blank or all-space name is ignored, so no playlist with an empty name
                        // is made. Names are not checked for duplicates, so a second playlist with
                        // an existing name is simply appended.
                        if (name.length() > 0) {
                            PlaylistObject playlist = new PlaylistObject();
                            playlist.setName(name);
                            // The new playlist joins the list before addSong, so it is part of the
                            // JSON that addSong saves.
                            playlists.add(playlist);
                            addSong(activity, playlists, playlist, song);
                        }
                    }
                })
                .setNegativeButton(R.string.functions_cancel, null)
                .show();
    }

    /**
     * Copies the song's fields into a new AllSongObject and appends it to playlist, which must be
     * an element of playlists. It then serialises the whole playlists list, replacing the saved
     * JSON. Adding the same song twice stores two entries.
     */
    private static void addSong(Context context, ArrayList<PlaylistObject> playlists, PlaylistObject playlist, Song_Detail song) {
        playlist.getAllSong_data().add(new AllSongObject(song.getTitle(), song.getIsBanner(), song.getArtist(),
                song.getAlbum(), song.getPath(), song.getNo_of_song(), song.getDuration(), song.getAlbumId(),
                song.getComposer(), song.getAlbumart(), song.getSize(), song.isItemToggled()));
        Preference.saveSongData(context, RecyclerViewAdapter.gson.toJson(playlists, RecyclerViewAdapter.type));
        Toast.makeText(context, context.getString(R.string.functions_added, playlist.getName()), Toast.LENGTH_SHORT).show();
    }

    /**
     * The song's media store uri, found by its path; the file uri when the media store lacks it.
     */
    private static Uri getSongUri(Context context, String path) {
        // The file uri is the fallback. The query then looks for a row whose DATA column equals
        // path exactly.
        Uri uri = Uri.fromFile(new File(path));
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        if (c.moveToFirst()) {
            // The row id appended to EXTERNAL_CONTENT_URI gives that song's content uri, for
            // example id 42 gives the media uri ending in /42.
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        c.close();
        return uri;
    }
}
