/*
 * Lists music folders and, on a tap, loads that folder's audio files into the global
 * PlayerConstants.SONGS_LIST. It then asks the host MusicPlayerActivity, which every cast here
 * assumes, to switch the pager to those songs. The folder list is the shared
 * PlayerConstants.FOLDER_LIST, scanned from storage only when it is empty. The list scroll is
 * restored from the activity's selectedItemposFolder. While the view exists, a background timer
 * shows a loaded interstitial ad every 30 seconds and starts loading the next one.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Adapter.FolderAdapter;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FolderFragment extends Fragment {
    /**
     * Not used here except to be passed on to changePagerAdapterForAlbum when a folder is tapped.
     */
    Constant.SONG_LIST type;
    /**
     * Whatever newInstance stores here is replaced in onCreateView by PlayerConstants.FOLDER_LIST.
     */
    public ArrayList<String> folder_details = new ArrayList<String>();
    FolderAdapter adapter;
    /**
     * Static, so it refers to the list of the most recently created view and can be reached
     * without a fragment instance.
     */
    public static ExpandableStickyListHeadersListView Song_listview;
    InterstitialAd interstitialAd;
    ScheduledExecutorService scheduler;
    public static FolderFragment newInstance(ArrayList<String> folder_details, Constant.SONG_LIST type) {
        FolderFragment fragment = new FolderFragment();
        fragment.folder_details = folder_details;
        fragment.type = type;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // Starts the first load now, so an ad may already be ready at the first tick 30 seconds
        // later.
        prepareAd();
        // show an interstitial every 30 seconds, until onDestroyView shuts the timer down
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        Log.i("hello", "world");
                        // The timer runs on its own thread, but the view check and the ad calls
                        // must happen on the UI thread, so each tick posts there.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // A tick posted before the view was destroyed finds nothing to show for.
                                if (getView() == null) {
                                    return;
                                }
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Log.d("TAG", " Interstitial not loaded");
                                }
                                // Each tick replaces interstitialAd with a fresh load, whether or
                                // not the previous one was shown.
                                prepareAd();
                            }
                        });
                    }
                }, 30, 30, TimeUnit.SECONDS);

        // Scans storage only on first use. Later views reuse the cached list, so folders added
        // afterwards do not appear until the list is emptied.
        if (PlayerConstants.FOLDER_LIST.size() <= 0) {
            UtilFunctions.getSongsDirectoryWise(getActivity());
        }
        Song_listview = (ExpandableStickyListHeadersListView) view.findViewById(R.id.list);
        // The adapter and the click handler share this list, so a clicked position indexes
        // straight into the folder names.
        folder_details = PlayerConstants.FOLDER_LIST;
        adapter = new FolderAdapter(getActivity(), folder_details);
        Song_listview.setAdapter(adapter);
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String folder_name = folder_details.get(position);
                ((MusicPlayerActivity) getActivity()).getSongListPosition();
                ((MusicPlayerActivity) getActivity()).selectedItemposFolder = position;
                // The folder's songs become the global playlist before the pager is switched, so
                // anything that reads SONGS_LIST afterwards sees this folder.
                ArrayList<Song_Detail> song_details = UtilFunctions.getAudioFilesFromDirectory(getActivity(), folder_name);
                PlayerConstants.SONGS_LIST = song_details;
                ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(song_details, type);
            }
        });
        // Returns to the position last saved by a folder tap, so coming back to this page keeps
        // the list where the user left it.
        scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposFolder);
        return view;
    }

    @Override
    public void onDestroyView() {
        // shutdownNow stops future ticks and interrupts a running one. A tick already posted to
        // the UI thread is caught by the getView check.
        scheduler.shutdownNow();
        super.onDestroyView();
    }

    public void scrollListView(int pos) {
        Song_listview.setSelection(pos);
    }

    /**
     * Builds a new interstitial with the ad unit id from resources and starts an asynchronous
     * load. isLoaded turns true only after that load finishes.
     */
    public void prepareAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
