/*
 * Runs the main music screen: a tabbed song library in a ViewPager, a left navigation drawer, and
 * a sliding-up now-playing panel whose controls drive the player held in SongService.mp. Startup
 * goes from onCreate through a runtime permission check to initialize, which calls init to bind
 * views and start two progress updaters, then loads songs in Song_Data and folders in FolderTask.
 * Playback state is shared through static PlayerConstants fields such as SONGS_LIST, SONG_NUMBER
 * and SONG_PAUSED, and through static view fields here, so the static redraw methods changeButton,
 * changeSlidePanelButton and updateUI work only after init has bound the views. Back presses
 * unwind in a fixed order: drawer, album, artist or folder song list, open panel, search, then a
 * rating prompt or exit.
 */
package com.britetec.mp3player.musicplayer.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britetec.mp3player.musicplayer.Adapter.DrawerAdapter;
import com.britetec.mp3player.musicplayer.Adapter.SongsFragmentPagerAdapter;
import com.britetec.mp3player.musicplayer.Adapter.SongsPagerAdapter;
import com.britetec.mp3player.musicplayer.Adapter.RecyclerViewAdapter;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Fragments.RoundView_Fragment;
import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.britetec.mp3player.musicplayer.Object.Album;
import com.britetec.mp3player.musicplayer.Object.CircularImageView;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.DrawerItems;
import com.britetec.mp3player.musicplayer.Object.Functions;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.Object.Utils;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.CustomNotification;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.MusicService;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.SharedPreferenceUtil;
import com.britetec.mp3player.musicplayer.dataMng.MusicDataMng;
import com.britetec.mp3player.musicplayer.gcm.CommonUtilities;
import com.britetec.mp3player.musicplayer.gcm.ConnectionDetector;
import com.britetec.mp3player.musicplayer.gcm.GlobalClass;
import com.britetec.mp3player.musicplayer.gcm.WakeLocker;
import com.britetec.mp3player.musicplayer.setting.SettingManager;
import com.britetec.mp3player.musicplayer.utils.MyService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.triggertrap.seekarc.SeekArc;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own touch listener for horizontal swipes on the sliding panel, its own seek-bar
 * listener for user seeks, and its own Runnable, which is started on new threads as the
 * once-a-second seek bar updater.
 */
public class MusicPlayerActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, Runnable {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Minimum horizontal travel in pixels between press and release on the sliding panel before
     * onTouch changes the pager page; a travel of 150 or less is ignored.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * View fields are static so the static redraw methods can reach them without an instance; they
     * stay null until init binds them.
     */
    public static ImageButton btn_play;
    public static ImageButton btn_Pause;
    public static ImageView album_image;
    public static ImageView iv_stick;
    public static boolean isset = false;
    /**
     * Panel controls come in pairs: Play with Pause, and an outline and a filled icon each for
     * Shuffle and Repeat; the redraw methods show one of each pair and hide the other.
     */
    public static ImageButton Next, Play, Previous, Pause, Shuffle, Repeat, Repeat_fill, Shuffle_fill;
    public static ImageView back;
    public static CircularImageView ivTuner;
    public static ImageView ivEquilizer;
    public static TextView song_name, song_artist, songartist, songname;
    /**
     * Endless rotation for ivTuner; it is reloaded each time spinning starts again.
     */
    public static Animation rotation;
    /**
     * Its max is set to the track duration in milliseconds, so progress is a position in
     * milliseconds and is passed unchanged to seekTo.
     */
    public static SeekBar seekBar = null;
    public static TextView textBufferDuration, textDuration;
    /**
     * Both are set to this activity in init and are used by the static methods for service checks,
     * resources and dialogs.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Frame animation currently playing on iv_stick, replaced by each startAnim or stopAnim call.
     */
    public static AnimationDrawable loadingViewAnim = null;
    public static ImageView Album_image;
    public static ViewPager viewPager;
    public static SlidingUpPanelLayout slidingLayout;
    /**
     * Full song list sorted by title; PlayerConstants.SONGS_LIST points at this same list unless a
     * search list has replaced it.
     */
    public static ArrayList<Song_Detail> song_details = new ArrayList<>();
    public static ArrayList<Album> album_details = new ArrayList<>();
    public static ArrayList<Album> artists_details = new ArrayList<>();
    /**
     * True once the panel slides past halfway and false again below halfway.
     */
    public static boolean isslideopen = false;

    /**
     * Orders songs by title ignoring case, so "apple" sorts before "Banana"; a song with a null
     * title makes compare throw.
     */
    public static Comparator<Song_Detail> StringAscComparator = new Comparator<Song_Detail>() {

        @Override
        public int compare(Song_Detail song1, Song_Detail song2) {
            return song1.title.compareToIgnoreCase(song2.title);
        }
    };
    Animation animFadein;
    SongsFragmentPagerAdapter pAdapter;
    TabLayout tabLayout;
    /**
     * Page index tracked by the panel swipe in onTouch, kept between 0 and total.
     */
    int curr = 0, total = 2;
    boolean doubleBackToExitPressedOnce = false;
    CustomNotification customNotification;
    RelativeLayout mainlayout;
    SearchView searchView;
    ConnectionDetector cd;
    RelativeLayout linearLayout;
    LinearLayout play_layout;
    LinearLayout ll_options;
    /**
     * Single-thread scheduler created in init that posts to monitorHandler every 200 ms; onDestroy
     * shuts it down.
     */
    ScheduledExecutorService myScheduledExecutorService;
    /** The one progress loop (run) that may go on; older ones end at their next tick. */
    volatile Thread progressThread;
    boolean isServiceRunning;
    Toolbar toolbar;
    TextView text_cong;
    private float x1;
    private float x2;
    /**
     * Hold-to-pause on the spinning album art: a press pauses playback and stops the spin, a
     * release resumes both; returning true consumes the press so the release also reaches this
     * listener.
     */
    View.OnTouchListener tunerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        // Only a player that is playing is paused, so a press while already paused
                        // changes nothing and the release then finds a stopped player and starts
                        // it.
                        if (SongService.mp != null && SongService.mp.isPlaying()) {
                            ivTuner.clearAnimation();
                            SongService.mp.pause();
                            PlayerConstants.SONG_PAUSED = true;
                            customNotification.GenerateCustomNotification();
                            changeSlidePanelButton();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        if (SongService.mp != null && !SongService.mp.isPlaying()) {
                            // The previous spin was cleared on press, so a fresh endless rotation
                            // is loaded before playback resumes.
                            rotation = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.album_rotate);
                            rotation.setRepeatCount(Animation.INFINITE);
                            ivTuner.startAnimation(rotation);
                            SongService.mp.start();
                            PlayerConstants.SONG_PAUSED = false;
                            customNotification.GenerateCustomNotification();
                            changeSlidePanelButton();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            return true;
        }
    };
    Handler second;
    Runnable test;
    Boolean isInternetPresent = false;
    public boolean search = false;
    int next = 0;
    /**
     * The handler belongs to the main thread that builds the activity, so the 200 ms messages from
     * the scheduler run mediaPlayerMonitor where views may be changed.
     */
    Handler monitorHandler = new Handler() {
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };
    /**
     * On each DISPLAY_MESSAGE_ACTION broadcast the wake lock is acquired and released straight
     * away.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("message");
            WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };
    String appid = "", appIcon = "", appname = "", download = "", review = "", share = "", packageName = "";
    int count = 0;
    /**
     * Set by changePagerAdapterForAlbum and cleared by onBackPressed when it restores the tabs;
     * together they tell back which tab to reopen.
     */
    boolean isAlbumSongsAreShown = false;
    boolean isArtistSongsAreShown = false;
    boolean isFolderSongsAreShown = false;
    InterstitialAd mInterstitialAd;
    /**
     * Saved list positions; selectedItemposSongs is filled by getSongListPosition.
     */
    public int selectedItemposAlbum = 0;
    public int selectedItemposSongs = 0;
    public int selectedItemposArtist = 0;
    public int selectedItemposFolder = 0;
    TextView tv_text;
    LinearLayout lay_text;

    Dialog dialog;
    ImageView iv_apicon, iv_star1, iv_star2, iv_star3, iv_close, iv_download, iv_adremove;
    TextView tv_step;
    LinearLayout ll_header_container;
    public SharedPreferenceUtil mSharedPreferences;
    private InterstitialAd interstitialAds;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerAdapter mDrawerAdapter;
    private MusicIntentReceiver myReceiver;
    private ArrayList<DrawerItems> drawerItems;
    private String[] mDrawerTitles;
    /**
     * Set by DrawerItemClickListener and consumed in onDrawerClosed, so the chosen entry runs only
     * after the drawer has shut.
     */
    boolean mNavigationItemClicked;
    int mPosition;
    private TypedArray mDrawerIcons;

    private AdView mAdView;

    /**
     * Builds the drawer, toolbar and receivers first, then runs playback setup only when
     * permissions allow it, and schedules the first interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        // The banner ad loads once per creation.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_stick = (ImageView) findViewById(R.id.iv_stick);
        // iv_stick starts on img_1, the same resting image that stopAnim returns to.
        iv_stick.setImageDrawable(getResources().getDrawable(R.drawable.img_1));
        mSharedPreferences = new SharedPreferenceUtil();
        SharedPreferenceUtil.getInstance(this);
        mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);

        // Headset plug broadcasts update PlayerConstants.IS_HEADPHONE_PLUGGED; both receivers
        // registered here are released in onDestroy.
        myReceiver = new MusicIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(myReceiver, filter);
        registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        mDrawerTitles = getResources().getStringArray(R.array.drawer_titles_clinet);
        mDrawerIcons = getResources().obtainTypedArray(R.array.drawer_icons);
        drawerItems = new ArrayList<>();
        // Each title at index i is paired with the icon at the same index; when that slot holds no
        // resource, getResourceId returns the fallback -(i + 1), for example -3 for i = 2.
        for (int i = 0; i < mDrawerTitles.length; i++) {
            drawerItems.add(new DrawerItems(i, mDrawerTitles[i], mDrawerIcons.getResourceId(i, ((i + 1) * -1))));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // initDrawer must come first, since selectItem reads mDrawerAdapter, mDrawerLayout and
        // mDrawerList.
        initDrawer();
        // Marks the first entry, the first pager tab, as selected; when viewPager is still null
        // nothing scrolls and only the highlight changes.
        selectItem(1, null, false);
        getSupportActionBar().setTitle("Music");

        // On Lollipop and later the window must draw the system bar backgrounds for the status bar
        // color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        // On Android 6.0 and later setup waits for runtime permissions: if any is missing,
        // AllPermisssionGramted asks for them and onRequestPermissionsResult runs initialize once
        // they are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AllPermisssionGramted()) {
                initialize();
                settingPermission();
            }
        } else {
            initialize();
            settingPermission();
        }

        // The first interstitial is requested one second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoard();
            }
        }, 1000);
    }

    /**
     * Builds a fresh interstitial on every call and shows it as soon as it has loaded; the final
     * local reference lets the listener reach it.
     */
    public void AdLoard() {
        final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }


    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Toast.makeText(context, "not load", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positions are one-based drawer entries: 1 to 5 scroll the pager to pages 0 to 4, 6 and 10
     * open other screens, 7 opens ExatraActivity, 8 opens the sleep timer dialog and 9 a share
     * chooser. With needNewInstance false, picking the entry that is already highlighted only
     * closes the drawer.
     */
    public void selectItem(int position, Bundle extras, boolean needNewInstance) {

        // Do not continue to show Fragment that is already selected.
        if (!needNewInstance) {
            // The adapter index is zero-based, so position 3 matches a selected index of 2.
            if (mDrawerAdapter.getSelectedIndex() == (position - 1)) {
                mDrawerLayout.closeDrawer(mDrawerList);
                return;
            }
        }

        switch (position) {
            case 1:
                if (viewPager != null)
                    viewPager.setCurrentItem(0);
                break;
            case 2:
                if (viewPager != null)
                    viewPager.setCurrentItem(1);
                break;
            case 3:
                if (viewPager != null)
                    viewPager.setCurrentItem(2);
                break;
            case 4:
                if (viewPager != null)
                    viewPager.setCurrentItem(3);
                break;

            case 5:
                if (viewPager != null)
                    viewPager.setCurrentItem(4);
                break;
            case 6:
                Intent inB = new Intent(MusicPlayerActivity.this, BackgroundActivity.class);
                startActivity(inB);
                break;

            case 7:
                // Half of these taps also request an interstitial, when the random value 0 of 0..1
                // comes up.
                Random random = new Random();
                int randomValue = random.nextInt(2);
                Log.e("call_hystory_main", "main activity" + randomValue);
                if (randomValue == 0) {
                    firsttimeloadad();
                }

                Intent mIntent = new Intent(MusicPlayerActivity.this, ExatraActivity.class);
                startActivity(mIntent);


                break;
            case 8:
                showDialogSleepMode();
                break;
            case 9:
                // Shares a fixed plain-text message through the system chooser.
                String shareBody = "https://play.google.com/store/apps/details?id=com.britetec.mp3player.musicplayer";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case 10:
                Intent inS = new Intent(MusicPlayerActivity.this, Setting_Activity.class);
                startActivity(inS);
                break;

            default:
                break;
        }

        // Only the first five entries correspond to pager tabs and are marked as selected. Entries
        // that open screens or dialogs leave the previous highlight in place.
        if (position <= 5) {
            mDrawerAdapter.setSelectedIndex(position - 1);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Builds the left drawer: sets its width, adds the themed header, then attaches the click
     * listener and the adapter.
     */
    private void initDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(createDrawerToggle());

        // for left drawer
        mDrawerList = (ListView) mDrawerLayout.findViewById(R.id.left_drawer);

        // The drawer is 70% of the screen width, for example 1080 * 70 / 100 = 756 px on a 1080 px
        // wide screen.
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) mDrawerList
                .getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 70 / 100;
        mDrawerList.setLayoutParams(layoutParams);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup mHeader = (ViewGroup) inflater.inflate(
                R.layout.drawer_header, mDrawerList, false);
        // The header occupies list position 0 and shifts every item down by one, which
        // DrawerItemClickListener accounts for; it is added before the adapter is set.
        mDrawerList.addHeaderView(mHeader, null, true);

        ll_header_container = (LinearLayout) mHeader.findViewById(R.id.ll_header_container);


        // A stored theme of 0 or below means none was chosen and falls back to R.drawable.one; any
        // other value is used directly as a drawable resource id.
        int theme = mSharedPreferences.getKeyTheme();
        if (theme <= 0) {
            ll_header_container.setBackgroundResource(R.drawable.one);
        } else {
            ll_header_container.setBackgroundResource(mSharedPreferences.getKeyTheme());
        }

        // Tapping the header only closes the drawer.
        ll_header_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // Set the click listener and the adapter for the list view
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        setDrawerListAdaptor();
    }

    /**
     * Keeps a single adapter: later calls only refresh its items, and the list receives the
     * adapter once; with null drawerItems nothing happens.
     */
    private void setDrawerListAdaptor() {
        if (drawerItems != null) {
            if (mDrawerAdapter == null) {
                mDrawerAdapter = new DrawerAdapter(this);
            }
            mDrawerAdapter.doRefresh(drawerItems);
            if (mDrawerList.getAdapter() == null) {
                mDrawerList.setAdapter(mDrawerAdapter);
            }
        }
    }

    /**
     * The toggle is also kept in mDrawerToggle for syncState and for handling the home button.
     */
    private DrawerLayout.DrawerListener createDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Runs the entry chosen by DrawerItemClickListener now that the drawer is shut,
                // then clears the flag so a plain close does nothing.
                if (mNavigationItemClicked) {
                    selectItem(mPosition, null, false);
                }
                mNavigationItemClicked = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The keyboard is hidden whenever the drawer opens, for example over an open
                // search field.
                hideKeyboard(MusicPlayerActivity.this);
            }
        };

        return mDrawerToggle;
    }

    /**
     * When nothing has focus, getCurrentFocus returns null and the resulting exception is caught,
     * so the call then does nothing.
     */
    public static void hideKeyboard(Activity mContext) {
        try {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads the stored theme on every resume so a newly stored value shows on return, using the
     * same 0-or-below fallback as the drawer header.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("imagedata", mSharedPreferences.getKeyTheme() + "");
        int theme = mSharedPreferences.getKeyTheme();
        if (theme <= 0) {
            mainlayout.setBackgroundResource(R.drawable.one);
        } else {
            mainlayout.setBackgroundResource(mSharedPreferences.getKeyTheme());
        }
        setDrawerVisibilty();
    }

    /**
     * Unlocks the drawer and restores the drawer indicator on the home button.
     */
    public void setDrawerVisibilty() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Binds the views through init, wires the pager, tabs and sliding panel, handles a song opened
     * from another app, then starts the library load and the button handlers; it is called only
     * once permissions are in place.
     */
    public void initialize() {
        init();
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // One page on each side of the current tab stays alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        slidingLayout.setPanelSlideListener(onSlideListener());
        // The activity's onTouch watches the panel for horizontal swipes.
        slidingLayout.setOnTouchListener(this);
        PlayerConstants.SONG_PAUSED = false;


        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            try {
                // isIntent true makes Song_Data and FolderTask skip loading, since the list is
                // built here, and makes the Previous and Next buttons do nothing until
                // playAndStopSong clears it.
                PlayerConstants.isIntent = true;
                String intentpath = getIntent().getData().toString();
                if (intentpath != null && intentpath.contains("file://")) {
                    intentpath = getIntent().getData().toString().replace("file://", "");
                }
                song_details = UtilFunctions.getAllSong(getApplicationContext());
                // Sorted here as the loader sorts it later, so the index found below stays on the
                // opened song.
                Collections.sort(song_details, StringAscComparator);
                PlayerConstants.SONGS_LIST = song_details;
                Log.d("TAG", "onCreate: intentpath" + intentpath + "===========" + PlayerConstants.SONGS_LIST.size());
                intentpath = URLDecoder.decode(intentpath, "UTF-8");
                // With no matching path, SONG_NUMBER keeps whatever value it had before.
                for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
                    if (PlayerConstants.SONGS_LIST.get(i).path.equalsIgnoreCase(intentpath)) {
                        Log.d("TAG", "onCreate: path" + PlayerConstants.SONGS_LIST.get(i).path + "-------------" + getIntent().getData().toString());
                        PlayerConstants.SONG_NUMBER = i;
                        Log.d("TAG", "firsttimesetdata: " + PlayerConstants.SONG_NUMBER);
                        break;
                    }
                }


                Intent i = new Intent(MusicPlayerActivity.this, SongService.class);
                startService(i);

                android.os.Handler handler = new android.os.Handler();
                // The screen is refreshed one second after the service is started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        updateUI();

                    }
                }, 1000);
                PlayerConstants.SONG_PAUSED = false;
                changeButton();
            } catch (Exception ex) {

            }
        } else {
            PlayerConstants.isIntent = false;
        }

        // Song_Data loads the library on a background thread and builds the pager when done, while
        // click wires the buttons meanwhile.
        new Song_Data().execute();
        click();


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.i("viewPager", "scrolled : " + i + " : " + v + " : " + i2);
            }

            @Override
            public void onPageSelected(final int i) {
                Log.i("viewPager", "page selected : " + i);
                // Keeps the drawer highlight in step with swipes; pager page i matches drawer
                // entry i + 1, whose adapter index is i.
                mDrawerAdapter.setSelectedIndex(i);

                // 800 ms after a page change, one time in three, when the random value is 2 of
                // 0..2, an interstitial is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Random random = new Random();
                        int randomValue = random.nextInt(3);
                        if (randomValue == 2) {
                            AdLoard();
                        }
                    }
                }, 800);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i("viewPager", "page scroll state :" + i);
            }
        });
    }

    /**
     * On 6.0 and later, opens the system screen for granting write-settings access when it is not
     * held, with request code 200.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Collects each of the four permissions not yet granted and requests them in one call; returns
     * true only when none is missing, and false once the request is started, leaving setup to
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean AllPermisssionGramted() {
        int permissionPhonestate = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int recAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionPhonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (contactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        }

        if (recAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    /**
     * When the result arrays match in length and phone state, storage write and audio recording
     * are all granted, the whole playback setup runs; otherwise the activity closes. Other request
     * codes are ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (permissions.length == grantResults.length) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                        initialize();
                        click();
                        updateUI();
                        changeButton();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Detects a horizontal swipe on the sliding panel from the press and release x: a press at 100
     * and release at 300 gives deltaX 200, above 150, a left-to-right swipe, so curr drops by one
     * unless it is already 0. Returning false lets the panel still handle the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.sliding_layout) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    x1 = event.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    x2 = event.getX();
                    float deltaX = x2 - x1;
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // Left to Right swipe action
                        if (x2 > x1) {
                            if (curr != 0) {
                                curr--;
                                viewPager.setCurrentItem(curr);
                            }
                            // Right to left swipe action
                        } else {
                            // curr stops at total, which is 2.
                            if (curr != total) {
                                curr++;
                                viewPager.setCurrentItem(curr);
                            }
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Past halfway, for example at offset 0.7, the mini-player play, pause and art hide and the
     * back and equalizer icons show; below halfway they swap back and changeButton picks play or
     * pause. An offset of exactly 0.5 changes nothing.
     */
    private PanelSlideListener onSlideListener() {
        return new PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                if (slideOffset > 0.5) {
                    isslideopen = true;
                    btn_Pause.setVisibility(View.GONE);
                    btn_play.setVisibility(View.GONE);
                    album_image.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                    ivEquilizer.setVisibility(View.VISIBLE);

                } else if (slideOffset < 0.5) {
                    isslideopen = false;
                    changeButton();
                    album_image.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                    ivEquilizer.setVisibility(View.GONE);

                }
            }

            // Title and art are refreshed each time the panel opens fully.
            @Override
            public void onPanelExpanded(View panel) {
                updateUI();
            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        };
    }

    /**
     * Also starts MyService each time the menu is built. Every query change or submit selects tab
     * 1, filters the song fragment's adapter and sets search, so playAndStopSong later plays from
     * PlayerConstants.SEARCH_LIST.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        startService(new Intent(MusicPlayerActivity.this, MyService.class));
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Before Honeycomb the action view is fetched through MenuItemCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        } else {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                tabLayout.getTabAt(1).select();
                // getFragmentAt(1) is cast to SongsFragment, so tab 1 must hold the song list.
                SongsFragment fr = (SongsFragment) pAdapter.getFragmentAt(1);
                fr.songDetailAdapter.getFilter().filter(query);

                System.out.println("on query submit: " + query);
                fr.songDetailAdapter.notifyDataSetChanged();
                search = true;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                tabLayout.getTabAt(1).select();
                SongsFragment fr = (SongsFragment) pAdapter.getFragmentAt(1);
                fr.songDetailAdapter.getFilter().filter(newText);
                System.out.println("on text chnge text: " + newText);
                search = true;
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);


        return true;
    }


    /**
     * The home button goes to the drawer toggle first; the search item returns true without
     * further action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        mDrawerToggle.syncState();
        int id = item.getItemId();
        if (id == android.R.id.home && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        //Handle your other action bar items...
        if (id == R.id.menu_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the now-playing views into the static fields, sets up the tuner, icon links and seek
     * bar, then starts the progress updaters: a run thread when a player exists and a 200 ms
     * monitor posting to monitorHandler.
     */
    public void init() {
        context = MusicPlayerActivity.this;
        activity = this;
        cd = new ConnectionDetector(MusicPlayerActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        // ivTuner is the spinning album art, with touches handled by tunerTouch.
        ivTuner = (CircularImageView) findViewById(R.id.ivTuner);
        ivTuner.setBorderWidth(0);
        ivTuner.setBorderColor(ContextCompat.getColor(MusicPlayerActivity.this, android.R.color.darker_gray));
        ivTuner.setOnTouchListener(tunerTouch);
        rotation = AnimationUtils.loadAnimation(MusicPlayerActivity.this, R.anim.album_rotate);
        rotation.setRepeatCount(Animation.INFINITE);


        findViewById(R.id.ivEquilizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Half of these taps also request an interstitial before ExatraActivity opens.
                Random random = new Random();
                int randomValue = random.nextInt(2);
                Log.e("call_hystory_main", "main activity" + randomValue);
                if (randomValue == 0) {
                    firsttimeloadad();
                }

                Intent intent = new Intent(MusicPlayerActivity.this, ExatraActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ivVisualizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MusicPlayerActivity.this, VisualizerActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.ivHeadPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MusicPlayerActivity.this, HeadphoneActivity.class);
                startActivity(in);
            }
        });
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file of the SONGS_LIST entry at SONG_NUMBER.
                Functions.share(context, PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
            }
        });

        album_image = (ImageView) findViewById(R.id.imageViewAlbumArt);
        song_name = (TextView) findViewById(R.id.textNowPlaying);
        song_artist = (TextView) findViewById(R.id.textArtist);
        btn_play = (ImageButton) findViewById(R.id.btn_Play);
        btn_Pause = (ImageButton) findViewById(R.id.btn_Pause);
        linearLayout = (RelativeLayout) findViewById(R.id.upperLayout);
        play_layout = (LinearLayout) findViewById(R.id.play_layout);
        customNotification = new CustomNotification(getApplicationContext());
        back = (ImageView) findViewById(R.id.btn_back);
        ivEquilizer = (ImageView) findViewById(R.id.ivEquilizer);
        songname = (TextView) findViewById(R.id.textNowPlaying);
        songartist = (TextView) findViewById(R.id.textArtist);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setPadding(2, 15, 2, 15);
        // Up to and including Honeycomb, the thumb is replaced by a 4 by 30 rounded bar in the
        // primary dark color.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape
                    (new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
            shape.setIntrinsicHeight(30);
            shape.setIntrinsicWidth(4);
            shape.getPaint().setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            seekBar.setThumb(shape);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape
                    (new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
            shape.setIntrinsicHeight(30);
            shape.setIntrinsicWidth(4);
            shape.getPaint().setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        seekBar.setThumbOffset(0);
        textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
        textDuration = (TextView) findViewById(R.id.textDuration);
        Shuffle = (ImageButton) findViewById(R.id.btnShuffle);
        Shuffle_fill = (ImageButton) findViewById(R.id.btnShuffle_fill);
        Repeat = (ImageButton) findViewById(R.id.btnRepeat);
        Repeat_fill = (ImageButton) findViewById(R.id.btnRepeat_fill);
        Previous = (ImageButton) findViewById(R.id.btnPre);
        Next = (ImageButton) findViewById(R.id.btnNext);
        Play = (ImageButton) findViewById(R.id.btnPlay);
        Pause = (ImageButton) findViewById(R.id.btnPause);
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // When the service is already running, for example on returning to this screen, the seek
        // bar max and total time come from the current player; a failure there is ignored.
        isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), MusicPlayerActivity.this);

        if (isServiceRunning) {

            seekBar.setProgress(3);
            try {
                seekBar.setMax(SongService.mp.getDuration());
            } catch (Exception ex) {

            }
            try {
                textDuration.setText(RecyclerViewAdapter.getDuration(SongService.mp.getDuration()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A progress loop starts only when a player object exists; run takes over from any older
        // loop.
        if (SongService.mp != null) {
            Thread thread = new Thread(MusicPlayerActivity.this);
            thread.start();
        }
        seekBar.setOnSeekBarChangeListener(MusicPlayerActivity.this);
        // After a first 200 ms delay, a message every 200 ms asks monitorHandler to refresh the
        // elapsed time on the main thread.
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

                                                              public void run() {

                                                                  monitorHandler.sendMessage(monitorHandler.obtainMessage());
                                                              }
                                                          },
                200,
                200,
                TimeUnit.MILLISECONDS);

        updateUI();

        changeButton();
    }

    /**
     * Shows one of the mini-player's play and pause buttons from PlayerConstants.SONG_PAUSED, with
     * the reverse mapping when SongService is not running, then redraws the panel controls; views
     * still null are passed over by the caught exception.
     */
    public static void changeButton() {
        try {
            boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
            if (isServiceRunning) {
                if (PlayerConstants.SONG_PAUSED) {
                    btn_Pause.setVisibility(View.GONE);
                    btn_play.setVisibility(View.VISIBLE);
                } else {
                    btn_Pause.setVisibility(View.VISIBLE);
                    btn_play.setVisibility(View.GONE);
                }
            } else {
                if (PlayerConstants.SONG_PAUSED) {
                    btn_Pause.setVisibility(View.VISIBLE);
                    btn_play.setVisibility(View.GONE);
                } else {
                    btn_Pause.setVisibility(View.GONE);
                    btn_play.setVisibility(View.VISIBLE);
                }
            }
        } catch (NullPointerException e) {

        }
        changeSlidePanelButton();
    }

    /**
     * Makes the same play or pause choice for the panel, pairing startAnim with a visible Pause
     * and stopAnim with a visible Play, sets the filled or outline repeat and shuffle icons from
     * PlayerConstants.SONG_REPEAT and SHUFFLE, and ends by starting or stopping the album spin.
     */
    public static void changeSlidePanelButton() {

        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        try {
            if (isServiceRunning) {
                if (PlayerConstants.SONG_PAUSED) {
                    Pause.setVisibility(View.GONE);
                    Play.setVisibility(View.VISIBLE);
                    stopAnim();
                } else {
                    Pause.setVisibility(View.VISIBLE);
                    Play.setVisibility(View.GONE);
                    startAnim();
                }
                if (PlayerConstants.SONG_REPEAT) {
                    Repeat.setVisibility(View.GONE);
                    Repeat_fill.setVisibility(View.VISIBLE);
                } else {
                    Repeat.setVisibility(View.VISIBLE);
                    Repeat_fill.setVisibility(View.GONE);

                }
                if (PlayerConstants.SHUFFLE) {
                    Shuffle.setVisibility(View.GONE);
                    Shuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    Shuffle.setVisibility(View.VISIBLE);
                    Shuffle_fill.setVisibility(View.GONE);
                }
            } else {
                if (PlayerConstants.SONG_PAUSED) {
                    Pause.setVisibility(View.VISIBLE);
                    Play.setVisibility(View.GONE);
                    startAnim();
                } else {
                    Pause.setVisibility(View.GONE);
                    Play.setVisibility(View.VISIBLE);
                    stopAnim();
                }
                if (PlayerConstants.SONG_REPEAT) {

                    Repeat.setVisibility(View.GONE);
                    Repeat_fill.setVisibility(View.VISIBLE);

                } else {
                    Repeat.setVisibility(View.VISIBLE);
                    Repeat_fill.setVisibility(View.GONE);

                }
                if (PlayerConstants.SHUFFLE) {
                    Shuffle.setVisibility(View.GONE);
                    Shuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    Shuffle.setVisibility(View.VISIBLE);
                    Shuffle_fill.setVisibility(View.GONE);
                }
            }
            changeTunerAnimation();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Fills title, artist and art from the SONGS_LIST entry at SONG_NUMBER; a failure such as an
     * empty list, an index out of range or unbound views is logged and stops the update.
     */
    public static void updateUI() {
        try {
            Song_Detail data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            Log.e("dkjashjfgsgfhfghfghhg", data.title + "    " + data.artist);
            Log.d("TAG", "updateUI: " + PlayerConstants.SONG_NUMBER);
            song_name.setText(data.title);

            // Artist and art are set only when the title is not null.
            if (data.title != null) {
                song_artist.setText(data.artist);

                Bitmap albumArt = RoundView_Fragment.getAlbumart(context, data.albumId);
                if (albumArt == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(GlobalClass.getmContext().getResources(),
                            R.drawable.broadcast_picture);
                    new BitmapDrawable(GlobalClass.getmContext().getResources(), bmp);
                } else {
                    new BitmapDrawable(GlobalClass.getmContext().getResources(), albumArt);
                }
                // Without album art, the mini-player and the tuner each get their own default
                // image.
                if (albumArt != null) {
                    album_image.setImageBitmap(albumArt);
                    ivTuner.setImageBitmap(albumArt);
                } else {
                    album_image.setImageResource(R.drawable.start_up_icon2);
                    ivTuner.setImageResource(R.drawable.broadcast_picture);
                }

            }
        } catch (Exception ex) {
            Log.e("dskjkjkjkjkjkj", String.valueOf(ex));

        }
    }

    /**
     * Spins ivTuner endlessly while the player is playing and stops it otherwise; being static, it
     * loads the animation with GlobalClass's context.
     */
    public static void changeTunerAnimation() {
        if (SongService.mp != null && SongService.mp.isPlaying()) {
            rotation = AnimationUtils.loadAnimation(GlobalClass.getmContext(), R.anim.album_rotate);
            rotation.setRepeatCount(Animation.INFINITE);
            ivTuner.startAnimation(rotation);
        } else {
            ivTuner.clearAnimation();
        }
    }

    /**
     * Runs every 200 ms on the main thread; while playing it formats the elapsed time and
     * refreshes the total time and seek bar max. For example 3725000 ms gives 3725 s, that is 1
     * hour, 2 minutes, 5 seconds, shown as "1:02:05", while 185000 ms shows "03:05". When paused
     * or without a player nothing changes.
     */
    private void mediaPlayerMonitor() {
        try {
            if (SongService.mp != null && SongService.mp.isPlaying()) {
                int totalSeconds = SongService.mp.getCurrentPosition() / 1000;
                int seconds = totalSeconds % 60;
                // The % 60 keeps minutes below 60, since whole hours are shown separately.
                int minutes = totalSeconds / 60 % 60;
                int hours = totalSeconds / 3600;

                if (hours > 0) {
                    textBufferDuration.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));

                } else {
                    textBufferDuration.setText(String.format("%02d:%02d", minutes, seconds));
                }

                textDuration.setText(RecyclerViewAdapter.getDuration(SongService.mp.getDuration()));
                seekBar.setMax(SongService.mp.getDuration());
            }
        } catch (IllegalFormatConversionException ex) {

        }
    }

    /**
     * Only seeks made by the user reach the player, so the setProgress calls from run and
     * elsewhere never seek back. Progress is a position in milliseconds, so dragging to 90000
     * seeks to 1:30.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (SongService.mp != null) {
                if (fromUser) {
                    Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                    int mediaDuration = SongService.mp.getDuration();
                    int mediaPosition = SongService.mp.getCurrentPosition();

                    Log.e("musictimeghsufeghh", String.valueOf(mediaDuration + "  " + mediaPosition));
                    int seconds = (int) (mediaPosition / 1000.0f) % 60;
                    int minutes = (int) (mediaPosition / 60000.0f % 60.0f);
                    Log.e("starttime", String.valueOf(mediaPosition / 40.0f + " " + mediaDuration + " " + mediaPosition));


                    SongService.mp.seekTo(progress);
                    // The label shows the position read before the seek; while playing, the next
                    // monitor tick within 200 ms shows the new one.
                    textBufferDuration.setText(RecyclerViewAdapter.getDuration(mediaPosition));
                }
            }
        } catch (Exception ex) {
            Log.e("seek bar", ex + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs on a worker thread started after play, next and previous. It polls once a second until
     * the position reaches the duration, the player becomes null, any call throws, a newer loop
     * has started or the screen is destroyed, so at most one of these loops runs.
     */
    @Override
    public void run() {
        // The slot is claimed first, so a loop that is still running sees a different thread and
        // exits at its next check.
        progressThread = Thread.currentThread();
        if (SongService.mp != null) {
            int currentPosition = SongService.mp.getCurrentPosition();
            int total = SongService.mp.getDuration();
            // The loop ends when the position reaches the duration, for example a 180000 ms track
            // after about 180 ticks at normal speed.
            while (SongService.mp != null && currentPosition < total && progressThread == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                    currentPosition = SongService.mp.getCurrentPosition();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
                seekBar.setProgress(currentPosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the progress loop and the 200 ms monitor, which would keep this screen alive.
        progressThread = null;
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdownNow();
        }
        unregisterReceiver(myReceiver);
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Replaces the tabbed pager with a single song list. The flag set here lets onBackPressed
     * restore the tabs and reopen the matching tab: album 2, artist 4, folder 3.
     */
    public void changePagerAdapterForAlbum(ArrayList<Song_Detail> album_song_details, Constant.SONG_LIST mSongList) {
        if (mSongList == Constant.SONG_LIST.ALBUM) {
            isAlbumSongsAreShown = true;
        } else if (mSongList == Constant.SONG_LIST.ARTIST) {
            isArtistSongsAreShown = true;
        } else if (mSongList == Constant.SONG_LIST.FOLDER) {
            isFolderSongsAreShown = true;
        }
        // search is cleared so playAndStopSong does not switch to SEARCH_LIST while this list is
        // shown.
        search = false;
        // The tabs stay hidden while a single song list is shown.
        tabLayout.setVisibility(View.GONE);
        viewPager.setAdapter(new SongsPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, album_song_details));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows a modal wait dialog, reads all songs off the main thread unless they were already
     * loaded for an opened file, then sorts them, builds the tabbed pager and refreshes the
     * controls; the folder scan follows 500 ms later.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On 6.0 and later the dialog uses the StyledDialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                progressDialog = new ProgressDialog(activity, R.style.StyledDialog);
            } else {

                progressDialog = new ProgressDialog(activity);
            }
            // The dialog cannot be cancelled, so it stays until the pager is built.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!PlayerConstants.isIntent) {
                song_details = UtilFunctions.getAllSong(activity);
                // SONGS_LIST and song_details become the same list object, so the sort in
                // onPostExecute reorders the playback list too.
                PlayerConstants.SONGS_LIST = song_details;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("TAG", "refresh: " + song_details.size());
            progressDialog.cancel();
            // Sorting happens on the main thread before the adapter receives the list.
            Collections.sort(song_details, StringAscComparator);
            pAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST);
            viewPager.setAdapter(pAdapter);
            tabLayout.setupWithViewPager(viewPager);
            updateUI();
            changeButton();
            // The folder scan starts 500 ms after the pager is built.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new FolderTask().execute();
                }
            }, 500);
        }
    }

    /**
     * Stores the index of the first row visible in SongsFragment.Song_listview.
     */
    public void getSongListPosition() {
        SongsFragment fragmentAt = (SongsFragment) pAdapter.getFragmentAt(1);
        selectedItemposSongs = SongsFragment.Song_listview.getFirstVisiblePosition();
    }


    /**
     * Plays entry i. With a search active, i indexes the filtered list, so SONGS_LIST is first
     * swapped for SEARCH_LIST. It hides the keyboard, clears isIntent and SONG_PAUSED, starts
     * SongService, saves i under "position" and redraws at once.
     */
    public void playAndStopSong(int i) {
        if (search) {
            Log.d("TAG", "onItemClick: " + PlayerConstants.SEARCH_LIST);
            PlayerConstants.SONGS_LIST = PlayerConstants.SEARCH_LIST;
        }

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
        PlayerConstants.isIntent = false;
        PlayerConstants.SONG_PAUSED = false;
        PlayerConstants.SONG_NUMBER = i;
        Intent i1 = new android.content.Intent(MusicPlayerActivity.this, SongService.class);
        startService(i1);
        Utils.savePosition(getApplicationContext(), "position", i);

        // The seek bar setup and a new progress loop follow one second later and read
        // SongService.mp then, so a null player at that moment throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(MusicPlayerActivity.this).start();
                seekBar.setProgress(3);
                seekBar.setMax(SongService.mp.getDuration());
                textDuration.setText(RecyclerViewAdapter.getDuration(SongService.mp.getDuration()));
            }
        }, 1000);

        customNotification.GenerateCustomNotification();
        updateUI();
        changeButton();

    }


    /**
     * Wires every playback control; the mini-player and panel buttons share SongService.mp, the
     * PlayerConstants flags and the redraw methods.
     */
    public void click() {

        play_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One tap in three requests an interstitial, when the random value is 1 of 0..2.
                Random random = new Random();
                int randomValue_1 = random.nextInt(3);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                // Tapping the mini-player keeps an open or anchored panel expanded.
                if (slidingLayout != null && (slidingLayout.getPanelState() == PanelState.EXPANDED || slidingLayout.getPanelState() == PanelState.ANCHORED)) {
                    slidingLayout.setPanelState(PanelState.EXPANDED);
                }
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upper bar toggles the panel: open or anchored collapses, any other state
                // expands.
                if (slidingLayout != null && (slidingLayout.getPanelState() == PanelState.EXPANDED || slidingLayout.getPanelState() == PanelState.ANCHORED)) {
                    slidingLayout.setPanelState(PanelState.COLLAPSED);

                } else {
                    slidingLayout.setPanelState(PanelState.EXPANDED);

                }
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), MusicPlayerActivity.this);
                System.out.println("Songspath   ... " + isServiceRunning);
                String label = getResources().getString(R.string.play);
                Log.e("songlistdata", String.valueOf(PlayerConstants.SONGS_LIST));

                if (label.equalsIgnoreCase(getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    // With no running service, starting it begins playback; otherwise the existing
                    // player resumes and a fresh progress loop takes over.
                    if (!isServiceRunning) {

                        Intent i = new Intent(MusicPlayerActivity.this, SongService.class);
                        startService(i);
                    } else {
                        SongService.mp.start();
                        Thread thread = new Thread(MusicPlayerActivity.this);
                        thread.start();

                    }
                } else if (label.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");
                    if (!isServiceRunning) {


                        Intent i = new Intent(MusicPlayerActivity.this, SongService.class);
                        startService(i);
                    }
                    SongService.mp.pause();

                }
                customNotification.GenerateCustomNotification();
                changeButton();
            }
        });

        btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                int randomValue_1 = random.nextInt(3);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                String label = getResources().getString(R.string.pause);
                try {
                    if (label.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerConstants.SONG_PAUSED = false;
                        SongService.mp.start();
                    } else if (label.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlayerConstants.SONG_PAUSED = true;
                        Log.e("try", "true");
                        SongService.mp.pause();
                    }

                    customNotification.GenerateCustomNotification();
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        customNotification.removeNotification();
                    }
                } catch (NullPointerException e) {
                    Log.e("fsedfsdf", String.valueOf(e));
                }
                changeButton();
            }
        });


        Shuffle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Random random = new Random();
                int randomValue_1 = random.nextInt(3);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                // After SongService.setShuffle the outline and filled icons swap directly, without
                // reading the flag back.
                SongService.setShuffle();
                Shuffle_fill.setVisibility(View.VISIBLE);
                Shuffle.setVisibility(View.GONE);
            }
        });
        Shuffle_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Random random = new Random();
                int randomValue_1 = random.nextInt(3);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                SongService.setShuffle();
                Shuffle_fill.setVisibility(View.GONE);
                Shuffle.setVisibility(View.VISIBLE);
            }
        });
        Repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After SongService.setRepeat the outline and filled icons swap directly, without
                // reading the flag back.
                SongService.setRepeat();
                Repeat_fill.setVisibility(View.VISIBLE);
                Repeat.setVisibility(View.GONE);
            }
        });
        Repeat_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SongService.setRepeat();
                Repeat_fill.setVisibility(View.GONE);
                Repeat.setVisibility(View.VISIBLE);
            }
        });
        Previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Random random = new Random();
                int randomValue_1 = random.nextInt(3);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                try {

                    // Ignored while a file opened from another app is playing, that is while
                    // isIntent is true.
                    if (!PlayerConstants.isIntent) {
                        Log.e("nextsong", "previoussong");
                        if (SongService.shuffle) {
                            Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                            // In a 10-song list at index 4, indices are drawn from 0..9 until the
                            // result is not 4.
                            int lastSong = PlayerConstants.SONG_NUMBER;
                            // Draws random indices until one differs from the current entry; a
                            // list of one keeps it, and previousControl passes over ad rows.
                            while (lastSong == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
                                lastSong = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
                            }
                            PlayerConstants.SONG_NUMBER = lastSong;
                            Controls.previousControl(getApplicationContext());
                        } else {
                            Controls.previousControl(getApplicationContext());

                        }
                        // After the track change the seek bar restarts at 0 with the new duration,
                        // and a new run loop replaces the old one.
                        seekBar.setProgress(0);
                        textDuration.setText(RecyclerViewAdapter.getDuration(SongService.mp.getDuration()));
                        seekBar.setMax(SongService.mp.getDuration());
                        new Thread(MusicPlayerActivity.this).start();
                        updateUI();
                        changeSlidePanelButton();
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Random random = new Random();
                // One tap in five requests an interstitial, when the random value is 1 of 0..4.
                int randomValue_1 = random.nextInt(5);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }

                try {

                    if (!PlayerConstants.isIntent) {
                        Log.e("nextsong", "nextsong");
                        if (SongService.shuffle) {
                            Log.e("shuffleSong", String.valueOf(SongService.shuffle));

                            // The same random pick as Previous, followed by nextControl.
                            int lastSong = PlayerConstants.SONG_NUMBER;
                            while (lastSong == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
                                lastSong = SongService.rand.nextInt(PlayerConstants.SONGS_LIST.size());
                            }
                            PlayerConstants.SONG_NUMBER = lastSong;
                            Controls.nextControl(getApplicationContext());
                        } else {
                            Controls.nextControl(getApplicationContext());

                        }
                        seekBar.setProgress(0);
                        textDuration.setText(RecyclerViewAdapter.getDuration(SongService.mp.getDuration()));
                        seekBar.setMax(SongService.mp.getDuration());
                        new Thread(MusicPlayerActivity.this).start();
                        updateUI();
                        changeSlidePanelButton();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }

            }
        });
        Play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), MusicPlayerActivity.this);
                String label = getApplicationContext().getResources().getString(R.string.play);

                if (label.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try", "false");
                    // Without a running service, starting it begins playback and the seek bar
                    // resets to 0; otherwise the player resumes, the seek max is set and a new
                    // progress loop starts.
                    if (!isServiceRunning) {

                        Intent i = new Intent(MusicPlayerActivity.this, SongService.class);
                        startService(i);
                        Log.e("proigressbarvalue1232", String.valueOf(seekBar.getProgress()));
                        seekBar.setProgress(0);
                    } else {
                        SongService.mp.start();
                        seekBar.setMax(SongService.mp.getDuration());
                        Log.e("proigressbarvalue1232", String.valueOf(seekBar.getProgress()));
                        Thread thread = new Thread(MusicPlayerActivity.this);
                        thread.start();

                    }
                    changeTunerAnimation();
                } else if (label.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");
                    if (!isServiceRunning) {
                        Intent i = new Intent(MusicPlayerActivity.this, SongService.class);
                        startService(i);
                    }
                    SongService.mp.pause();
                }
                customNotification.GenerateCustomNotification();
                changeSlidePanelButton();
            }
        });
        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                int randomValue_1 = random.nextInt(5);
                if (randomValue_1 == 1) {
                    firsttimeloadad();
                }
                String label = getApplicationContext().getResources().getString(R.string.pause);

                if (label.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try", "false");
                    SongService.mp.start();
                } else if (label.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");
                    if (SongService.mp != null) {
                        SongService.mp.pause();
                    }
                }

                customNotification.GenerateCustomNotification();
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    customNotification.removeNotification();
                }
                changeSlidePanelButton();
            }
        });
    }

    /**
     * Each press handles only the first matching layer: open drawer, album, artist or folder song
     * list, open panel, open search; otherwise the rating prompt or exit.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (isAlbumSongsAreShown) {
            isAlbumSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            // A fresh tab adapter replaces the single list and the album tab, index 2, is selected
            // again.
            viewPager.setAdapter(pAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this,
                    song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(2).select();
        } else if (isArtistSongsAreShown) {
            isArtistSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(pAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this,
                    song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(4).select();
        } else if (isFolderSongsAreShown) {
            isFolderSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(pAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this,
                    song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(3).select();
        } else if (slidingLayout != null && (slidingLayout.getPanelState() == PanelState.EXPANDED || slidingLayout.getPanelState() == PanelState.ANCHORED)) {
            // Collapsing the panel also redraws the mini-player buttons and song info.
            slidingLayout.setPanelState(PanelState.COLLAPSED);
            changeButton();
            updateUI();
        } else if (searchView != null && !searchView.isIconified()) {
            // keep the playing song when the search result list is replaced by the full list
            for (int i = 0; i < song_details.size(); i++) {
                // If the playing search result has the same path as song_details entry 17,
                // SONG_NUMBER becomes 17.
                if (song_details.get(i).path.equalsIgnoreCase(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path)) {
                    PlayerConstants.SONG_NUMBER = i;
                    break;
                }
            }
            searchView.onActionViewCollapsed();
            search = false;
            // Playback goes back to the full sorted list.
            PlayerConstants.SONGS_LIST = song_details;
        } else {
            setResult(RESULT_OK);
            displayRatingDialogue();
        }
    }

    /**
     * Works like AdLoard but uses the R.string.intersial_id unit and keeps the interstitial in
     * interstitialAds; each call replaces the previous one.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    public void displayRatingDialogue() {
        // An empty stored "is_rate" value means the user never chose to rate, so the prompt
        // appears. Once the user rates, back at this level leaves the app.
        if (Utils.getFromUserDefaults(getApplicationContext(), "is_rate").equals("")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage(getResources().getString(R.string.rate_text))
                    .setPositiveButton("Rate 5 Star", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            // Rating stores "1" so the prompt never returns, then opens a view
                            // intent built from this package name with request code 55.
                            Utils.saveToUserDefaults(getApplicationContext(), "is_rate", "1");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + MusicPlayerActivity.this.getPackageName()));
                            startActivityForResult(intent, 55);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        // Exit closes the activity without storing anything, so the prompt comes
                        // back next time.
                        public void onClick(final DialogInterface dialog, int id) {
                            finish();
                            dialog.dismiss();
                        }
                    });
            final AlertDialog alert = builder.create();
            // Once shown, the Exit button text is set to black, using ContextCompat on 6.0 and
            // later and the older Resources call before.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    } else {
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                    }
                }
            });
            alert.show();
        } else {
            finish();
        }
    }


    /**
     * Tracks headset state: a "state" extra of 0 clears and 1 sets
     * PlayerConstants.IS_HEADPHONE_PLUGGED; a missing extra reads as -1 and is only logged.
     */
    public class MusicIntentReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d("", "unPlugged");
                        PlayerConstants.IS_HEADPHONE_PLUGGED = false;
                        break;
                    case 1:
                        Log.d("", "Plugged");
                        PlayerConstants.IS_HEADPHONE_PLUGGED = true;
                        break;
                    default:
                        Log.d("", "I have no idea what the headset state is");
                }
            }
        }
    }

    /**
     * Builds the folder grouping off the main thread unless the session was opened from a file;
     * Song_Data starts it 500 ms after the pager is built.
     */
    public class FolderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!PlayerConstants.isIntent) {
                UtilFunctions.getSongsDirectoryWise(MusicPlayerActivity.this);
            }
            return null;
        }
    }

    /**
     * The intent action is the fixed prefix with the argument appended; the sleep dialog passes
     * ".action.ACTION_UPDATE_SLEEP_MODE".
     */
    public void startMusicService(String url) {
        Intent mIntent1 = new Intent(this, MusicService.class);
        mIntent1.setAction("super.android.xmusic.stream" + url);
        startService(mIntent1);
    }

    /**
     * Sleep timer dialog whose arc value is a count of 5-minute steps.
     */
    public void showDialogSleepMode() {
        View mView = LayoutInflater.from(this).inflate(
                R.layout.dialog_sleep_time, null);
        final TextView mTvInfo = (TextView) mView.findViewById(R.id.tv_info);
        // A stored value of 0 or less shows the off label.
        if (SettingManager.getSleepMode(this) > 0) {
            mTvInfo.setText(String.format(getString(R.string.format_minutes),
                    String.valueOf(SettingManager.getSleepMode(this))));
        } else {
            mTvInfo.setText(R.string.title_off);
        }
        SeekArc mCircularVir = (SeekArc) mView.findViewById(R.id.seek_sleep);
        mCircularVir.setProgressColor(getResources().getColor(R.color.colorPrimary));
        mCircularVir.setArcColor(getResources().getColor(R.color.grey));
        // 24 steps of 5 minutes cover 0 to 120 minutes.
        mCircularVir.setMax(24);
        mCircularVir.setProgressWidth(this.getResources()
                .getDimensionPixelOffset(R.dimen.tiny_margin));
        // The stored minutes divided by 5 set the start step, for example 45 gives step 9.
        mCircularVir.setProgress(SettingManager.getSleepMode(this) / 5);
        mCircularVir.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekBar) {

            }

            @Override
            public void onProgressChanged(SeekArc seekBar, int progress,
                                          boolean fromUser) {
                try {
                    // Every move saves progress times 5 at once, for example step 6 saves 30
                    // minutes and step 0 turns the timer off; no Done press is needed.
                    SettingManager.setSleepMode(MusicPlayerActivity.this, progress * 5);
                    if (progress == 0) {
                        mTvInfo.setText(R.string.title_off);
                    } else {
                        mTvInfo.setText(String.format(getString(R.string.format_minutes),
                                String.valueOf(SettingManager.getSleepMode(MusicPlayerActivity.this))));
                    }
                    // MusicService is told of the change only when MusicDataMng has a non-empty
                    // playing list.
                    ArrayList<TrackObject> mListSongs = MusicDataMng.getInstance().getListPlayingTrackObjects();
                    if (mListSongs != null && mListSongs.size() > 0) {
                        startMusicService(".action.ACTION_UPDATE_SLEEP_MODE");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this);
        mBuilder.backgroundColor(getResources().getColor(R.color.white));
        mBuilder.title(R.string.title_sleep_mode);
        mBuilder.titleColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.contentColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.customView(mView, false);
        mBuilder.positiveColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.positiveText(R.string.title_done);
        mBuilder.autoDismiss(true);
        mBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

            }
        });

        final MaterialDialog mDialog = mBuilder.build();
        mDialog.show();
    }

    /**
     * Plays the loading_animation frames on iv_stick, then after 750 ms shows img_4 and stops
     * them; it depends on the static activity set by init.
     */
    public static void startAnim() {
        iv_stick.setImageResource(R.drawable.loading_animation);

        loadingViewAnim = (AnimationDrawable) iv_stick.getDrawable();

        loadingViewAnim.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_stick.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_4));
                loadingViewAnim.stop();
            }
        }, 750);
    }

    /**
     * The reverse of startAnim: plays the loading_return frames, then after 750 ms shows img_1,
     * the resting image set in onCreate.
     */
    public static void stopAnim() {
        iv_stick.setImageResource(R.drawable.loading_return);

        loadingViewAnim = (AnimationDrawable) iv_stick.getDrawable();

        loadingViewAnim.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_stick.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_1));
                loadingViewAnim.stop();
            }
        }, 750);
    }

    /**
     * Header row 0 maps to entry 1; any other row takes the integer tag of its item_text view plus
     * one, so a tag of 4 gives entry 5. The entry runs later, in onDrawerClosed.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            mPosition = (position != 0) ? Integer.parseInt(((TextView) view
                    .findViewById(R.id.item_text)).getTag().toString()) + 1 : 1;

            mNavigationItemClicked = true;

            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }

}
