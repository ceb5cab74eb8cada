/*
 * Drives PreAlarmDownloaderService against a local TestServer. It serves a two-enclosure feed, a
 * small byte array counted per request at /news.mp3, and a slow file that stalls after its first
 * 4096 bytes until released. setUp registers a LocalBroadcastManager receiver that collects every
 * progress text, and stores one alarm whose feed is the server's /feed.xml. Each run builds the
 * service, calls onHandleIntent directly and idles the main looper so queued local broadcasts
 * reach the receiver. The cancel test runs onHandleIntent on its own thread because the stall
 * would block the test.
 */
package com.belvibex.newsAlarm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.SnoozeDuration;
import com.belvibex.newsAlarm.TestAlarms;
import com.belvibex.newsAlarm.TestServer;
import com.belvibex.newsAlarm.database.AlarmDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreAlarmDownloaderTest {
    /**
     * Not a real mp3: the test only compares these bytes with what was saved.
     */
    private static final byte[] MP3 = "ID3 not really an mp3, but bytes to save".getBytes();
    private TestServer server;
    /**
     * Counts hits on /news.mp3 so a test can prove later runs fetch nothing.
     */
    private final AtomicInteger mp3Requests = new AtomicInteger();
    /**
     * Holds the slow response halfway; tearDown counts it down so a handler still waiting ends.
     */
    private final CountDownLatch releaseSlowFile = new CountDownLatch(1);
    private final List<String> progress = Collections.synchronizedList(new ArrayList<>());
    private Alarm alarm;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/feed.xml")) {
                // The enclosure URLs point back at this server; older.mp3 is not a handled path
                // and would get the slow response.
                TestServer.send(exchange, 200, TestServer.rss("<enclosure url=\"" + server.url("/news.mp3") + "\"/>",
                        "<enclosure url=\"" + server.url("/older.mp3") + "\"/>"));
            } else if (path.equals("/news.mp3")) {
                mp3Requests.incrementAndGet();
                TestServer.send(exchange, 200, MP3);
            } else {
                // Announces 100000 bytes but sends only 4096 and then waits on the latch, so the
                // client has a partial file on disk for the test to inspect; the wait is capped at
                // 10 seconds.
                exchange.sendResponseHeaders(200, 100000);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[4096]);
                    out.flush();
                    releaseSlowFile.await(10, TimeUnit.SECONDS);
                    out.write(new byte[4096]);
                } catch (InterruptedException | java.io.IOException e) {
                    // the client went away
                }
            }
        });
        LocalBroadcastManager.getInstance(TestAlarms.context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getStringExtra("progress"));
            }
        }, new IntentFilter("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.DOWNLOAD_PROGRESS"));
        alarm = new Alarm(true);
        alarm.setRssUrl(server.url("/feed.xml"));
        // Stored so the service can load it by the "alarm id" extra that intent() adds.
        TestAlarms.store(alarm);
    }

    @After
    public void tearDown() {
        releaseSlowFile.countDown();
        server.close();
        TestAlarms.close();
    }

    private Intent intent() {
        return new Intent(TestAlarms.context(), PreAlarmDownloaderService.class).putExtra("alarm id", alarm.getId());
    }

    private ServiceController<PreAlarmDownloaderService> runOnce() {
        ServiceController<PreAlarmDownloaderService> controller = Robolectric.buildService(PreAlarmDownloaderService.class, intent()).create();
        // Called directly, so the download finishes before this returns; idling the main looper
        // then delivers the progress broadcasts.
        controller.get().onHandleIntent(intent());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private File podcastFile() {
        // The path the service is expected to write: the files directory, then the alarm id, then
        // temp_podcast.mp3.
        return new File(TestAlarms.context().getFilesDir(), alarm.getId() + "/temp_podcast.mp3");
    }

    @Test
    public void receiverStartsTheDownloaderForItsAlarm() {
        new PreAlarmDownloaderServiceBroadcastReceiver().onReceive(TestAlarms.context(), intent());
        Intent started = shadowOf(TestAlarms.context()).getNextStartedService();
        assertEquals(PreAlarmDownloaderService.class.getName(), started.getComponent().getClassName());
        assertEquals(alarm.getId(), started.getIntExtra("alarm id", 0));
    }

    @Test
    public void downloadsTheNewestEpisodeOnceAndStepsTheOffset() throws Exception {
        runOnce();
        assertArrayEquals(MP3, Files.readAllBytes(podcastFile().toPath()));
        Alarm stored = TestAlarms.load(alarm.getId());
        assertEquals(server.url("/news.mp3"), stored.getMp3Url());
        // After a download the alarm URI holds the alarm id as text, the same kind of key the
        // cancel test sets by hand.
        assertEquals(Integer.toString(alarm.getId()), stored.getAlarmUri());
        // Each run steps the offset one place: THIRTY here, then TEN, FIVE and back to FORTY_FIVE.
        assertEquals(SnoozeDuration.THIRTY, stored.getDownloadOffset());
        assertTrue(progress.contains("Download complete"));
        int requests = mp3Requests.get();

        runOnce();
        assertEquals(SnoozeDuration.TEN, TestAlarms.load(alarm.getId()).getDownloadOffset());
        runOnce();
        assertEquals(SnoozeDuration.FIVE, TestAlarms.load(alarm.getId()).getDownloadOffset());
        runOnce();
        assertEquals(SnoozeDuration.FORTY_FIVE, TestAlarms.load(alarm.getId()).getDownloadOffset());
        // The three later runs sent no request for news.mp3, so only the offset changed.
        assertEquals(requests, mp3Requests.get());
    }

    @Test
    public void skipsOnMobileDataWhenDataIsOff() {
        // With the "data" preference off, mobile connected and WiFi disconnected, the service has
        // to report WiFi unavailable and fetch nothing.
        PreferenceManager.getDefaultSharedPreferences(TestAlarms.context()).edit().putBoolean("data", false).commit();
        ConnectivityManager connectivity = (ConnectivityManager) TestAlarms.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        runOnce();
        assertTrue(progress.contains("Error: WiFi unavailable"));
        assertEquals(0, mp3Requests.get());
        assertFalse(podcastFile().exists());

        // A device with no mobile radio has no mobile network info: the download is still tried.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        runOnce();
        assertTrue(podcastFile().exists());
    }

    @Test
    public void stopDownloadWithTheAlarmsKeyCancelsAndRemovesThePartialFile() throws Exception {
        // The feed address is the slow file itself, taken as a direct media address, and the alarm
        // URI is set by hand as the stop key.
        alarm.setRssUrl(server.url("/slow.mp3"));
        alarm.setAlarmUri(Integer.toString(alarm.getId()));
        AlarmDatabase.updateAlarm(alarm);
        ServiceController<PreAlarmDownloaderService> controller = Robolectric.buildService(PreAlarmDownloaderService.class, intent()).create();
        // Runs on its own thread because onHandleIntent blocks while the server stalls.
        Thread download = new Thread(() -> controller.get().onHandleIntent(intent()));
        download.start();
        // Waits up to about 5 seconds for the first 4096 bytes to reach the file.
        for (int i = 0; i < 500 && podcastFile().length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(podcastFile().length() > 0);
        LocalBroadcastManager stops = LocalBroadcastManager.getInstance(TestAlarms.context());

        // A stop broadcast carrying another id has to leave the download running.
        stops.sendBroadcast(new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD").putExtra("id", "another"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().cancelled);

        stops.sendBroadcast(new Intent("com.belvibex.newsAlarm.service.PreAlarmDownloaderService.STOP_DOWNLOAD").putExtra("id", alarm.getAlarmUri()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().cancelled);
        // Lets the server send its second 4096 bytes; the file staying at 4096 shows none were
        // written after the cancel.
        releaseSlowFile.countDown();
        download.join(10000);
        assertEquals(4096, podcastFile().length());
        // Destroying the service removes the partial file and reports the cancel.
        controller.destroy();
        assertFalse(podcastFile().exists());
        assertTrue(progress.contains("Download cancelled"));
    }
}
