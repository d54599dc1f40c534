package com.britetec.mp3player.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.britetec.mp3player.musicplayer.FiveStar.Database;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.Model.TrackObject;
import com.britetec.mp3player.musicplayer.Object.Utils;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.AdsService;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.AppInstallNotifyReceiver;
import com.britetec.mp3player.musicplayer.dataMng.JsonParsingUtils;
import com.britetec.mp3player.musicplayer.dataMng.MusicNetUtils;
import com.britetec.mp3player.musicplayer.dataMng.TotalDataManager;
import com.britetec.mp3player.musicplayer.download.DBDownloadSongManager;
import com.britetec.mp3player.musicplayer.utils.MyService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The online catalogue, a track's download and the promoted-apps list, called as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCatalogueTest {

    /** The catalogue's plain-http hosts, answered by a server on this machine that the JVM's proxy setting points them at. */
    static final class Catalogue implements AutoCloseable {
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        private final HttpServer server;
        /**
         * A cached pool lets several exchanges run at once, as a redirect and its follow-up
         * request may.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();

        Catalogue(final HttpHandler handler) throws IOException {
            // Port 0 asks the system for a free ephemeral port, which is read back when the proxy
            // port is set.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                try {
                    handler.handle(ex);
                } finally {
                    // Closing in finally ends the exchange even when the test's handler throws, so
                    // the app's client is not left waiting on an open response.
                    ex.close();
                }
            });
            server.setExecutor(executor);
            server.start();
            // The standard http.proxyHost and http.proxyPort properties route plain-http
            // connections through this server, so the real host names in the app's URLs never need
            // to resolve.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        @Override
        public void close() {
            // The properties are cleared before the server stops, so requests made after close go
            // direct instead of to a dead port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
            executor.shutdownNow();
        }

        /**
         * Sends one complete reply. A HEAD request gets length -1, meaning no body, while an empty
         * array gives length 0, which HttpExchange sends as a chunked body that the exchange's
         * close then ends.
         */
        static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) {
                ex.getResponseBody().write(body);
            }
        }

        /**
         * A 302 with length -1 sends only the Location header and no body.
         */
        static void redirect(HttpExchange ex, String location) throws IOException {
            ex.getResponseHeaders().add("Location", location);
            ex.sendResponseHeaders(302, -1);
        }
    }

    /** Broadcasts of the download manager, as "type" or "type:bonus_data" per song id. */
    static final class DownloadEvents extends BroadcastReceiver {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Registers itself on the application as soon as it is built, so it must exist before the
         * download is queued or the early broadcasts are lost.
         */
        DownloadEvents() {
            RuntimeEnvironment.getApplication().registerReceiver(this,
                    new IntentFilter("super.android.xmusic.stream.action.DOWNLOAD"));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String bonus = intent.getStringExtra("bonus_data");
            // Each broadcast becomes "id/type" or "id/type:bonus", e.g. "42/81:50". A missing song
            // id shows as -1 and a missing type as 0.
            events.add(intent.getLongExtra("KEY_SONG_ID", -1) + "/" + intent.getIntExtra("type", 0)
                    + (bonus == null ? "" : ":" + bonus));
        }

        /**
         * Returns the broadcasts for one song with the "id/" prefix stripped, in arrival order.
         * Matching on the "/" keeps id 4 from also picking up "42/84".
         */
        List<String> of(long id) {
            List<String> list = new ArrayList<>();
            // Iterating over a copy avoids concurrent modification while the receiver keeps
            // appending.
            for (String e : new ArrayList<>(events)) {
                if (e.startsWith(id + "/")) {
                    list.add(e.substring(e.indexOf('/') + 1));
                }
            }
            return list;
        }
    }

    /**
     * Builds a TrackObject through Gson from JSON text, so it is filled the way the app fills
     * parsed tracks. A null artwork is written as JSON null rather than an empty string.
     */
    static TrackObject track(long id, String title, String artwork) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"artwork_url\":"
                + (artwork == null ? "null" : "\"" + artwork + "\"") + "}", TrackObject.class);
    }

    /** The device's storage has room for the downloads. */
    static File roomyDownloadFolder() {
        File folder = TotalDataManager.getInstance().getDirectoryDownloaded();
        // Registers the download folder with a total block count of 100000, and 50000 free and
        // available blocks, so a free-space check on it sees room.
        ShadowStatFs.registerStats(folder, 100000, 50000, 50000);
        return folder;
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Calls onDestroy on the shared download manager, which otherwise carries over from one
        // test to the next.
        DBDownloadSongManager.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
    }

    private static InputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Renders tracks as "id title" in list order, e.g. "[7 Rain Song, 8 Rain Dance]", so whole
     * results compare as one string.
     */
    private static String titles(List<TrackObject> tracks) {
        List<String> list = new ArrayList<>();
        for (TrackObject t : tracks) {
            list.add(t.getId() + " " + t.getTitle());
        }
        return list.toString();
    }

    @Test
    public void tracksByQueryAndGenreAndTheStreamLinkComeFromTheCatalogue() throws Exception {
        try (Catalogue catalogue = new Catalogue(ex -> {
            String uri = ex.getRequestURI().toString();
            // Matching "&q=rain&" with ampersands on both sides requires q to sit between other
            // parameters, not just anywhere in the URL.
            if (uri.startsWith("http://api.soundcloud.com/tracks.json?") && uri.contains("&q=rain&")) {
                Catalogue.answer(ex, 200, ("[{\"id\":7,\"title\":\"Rain Song\",\"artwork_url\":\"http://i1.sndcdn.com/a7.jpg\"},"
                        + "{\"id\":8,\"title\":\"Rain Dance\",\"artwork_url\":null}]").getBytes(StandardCharsets.UTF_8));
            } else if (uri.startsWith("http://api.soundcloud.com/tracks.json?") && uri.contains("&genres=rock&")) {
                Catalogue.answer(ex, 200, "[{\"id\":9,\"title\":\"Rock On\"}]".getBytes(StandardCharsets.UTF_8));
            } else if (uri.startsWith("http://api.soundcloud.com/tracks/42/stream?")) {
                Catalogue.redirect(ex, "http://cf-media.sndcdn.com/Ab42.128.mp3");
            } else {
                Catalogue.answer(ex, 404, new byte[0]);
            }
        })) {
            ArrayList<TrackObject> byQuery = MusicNetUtils.getListTrackObjectsByQuery("rain", 0, 20);
            ArrayList<TrackObject> byGenre = MusicNetUtils.getListTrackObjectsByGenre("rock", 20, 10);
            // The stream endpoint only answers with a 302, so the assertion below shows that the
            // returned link is the redirect's Location target.
            String stream = MusicNetUtils.getLinkStreamFromServer(42);
            System.out.println("Catalogue requests: " + catalogue.requests);

            assertEquals("[7 Rain Song, 8 Rain Dance]", titles(byQuery));
            assertEquals("http://i1.sndcdn.com/a7.jpg", byQuery.get(0).getArtworkUrl());
            assertEquals("[9 Rock On]", titles(byGenre));
            // Checks the exact query the genre call sends: offset 20 and limit 10 are passed
            // through as given.
            assertTrue(catalogue.requests.contains("GET http://api.soundcloud.com/tracks.json"
                    + "?client_id=YOUR_SOUNDCLOUD_CLIENT_ID&genres=rock&offset=20&limit=10"));
            assertEquals("http://cf-media.sndcdn.com/Ab42.128.mp3", stream);
        }
    }

    @Test
    public void hotTracksAndTopSongsFeedsAreParsed() {
        // The middle collection entry has a score but no track, and the expected result "[11 Hot
        // One, 12 Hot Two]" shows such entries are skipped.
        ArrayList<TrackObject> hot = JsonParsingUtils.parsingListHotTrackObjects(json(
                "{\"genre\":\"soundcloud:genres:rock\",\"collection\":["
                        + "{\"score\":9.5,\"track\":{\"id\":11,\"title\":\"Hot One\",\"artwork_url\":\"http://i1.sndcdn.com/h.jpg\"}},"
                        + "{\"score\":3.0},"
                        + "{\"score\":1.0,\"track\":{\"id\":12,\"title\":\"Hot Two\"}}],\"next_href\":\"x\"}"));
        // Each feed entry becomes one PlaylistObject named after the entry's title, holding a
        // single song with that title and artist.
        ArrayList<PlaylistObject> top = JsonParsingUtils.parsingListTopMusicObject(json(
                "{\"feed\":{\"author\":{\"name\":{\"label\":\"iTunes Store\"}},\"entry\":["
                        + "{\"im:name\":{\"label\":\"First Hit\"},\"im:artist\":{\"label\":\"Ann Ray\"},\"id\":{\"label\":\"u1\"}},"
                        + "{\"im:name\":{\"label\":\"Second Hit\"},\"im:artist\":{\"label\":\"Bo Lee\"},\"id\":{\"label\":\"u2\"}}]}}"));

        assertEquals("[11 Hot One, 12 Hot Two]", titles(hot));
        assertEquals("http://i1.sndcdn.com/h.jpg", hot.get(0).getArtworkUrl());
        assertEquals(2, top.size());
        assertEquals("Second Hit", top.get(1).getName());
        assertEquals("Second Hit", top.get(1).getAllSong_data().get(0).getTitle());
        assertEquals("Bo Lee", top.get(1).getAllSong_data().get(0).getArtist());
        // A body that is not JSON gives null, not an empty list.
        assertNull(JsonParsingUtils.parsingListTrackObjects(json("<html>busy</html>")));
    }

    @Test
    public void aQueuedTrackIsDownloadedWithItsArtworkAndProgress() throws Exception {
        // 100 KiB of bytes from a fixed seed, so the content is the same on every run and compared
        // byte for byte.
        final byte[] song = new byte[100 * 1024];
        new Random(1).nextBytes(song);
        final byte[] art = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        File folder = roomyDownloadFolder();
        // Created before the download is queued so that its first broadcast is caught.
        DownloadEvents events = new DownloadEvents();
        try (Catalogue catalogue = new Catalogue(ex -> {
            String uri = ex.getRequestURI().toString();
            if (uri.startsWith("http://api.soundcloud.com/tracks/42/stream?")) {
                Catalogue.redirect(ex, "http://cf-media.sndcdn.com/Ab42.128.mp3");
            } else if (uri.equals("http://cf-media.sndcdn.com/Ab42.128.mp3")) {
                Catalogue.answer(ex, 200, song);
            } else if (uri.equals("http://i1.sndcdn.com/artworks-42-large.jpg")) {
                Catalogue.answer(ex, 200, art);
            } else {
                Catalogue.answer(ex, 404, new byte[0]);
            }
        })) {
            final DBDownloadSongManager manager = DBDownloadSongManager.getInstance(RuntimeEnvironment.getApplication());
            assertTrue(manager.addDownloadObject(track(42, "Night Drive", "http://i1.sndcdn.com/artworks-42-large.jpg")));
            // Blocks until a broadcast of type 82 or 83 arrives for song 42.
            Device.waitFor(() -> events.of(42).contains("82") || events.of(42).contains("83"));
            System.out.println("Download broadcasts: " + events.of(42) + " requests: " + catalogue.requests);

            List<String> seen = events.of(42);
            // The expected sequence is 84 first and 82 last. Everything in between must be either
            // another 84 or an 81 carrying a percentage.
            assertEquals("84", seen.get(0));
            assertEquals("82", seen.get(seen.size() - 1));
            int last = 0;
            int progress = 0;
            for (String e : seen.subList(1, seen.size() - 1)) {
                if (e.startsWith("81:")) {
                    // The bonus follows the "81:" prefix, e.g. "81:37" gives 37. Each value must
                    // be above the previous one and at most 100.
                    int percent = Integer.parseInt(e.substring(3));
                    assertTrue(seen.toString(), percent > last && percent <= 100);
                    last = percent;
                    progress++;
                } else {
                    assertEquals("84", e);
                }
            }
            // At least five progress broadcasts for a 100 KiB body.
            assertTrue(seen.toString(), progress >= 5);
            // The song is saved under its title plus ".mp3", and its artwork under the track id
            // plus ".jpg" in the image folder.
            assertArrayEquals(song, Files.readAllBytes(new File(folder, "Night Drive.mp3").toPath()));
            assertArrayEquals(art, Files.readAllBytes(
                    new File(TotalDataManager.getInstance().getDirectoryDownloadedImg(), "42.jpg").toPath()));
            // The ".download" working file must be gone once the download finishes.
            assertFalse(new File(folder, "Night Drive.mp3.download").exists());
            assertFalse(manager.isDownloadingSong(42));
        }
    }

    @Test
    public void theAdsServiceTimerIsFreeForItsNextPoll() throws Exception {
        ServiceController<AdsService> ads = Robolectric.buildService(AdsService.class).create();
        // The service's Timer sits in a private field named "time", so it is reached by
        // reflection.
        Field timer = AdsService.class.getDeclaredField("time");
        timer.setAccessible(true);
        final CountDownLatch free = new CountDownLatch(1);
        // due after the first poll (at 500 ms), so it runs only if that poll gave the timer's thread back
        ((Timer) timer.get(ads.get())).schedule(new TimerTask() {
            public void run() {
                free.countDown();
            }
        }, 1000);
        // await returns false if the probe has not run within 5 seconds.
        boolean ran = free.await(5, TimeUnit.SECONDS);
        // The service is destroyed before the assertion, so it stops even when the check fails.
        ads.destroy();
        assertTrue(ran);
    }

    @Test
    public void aNewDatabaseHoldsTheAppLockInstallBackgroundAndBannerTables() {
        Database db = new Database(RuntimeEnvironment.getApplication()).open();
        db.inserAppList("com.promo.alpha", "1", "Alpha Game", "a.png");
        db.inserAppInstall("com.promo.alpha", "1");
        db.insertBackList("/sdcard/b.jpg", "1", "sd");
        db.insertBanner("com.promo.alpha", "Alpha Game", "a.png", "A game");
        // Rows are read by column index: column 3 of the app list, column 1 of the background list
        // and column 4 of the banner table hold the values stored above.
        assertEquals("Alpha Game", db.getPackageListUnique("com.promo.alpha", "1").getString(3));
        assertEquals(1, db.getPackageListFirsttime("com.promo.alpha").getCount());
        assertEquals("/sdcard/b.jpg", db.getBackListoff("sd").getString(1));
        assertEquals("A game", db.checkForUniqueRecord("com.promo.alpha").getString(4));
        db.close();
    }

    /**
     * Two promoted apps with ids 5 and 6, in the shape the ads service's response handler reads.
     */
    private static final String ADS_BODY = "{\"status_code\":\"200\",\"msg\":\"ok\",\"info\":["
            + "{\"app_id\":\"5\",\"app_package_name\":\"com.promo.alpha\",\"app_name\":\"Alpha Game\",\"app_icon\":\"http://ads.example/a.png\"},"
            + "{\"app_id\":\"6\",\"app_package_name\":\"com.promo.beta\",\"app_name\":\"Beta Tool\",\"app_icon\":\"http://ads.example/b.png\"}]}";

    @Test
    public void promotedAppsAreStoredOnceAndAnInstallStopsThePolling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, MyService.class));
        // The first startService is recorded by Robolectric, and its intent is used to build and
        // start MyService.
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Whatever MyService started comes next in the queue, and it must be AdsService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdsService.class.getName(), started.getComponent().getClassName());
        ServiceController<AdsService> ads = Robolectric.buildService(AdsService.class, started).create();
        // Its timer posts to the real (https) endpoint, which can't be had here: stop it and hand the
        // endpoint's answer to the service's own response handler, through the client library's delivery.
        Field timer = AdsService.class.getDeclaredField("time");
        timer.setAccessible(true);
        ((Timer) timer.get(ads.get())).cancel();

        // The same reply is delivered twice; the two rows expected below show the apps are stored
        // once, not once per poll.
        for (int poll = 0; poll < 2; poll++) {
            AsyncHttpResponseHandler handler = ads.get().new EditProfileResponseHandler();
            handler.sendSuccessMessage(200, new Header[0], ADS_BODY.getBytes(StandardCharsets.UTF_8));
            Device.idle(100);
        }
        Database database = new Database(app).open();
        Cursor all = database.fetchAll(Database.AdsData);
        List<String> rows = new ArrayList<>();
        while (all.moveToNext()) {
            // Columns 1, 2 and 3 hold the app id, package name and app name; column 5 holds the
            // download flag, which is "0" for new rows.
            rows.add(all.getString(1) + " " + all.getString(2) + " " + all.getString(3) + " download=" + all.getString(5));
        }
        database.close();
        assertEquals("[5 com.promo.alpha Alpha Game download=0, 6 com.promo.beta Beta Tool download=0]", rows.toString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.promo.beta";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.promo.beta";
        installed.applicationInfo.nonLocalizedLabel = "Beta Tool";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Robolectric files manifest receivers under their actions only: give this one the manifest's whole filter.
        IntentFilter manifestFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        manifestFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // An IntentFilter without a data scheme does not match an intent that carries a data URI,
        // so without "package" the package:com.promo.beta broadcast would not reach the receiver.
        manifestFilter.addDataScheme("package");
        app.registerReceiver(new AppInstallNotifyReceiver(), manifestFilter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.promo.beta")));
        Device.idle(100);

        database = new Database(app).open();
        Cursor beta = database.getUniqueRecord("com.promo.beta");
        Cursor alpha = database.getUniqueRecord("com.promo.alpha");
        // Only the installed package's download flag becomes "1"; the other app keeps "0".
        assertEquals("1", beta.getString(5));
        assertEquals("0", alpha.getString(5));
        database.close();
        // The install also stores "downloadcomplete" as "1" in the app's user defaults.
        assertEquals("1", Utils.getFromUserDefaults(app, "downloadcomplete"));
        ads.destroy();
        // Both earlier started-service intents were already taken off the queue, so any entry here
        // would be one started during the polls, the install or destroy.
        assertNull("the service must not start itself again", shadowOf(app).getNextStartedService());
    }
}
