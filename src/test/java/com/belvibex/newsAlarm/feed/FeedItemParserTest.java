/*
 * Checks FeedItemParser against a local TestServer whose RSS body is picked by request path, and
 * against addresses the server does not serve. The read helper starts the parser's download and
 * polls isBusy until it ends. The tests then read getMediaUrl with 0 as the second argument, or
 * getPubDate with 1. Together they cover the first item's mp3 winning over later ones,
 * media:content, items with no usable mp3, a direct mp3 address and a refused connection.
 */
package com.belvibex.newsAlarm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvibex.newsAlarm.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class FeedItemParserTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/enclosure.xml")) {
                // Only the first argument holds new.mp3 and the pubDate, so the expected new.mp3
                // and date show the parser takes these and ignores old.mp3 in the second argument.
                body = TestServer.rss("<title>New</title><pubDate>Tue, 15 Dec 2026 06:00:00 GMT</pubDate>"
                        + "<enclosure url=\"http://127.0.0.1/new.mp3\" type=\"audio/mpeg\"/>",
                        "<enclosure url=\"http://127.0.0.1/old.mp3\"/>");
            } else if (path.equals("/media.xml")) {
                body = TestServer.rss("<media:content url=\"http://127.0.0.1/media.mp3\"/>");
            } else if (path.equals("/no-url.xml")) {
                // This media:content has no url, so the enclosure after it in the same argument
                // has to be used.
                body = TestServer.rss("<media:content medium=\"image\"/><enclosure url=\"http://127.0.0.1/after.mp3\"/>");
            } else {
                // Any other path, such as /no-mp3.xml, gets a video first and an mp3 only second;
                // the test expects an empty URL, so the parser does not move on to the later mp3.
                body = TestServer.rss("<enclosure url=\"http://127.0.0.1/video.mp4\"/>",
                        "<enclosure url=\"http://127.0.0.1/later.mp3\"/>");
            }
            TestServer.send(exchange, 200, body);
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static FeedItemParser read(String url, int count) throws InterruptedException {
        FeedItemParser parser = new FeedItemParser(url, count);
        parser.startDownload();
        // Up to 500 polls of 10 ms, about 5 seconds, before the assertion below fails instead of
        // the test hanging.
        for (int i = 0; i < 500 && parser.isBusy(); i++) {
            Thread.sleep(10);
        }
        assertFalse(parser.isBusy());
        return parser;
    }

    @Test
    public void findsTheFirstItemsMp3() throws Exception {
        assertEquals("http://127.0.0.1/new.mp3", read(server.url("/enclosure.xml"), 0).getMediaUrl());
        assertEquals("http://127.0.0.1/media.mp3", read(server.url("/media.xml"), 0).getMediaUrl());
        assertEquals("", read(server.url("/no-mp3.xml"), 0).getMediaUrl());
        assertEquals("http://127.0.0.1/after.mp3", read(server.url("/no-url.xml"), 0).getMediaUrl());
        // An address that is itself an mp3 comes back unchanged.
        assertEquals("http://127.0.0.1/direct.mp3", read("http://127.0.0.1/direct.mp3", 0).getMediaUrl());
    }

    @Test
    public void readsThePubDateForThePicker() throws Exception {
        assertEquals("Tue, 15 Dec 2026 06:00:00 GMT", read(server.url("/enclosure.xml"), 1).getPubDate());
    }

    @Test
    public void anAddressThatCannotBeReachedStillEnds() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the parser's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        FeedItemParser parser = read("http://127.0.0.1:" + closedPort + "/feed.xml", 0);
        assertEquals("Error parsing XML for pre-download. Download will not occur", parser.getMediaUrl());
        assertEquals("unknown", read("http://127.0.0.1:" + closedPort + "/feed.xml", 1).getPubDate());
    }
}
