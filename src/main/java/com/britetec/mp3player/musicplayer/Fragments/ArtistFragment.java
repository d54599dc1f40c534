/*
 * Shows a sticky-header list of artist entries and shows an interstitial ad on a 30 second timer
 * while its view exists. It also passes the chosen entry's songs to MusicPlayerActivity.
 * onCreateView loads the shared PlayerConstants.ALBUM_LIST once through
 * UtilFunctions.getAllArtists, binds it to AlbumDetailAdapter and scrolls back to the row the
 * activity remembers. A click stores that row in selectedItemposArtist, replaces
 * PlayerConstants.SONGS_LIST with the entry's songs and asks the activity to swap its pager. The
 * timer thread runs from onCreateView until onDestroyView shuts it down.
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
import com.britetec.mp3player.musicplayer.Adapter.AlbumDetailAdapter;
import com.britetec.mp3player.musicplayer.Object.Album;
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

public class ArtistFragment extends Fragment {


    /**
     * Static, so scrollListView and any outside caller reach the list view of the most recently
     * created instance.
     */
    public static ExpandableStickyListHeadersListView Song_listview;
    public ArrayList<Album> artist_details = new ArrayList<>();
    /**
     * Set only by newInstance; it drives both the adapter's display and which song query a click
     * runs.
     */
    Constant.SONG_LIST type;
    AlbumDetailAdapter adapter;
    InterstitialAd mInterstitialAd;
    /**
     * A new executor is made in every onCreateView, and only onDestroyView stops its thread.
     */
    ScheduledExecutorService exec;


    /**
     * The values are stored on fields, not in a Bundle, so they exist only on this instance
     * object.
     */
    public static ArtistFragment newInstance(ArrayList<Album> artist_details, Constant.SONG_LIST type) {
        ArtistFragment fragment = new ArtistFragment();
        fragment.artist_details = artist_details;
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_songs, container, false);
        // Starts the first load now, so an ad can be ready by the first tick 30 seconds later.
        prepareAd();
        // Every 30 seconds show the interstitial if it is loaded, then load a new one
        exec = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 30 seconds after the view is created and then every 30 seconds,
        // until onDestroyView shuts the timer down.
        exec.scheduleAtFixedRate(new Runnable() {
            public void run() {
                Log.i("hello", "world");
                // The tick runs on the executor thread, so the ad work is moved to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before the view was destroyed finds nothing to show for.
                        if (getView() == null) {
                            return;
                        }
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", " Interstitial not loaded");
                        }

                        // Each tick replaces the field with a fresh InterstitialAd, shown or not,
                        // so no loaded ad is shown twice.
                        prepareAd();
                    }
                });

            }
        }, 30, 30, TimeUnit.SECONDS);

        // Queries only when the shared list is empty, so later instances reuse it without another
        // query.
        if (PlayerConstants.ALBUM_LIST.size() <= 0) {
            PlayerConstants.ALBUM_LIST = UtilFunctions.getAllArtists(getActivity());
        }
        // From here on the adapter and the click handler use the shared list, not the one passed
        // to newInstance.
        artist_details = PlayerConstants.ALBUM_LIST;
        Song_listview = v.findViewById(R.id.list);
        adapter = new AlbumDetailAdapter(getActivity(), artist_details, type);
        Song_listview.setAdapter(adapter);
        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes artist_details directly, so the adapter must list
                // rows in the same order.
                Album obj = artist_details.get(position);
                ((MusicPlayerActivity) getActivity()).getSongListPosition();
                ((MusicPlayerActivity) getActivity()).selectedItemposArtist = position;
                // ALBUM looks songs up by album id; any other type looks them up by the entry's
                // album artist.
                if (type == Constant.SONG_LIST.ALBUM) {
                    ArrayList<Song_Detail> song_details = UtilFunctions.getSongsFromAlbumId(getActivity(), obj.getAlbum_id());
                    PlayerConstants.SONGS_LIST = song_details;
                    ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(song_details, type);
                } else {

                    ArrayList<Song_Detail> song_details = UtilFunctions.getAllSongForArtist(getActivity(), obj.getAlbum_artist());
                    PlayerConstants.SONGS_LIST = song_details;
                    ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(song_details, type);
                }


            }
        });

        // Restores the row saved by the last click, so the list reopens where the user left it.
        scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposArtist);
        return v;

    }

    @Override
    public void onDestroyView() {
        // shutdownNow ends future ticks; a tick already queued on the UI thread is caught by the
        // getView check.
        exec.shutdownNow();
        super.onDestroyView();
    }


    public void  scrollListView(int pos)
    {
        Song_listview.setSelection(pos);
    }

    public void prepareAd() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial_full_screen));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
