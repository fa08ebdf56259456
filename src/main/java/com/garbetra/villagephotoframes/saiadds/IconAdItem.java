/*
 * Holds one icon ad's app text, package text and click link, plus either a decoded Bitmap or an
 * image URL. IconDownloadTask reads imageUrl and rebuilds the item with the bitmap for the icon
 * table. CardAdsAdapter and IconAdsAdapter display getImage(), while LatestAdsAdapter loads
 * getImageUrl().
 */
package com.garbetra.villagephotoframes.saiadds;

import android.graphics.Bitmap;

import java.io.Serializable;

public class IconAdItem implements Serializable {

        Bitmap image;
        String appUrl;
        String packageUrl;
        String clickUrl;
        String imageUrl;

        public IconAdItem() {

        }

        /**
         * Download path: imageUrl stays null. A bare null fourth argument would not compile,
         * because both four-argument constructors match it.
         */
        public IconAdItem(String app, String pacage, String click, Bitmap bitmap) {
            appUrl = app;
            packageUrl = pacage;
            clickUrl = click;
            image = bitmap;
        }
        public IconAdItem(String app, String pacage, String click, String imgUrl) {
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
