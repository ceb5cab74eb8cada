/*
 * Downloads a podcast URL to filesDir/<alarm id>/temp_podcast.mp3 for the service's current alarm,
 * unless mobile data is turned off in preferences and only mobile is available. While copying, it
 * writes percentage text into the service's progressMessage, which the service's ticker
 * broadcasts, and it stops early once the service's cancelled flag is set. It returns the file's
 * Uri string whenever the copy loop ends, cancelled or not, and returns null when skipped or after
 * an IOException, deleting the file in both of those cases.
 */
package com.belvibex.newsAlarm.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class Downloader {
	
	final PreAlarmDownloaderService service;
	
	Downloader(PreAlarmDownloaderService preAlarmDownloaderService) {
		service = preAlarmDownloaderService;
	}

	final String download(Intent intent, String urlString) {
		Context context = service.getApplicationContext();
		File file = new File(context.getFilesDir(), service.alarm.getId() + "/" + "temp_podcast.mp3");

		boolean download = true;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if(!prefs.getBoolean("data", true)) { // mobile data not allowed: skip when only mobile is available
			ConnectivityManager connMgr;
			NetworkInfo wifi;
			NetworkInfo mobile;

			connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			wifi = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mobile = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Skips only when WiFi is down and mobile is up. With neither available, or no mobile
			// radio at all, the download is still attempted.
			if(!wifi.isAvailable() && mobile != null && mobile.isAvailable()) {
				download = false;
			}
		}

		if(download) {
			try {

				int count;

				URL url = new URL(urlString);

				URLConnection connection = url.openConnection();
				connection.connect();

				// This value is used only as the divisor for the percentage.
				int lengthOfFile = connection.getContentLength();

				// openStream opens a second connection; the first one is used only to read the
				// content length.
				InputStream input = new BufferedInputStream(url.openStream());

				File folder = new File(context.getFilesDir(), service.alarm.getId() + "/");
				// FileOutputStream fails when the folder is missing, so mkdirs creates it and any
				// missing parents first.
				if(!folder.exists()){
					folder.mkdirs();
				}

				OutputStream output = new FileOutputStream(file);

				byte data[] = new byte[1024];

				long total = 0;
				// The cancel check runs after total grows but before the write, so the chunk read
				// at cancel time is not written.
				while ((count = input.read(data)) != -1) {
					total += count;
					if(service.cancelled) {
						service.progressMessage = service.cancelMessage;
						break;
					}
					// For example, 512000 of 1024000 bytes gives 512000 * 100 / 1024000 = 50 %.
					service.progressMessage = "Downloading podcast... " + Integer.toString((int)(total * 100 / lengthOfFile)) + " % complete";
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// On cancel no final message is sent here, so progressMessage keeps cancelMessage.
				if(!service.cancelled) {
					service.progressMessage = "Download complete";
					service.broadcastProgress(service.progressMessage);
				}

				return Uri.fromFile(file).toString();

			} catch (IOException e) {
				e.printStackTrace();
				service.progressMessage = "Error downloading";
				service.broadcastProgress(e.getMessage());
				file.delete();
			}
		} else {
			service.progressMessage = "Error: WiFi unavailable";
			service.broadcastProgress(service.progressMessage);
			file.delete();
		}
		return null;
	}

}
