/*
 * Holds one alarm's settings and works out when it next rings. Times come in as "HH:mm" strings or
 * Calendars, and only their hour and minute are kept. getAlarmTime combines them with today's date
 * and walks forward a day at a time, using hasDay to match each date against the repeat days. The
 * constructor sets the 07:00 default and copies it into preSnoozeTime, the time a snoozed alarm
 * goes back to. The Calendar getters hand out fresh objects, but the day arrays are returned and
 * stored as they are, not copied.
 */
package com.belvibex.newsAlarm;

import java.util.Calendar;

/**
 * One alarm: a field for each column of AlarmDatabase. The alarm time keeps only its hour and
 * minute; getAlarmTime turns them into the next moment the alarm rings.
 */
public class Alarm
{
    private int id = 0;
    private boolean active = false;
    private Calendar alarmTime = Calendar.getInstance();
    private DayOfWeek[] days = DayOfWeek.values();
    private String rssUrl = "http://wsdownload.bbc.co.uk/worldservice/css/96mp3/latest/bbcnewssummary.mp3";
    private String name = "Alarm";
    private SnoozeDuration downloadOffset = SnoozeDuration.FORTY_FIVE;
    private SnoozeChoice snooze = SnoozeChoice.TEN;
    private boolean snoozed = false;
    private String mp3Url = "";
    private String podcastTitle = "Hourly News Bulletin (2 min)";
    private int volume = -1;
    private String alarmUri = "";
    private Calendar preSnoozeTime;
    /**
     * Field initializers run in order, so this is the same array object that days holds (all seven
     * days) until either setter replaces one of them.
     */
    private DayOfWeek[] preSnoozeDays = days;

    public Alarm()
    {
        setAlarmTime("07:00");
        // A copy, so preSnoozeTime and alarmTime never share one Calendar object.
        preSnoozeTime = (Calendar) alarmTime.clone();
    }

    public Alarm(boolean active)
    {
        this();
        this.active = active;
    }

    /**
     * Splits on ":" and sets only the hour and minute. For example, "06:05" gives hour 6 and
     * minute 5 on today's date, with the current seconds kept. A string without ":" throws
     * ArrayIndexOutOfBoundsException, and a part that is not a number throws
     * NumberFormatException.
     */
    private static Calendar parseTime(String time)
    {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        return calendar;
    }

    /**
     * Calendar counts SUNDAY as 1, so SUNDAY.ordinal() + 1 matches it. With an empty days array
     * this always returns false.
     */
    private boolean hasDay(int calendarDay)
    {
        for (DayOfWeek day : days)
            if (day.ordinal() + 1 == calendarDay)
                return true;
        return false;
    }

    /**
     * The next ring strictly after now: the stored hour and minute on the first day from today on
     * that is a repeat day; while snoozed, on whatever day comes first.
     */
    public Calendar getAlarmTime()
    {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: now is Wednesday 08:00, the stored time is 07:00 and days is {MONDAY}.
        // Wednesday 07:00 is not after now, and Thursday to Sunday are not Mondays, so five steps
        // reach Monday 07:00. Eight steps cover the case where today is the only repeat day and
        // its time has passed. With no days the loop stops after eight steps and returns that
        // date.
        for (int i = 0; i < 8 && (!next.after(now) || !(snoozed || hasDay(next.get(Calendar.DAY_OF_WEEK)))); i++)
            next.add(Calendar.DAY_OF_MONTH, 1);
        return next;
    }

    public void setAlarmTime(String time) { alarmTime = parseTime(time); }
    public void setAlarmTime(Calendar time) { alarmTime = (Calendar) time.clone(); }

    public Calendar getPreSnoozeTime() { return (Calendar) preSnoozeTime.clone(); }
    public void setPreSnoozeTime(String time) { preSnoozeTime = parseTime(time); }
    public void setPreSnoozeTime(Calendar time) { preSnoozeTime = (Calendar) time.clone(); }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isActive() { return active; }
    public void setActive(Boolean active) { this.active = active; }
    public DayOfWeek[] getDays() { return days; }
    public void setDays(DayOfWeek[] days) { this.days = days; }
    public String getRssUrl() { return rssUrl; }
    public void setRssUrl(String rssUrl) { this.rssUrl = rssUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public SnoozeDuration getDownloadOffset() { return downloadOffset; }
    public void setDownloadOffset(SnoozeDuration downloadOffset) { this.downloadOffset = downloadOffset; }
    public SnoozeChoice getSnooze() { return snooze; }
    public void setSnooze(SnoozeChoice snooze) { this.snooze = snooze; }
    public boolean isSnoozed() { return snoozed; }
    public void setSnoozed(boolean snoozed) { this.snoozed = snoozed; }
    public String getMp3Url() { return mp3Url; }
    public void setMp3Url(String mp3Url) { this.mp3Url = mp3Url; }
    public String getPodcastTitle() { return podcastTitle; }
    public void setPodcastTitle(String podcastTitle) { this.podcastTitle = podcastTitle; }
    public int getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = volume; }
    public String getAlarmUri() { return alarmUri; }
    public void setAlarmUri(String alarmUri) { this.alarmUri = alarmUri; }
    public DayOfWeek[] getPreSnoozeDays() { return preSnoozeDays; }
    public void setPreSnoozeDays(DayOfWeek[] preSnoozeDays) { this.preSnoozeDays = preSnoozeDays; }
}
