/*
 * Broadcasts the service's progress text, or the cancel notice, then reposts itself on the
 * service's handler every 400 ms until onDestroy removes it.
 */
package com.belvibex.newsAlarm.service;

class ProgressRunnable implements Runnable {
	
	final PreAlarmDownloaderService service;
	
	ProgressRunnable(PreAlarmDownloaderService preAlarmDownloaderService) {
		service = preAlarmDownloaderService;
	}

	@Override
	public void run() {
		if (service.cancelled)
			service.broadcastProgress("Download cancelled");
		else 
			service.broadcastProgress(service.progressMessage);

		service.handler.postDelayed(this, 400);
	}
}
