/*
 * Opens the parser's source and has the parser read either the media address or the publish date,
 * depending on itemPos. It clears busy at the end in every case, so a caller polling busy can move
 * on. Any failure replaces mediaUrl with an error message.
 */
package com.belvibex.newsAlarm.feed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads the parser's source on its own thread: the first item's media address for a
 * pre-download (itemPos 0), else the feed's pubDate. busy turns false when it ends, whether or not
 * the source could be read.
 */
class MediaDownloadTask implements Runnable {
	final FeedItemParser parser;

	MediaDownloadTask(FeedItemParser feedItemParser) {
		parser = feedItemParser;
	}

	@Override
	public void run() {
		try {
			// Created once and kept on the parser for later runs.
			if (parser.parserFactory == null) {
				parser.parserFactory = XmlPullParserFactory.newInstance();
			}
			XmlPullParser xmlParser = parser.parserFactory.newPullParser();
			InputStream input = new URL(parser.sourceUrl).openStream();
			try {
				xmlParser.setInput(input, null);
				if (parser.itemPos == 0) {
					parser.parseMediaUrl(xmlParser);
				} else {
					parser.parsePubDate(xmlParser);
				}
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			parser.mediaUrl = "Error parsing XML for pre-download. Download will not occur";
		}
		parser.busy = false;
	}
}
