/*
 * Holds one ad's target URL and image URL, read through two getters.
 */
package com.garbetra.villagephotoframes.adds;

public class AdLink {

    String url, imageUrl;

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
