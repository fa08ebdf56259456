/*
 * Opens the same pixoplayads.db file at the same version as AdsDbHelper, so either helper reaches
 * the same tables. This is the helper that AdsDao and the download tasks construct. onCreate
 * builds all three ad tables through AdsDao. onUpgrade drops the table named by tableName and
 * reruns onCreate.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdsDbHelperCopy extends SQLiteOpenHelper {


    static String databaseName = "pixoplayads.db";
    static   int databaseVersion = 1;
    static String tableName;
    AdsDao adsDao;

    public AdsDbHelperCopy(Context context) {
        super(context, databaseName, null, databaseVersion);
    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Failures are only logged, so the helper still returns a database even when some tables
        // were not created.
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
