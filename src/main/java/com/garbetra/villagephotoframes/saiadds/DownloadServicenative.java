/*
 * Does the same download-and-store work as DownloadService, but for NativeAdItem records. The list
 * is read from the image_urls_native extra, not image_urls. Each item gets its own thread, which
 * fetches imageUrl, decodes it, and stores the bitmap in the native-ads table through
 * insertNativeAd. All threads are started without waiting, so items land in any order.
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

public class DownloadServicenative extends IntentService {

    public DownloadServicenative() {
        super("DownloadServicenative");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // This key differs from the other two services, so a sender using image_urls leaves urls
        // null here and the loop throws.
        ArrayList<NativeAdItem> urls = (ArrayList<NativeAdItem>) intent.getSerializableExtra("image_urls_native");
        for (NativeAdItem ad : urls)
            new NativeDownloadTask(ad).start();
    }

    public class NativeDownloadTask extends Thread {

        AdsDao adsDao;
        AdsDbHelperCopy dbHelper;

        private NativeAdItem item;

        public NativeDownloadTask(NativeAdItem ad) {
            item = ad;
            dbHelper = new AdsDbHelperCopy(getApplicationContext());
            adsDao = new AdsDao();
        }
        public void run() {

            super.run();


            // Any exception, whether from the URL, the stream, decoding or the insert, is caught,
            // logged and ends only this thread's item.
            try (InputStream in = new URL(item.imageUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                NativeAdItem ad = new NativeAdItem(item.getAppUrl(), item.getPackageUrl(), item.getClickUrl(), bmp);
                adsDao.insertNativeAd(getApplicationContext(), ad);

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
            }
        }
    }
}
