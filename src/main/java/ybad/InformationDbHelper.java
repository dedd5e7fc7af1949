/*
 * Stores title, value and type records with a millisecond timestamp in one SQLite table,
 * Information, in the file AOneMob.db, with insert, update, delete and lookup by title, by title
 * and type, or by type. Each insert or update stamps the time column with the current clock. Every
 * method except queryListByType is synchronized on the helper. Each method catches exceptions,
 * prints them and reports failure as false or null instead of throwing.
 */
package ybad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantarel.mob.basic.database.bean.Information;

import java.util.ArrayList;

public final class InformationDbHelper extends SQLiteOpenHelper {
    /**
     * No column is a key or unique, so rows may share a title or a title and type pair; the query
     * methods read columns by position 0 to 3, which relies on this column order.
     */
    public final String createTableSql = "create table if not exists Information(title VARCHAR(200), "
            + "value TXT, type VARCHAR(200), time LONG)";

    public InformationDbHelper(Context context) {
        // Version 2: opening a file stored at a lower version runs onUpgrade, which replaces the
        // table and so discards its rows.
        super(context, "AOneMob.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // The table is dropped and then recreated from createTableSql, so an upgrade starts
            // from an empty table rather than migrating data.
            db.execSQL("drop table Information");
        }
        if (db != null) {
            db.execSQL(createTableSql);
        }
    }

    public final synchronized boolean insertInformation(String title, String value, String type) {
        // Starts at -1, the value SQLiteDatabase.insert returns on error, so an exception before
        // or during the insert also yields false.
        long res = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("value", value);
            contentValues.put("type", type);
            contentValues.put("time", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            res = db.insert("Information", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1 != res;
    }

    public final synchronized boolean deleteByTitle(String title) {
        // Count of deleted rows, left at 0 if the delete throws; every row with this title goes,
        // e.g. two rows titled k give 2 and true.
        int res = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            res = db.delete("Information",
                    "title = ? ", new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res != 0;
    }

    /**
     * Sets the value and refreshes time on every row with this title, whatever its type; false
     * when no row matched or the update failed.
     */
    public final synchronized boolean updateValueByTitle(String title, String value) {
        int res = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", value);
            contentValues.put("time", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            res = db.update("Information", contentValues, "title = ?",
                    new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res != 0;
    }

    /**
     * Narrower than updateValueByTitle: only rows matching both title and type change, and type
     * itself is not rewritten.
     */
    public final synchronized boolean updateByTitleAndType(String title, String value, String type) {
        int res = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", value);
            contentValues.put("time", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            res = db.update("Information", contentValues, "title = ? and type = ?",
                    new String[]{title, type});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res != 0;
    }

    public final synchronized boolean deleteByTitleAndType(String title, String type) {
        int res = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            res = db.delete("Information",
                    "title = ? and type = ?",
                    new String[]{title, type});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res != 0;
    }

    /**
     * Returns the first row for this title and type, or null when none matches or the query fails;
     * the finally block closes the cursor on every path, including the early return.
     */
    public final synchronized Information queryByTitleAndType(String title, String type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("Information", null, "title = ? and type = ?",
                    new String[]{title, type}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Information information = new Information();
                information.setTitle(cursor.getString(0));
                information.setValue(cursor.getString(1));
                information.setType(cursor.getString(2));
                information.setTime(cursor.getLong(3));
                return information;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Matches on title alone; with no ORDER BY, which of several rows sharing a title comes first
     * is left to SQLite.
     */
    public final synchronized Information queryByTitle(String title) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("Information", null, "title = ?", new String[]{title},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                Information information = new Information();
                information.setTitle(cursor.getString(0));
                information.setValue(cursor.getString(1));
                information.setType(cursor.getString(2));
                information.setTime(cursor.getLong(3));
                return information;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Collects every row of the given type in cursor order, but returns null rather than an empty
     * list when nothing matches, so callers must check for null.
     */
    public final ArrayList<Information> queryListByType(String type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("Information", null, "type = ?", new String[]{type},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<Information> arrayList = new ArrayList<>();
                // A do-while, because moveToFirst already placed the cursor on the first row;
                // moveToNext returns false after the last.
                do {
                    Information information = new Information();
                    information.setTitle(cursor.getString(0));
                    information.setValue(cursor.getString(1));
                    information.setType(cursor.getString(2));
                    information.setTime(cursor.getLong(3));
                    arrayList.add(information);
                } while (cursor.moveToNext());

                return arrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
