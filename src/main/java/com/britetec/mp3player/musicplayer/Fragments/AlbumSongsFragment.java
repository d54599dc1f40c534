/*
 * Shows song_details in a sticky-header list through SongDetailAdapter. A tap replaces
 * PlayerConstants.SONGS_LIST with this fragment's list, then asks the hosting MusicPlayerActivity
 * to play the tapped position. The position therefore indexes song_details, which is the new
 * playing list. newInstance sets the list on the field directly.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Adapter.SongDetailAdapter;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * The songs of one album, artist or folder; a tap makes this list the playing list and plays the
 * song tapped.
 */
public class AlbumSongsFragment extends Fragment {

    /**
     * Starts empty, so a fragment made by the empty constructor shows an empty list.
     */
    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    SongDetailAdapter songDetailAdapter;
    ExpandableStickyListHeadersListView Song_listview;

    public static AlbumSongsFragment newInstance(ArrayList<Song_Detail> song_details) {
        AlbumSongsFragment fragment = new AlbumSongsFragment();
        // The same list object is stored, and a tap later makes SONGS_LIST this very object.
        // Changes to it then also change the playing list.
        fragment.song_details = song_details;
        return fragment;
    }

    /**
     * Android uses this constructor when it recreates the fragment, and song_details is then the
     * empty list.
     */
    public AlbumSongsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        Song_listview = (ExpandableStickyListHeadersListView) view.findViewById(R.id.list);
        songDetailAdapter = new SongDetailAdapter(getActivity(), song_details);
        Song_listview.setAdapter(songDetailAdapter);
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Set before playAndStopSong so the position indexes the list just tapped. The
                // cast requires the host to be MusicPlayerActivity; any other host throws
                // ClassCastException.
                PlayerConstants.SONGS_LIST = song_details;
                ((MusicPlayerActivity) getActivity()).playAndStopSong(position);
            }
        });
        return view;
    }
}
