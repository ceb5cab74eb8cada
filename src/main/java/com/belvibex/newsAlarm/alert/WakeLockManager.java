/*
 * Holds one process-wide partial wake lock in a static field, created on the first acquire and
 * reused afterwards. The alarm receiver acquires it, and the alert activity releases it on a
 * button press and again on destroy.
 */
package com.belvibex.newsAlarm.alert;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
	private static PowerManager.WakeLock wakeLock = null;
	public static void releaseWakeLock(Context context){
		try{
			// Releasing a lock that is not held throws. Catching it lets the activity call release
			// in both onClick and onDestroy.
			if (wakeLock != null) {
				wakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *@param purpose 0 acquires wakelock for alarm alert; 0 and 1 both use a partial wake lock
	 */
	public static void acquireWakeLock(Context context, int purpose){
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Case 0 falls through into case 1, so both create the same lock, and only when none
		// exists yet.
		switch (purpose) {
			case 0:
				if (wakeLock == null) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NEWS_ALARM");
				}
			case 1:
				if (wakeLock == null) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NEWS_ALARM");
				}
		}
		
		wakeLock.acquire();
	}
}
