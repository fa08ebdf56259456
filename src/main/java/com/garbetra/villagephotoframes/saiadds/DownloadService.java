/*
 * Receives AdItem records that carry image URLs, then downloads and decodes each image on its own
 * thread. Each result is stored in the main ads table through AdsDao. onHandleIntent returns as
 * soon as the threads start, so downloads run in parallel and finish in any order.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The list must be under the image_urls extra. Without it, urls is null and the loop
        // throws NullPointerException.
        ArrayList<AdItem> urls = (ArrayList<AdItem>) intent.getSerializableExtra("image_urls");
        for (AdItem ad : urls)
            new DownloadTask(ad).start();
    }

    public class DownloadTask extends Thread {

        AdsDao adsDao;
        AdsDbHelperCopy dbHelper;

        private AdItem item;

        public DownloadTask(AdItem ad) {
            item = ad;
            dbHelper = new AdsDbHelperCopy(getApplicationContext());
            adsDao = new AdsDao();
        }
        public void run() {

            super.run();


            // Network, decode and database errors are caught and logged, and only that ad is
            // skipped. decodeStream returns null for undecodable data, and that null is passed on
            // as the image.
            try (InputStream in = new URL(item.imageUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                AdItem ad = new AdItem(item.getAppUrl(), item.getPackageUrl(), item.getClickUrl(), bmp);
                adsDao.insertAd(getApplicationContext(), ad);

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
            }
        }
    }
}
