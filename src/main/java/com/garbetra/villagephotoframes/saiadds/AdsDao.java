/*
 * Stores downloaded ads in three SQLite tables that share one schema, one table each for AdItem,
 * IconAdItem and NativeAdItem. Every public method except createTables builds a new
 * AdsDbHelperCopy from the given Context and opens the database. Both go into the dbHelper and
 * database fields, which therefore hold only the latest call's objects. createTables runs from the
 * helpers' onCreate on the database they pass in. Inserts turn each Bitmap into bytes for the BLOB
 * column, and reads turn the bytes back and rebuild items column by column.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AdsDao {

    AdsDbHelperCopy dbHelper;
    SQLiteDatabase database;
    String adsTableName = "AdsTable";
    String iconAdsTableName = "AdsiconTable";
    String nativeAdsTableName = "AdsnativeTable";
    /**
     * Despite its name, this column is declared BLOB and holds the image bytes made by
     * AdBitmapUtils.toBytes, not a URL.
     */
    String imageUrlColumn = "image_url";
    String appUrlColumn = "app_url";
    String packageUrlColumn = "package_url";
    String clickUrlColumn = "click_url";

    String imageUrlKey = "image_url";
    String appUrlKey = "app_url";
    String packageUrlKey = "package_url";
    String clickUrlKey = "click_url";





    /**
     * The column order here fixes the cursor indexes that the get methods read: 0 id, 1 image
     * bytes, 2 app, 3 package, 4 click. Reordering columns without changing those indexes would
     * put values into the wrong fields. The three not-null text columns make an insert fail when
     * the item's app, package or click value is null. Inserts leave out id, so SQLite assigns it.
     */
    String createAdsTableSql = "CREATE TABLE IF NOT EXISTS " + adsTableName + " ("
            + "id INTEGER PRIMARY KEY, "
            + imageUrlColumn + " BLOB, "
            + appUrlColumn + " text not null, "
            + packageUrlColumn + " text not null, "
            + clickUrlColumn + " text not null"
            + ");";
    /**
     * Same columns and order as the main ads table, so icon rows use the same cursor indexes.
     */
    String createIconAdsTableSql = "CREATE TABLE IF NOT EXISTS " + iconAdsTableName + " ("
            + "id INTEGER PRIMARY KEY, "
            + imageUrlColumn + " BLOB, "
            + appUrlColumn + " text not null, "
            + packageUrlColumn + " text not null, "
            + clickUrlColumn + " text not null"
            + ");";
    /**
     * Same columns and order again, for native ad rows.
     */
    String createNativeAdsTableSql = "CREATE TABLE IF NOT EXISTS " + nativeAdsTableName + " ("
            + "id INTEGER PRIMARY KEY, "
            + imageUrlColumn + " BLOB, "
            + appUrlColumn + " text not null, "
            + packageUrlColumn + " text not null, "
            + clickUrlColumn + " text not null"
            + ");";


    /**
     * Counts rows by running SELECT * and taking the cursor's row count, so an empty table gives
     * 0. The cursor and the database are both closed before the count is returned.
     */
    public int getAdsCount(Context context) {

        int count = 0;
        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + adsTableName;
        Cursor cursor = database.rawQuery(query, null);

        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;

    }



    public void insertAd(Context context, AdItem item) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Converts the bitmap to bytes for the BLOB column. No id is put in the values, so SQLite
        // picks the next row id.
        values.put(imageUrlColumn, AdBitmapUtils.toBytes(item.getImage()));
        values.put(appUrlColumn, item.getAppUrl());
        values.put(packageUrlColumn, item.getPackageUrl());
        values.put(clickUrlColumn, item.getClickUrl());
        // Throws on a constraint failure, which the download thread catches and logs; the
        // connection is closed either way.
        try {
            database.insertOrThrow(adsTableName, null, values);
        } finally {
            database.close();
        }

    }
    /**
     * Same as insertAd but targets the native-ads table. The finally block closes the connection
     * even when the insert throws.
     */
    public void insertNativeAd(Context context, NativeAdItem item) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(imageUrlColumn, AdBitmapUtils.toBytes(item.getImage()));
        values.put(appUrlColumn, item.getAppUrl());
        values.put(packageUrlColumn, item.getPackageUrl());
        values.put(clickUrlColumn, item.getClickUrl());
        try {
            database.insertOrThrow(nativeAdsTableName, null, values);
        } finally {
            database.close();
        }

    }

    /**
     * Same as insertAd but writes to the icon-ads table.
     */
    public void insertIconAd(Context context, IconAdItem item) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(imageUrlColumn, AdBitmapUtils.toBytes(item.getImage()));
        values.put(appUrlColumn, item.getAppUrl());
        values.put(packageUrlColumn, item.getPackageUrl());
        values.put(clickUrlColumn, item.getClickUrl());
        try {
            database.insertOrThrow(iconAdsTableName, null, values);
        } finally {
            database.close();
        }

    }

    /**
     * Runs the three CREATE TABLE IF NOT EXISTS statements on the database the helper passes in.
     * Tables that already exist are left unchanged, so a repeated call neither fails nor clears
     * data.
     */
    public void createTables(SQLiteDatabase database) {

        database.execSQL(createAdsTableSql);
        database.execSQL(createIconAdsTableSql);
        database.execSQL(createNativeAdsTableSql);
    }

    /**
     * Row count of the icon table, found the same way as getAdsCount.
     */
    public int getIconAdsCount(Context context) {

        int count = 0;
        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + iconAdsTableName;
        Cursor cursor = database.rawQuery(query, null);

        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;

    }
    /**
     * Row count of the native table, found the same way as getAdsCount.
     */
    public int getNativeAdsCount(Context context) {

        int count = 0;
        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM " + nativeAdsTableName;
        Cursor cursor = database.rawQuery(query, null);

        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;

    }

    /**
     * Reads every row of the ads table and builds an AdItem from each, decoding column 1 back into
     * a Bitmap. On an empty table moveToFirst returns false, so the method returns an empty list.
     * The returned items carry the bitmap but no image URL.
     */
    public ArrayList<AdItem> getAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        ArrayList<AdItem> list = new ArrayList<>();
        String query = "SELECT * FROM " + adsTableName;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {

                AdItem item = new AdItem();
                item.setImage(AdBitmapUtils.toBitmap(cursor.getBlob(1)));
                item.setAppUrl(cursor.getString(2));
                item.setPackageUrl(cursor.getString(3));
                item.setClickUrl(cursor.getString(4));
                list.add(item);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Same row-to-item mapping as getAds, producing IconAdItem objects from the icon table.
     */
    public ArrayList<IconAdItem> getIconAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        ArrayList<IconAdItem> list = new ArrayList<>();
        String query = "SELECT * FROM " + iconAdsTableName;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {

                IconAdItem item = new IconAdItem();
                item.setImage(AdBitmapUtils.toBitmap(cursor.getBlob(1)));
                item.setAppUrl(cursor.getString(2));
                item.setPackageUrl(cursor.getString(3));
                item.setClickUrl(cursor.getString(4));
                list.add(item);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /**
     * Same row-to-item mapping as getAds, producing NativeAdItem objects from the native table.
     */
    public ArrayList<NativeAdItem> getNativeAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getReadableDatabase();
        ArrayList<NativeAdItem> list = new ArrayList<>();
        String query = "SELECT * FROM " + nativeAdsTableName;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {

                NativeAdItem item = new NativeAdItem();
                item.setImage(AdBitmapUtils.toBitmap(cursor.getBlob(1)));
                item.setAppUrl(cursor.getString(2));
                item.setPackageUrl(cursor.getString(3));
                item.setClickUrl(cursor.getString(4));
                list.add(item);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }



    /**
     * A null where clause deletes every row of the ads table, and the returned row count is
     * ignored. The table itself remains, so later inserts still work.
     */
    public void deleteAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        database.delete(adsTableName, null, null);
    }
    /**
     * Empties the icon-ads table the same way.
     */
    public void deleteIconAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        database.delete(iconAdsTableName, null, null);
    }
    /**
     * Empties the native-ads table the same way.
     */
    public void deleteNativeAds(Context context) {

        dbHelper = new AdsDbHelperCopy(context);
        database = dbHelper.getWritableDatabase();
        database.delete(nativeAdsTableName, null, null);
    }


}
