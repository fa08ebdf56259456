/*
 * Does the same download-and-store work as DownloadService, but for IconAdItem records. The list
 * comes from the image_urls extra, and one thread per item fetches imageUrl and decodes the
 * bitmap. Each result goes into the icon-ads table through insertIconAd. Threads are not joined,
 * so onHandleIntent returns before any download completes.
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

public class DownloadServiceicon extends IntentService {

    public DownloadServiceicon() {
        super("DownloadServiceicon");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing image_urls extra leaves urls null and makes the loop throw
        // NullPointerException.
        ArrayList<IconAdItem> urls = (ArrayList<IconAdItem>) intent.getSerializableExtra("image_urls");
        for (IconAdItem ad : urls)
            new IconDownloadTask(ad).start();
    }

    public class IconDownloadTask extends Thread {

        AdsDao adsDao;
        AdsDbHelperCopy dbHelper;

        private IconAdItem item;

        public IconDownloadTask(IconAdItem ad) {
            item = ad;
            dbHelper = new AdsDbHelperCopy(getApplicationContext());
            adsDao = new AdsDao();
        }
        public void run() {

            super.run();


            // The try-with-resources closes the stream. A failure at any step, including the
            // insert, is caught, logged by message, and drops just this item.
            try (InputStream in = new URL(item.imageUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                IconAdItem ad = new IconAdItem(item.getAppUrl(), item.getPackageUrl(), item.getClickUrl(), bmp);
                adsDao.insertIconAd(getApplicationContext(), ad);

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
            }
        }
    }
}
