/* Stand-in for the AdMob SDK's InterstitialAd (see MobileAds): show() of a filled ad opens and closes it. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final MobileAds.Ad ad = new MobileAds.Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(ad);
    }

    public void show() {
        if (!ad.loaded || ad.listener == null) return;
        ad.loaded = false;
        ad.listener.onAdOpened();
        // Closes at once, unlike the SDK, where the user dismisses it.
        ad.listener.onAdClosed();
    }
}
