/*
 * Holds one native ad's app text, package text and click link, plus either a decoded Bitmap or an
 * image URL. NativeDownloadTask reads imageUrl and rebuilds the item with the bitmap. AdsDao
 * stores these items in the native-ads table and reads them back through the no-argument
 * constructor and setters.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.graphics.Bitmap;

import java.io.Serializable;

public class NativeAdItem implements Serializable {

        Bitmap image;
        String appUrl;
        String packageUrl;
        String clickUrl;
        String imageUrl;

        public NativeAdItem() {

        }

        /**
         * Download path: imageUrl stays null here. A bare null fourth argument would not compile,
         * because both four-argument constructors accept it.
         */
        public NativeAdItem(String app, String pacage, String click, Bitmap bitmap) {
            appUrl = app;
            packageUrl = pacage;
            clickUrl = click;
            image = bitmap;
        }
        public NativeAdItem(String app, String pacage, String click, String imgUrl) {
            appUrl = app;
            packageUrl = pacage;
            clickUrl = click;
            imageUrl = imgUrl;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setImage(Bitmap img){
            image = img;
        }

        public void setAppUrl(String app) {
            appUrl = app;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String url) {
            packageUrl = url;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String url) {
            clickUrl = url;
        }

        public Bitmap getImage() {
            return image;
        }

        public String getImageUrl() {
            return imageUrl;
        }
}
