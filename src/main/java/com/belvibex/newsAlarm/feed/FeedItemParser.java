package com.belvibex.newsAlarm.feed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//This class is passed XMLPullParser objects in order to parse each RSS item in turn
public class FeedItemParser {
	XmlPullParserFactory parserFactory;
	String mediaUrl = "";
	/**
	 * busy starts true and is set false when a parse pass ends or an .mp3 source is taken
	 * directly. volatile lets another thread see the change.
	 */
	volatile boolean busy=true;
	String sourceUrl = null;
	int itemPos;
	
	public FeedItemParser(String feedUrl, int itemPos) {
		sourceUrl = feedUrl;
		this.itemPos = itemPos;
	}
	
	public String getMediaUrl(){
		return mediaUrl;
	}
	
	private static final String ns = null; //null namespace: require() does not check the namespace
	private String title="title";
	public void parseMediaUrl(XmlPullParser myParser) {
		boolean isCorrectItem = false;
		try {
			int event;
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)  {
					String name=myParser.getName();
					switch (event){
						case XmlPullParser.START_TAG:
						// Tags before the first item are ignored; once inside it, title,
						// media:content and enclosure are read.
						if(name.equalsIgnoreCase("item")){
							isCorrectItem = true;
						} else if (name.equalsIgnoreCase("media:content")){
							if (isCorrectItem){
								myParser.require(XmlPullParser.START_TAG, ns, "media:content");
								// getAttributeValue gives null when url is absent; such a tag is
								// skipped.
								String url = myParser.getAttributeValue(null, "url");
								if(url != null && url.endsWith(".mp3")){
									mediaUrl = url;
								}
							}
						} else if (name.equalsIgnoreCase("title")){
							if (isCorrectItem){
								title = myParser.nextText();
							}
						} else if (name.equalsIgnoreCase("enclosure")){
							if (isCorrectItem){
								myParser.require(XmlPullParser.START_TAG, ns, "enclosure");
								String url = myParser.getAttributeValue(null, "url");
								if(url != null && url.endsWith(".mp3")){
									mediaUrl = url;
								}
							}
						}
						break;
						case XmlPullParser.END_TAG:
						//if <item> tag closes, then we have failed to find .mp3 media content... in that case, we should return with an empty string to signal no mp3 found
						if (name.equalsIgnoreCase("item")){
							busy = false;
							return;
						}
						break;
					}
					//if we have set media url, then leave it alone
					if (!mediaUrl.equals("")){
						break;
					}
					event = myParser.next();
			}
			// This line is reached at END_DOCUMENT, or after a match has broken out of the loop.
			busy = false;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception leaves this message in mediaUrl and leaves busy unchanged.
			mediaUrl = "Error parsing XML for pre-download. Download will not occur";
		}
	}
	
	private String pubDate = "unknown";
	public String getPubDate(){
		return pubDate;
	}

	public void parsePubDate(XmlPullParser myParser) {
		try {
			int event;
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)  {
					String name=myParser.getName();
					switch (event){
						case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("pubDate")){
							pubDate = myParser.nextText();
						}
						break;
						case XmlPullParser.END_TAG:
						//if <item> tag closes, then all info has been gleaned
						if (name.equalsIgnoreCase("item")){
							busy = false;
							return;
						}
						break;
					}
					//if we have found the pubDate, then stop
					if (!pubDate.equals("unknown")){
						break;
					}
					event = myParser.next();
			}
			busy = false;
		} catch (Exception e) {
			e.printStackTrace();
			mediaUrl = "Error parsing XML for pre-download. Download will not occur";
		}
	}
	
	public boolean isBusy(){
		return busy;
	}
	
	public void startDownload(){
		// An .mp3 source URL is used as it is and finishes at once. Otherwise MediaDownloadTask
		// runs on a new thread.
		if(sourceUrl.endsWith(".mp3")){
			mediaUrl = sourceUrl;
			busy = false;
		} else {
			Thread downloadThread = new Thread(new MediaDownloadTask(this));
			downloadThread.start();
		}
	}
}
