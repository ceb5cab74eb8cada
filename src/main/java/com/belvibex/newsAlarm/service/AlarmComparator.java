/*
 * Orders alarms by their scheduled time in milliseconds, earliest first, and returns only -1, 0 or
 * 1.
 */
package com.belvibex.newsAlarm.service;

import com.belvibex.newsAlarm.Alarm;

import java.util.Comparator;

class AlarmComparator implements Comparator<Alarm> {
	
	@SuppressWarnings("unused")
	final AlarmService service;
	
	AlarmComparator(AlarmService alarmService) {
		service = alarmService;
	}
	
	public int compareAlarms(Alarm a1, Alarm a2) {
		int t = 0;
		long time1 = a1.getAlarmTime().getTimeInMillis();
		long time2 = a2.getAlarmTime().getTimeInMillis();
		// Two alarms at the same instant give 0, which a TreeSet treats as one element.
		long time = time1 - time2;
		if(time > 0) {
			t = 1;
		} else if (time < 0) {
			t = -1;
		}
		
		return t;
	}

	@Override
	public int compare(Alarm o1, Alarm o2) {
		return compareAlarms(o1, o2);

	}
}
