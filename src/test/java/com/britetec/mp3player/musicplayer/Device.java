package com.britetec.mp3player.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import devicestandin.MediaStoreProvider;

/** What the device does around the app in the tests and the start: its songs, grants and clock. */
public final class Device {
    private Device() {
    }

    /** Puts a song file on the device, in the media store and in the player's decoder; returns its path. */
    public static String addSong(String folder, String title, String artist, String album, long albumId, int durationMs) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            File file = new File(dir, title + ".mp3");
            FileOutputStream out = new FileOutputStream(file);
            // The content is never decoded; the file only needs to exist with a size.
            out.write(new byte[1024]);
            out.close();
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("artist", artist);
            // The same artist always gets the same id.
            values.put("artist_id", (long) artist.hashCode());
            values.put("album", album);
            values.put("album_id", albumId);
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            values.put("duration", durationMs);
            values.put("_size", file.length());
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The shadow player rejects a path it has no media info for, so each song registers
            // its duration here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            return file.getAbsolutePath();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A media store with four songs in two albums, two artists and two folders. */
    public static void standardSongs() {
        // Registered under the media store's authority, so the app's queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Inserted out of title order, with one lower-case title, so the list test checks the
        // sort.
        addSong("Music/Rock", "Delta Blues", "Ann Ray", "Rivers", 1, 180000);
        addSong("Music/Rock", "alpha Song", "Ann Ray", "Rivers", 1, 200000);
        addSong("Music/Jazz", "Charlie", "Bo Lee", "Nights", 2, 150000);
        addSong("Music/Jazz", "Bravo Tune", "Bo Lee", "Nights", 2, 120000);
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
    }

    /** Starts the launcher activity as the device does, and waits for its song loader to finish. */
    public static ActivityController<MusicPlayerActivity> launch() {
        grantPermissions();
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MusicPlayerActivity.viewPager.getAdapter() != null;
            }
        });
        // Lets the screen settle after the loader finishes.
        idle(1000);
        return controller;
    }

    /**
     * Controllers by class name, so a repeated start reuses the created service.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;

    /** Runs the services the app asked to start, as Android does; each counts as running from its start. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a new application; controllers from an earlier one are dropped.
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        // Drains every pending start, including ones that services make while handling theirs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // the ad library's bind to the store's billing service
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
                    services.put(name, controller);
                    // The running list is set before create(), so a service asking whether it runs
                    // sees itself.
                    List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
                    for (String each : services.keySet()) {
                        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                        info.service = new android.content.ComponentName(app, each);
                        running.add(info);
                    }
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
                    controller.create();
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            // Every start, first or repeated, delivers its intent as start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lets the main looper and background tasks run until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 500 rounds of 20 ms give at most about 10 s.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("timed out");
    }

    public static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
