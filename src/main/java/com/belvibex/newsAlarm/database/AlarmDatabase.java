/*
 * Stores alarms in one SQLite table through a static connection shared by every caller and opened
 * on first use. Callers must call initialize with a Context before any query, because getDatabase
 * opens the database from the static instance. closeDatabase clears both statics. Each Alarm maps
 * to one row: enums are stored as ordinals, booleans as 1 or 0, times as text formatted by
 * AlarmUtils, and day arrays as Java-serialized blobs. Reads pick columns by position, in the
 * order the column arrays list them.
 */
package com.belvibex.newsAlarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.belvibex.newsAlarm.Alarm;
import com.belvibex.newsAlarm.AlarmUtils;
import com.belvibex.newsAlarm.DayOfWeek;
import com.belvibex.newsAlarm.SnoozeChoice;
import com.belvibex.newsAlarm.SnoozeDuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class AlarmDatabase extends SQLiteOpenHelper {

	/**
	 * Created by initialize and reset to null by closeDatabase.
	 */
	static AlarmDatabase instance = null;
	/**
	 * Opened by the first getDatabase call and cached until closeDatabase.
	 */
	static SQLiteDatabase database = null;

	private static final String DATABASE_NAME = "DB";

	/**
	 * Raising this runs onUpgrade, which drops and recreates the table and loses every stored
	 * alarm.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_ALARM_TABLE = "alarm";
	/**
	 * Uses the standard _id column name that Android cursor adapters expect.
	 */
	public static final String KEY_ID = BaseColumns._ID;
	public static final String KEY_ALARM_TIME = "alarm_time";
	public static final String KEY_ALARM_RSS = "alarm_rss";
	public static final String KEY_ALARM_NAME = "alarm_name";
	public static final String KEY_DOWNLOAD_OFFSET = "download_offset";
	public static final String KEY_ALARM_DAYS = "alarm_days";
	public static final String KEY_ALARM_ACTIVE = "alarm_active";
	public static final String KEY_ALARM_SNOOZE = "alarm_snooze";
	public static final String KEY_ALARM_SNOOZE_BOOLEAN = "alarm_snooze_boolean";
	public static final String KEY_MP3_URL = "alarm_mp3_url";
	public static final String KEY_PODCAST_TITLE = "podcast_title";
	public static final String KEY_ALARM_VOLUME = "alarm_volume";
	public static final String KEY_ALARM_URI = "alarm_uri";
	public static final String KEY_PRE_SNOOZE_TIME = "pre_snooze_time";
	public static final String KEY_PRE_SNOOZE_DAYS = "pre_snooze_days";

	AlarmDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Only the first call's context is used. Later calls do nothing until closeDatabase clears the
	 * instance.
	 */
	public static void initialize(Context context)
	{
		if (instance == null) 
		{
			instance = new AlarmDatabase(context);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every column is NOT NULL. A row missing a value, or holding null, makes insert fail and
		// return -1.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_ALARM_TABLE
				+ " ( " + KEY_ID + " INTEGER primary key autoincrement, "
				+ KEY_ALARM_ACTIVE + " INTEGER NOT NULL, " + KEY_ALARM_TIME
				+ " TEXT NOT NULL, " + KEY_ALARM_DAYS + " BLOB NOT NULL, "
				+ KEY_ALARM_RSS + " TEXT NOT NULL, " + KEY_ALARM_NAME
				+ " TEXT NOT NULL, " + KEY_DOWNLOAD_OFFSET
				+ " INTEGER NOT NULL, " + KEY_ALARM_SNOOZE
				+ " INTEGER NOT NULL, " + KEY_ALARM_SNOOZE_BOOLEAN
				+ " INTEGER NOT NULL, " + KEY_MP3_URL + " TEXT NOT NULL, "
				+ KEY_PODCAST_TITLE + " TEXT NOT NULL, " + KEY_ALARM_VOLUME
				+ " INTEGER NOT NULL, " + KEY_ALARM_URI + " TEXT NOT NULL, "
				+ KEY_PRE_SNOOZE_TIME + " TEXT NOT NULL, " + KEY_PRE_SNOOZE_DAYS+ " BLOB NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Any version change drops all alarms instead of migrating them. The old and new version
		// numbers are not read.
		database.execSQL("DROP TABLE IF EXISTS "
				+ DATABASE_ALARM_TABLE);
		onCreate(database);
	}
	
	/**
	 * Requires initialize to have run since the last closeDatabase, because instance is otherwise
	 * null.
	 */
	public static SQLiteDatabase getDatabase() {
		if (database == null) {
			database = instance.getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * Clears both statics even when the database is already closed, so the next caller must
	 * initialize again.
	 */
	public static void closeDatabase() {
		if (database!=null && database.isOpen()){
			database.close();
		}
		database=null;
		instance = null;
	}
	
	/**
	 * Returns an empty list when the table has no rows. Indexes 0 to 14 follow the column order in
	 * queryAllCursor.
	 */
	public static List<Alarm> getAllAlarms(){
		
		Cursor tempCursor = queryAllCursor();
		List<Alarm> alarmList = new ArrayList<Alarm>();
		if (tempCursor.moveToFirst()) {
			do {
				Alarm tempAlarm = new Alarm();
				tempAlarm.setId(tempCursor.getInt(0));
				
				tempAlarm.setActive(tempCursor.getInt(1) == 1);
				tempAlarm.setAlarmTime(tempCursor.getString(2));
				// A days blob that fails to deserialize, or holds another type, is only logged,
				// and setDays is not called for that alarm.
				byte[] optionBlob = tempCursor.getBlob(3);
				ByteArrayInputStream bais = new ByteArrayInputStream(optionBlob);
				ObjectInputStream objectInputStream;
				try {
					objectInputStream = new ObjectInputStream(bais);
					Object obj = objectInputStream.readObject();
					if (obj instanceof DayOfWeek[]){
						tempAlarm.setDays((DayOfWeek[])obj);
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				tempAlarm.setRssUrl(tempCursor.getString(4));
				tempAlarm.setName(tempCursor.getString(5));
				// The stored ordinal indexes back into the enum, so 2 gives the third constant.
				// Reordering the constants changes the mapping, and an index past the end throws.
				tempAlarm.setDownloadOffset(SnoozeDuration.values()[tempCursor.getInt(6)]);
				tempAlarm.setSnooze(SnoozeChoice.values()[tempCursor.getInt(7)]);
				// Booleans were written as Boolean values, which SQLite stores as 1 or 0.
				tempAlarm.setSnoozed((tempCursor.getInt(8) == 1));
				tempAlarm.setMp3Url(tempCursor.getString(9));
				tempAlarm.setPodcastTitle(tempCursor.getString(10));
				tempAlarm.setVolume((tempCursor.getInt(11)));
				tempAlarm.setAlarmUri(tempCursor.getString(12));
				tempAlarm.setPreSnoozeTime(tempCursor.getString(13));
				
				optionBlob = tempCursor.getBlob(14);
				bais = new ByteArrayInputStream(optionBlob);

				try {
					objectInputStream = new ObjectInputStream(bais);
					Object obj = objectInputStream.readObject();
					if (obj instanceof DayOfWeek[]){
						tempAlarm.setPreSnoozeDays((DayOfWeek[])obj);
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				alarmList.add(tempAlarm);
			} while (tempCursor.moveToNext());
		}
		tempCursor.close();
		return alarmList;
	}

	/**
	 * Reads the same columns in the same order as getAllAlarms. Returns null when no row has this
	 * id.
	 */
	public static Alarm getAlarm(int id){
		
		String[] columns = { KEY_ID, KEY_ALARM_ACTIVE, KEY_ALARM_TIME,
		KEY_ALARM_DAYS, KEY_ALARM_RSS, KEY_ALARM_NAME,
		KEY_DOWNLOAD_OFFSET, KEY_ALARM_SNOOZE,
		KEY_ALARM_SNOOZE_BOOLEAN, KEY_MP3_URL,
		KEY_PODCAST_TITLE, KEY_ALARM_VOLUME, KEY_ALARM_URI, KEY_PRE_SNOOZE_TIME, KEY_PRE_SNOOZE_DAYS };
		
		Cursor tempCursor = getDatabase().query(DATABASE_ALARM_TABLE, columns, KEY_ID + "=" + id, null, null, null, null);
		
		Alarm tempAlarm = null;
		
		if ( tempCursor.moveToFirst() ) {

			tempAlarm = new Alarm();
			tempAlarm.setId(tempCursor.getInt(0));
			
			tempAlarm.setActive(tempCursor.getInt(1) == 1);
			tempAlarm.setAlarmTime(tempCursor.getString(2));
			byte[] optionBlob = tempCursor.getBlob(3);
			ByteArrayInputStream bais = new ByteArrayInputStream(optionBlob);
			ObjectInputStream objectInputStream;
			try {
				objectInputStream = new ObjectInputStream(bais);
				Object obj = objectInputStream.readObject();
				if (obj instanceof DayOfWeek[]){
					tempAlarm.setDays((DayOfWeek[])obj);
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			tempAlarm.setRssUrl(tempCursor.getString(4));
			tempAlarm.setName(tempCursor.getString(5));
			tempAlarm.setDownloadOffset(SnoozeDuration.values()[tempCursor.getInt(6)]);
			tempAlarm.setSnooze(SnoozeChoice.values()[tempCursor.getInt(7)]);
			tempAlarm.setSnoozed((tempCursor.getInt(8) == 1));
			tempAlarm.setMp3Url(tempCursor.getString(9));
			tempAlarm.setPodcastTitle(tempCursor.getString(10));
			tempAlarm.setVolume((tempCursor.getInt(11)));
			tempAlarm.setAlarmUri(tempCursor.getString(12));
			tempAlarm.setPreSnoozeTime(tempCursor.getString(13));
			
			optionBlob = tempCursor.getBlob(14);
			bais = new ByteArrayInputStream(optionBlob);

			try {
				objectInputStream = new ObjectInputStream(bais);
				Object obj = objectInputStream.readObject();
				if (obj instanceof DayOfWeek[]){
					tempAlarm.setPreSnoozeDays((DayOfWeek[])obj);
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		tempCursor.close();
		return tempAlarm;
		
	}
	
	/**
	 * Writes every column except _id to the row matching the alarm's id. Returns the number of
	 * rows changed, which is 0 when the id is absent. If serializing a day array throws, that
	 * column is left out, and the row keeps its previous blob.
	 */
	public static int updateAlarm(Alarm alarm)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ALARM_ACTIVE, alarm.isActive());
		contentValues.put(KEY_ALARM_TIME, AlarmUtils.formatAlarmTime(alarm));
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(alarm.getDays());

			contentValues.put(KEY_ALARM_DAYS, byteArrayOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentValues.put(KEY_ALARM_RSS, alarm.getRssUrl());
		contentValues.put(KEY_ALARM_NAME, alarm.getName());
		contentValues.put(KEY_DOWNLOAD_OFFSET, alarm.getDownloadOffset().ordinal());
		contentValues.put(KEY_ALARM_SNOOZE, alarm.getSnooze().ordinal());
		contentValues.put(KEY_ALARM_SNOOZE_BOOLEAN, alarm.isSnoozed());
		contentValues.put(KEY_MP3_URL, alarm.getMp3Url());
		contentValues.put(KEY_PODCAST_TITLE, alarm.getPodcastTitle());
		contentValues.put(KEY_ALARM_VOLUME, alarm.getVolume());
		contentValues.put(KEY_ALARM_URI, alarm.getAlarmUri());
		// Stores the time saved at the first snooze, which the activity restores when stop is
		// pressed.
		contentValues.put(KEY_PRE_SNOOZE_TIME, AlarmUtils.formatSnoozeTime(alarm));

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(alarm.getPreSnoozeDays());

			contentValues.put(KEY_PRE_SNOOZE_DAYS, byteArrayOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getDatabase().update(DATABASE_ALARM_TABLE, contentValues, KEY_ID + "=" + alarm.getId(), null);
		
	}
	
	/**
	 * The alarm's own id is not written, and autoincrement assigns a new one. Returns that row id,
	 * or -1 when the insert fails, for example when a days blob failed to serialize or a getter
	 * returned null.
	 */
	public static long insertAlarm(Alarm alarm) {
		
		ContentValues values = new ContentValues();
		values.put(KEY_ALARM_ACTIVE, alarm.isActive());
		values.put(KEY_ALARM_TIME, AlarmUtils.formatAlarmTime(alarm));
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(alarm.getDays());

			values.put(KEY_ALARM_DAYS, byteArrayOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put(KEY_ALARM_RSS, alarm.getRssUrl());
		values.put(KEY_ALARM_NAME, alarm.getName());
		values.put(KEY_DOWNLOAD_OFFSET, alarm.getDownloadOffset().ordinal());
		values.put(KEY_ALARM_SNOOZE, alarm.getSnooze().ordinal());
		values.put(KEY_ALARM_SNOOZE_BOOLEAN, alarm.isSnoozed());
		values.put(KEY_MP3_URL, alarm.getMp3Url());
		values.put(KEY_PODCAST_TITLE, alarm.getPodcastTitle());
		values.put(KEY_ALARM_VOLUME, alarm.getVolume());
		values.put(KEY_ALARM_URI, alarm.getAlarmUri());
		values.put(KEY_PRE_SNOOZE_TIME, AlarmUtils.formatSnoozeTime(alarm));

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(alarm.getPreSnoozeDays());

			values.put(KEY_PRE_SNOOZE_DAYS, byteArrayOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getDatabase().insert(DATABASE_ALARM_TABLE, null, values);
	}
	
	/**
	 * The caller owns the returned cursor and must close it. No ordering is requested, so row
	 * order is not fixed.
	 */
	public static Cursor queryAllCursor() {
		String[] columns = { KEY_ID, KEY_ALARM_ACTIVE, KEY_ALARM_TIME,
				KEY_ALARM_DAYS, KEY_ALARM_RSS, KEY_ALARM_NAME,
				KEY_DOWNLOAD_OFFSET, KEY_ALARM_SNOOZE,
				KEY_ALARM_SNOOZE_BOOLEAN, KEY_MP3_URL,
				KEY_PODCAST_TITLE, KEY_ALARM_VOLUME, KEY_ALARM_URI, KEY_PRE_SNOOZE_TIME, KEY_PRE_SNOOZE_DAYS };
		return getDatabase().query(DATABASE_ALARM_TABLE, columns, null, null, null, null, null);
	}

	public static int deleteAlarm(Alarm alarm) {
		return deleteAlarmById(alarm.getId());
	}

	/**
	 * Returns 0 or 1, because _id is the primary key.
	 */
	public static int deleteAlarmById(int alarmId) {
		return getDatabase().delete(DATABASE_ALARM_TABLE, KEY_ID + "=" + alarmId, null);
	}
}
