/*
 * Shows a list of songs in a sticky-header list view, passes item clicks to the hosting
 * MusicPlayerActivity for playback, and shows interstitial ads on a repeating timer while its view
 * exists. Create it through newInstance so song_details and type are set before onCreateView
 * builds the adapter from them. onCreateView starts loading an ad and starts a single-thread
 * scheduler. Every 30 seconds the scheduler posts to the UI thread, which shows the ad if it has
 * loaded and then begins loading a new one; onDestroyView stops the scheduler. The list view lives
 * in a static field, so scrollListView acts on whichever instance most recently created its view.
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
import com.britetec.mp3player.musicplayer.Adapter.SongDetailAdapter;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class SongsFragment extends Fragment
{

	/**
	 * Rebuilt on every onCreateView from the current song_details.
	 */
	public SongDetailAdapter songDetailAdapter;

	/**
	 * newInstance replaces this empty default with the caller's own list reference, so later
	 * changes to that list show up here.
	 */
	public  ArrayList<Song_Detail> song_details=new ArrayList<>();
	public static SongsFragment newInstance( ArrayList<Song_Detail> song_details, Constant.SONG_LIST type) {
		SongsFragment fragment = new SongsFragment();
		fragment.song_details = song_details;
		fragment.type = type;
		return fragment;
	}

	Constant.SONG_LIST type;

	public SongsFragment() {
		// Required empty public constructor
	}
	/**
	 * Static, so it is shared across all instances and holds the view from the latest
	 * onCreateView.
	 */
	public static ExpandableStickyListHeadersListView Song_listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * Replaced by a new instance on every prepareAd call; the timer only checks the newest one.
	 */
	InterstitialAd mInterstitialAd;
	ScheduledExecutorService scheduler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view=inflater.inflate(R.layout.fragment_songs, container, false);
		Song_listview= (ExpandableStickyListHeadersListView) view.findViewById(R.id.list);
		// Loading starts now so the first tick, 30 seconds later, has an ad already in flight.
		prepareAd();
		// Each onCreateView starts a new 30-second ad timer; onDestroyView shuts it down.
		scheduler =
				Executors.newSingleThreadScheduledExecutor();

		scheduler.scheduleAtFixedRate
				(new Runnable() {
					public void run() {
						Log.i("hello", "world");
						// InterstitialAd.show must run on the main thread, while this Runnable
						// runs on the scheduler's worker thread.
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
								// Runs whether or not an ad was shown, so each tick starts a fresh
								// request for the next one.
								prepareAd();

							}
						});

					}
				}, 30, 30, TimeUnit.SECONDS);
		songDetailAdapter=new SongDetailAdapter(getActivity(),song_details);
		Song_listview.setAdapter(songDetailAdapter);
		Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{

				// Publishes this list as the global playlist so the position passed next indexes
				// into the list the user clicked.
				PlayerConstants.SONGS_LIST = song_details;
				((MusicPlayerActivity)getActivity()).playAndStopSong(position);



			}
		});
		// Restores the position saved on the activity, e.g. after the fragment's view is
		// recreated.
		scrollListView(((MusicPlayerActivity)getActivity()).selectedItemposSongs);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops future ticks; a tick already posted to the UI thread is handled by the getView()
		// check.
		scheduler.shutdownNow();
		super.onDestroyView();
	}

	public void scrollListView(int pos) {

		Song_listview.setSelection(pos);
	}

	public void prepareAd() {
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial_full_screen));

		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
	}
