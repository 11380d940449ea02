/*
 * Stores location fixes in one SQLite table whose columns all hold text, one row per fix.
 * AddLocation builds a row key from the fix's time string and overwrites any row that already has
 * that key. getAllLocations reads every row back into models. The delete methods remove rows by
 * time, remove all rows, or remove the database file. Each method opens the database itself and
 * closes it before returning.
 */
package com.vallavik.UfoneSpoton.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallavik.UfoneSpoton.models.LocationModelForDB;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run, which drops the table and discards all stored rows.
     */
    private static final int DATABASE_VER = 1;
    private static final String DATABASE_NAME = ".spotonUfone.db";
    private static final String Location_Table = "Location_Table";

    private static final String location_table_id = "location_table_id";
    private static final String lat = "lat";
    private static final String lon = "lon";
    private static final String connectionType = "connectionType";
    private static final String mobileNumber = "mobileNumber";
    private static final String battery = "battery";
    private static final String time = "time";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key column has no declared type; every other column is VARCHAR, so numeric fields
        // come back as strings.
        String CREATE_LOCATION_TABLE = "CREATE TABLE " + Location_Table + " (" + location_table_id + " UNIQUE PRIMARY KEY" + " ," + lat + " VARCHAR," + lon + " VARCHAR,"
                + connectionType + " VARCHAR," + mobileNumber + " VARCHAR," + battery + " VARCHAR," + time + " VARCHAR" + ")";
        db.execSQL(CREATE_LOCATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Location_Table);
        onCreate(db);
    }

    public boolean AddLocation(LocationModelForDB model) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        try {
            // The time must be a date and a clock time separated by a space, with the date split
            // on dashes and the clock on colons; any other shape throws here, is caught below, and
            // the call returns false.
            String[] split = model.time.split("\\ ");
            String timeDate = split[0];
            String time = split[1];
            String[] timeParts = time.split("\\:");
            String[] dateParts = timeDate.split("\\-");
            // For a time shaped D1-D2-D3 h:m:s the key is h+m+s, then the whole h:m:s text, then
            // D1+D2+D3, so two fixes with the same time string share a key.
            String ID = timeParts[0] + timeParts[1] + timeParts[2] + split[1] + dateParts[0] + dateParts[1] + dateParts[2];
            ContentValues cv = new ContentValues();
            cv.put(location_table_id, ID);
            cv.put(lat, String.valueOf(model.lat));
            cv.put(lon, String.valueOf(model.lon));
            cv.put(connectionType, String.valueOf(model.connectionType));
            cv.put(mobileNumber, String.valueOf(model.mobileNumber));
            cv.put(battery, String.valueOf(model.battery));
            cv.put(DataBaseHelper.time, String.valueOf(model.time));
            // CONFLICT_REPLACE makes a repeated key overwrite the earlier row instead of failing;
            // -1 signals an insert error.
            result = db.insertWithOnConflict(Location_Table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList<LocationModelForDB> getAllLocations() {
        ArrayList<LocationModelForDB> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + Location_Table;
        Cursor cursor;
        try {
            cursor = db.rawQuery(query, null);
            // This first step only tests for an empty result, which returns an empty list;
            // moveToFirst then rewinds so the first row is read too.
            if (!(cursor.moveToNext())) {
                cursor.close();
                db.close();
                return arrayList;
            }
            if (!(cursor.moveToFirst()))
                return null;
            do {
                LocationModelForDB model = new LocationModelForDB();
                // Index 0 is the key column and is not copied into the model.
                model.lat = cursor.getString(1);
                model.lon = cursor.getString(2);
                model.connectionType = cursor.getString(3);
                model.mobileNumber = cursor.getString(4);
                model.battery = cursor.getString(5);
                model.time = cursor.getString(6);
                arrayList.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (SQLException e) {
            throw e;
        }
        db.close();
        return arrayList;
    }

    public boolean deleteLocation(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched on the time column, so the argument must equal a stored time string
        // exactly; returns false when nothing matched.
        int del = db.delete(Location_Table, time + " =?", new String[]{String.valueOf(id)});
        db.close();
        return (del == 0) ? false : true;
    }

    public boolean deleteAllLocations() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The always-true clause "1" makes delete report how many rows it removed, so an empty
        // table gives false.
        int del = db.delete(Location_Table, "1", null);
        db.close();
        return (del == 0) ? false : true;
    }

    public void deleteDatabase(Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Removes the whole database file by name, not only the table's rows.
            context.deleteDatabase(DATABASE_NAME);
        } catch (SQLException e) {
        } finally {
            db.close();
        }
    }


}
