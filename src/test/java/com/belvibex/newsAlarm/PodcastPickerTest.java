/*
 * Runs the podcast picker of AlarmActivity end to end without reaching any outside host. setUp
 * stores one alarm with alarm URI "3" and starts a TestServer. It then installs a default
 * ProxySelector that sends every URI to that server, so each feed request gets either a canned RSS
 * item or an empty 404. Tests open the picker from the first list row, wait for the loading dialog
 * to close, read each row's "Last updated" text from the adapter, and click a child to store a
 * feed. The requests counter and the delay field are shared with the server's handler threads.
 * tearDown puts the system selector back before it closes the server and the database.
 */
package com.belvibex.newsAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.belvibex.newsAlarm.listanim.PodcastAdapter;
import com.belvibex.newsAlarm.service.AlarmService;
import com.idunnololz.widgets.AnimatedExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The podcast picker reads the app's own feed addresses; a proxy on 127.0.0.1 answers them, so no
 * request leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastPickerTest {
    private static final String GLOBAL_NEWS = "http://downloads.bbc.co.uk/podcasts/worldservice/globalnews/rss.xml";
    private TestServer proxy;
    /**
     * The server's handler threads increment this counter while the test thread reads it, so it
     * must be atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The sleep before each response, in milliseconds. It is volatile so that handler threads see
     * a value a test sets.
     */
    private volatile long delay = 0;
    /**
     * Captured when the test instance is built, so that tearDown can restore the process-wide
     * selector.
     */
    private final ProxySelector systemProxies = ProxySelector.getDefault();
    /**
     * Holds the keys of STOP_DOWNLOAD broadcasts sent after setUp registered the receiver.
     */
    private List<String> stoppedKeys;
    private Alarm alarm;
    private AlarmActivity activity;

    @Before
    public void setUp() throws Exception {
        proxy = new TestServer(exchange -> {
            // The request is counted before the sleep, so a request that is interrupted while it
            // waits still counts but gets no response.
            requests.incrementAndGet();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            // Any host containing a fixed marker gets an empty 404, so the picker has a failing
            // feed. Every other feed gets one item with a pubDate.
            boolean unreachable = exchange.getRequestURI().getHost().contains("joerogan");
            TestServer.send(exchange, unreachable ? 404 : 200,
                    unreachable ? new byte[0] : TestServer.rss("<pubDate>Mon, 14 Dec 2026 07:00:00 GMT</pubDate>"));
        });
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes to the local server as an HTTP proxy. The proxied request still
                // carries the original host in its URI, which the handler reads.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.port())));
            }

            // Failures are ignored, so there is no fallback to a direct connection.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Registered before the activity is built, so every stop broadcast from then on is
        // recorded.
        stoppedKeys = TestAlarms.recordStopDownloads();

        // Nothing is seeded, so the alarm stored here is the only row, which is row 0 that
        // openPicker clicks.
        TestAlarms.skipSeeding();
        alarm = new Alarm(true);
        // "3" is the download key that the STOP_DOWNLOAD broadcast is expected to carry.
        alarm.setAlarmUri("3");
        TestAlarms.store(alarm);
        activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        AlarmActivityTest.idle(100);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(systemProxies);
        proxy.close();
        TestAlarms.close();
    }

    /**
     * The click shows the picker and then a loading dialog on top of it. Taking the last two shown
     * dialogs gives the picker at index 0 and the loading dialog at index 1.
     */
    private List<Dialog> openPicker() {
        activity.alarmList.getChildAt(0).findViewById(R.id.podcast_choice).performClick();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return dialogs.subList(dialogs.size() - 2, dialogs.size());
    }

    /**
     * Polls up to 300 times at 20 ms, idling the app between checks. On timeout it returns without
     * failing and leaves the caller's assertion to report it.
     */
    private static void awaitClosed(Dialog loading) throws InterruptedException {
        for (int i = 0; i < 300 && loading.isShowing(); i++) {
            Thread.sleep(20);
            AlarmActivityTest.idle(10);
        }
    }

    /**
     * Builds a child row straight from the adapter with no recycled view, so the group does not
     * need to be expanded.
     */
    private static String lastUpdated(AnimatedExpandableListView list, int group, int child) {
        PodcastAdapter adapter = (PodcastAdapter) list.getExpandableListAdapter();
        return ((TextView) adapter.getRealChildView(group, child, false, null, list).findViewById(R.id.lastUpdated))
                .getText().toString();
    }

    @Test
    public void loadsEachFeedsDateAndStoresThePickedFeed() throws Exception {
        List<Dialog> dialogs = openPicker();
        Dialog podcastDialog = dialogs.get(0);
        Dialog loading = dialogs.get(1);
        assertTrue(podcastDialog.isShowing());
        assertTrue(loading.isShowing());
        awaitClosed(loading);
        assertFalse(loading.isShowing());

        AnimatedExpandableListView list = (AnimatedExpandableListView) podcastDialog.findViewById(R.id.main_list_view);
        // Two different feeds show the pubDate the proxy served. Group 8, child 0 has no date and
        // shows "unknown".
        assertEquals("Last updated: Mon, 14 Dec 2026 07:00:00 GMT", lastUpdated(list, 0, 1));
        assertEquals("Last updated: Mon, 14 Dec 2026 07:00:00 GMT", lastUpdated(list, 3, 3));
        assertEquals("Last updated: unknown", lastUpdated(list, 8, 0));
        assertEquals("World Weekly", ((PodcastAdapter) list.getExpandableListAdapter()).getChildTitle(3, 0));

        // Once group 0 is expanded, flat position 2 is its second child: 0 is the group header and
        // 1 is child 0. This is the feed whose date was checked above.
        list.expandGroup(0);
        list.performItemClick(null, 2, 1);
        // Reads the alarm back from the database to prove the pick was stored, not just changed in
        // memory.
        Alarm picked = TestAlarms.load(alarm.getId());
        assertEquals("Global News", picked.getPodcastTitle());
        assertEquals("Alarm", picked.getName());
        assertEquals(GLOBAL_NEWS, picked.getRssUrl());
        assertEquals(AlarmService.class.getName(), shadowOf(TestAlarms.context()).getNextStartedService().getComponent().getClassName());
        assertFalse(podcastDialog.isShowing());
        AlarmActivityTest.idle(10);
        assertEquals(List.of("3"), stoppedKeys);

        // Picking the same feed a second time sends no further stop, so the list still holds a
        // single key.
        dialogs = openPicker();
        awaitClosed(dialogs.get(1));
        list = (AnimatedExpandableListView) dialogs.get(0).findViewById(R.id.main_list_view);
        list.expandGroup(0);
        list.performItemClick(null, 2, 1);
        AlarmActivityTest.idle(10);
        assertEquals(List.of("3"), stoppedKeys);
    }

    @Test
    public void cancelClosesTheLoadingDialogAndStopsLoading() throws Exception {
        // Each response is delayed 200 ms, so the cancel arrives while feeds are still loading.
        delay = 200;
        List<Dialog> dialogs = openPicker();
        dialogs.get(1).findViewById(R.id.loading_cancel_button).performClick();
        AlarmActivityTest.idle(10);
        assertFalse(dialogs.get(1).isShowing());
        assertTrue(dialogs.get(0).isShowing());

        // The count taken after a 600 ms pause must not grow during the next 600 ms, showing that
        // no new requests start after the cancel. Fewer than five requests began at all.
        Thread.sleep(600);
        int afterCancel = requests.get();
        Thread.sleep(600);
        assertEquals(afterCancel, requests.get());
        assertTrue(afterCancel < 5);
        AnimatedExpandableListView list = (AnimatedExpandableListView) dialogs.get(0).findViewById(R.id.main_list_view);
        // The cancelled load leaves the first feed's date at "unknown".
        assertEquals("Last updated: unknown", lastUpdated(list, 0, 1));
    }
}
