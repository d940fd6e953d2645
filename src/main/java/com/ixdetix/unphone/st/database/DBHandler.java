/*
 * Keeps a local SQLite database with two tables: per-app challenges (app name, package, hour,
 * minute) and phone sessions (start, end, time, result), all stored as TEXT. Each table has an
 * autoincrement integer id that callers pass back to update or delete a row. The insert methods
 * open the writable database and close it when done, while the read, update and delete methods
 * leave it open. The read methods return every row of their table as a new list, empty when the
 * table has none.
 */
package com.ixdetix.unphone.st.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetix.unphone.st.model.ChallengeDetailClass;
import com.ixdetix.unphone.st.model.PhoneDetailClass;

import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper {
    /**
     * A higher value makes onUpgrade run on next open, which drops both tables and recreates them
     * empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_PhoneAddiction";
    public static final String TBL_Challenge_DETAIL = "TBL_Challenge";
    public static final String KEY_challenge_ID = "KEY_challenge_ID";
    public static final String KEY_challenge_App = "KEY_challenge_App";
    public static final String KEY_Challenge_pkg = "KEY_Challenge_pkg";
    public static final String KEY_Challenge_hour = "KEY_Challenge_hour";
    public static final String KEY_Challenge_min = "KEY_Challenge_min";

    public static final String TBL_PHONE_DETAIL = "TBL_NOPHONE";
    public static final String KEY_PHONE_ID = "KEY_PHONE_ID";
    public static final String KEY_PHONE_TIME = "KEY_PHONE_TIME";
    public static final String KEY_PHONE_START = "KEY_PHONE_START";
    public static final String KEY_PHONE_END = "KEY_PHONE_END";
    public static final String KEY_PHONE_RESULT = "KEY_PHONE_RESULT";
    
    public static final String TBL_ALARM_DETAIL = "TBL_ALARM";
    public static final String KEY_ALARM_ID = "KEY_ALARM_ID";
    public static final String KEY_ALARM_REPEAT = "KEY_ALARM_REPEAT";
    public static final String KEY_ALARM_TIME = "KEY_ALARM_TIME";
    public static final String KEY_ALARM_DATE = "KEY_ALARM_DATE";
    public static final String KEY_ALARM_PET = "KEY_ALARM_PET";
    public static final String KEY_PET_IMAGE = "KEY_PET_IMAGE";
    public static final String KEY_PET_DESC = "KEY_PET_DESC";
    public static final String KEY_PET_BIRTHDATE = "KEY_PET_BIRTHDATE";
    public static final String KEY_ALARM_WORK = "KEY_ALARM_WORK";
    public static final String KEY_ALARM_NOTES = "KEY_ALARM_NOTES";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Hour and minute are TEXT, so they come back as exactly the strings that were stored.
        String CREATE_CHALLENGE_TABLE = "CREATE TABLE " +TBL_Challenge_DETAIL+"("+
                KEY_challenge_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
                +KEY_challenge_App+" TEXT,"
                +KEY_Challenge_pkg+" TEXT,"
                +KEY_Challenge_hour+" TEXT,"
                +KEY_Challenge_min+" TEXT "
                + ")";
        db.execSQL(CREATE_CHALLENGE_TABLE);

        String CREATE_PHONE_TABLE="CREATE TABLE "+TBL_PHONE_DETAIL+"("+
                KEY_PHONE_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
                +KEY_PHONE_TIME+" TEXT,"
                +KEY_PHONE_START+" TEXT,"
                +KEY_PHONE_END+" TEXT,"
                +KEY_PHONE_RESULT+" TEXT)";
        db.execSQL(CREATE_PHONE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate, so an upgrade keeps no earlier rows.
        db.execSQL("DROP TABLE IF EXISTS " + TBL_Challenge_DETAIL);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_PHONE_DETAIL);
        onCreate(db);
    }

    public void addchallengeDetail(String app_name,String pkg_name,String hour,String min){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_challenge_App,app_name);
        values.put(KEY_Challenge_pkg,pkg_name);
        values.put(KEY_Challenge_hour,hour);
        values.put(KEY_Challenge_min,min);

        // The id column is omitted, so SQLite assigns the next autoincrement value.
        db.insert(TBL_Challenge_DETAIL, null, values);

        // This closes the connection that getWritableDatabase opened for this insert.
        db.close();
    }

    public void addphoneDetail(String start_date,String end_date,String time,String result){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_START,start_date);
        values.put(KEY_PHONE_END,end_date);
        values.put(KEY_PHONE_TIME,time);
        values.put(KEY_PHONE_RESULT,result);

        db.insert(TBL_PHONE_DETAIL, null, values);

        db.close();
    }

    public int updatephoneDetail(String start_date,String end_date,String time,String result,String id){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_END,end_date);
        values.put(KEY_PHONE_RESULT,result);

        // Only the end and result columns are written, on the row whose id equals the given
        // string. It returns the number of rows changed, which is 0 when no id matched.
        return db.update(TBL_PHONE_DETAIL, values, KEY_PHONE_ID+" = ?", new String[]{id});
    }

    public ArrayList<PhoneDetailClass> getphoneDetail(){
        ArrayList<PhoneDetailClass> phonelist=new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TBL_PHONE_DETAIL;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The loop runs only if moveToFirst finds a row, so an empty table yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                PhoneDetailClass phonedetail=new PhoneDetailClass();
               // Each column is looked up by name, so the mapping does not depend on the column
               // order returned by SELECT *.
               phonedetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_PHONE_ID)));
               phonedetail.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_PHONE_START)));
                phonedetail.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_PHONE_END)));
                phonedetail.setTime(cursor.getString(cursor.getColumnIndex(KEY_PHONE_TIME)));
                phonedetail.setResult(cursor.getString(cursor.getColumnIndex(KEY_PHONE_RESULT)));
                phonelist.add(phonedetail);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();
        return phonelist;
    }

    public ArrayList<ChallengeDetailClass> getAllChallengeDetail() {
        ArrayList<ChallengeDetailClass> userList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TBL_Challenge_DETAIL;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Same read pattern as getphoneDetail: no rows gives an empty list, and columns are
        // matched by name.
        if (cursor.moveToFirst()) {
            do {
                ChallengeDetailClass item = new ChallengeDetailClass();
                item.setId(cursor.getInt(cursor.getColumnIndex(KEY_challenge_ID)));
                item.setAppname(cursor.getString(cursor.getColumnIndex(KEY_challenge_App)));
                item.setPkgname(cursor.getString(cursor.getColumnIndex(KEY_Challenge_pkg)));
                item.setHor(cursor.getString(cursor.getColumnIndex(KEY_Challenge_hour)));
                item.setMinute(cursor.getString(cursor.getColumnIndex(KEY_Challenge_min)));
                userList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    public void deletechallenge(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument, and an id with no row deletes nothing.
        db.delete(TBL_Challenge_DETAIL, KEY_challenge_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public int updateChallenge(String app_name,String pkg_name,String hour,String min,String id){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_challenge_App,app_name);
        values.put(KEY_Challenge_pkg,pkg_name);
        values.put(KEY_Challenge_hour,hour);
        values.put(KEY_Challenge_min,min);

        // Overwrites all four data columns of the row with the given id and returns how many rows
        // changed.
        return db.update(TBL_Challenge_DETAIL, values, KEY_challenge_ID+" = ?", new String[]{id});
    }
}
