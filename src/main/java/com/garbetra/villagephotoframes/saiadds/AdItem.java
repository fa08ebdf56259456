/*
 * Holds one ad's app text, package text and click link, plus either a decoded Bitmap or the URL to
 * fetch it from. The String-image constructor builds records whose imageUrl DownloadService reads.
 * The Bitmap constructor, the no-argument constructor and the setters build the records that
 * AdsDao stores and reads back.
 */
package com.garbetra.villagephotoframes.saiadds;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AdItem implements Serializable {

        Bitmap image;
        String appUrl;
        String packageUrl;
        String clickUrl;
        String imageUrl;

        public AdItem() {

        }

        /**
         * Used once an image is downloaded, so imageUrl stays null here. A bare null as the fourth
         * argument would not compile, because both four-argument constructors accept it.
         */
        public AdItem(String app, String pacage, String click, Bitmap bitmap) {
            appUrl = app;
            packageUrl = pacage;
            clickUrl = click;
            image = bitmap;
        }
        public AdItem(String app, String pacage, String click, String imgUrl) {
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
