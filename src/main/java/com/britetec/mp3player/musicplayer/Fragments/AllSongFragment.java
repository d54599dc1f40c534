/*
 * Loads the song list on a background task and picks the song the player starts from. onCreateView
 * runs init, which stores the activity and connectivity in static fields, resets allSongObjects
 * and starts Song_Data. Its doInBackground fills that list through getAllSong, and onPostExecute
 * attaches a RecyclerViewAdapter over the list. When no player exists, the same list object
 * becomes PlayerConstants.SONGS_LIST, so song numbers there count ad rows too. onCreateView also
 * works out the whole days since a saved no-thanks date, and the options menu ties a SearchView to
 * the adapter's filter.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Adapter.RecyclerViewAdapter;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Preference;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.gcm.ConnectionDetector;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


/**
 * Lists every song from MediaStore, sorted by title, with ad rows mixed in, and restores the last
 * played song when the player has none.
 */
public class AllSongFragment extends Fragment {


    public static RecyclerView allsonglistview;
    /**
     * Rebuilt by init on each view creation and filled in cursor order; ad rows carry isBanner 2
     * and songs carry 1.
     */
    public static ArrayList<Song_Detail> allSongObjects;
    /**
     * getAllSong and onCreateView read the activity from here, so init must set it before either
     * uses it.
     */
    public static Activity activity;
    public static Menu menu;
    /**
     * Set by init before the loader starts; getAllSong reads it on every row to decide on ad rows.
     */
    public static Boolean conn = null;
    public static SearchView searchView;
    public static RecyclerViewAdapter allSongsAdapeter;
    /**
     * Whole days between the stored no-thanks date and now; 0 when the date is missing or cannot
     * be parsed.
     */
    public static long daysSinceNoThanks = 0;
    private static String android_id;
    ArrayList<Song_Detail> list = new ArrayList<>();
    View view;
    ConnectionDetector detectorconn;
    RelativeLayout relativeLayout;
    TextView textView;
    String INTERSTITIAL_PLACEMENT_ID;

    private ProgressBar progressbar;

    private String regId;

    /**
     * Appends every audio row from external MediaStore, in ascending title order, to
     * allSongObjects. It needs init to have set activity, conn and a fresh list first.
     */
    public static void getAllSong() {

        Cursor c = null;
        try {

            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = android.provider.MediaStore.Audio.Media.TITLE + " ASC";
            // A null projection returns all columns, so ARTIST, ALBUM, DURATION, ALBUM_ID and SIZE
            // can all be read below.
            c = activity.getContentResolver().query(uri, null, null, null,
                    sortOrder);
            ArrayList<String> al = new ArrayList<String>();
            int iter = 0;


            String temp[] = {MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.MIME_TYPE};
            Log.d("TAG", "getAllSong: " + Environment.getExternalStorageDirectory().toString());
            Log.d("TAG", "getAllSong: " + Preference.getPurchased(activity, "IS_PURCHASED"));

            while (c.moveToNext()) {
                String title = c.getString(c.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));
                String artist = c.getString(c.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));
                String album = c.getString(c.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM));
                long duration = c.getLong(c.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION));
                String path = c.getString(c.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DATA));
                long albumId = c.getLong(c.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID));
                // The composer field carries the row's media _ID.
                String composer = c.getString(c.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));
                String size = c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.SIZE));


                Song_Detail sd = new Song_Detail();
                sd.setTitle(title);
                sd.setSize(size);
                sd.setAlbum(album);
                sd.setArtist(artist);
                sd.setDuration(duration);
                sd.setPath(path);
                sd.setAlbumId(albumId);
                sd.setComposer(composer);

                // Every tenth row gets an ad entry in front of it when online and not purchased
                if (conn == true && iter % 10 == 0 && !Preference.getPurchased(activity, "IS_PURCHASED")) {

                    Song_Detail sdd = new Song_Detail();
                    sdd.setIsBanner(2);
                    sd.setIsBanner(1);

                    allSongObjects.add(sdd);
                    allSongObjects.add(sd);

                } else {
                    sd.setIsBanner(1);
                    File mFile = new File(path);

                    Log.e("jdsakaskdsada", albumId + "    " + path);

                    // Any other row is kept only if its path names an existing regular file, so
                    // entries whose file is gone are dropped.
                    if (mFile.exists() && mFile.isFile()) {
                        allSongObjects.add(sd);
                    }
                }
                ++iter;

            }
            Log.e("audioId", "    " + allSongObjects.size());
            c.close();

        } catch (Exception e) {
            // Any failure ends the scan but keeps whatever was already appended; a null cursor
            // lands here with nothing added.
            if (c != null) {
                c.close();
            }
        }

    }


    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.allsongfragment, container, false);

        setHasOptionsMenu(true);
        // Records which screen is active in the shared PlayerConstants state.
        PlayerConstants.FRAGMENT = 1;
        init();
        click();

        // Drops every pending message and callback on the shared handler before this screen takes
        // over.
        PlayerConstants.handler.removeCallbacksAndMessages(null);

        String testDateString2 = Preference.getNoThanksDate(getActivity(), "DATE");
        // HH is the 24 hour clock, so afternoon times keep their hour.
        DateFormat df2 = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        Date d1 = null;
        try {
            // If the stored value is missing or malformed, d1 stays null and printDifference
            // returns 0.
            d1 = df2.parse(testDateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat dateFormatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        dateFormatter.setLenient(true);

        Date today = new Date();
        String s = dateFormatter.format(today);
        Date today1 = null;
        try {
            // Formatting and then parsing drops the milliseconds, so both dates have whole-second
            // precision.
            today1 = dateFormatter.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        daysSinceNoThanks = printDifference(d1, today1);
        // Reads from the static activity, which init set just above.
        android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d("TAG", "onCreateView: " + Preference.getForm(getActivity(), "ISDISPLAYFORM") + "      " + Preference.getForm(getActivity(), "NOT_DISPLAYAGIN"));

        return view;
    }

    /**
     * Splits the gap into days, hours, minutes and seconds but returns only the whole days, so 1
     * day 5 hours gives 1. A null date throws inside the try and gives 0. A negative gap truncates
     * toward zero.
     */
    public long printDifference(Date startDate, Date endDate) {
        long days, hours,minutes, seconds;
        try {

            //milliseconds
            long different = endDate.getTime() - startDate.getTime();

            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

             days = different / daysInMilli;
            different = different % daysInMilli;

             hours = different / hoursInMilli;

            different = different % hoursInMilli;

            minutes = different / minutesInMilli;
            different = different % minutesInMilli;

            seconds = different / secondsInMilli;
            System.out.printf("VJHDSHVJBSJDVJSDBHV   %d days, %d hours, %d minutes, %d seconds%n",
                    days, hours, minutes, seconds);
            return  days;
        }
        catch (Exception e){
            return 0;
        }
          }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void init() {

        Log.d("TAG", "init: "+ Preference.getFB_InterAdd(getActivity(),"FBINTER_ADD"));
              // The interstitial placement id comes from stored preferences and is kept on this
              // instance.
              INTERSTITIAL_PLACEMENT_ID= Preference.getFB_InterAdd(getActivity(),"FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        // Connectivity is checked once per view creation, and the loader uses this value for the
        // whole scan.
        conn = detectorconn.isConnectingToInternet();
         activity = getActivity();

        // A new list each time, so a second view creation does not add rows to the old one.
        allSongObjects = new ArrayList<>();
        progressbar = view.findViewById(R.id.progressbar);
        textView = view.findViewById(R.id.nosong);
        textView.setVisibility(View.GONE);
        allsonglistview = view.findViewById(R.id.allsonglist);
        relativeLayout = view.findViewById(R.id.relativelayout);

        // Must follow the view lookups above, because the task's callbacks use progressbar,
        // textView and allsonglistview.
        new Song_Data().execute();

    }

    public void click() {


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Clearing first stops items from earlier inflations being doubled.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        // Shares the reference, so list also sees rows the loader adds later.
        list = allSongObjects;

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Below API level 11, the action view is read through MenuItemCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            MenuItem searchItem = menu.findItem(R.id.menu_search);

            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        } else {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }
        // Points the SearchView at the activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);


        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // this is your adapter that will be filtered

                if (allSongsAdapeter != null) {
                    // The adapter exists only after onPostExecute, so a query typed before then is
                    // skipped here and applied once the list loads.
                    allSongsAdapeter.getFilter().filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered

                if (allSongsAdapeter != null) {
                    allSongsAdapeter.getFilter().filter(newText);
                }
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 with RESULT_OK gives feedback; any other result is ignored.
        if (requestCode == 200) {
            if (resultCode == getActivity().RESULT_OK) {
                Toast.makeText(getActivity(), "activit result"
                        , Toast.LENGTH_SHORT).show();
            }
        }


    }


    public class Song_Data extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it.
            progressbar.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The MediaStore scan runs off the UI thread.
            getAllSong();
            // A song in the player keeps its list and number; this only restores the last one.
            if (SongService.mp != null) {
                return null;
            }
            // The player list becomes the very list object that is displayed, ad rows included.
            PlayerConstants.SONGS_LIST = allSongObjects;
            try {
                // The saved path is compared with every entry. The matching index, which counts ad
                // rows, becomes SONG_NUMBER; with no match SONG_NUMBER keeps its value. Any
                // exception while restoring is swallowed, and the list still shows in
                // onPostExecute.
                if (!Preference.getPath(getActivity(), "PATH").equals("")) {

                    for (int i = 0; i < allSongObjects.size(); i++) {
                        if (Preference.getPath(getActivity(), "PATH").equals(allSongObjects.get(i).getPath())) {
                            PlayerConstants.SONG_PAUSED = false;
                            PlayerConstants.SONG_NUMBER = i;
                            break;
                        }
                    }
                } else {
                    if(allSongObjects.get(0).getIsBanner() == 2){
                        // When index 0 is an ad row (online and not purchased), the first song is
                        // at index 1. An empty list throws here and is ignored.
                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(1).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 1;

                    }
                    else {
                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(0).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 0;
                    }


                }
                // Called only after a start song has been picked or looked up.
                MusicPlayerActivity.updateUI();
            } catch (Exception e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            allsonglistview.setLayoutManager(layoutManager);
            // An empty list shows the no-songs text instead of the list.
            if (allSongObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonglistview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonglistview.setVisibility(View.VISIBLE);
            }
            // A new adapter on each load; the search listeners filter through this static field.
            allSongsAdapeter = new RecyclerViewAdapter(getActivity(), allSongObjects);
            allsonglistview.setAdapter(allSongsAdapeter);
            // A search typed while the list loaded is applied to it now.
            if (searchView != null && searchView.getQuery().length() > 0) {
                allSongsAdapeter.getFilter().filter(searchView.getQuery());
            }
            progressbar.setVisibility(View.GONE);
        }
    }

}
