/*
 * Stores ad monitor events in a local SQLite table so they can be sent later and removed once
 * handled. insert flattens one event and its send time into a row, queryAll rebuilds every row
 * into a TimedMonitorEvent keyed by the autoincrement id, and delete removes a row by that id. The
 * id from queryAll is the only handle delete accepts, so callers read first and then delete what
 * they have processed. The schema is fixed at version 1 and onUpgrade has an empty body.
 */
package ybad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yb.adsdk.polynet.AdMonitorEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdEventDbHelper extends SQLiteOpenHelper {

    public AdEventDbHelper(Context context) {
        // Opens or creates the file adevent.db with the default cursor factory at schema version
        // 1; raising that number is what would make onUpgrade run.
        super(context, "adevent.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Column names here must match the keys in insert and queryAll exactly;
        // getColumnIndexOrThrow in queryAll throws if a column is renamed only in this statement.
        sQLiteDatabase.execSQL("create table adevent(id integer primary key autoincrement,gb_app_id text,gb_device_id text,event_ad_show integer,event_time integer,ds integer,ad_network integer,ad_source_id text,ad_ecpm real,ad_income real,ua text,ip text,send_time integer)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {

    }

    /**
     * Stores an ad event that waits to be sent; ua and ip are not part of an ad event and stay empty.
     */
    public void insert(TimedMonitorEvent timedEvent) {
        AdMonitorEvent event = timedEvent.getEvent();
        ContentValues values = new ContentValues();
        values.put("gb_app_id", event.getAppId());
        values.put("gb_device_id", event.getDeviceId());
        // The event type is written to the column named event_ad_show.
        values.put("event_ad_show", event.getEventType());
        values.put("event_time", event.getEventTime());
        // Written from getDs here but read back through setDataSource in queryAll.
        values.put("ds", event.getDs());
        values.put("ad_network", event.getAdNetwork());
        values.put("ad_source_id", event.getAdSourceId());
        values.put("ad_ecpm", event.getAdECPM());
        values.put("ad_income", event.getAdIncome());
        // send_time comes from the wrapper rather than the AdMonitorEvent, and queryAll attaches
        // it again when rebuilding.
        values.put("send_time", timedEvent.getSendTime());
        // The row id that insert returns is not used here; callers learn ids only through
        // queryAll.
        getWritableDatabase().insert("adevent", null, values);
    }

    /**
     * Every stored event by row id, oldest first.
     */
    public Map<Long, TimedMonitorEvent> queryAll() {
        // LinkedHashMap keeps the id order of the query, so iteration runs from the oldest row to
        // the newest.
        Map<Long, TimedMonitorEvent> events = new LinkedHashMap<>();
        // Ordering by ascending id gives insertion order, and try-with-resources closes the cursor
        // even when a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query("adevent", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                AdMonitorEvent event = AdMonitorEvent.builder()
                        .setAppId(cursor.getString(cursor.getColumnIndexOrThrow("gb_app_id")))
                        .setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("gb_device_id")))
                        .setEventType(cursor.getInt(cursor.getColumnIndexOrThrow("event_ad_show")))
                        .setEventTime(cursor.getLong(cursor.getColumnIndexOrThrow("event_time")))
                        .setDataSource(cursor.getInt(cursor.getColumnIndexOrThrow("ds")))
                        .setAdNetwork(cursor.getInt(cursor.getColumnIndexOrThrow("ad_network")))
                        .setAdSourceId(cursor.getString(cursor.getColumnIndexOrThrow("ad_source_id")))
                        .setAdECPM(cursor.getFloat(cursor.getColumnIndexOrThrow("ad_ecpm")))
                        .setAdIncome(cursor.getFloat(cursor.getColumnIndexOrThrow("ad_income")))
                        .build();
                events.put(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        new TimedMonitorEvent(event, cursor.getLong(cursor.getColumnIndexOrThrow("send_time"))));
            }
        }
        return events;
    }

    public void delete(long id) {
        // An id with no matching row deletes nothing and raises no error.
        getWritableDatabase().delete("adevent", "id = ?", new String[]{String.valueOf(id)});
    }
}
