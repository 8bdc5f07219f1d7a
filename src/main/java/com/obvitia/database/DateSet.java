/*
 * Stores country and state records in one SQLite table through an SQLiteOpenHelper, each row
 * holding a country id and name, a state id and name, and a code as text. Callers add rows with
 * insertRecord, then read whole columns as lists or look values up by country id, state id or
 * state name. Single-value lookups take the first matching row and return an empty string when
 * nothing matches, while the per-country lookups return every match in a list. Updates and deletes
 * pick rows by country id or country name, and delall empties the table.
 */
package com.obvitia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DateSet extends SQLiteOpenHelper {

    /**
     * File name the helper opens or creates; the table inside it is named by tableName.
     */
    static String DATABASE_NAME = "JoshSetTable";
    public static final  String tableName = "JoshSetDb";
    /**
     * Declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets a value assigned when
     * insertRecord leaves it unset.
     */
    public static final String KEY_ID = "id";

    /**
     * These names define the columns when the table is created and are reused by the column reads
     * and writes, but several lookup queries below spell out CountryId, StateId and State
     * literally, so a rename must change both places, and an existing table keeps the names it was
     * created with.
     */
    public static String col1 = "CountryId";
    public static String col2 = "Country";
    public static String col3 = "StateId";
    public static String col4 = "State";
    public static String col5 = "Code";


    /**
     * Passes a null cursor factory, which selects the default cursor, and schema version 1; the
     * database file is only opened on the first get*Database call.
     */
    public DateSet(Context _cntxt) {
        super(_cntxt, DATABASE_NAME, null, 1);
    }

    /**
     * Runs only when the database file does not yet exist, on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + tableName + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + col1 + " TEXT, " + col2 + " TEXT, "
                + col3 + " TEXT, " + col4 + " TEXT, " + col5 + " TEXT)";
        db.execSQL(sql);
        System.out.println("Table is CreaTED");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row's id, or -1 if SQLite rejects the insert; no existing row is looked up
     * first, so repeating a call adds a second identical row.
     */
    public long insertRecord(String CID,String C, String SID,String S,String Code) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(col1, CID);
        cv.put(col2, C);
        cv.put(col3, SID);
        cv.put(col4, S);
        cv.put(col5, Code);
        return db.insert(tableName, null, cv);


    }

    /**
     * Reads CountryId from every row with no filter or sort, so a country stored with three states
     * appears three times and an empty table gives an empty list; COUNTRY, STATEID, STATE and CODE
     * do the same for their own column.
     */
    public ArrayList<String> COUNTRYID() {
        ArrayList<String> temp = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] nam = new String[]{col1};
        Cursor cursor = db.query(tableName, nam, null, null, null, null, null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(0));
        }
        cursor.close();

        return temp;
    }

    public ArrayList<String> COUNTRY() {
        ArrayList<String> temp = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] nam = new String[]{col2};
        Cursor cursor = db.query(tableName, nam, null, null, null, null, null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(0));
        }
        cursor.close();

        return temp;
    }

    public ArrayList<String> STATEID() {
        ArrayList<String> temp = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] nam = new String[]{col3};
        Cursor cursor = db.query(tableName, nam, null, null, null, null, null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(0));
        }
        cursor.close();
        return temp;
    }

    public ArrayList<String> STATE() {
        ArrayList<String> temp = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] nam = new String[]{col4};
        Cursor cursor = db.query(tableName, nam, null, null, null, null, null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(0));
        }
        cursor.close();
        return temp;
    }

    public ArrayList<String> CODE() {
        ArrayList<String> temp = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] nam = new String[]{col5};
        Cursor cursor = db.query(tableName, nam, null, null, null, null, null);
        while (cursor.moveToNext()) {
            temp.add(cursor.getString(0));
        }
        cursor.close();
        return temp;
    }


    /**
     * Changes the country id on every row holding countryId and returns how many rows changed, 0
     * when none match.
     */
    public long updateRecord(String newCountryId, String countryId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(col1, newCountryId);
        return db.update(tableName, cv, col1 + " = ?", new String[]{countryId});
    }

    /**
     * Returns the Country of the first row whose CountryId equals id, or an empty string when none
     * matches; String.valueOf turns a null id into the text null, which is bound as an ordinary
     * value.
     */
    public String getApplied(String id) {
        Log.e("database_fd_ ", " " + id);
        SQLiteDatabase db = getReadableDatabase();
        String country = "";
        String selectQuery = "SELECT * FROM " + tableName+ " WHERE " + col1 + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                // SELECT * returns every column, so getColumnIndex finds Country in this cursor.
                country = cursor.getString(cursor.getColumnIndex(col2));
                Log.e("database_fd_ ", " " + id);
                Log.e("database_fd_ ", " " + country);
            }
        }
        cursor.close();
        return country;
    }

    /**
     * Collects the StateId of each row for the given country, with duplicates kept; an unknown id
     * yields an empty list.
     */
    public ArrayList<String> getStateId_(String id) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.clear();
        SQLiteDatabase db = getReadableDatabase();
        String STATE_ID = "";
        Cursor cursor;
        String selectQuery = "SELECT * FROM " + tableName +" WHERE CountryId = ?";
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                STATE_ID = cursor.getString(cursor.getColumnIndex(col3));
                Log.e("COUNTRY_db", id + "--" + STATE_ID);
                arrayList.add(STATE_ID);
            }
        }
        cursor.close();
        return arrayList;
    }
    /**
     * Returns the State name from the first row carrying this StateId, or an empty string if there
     * is none.
     */
    public String getStateName(String id) {
        String STATE = "";
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + tableName + " WHERE StateId = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                STATE = cursor.getString(cursor.getColumnIndex(col4));
                Log.e("GET_NAME_STATE", id +"--"+ STATE);
            }
        }
        cursor.close();
        return STATE;
    }
    public String getCountryName(String id) {
        String COUNTRY = "";
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                COUNTRY = cursor.getString(cursor.getColumnIndex(col2));
                Log.e("GET_NAME_COUNTRY", id +"--"+ COUNTRY);
            }
        }
        cursor.close();
        return COUNTRY;
    }
    /**
     * Same filter as getStateId_, but collects the State names instead of the ids.
     */
    public ArrayList<String> getState(String id) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.clear();
        SQLiteDatabase db = getReadableDatabase();
        String STATE = "";
        Cursor cursor;
        String selectQuery = "SELECT * FROM " + tableName +" WHERE CountryId = ?";
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                STATE = cursor.getString(cursor.getColumnIndex(col4));
                Log.e("COUNTRY_db", id + "--" + STATE);
                arrayList.add(STATE);
            }
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Finds the first row whose State equals name, case-sensitive under SQLite's default
     * comparison, and returns its StateId or an empty string.
     */
    public String getStateId(String name) {
        SQLiteDatabase db = getReadableDatabase();
        String STATE_ID= "";
        String selectQuery = "SELECT * FROM " + tableName + " WHERE State = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                STATE_ID = cursor.getString(cursor.getColumnIndex(col3));
                Log.e("StateId_db", STATE_ID+"--"+STATE_ID);
            }
        }
        cursor.close();
        return STATE_ID;
    }

    /**
     * Writes newCountryId and newCountry together, first on rows matching the old countryId, then
     * on rows still holding the old country name. For rows (1, A) and (2, A), update("1", "9",
     * "A", "B", ...) turns the first into (9, B) in step one and the second into (9, B) in step
     * two.
     */
    public void update(String countryId, String newCountryId,String
            country, String newCountry,String email, String e,String add, String a){
        String whr1 =col1 + "=?";
        String whr2 =col2 + "=?";
        String[] str1 = new String[]{countryId};
        String[] str2 = new String[]{country};

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(col1, newCountryId);
        cv.put(col2, newCountry);

        db.update(tableName, cv, whr1, str1);
        db.update(tableName, cv, whr2, str2);

    }

    /**
     * Removes every row with this CountryId, which takes all of that country's states with it.
     */
    public void delrow(String countryId){
        String whr =col1 + "=?";
        String[] str = new String[]{countryId};
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, whr, str);

    }
    /**
     * A null where clause deletes all rows while the table itself stays.
     */
    public void delall( ){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName,null,null);

    }

}
