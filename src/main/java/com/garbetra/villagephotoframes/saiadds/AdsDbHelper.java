/*
 * Opens or creates the SQLite file pixoplayads.db at schema version 1 and hands table creation to
 * AdsDao.createTables. onCreate runs only when the file is first created. onUpgrade runs only when
 * databaseVersion is raised above the stored version. It drops the table named by the static
 * tableName, then reruns onCreate, whose IF NOT EXISTS statements keep any tables still present.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdsDbHelper extends SQLiteOpenHelper {


    static String databaseName = "pixoplayads.db";
    static   int databaseVersion = 1;
    static String tableName;
    AdsDao adsDao;

    public AdsDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Errors are logged and not rethrown. If creation fails partway, the database opens
        // without some tables, and later queries on those tables throw.
        try {
            //creating tables
            adsDao = new AdsDao();
            adsDao.createTables(database);

        }catch (Exception e){
            Log.e("test", "the table is not created" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try{
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            // Create tables again
            onCreate(database);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e("table is not upgraded", "" + e);
        }
    }
}
