/* Stand-in for the AdMob SDK's InterstitialAd (see MobileAds): show() of a filled ad opens and closes it. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(new MobileAds.Load() {
            @Override
            AdListener listener() {
                return adListener;
            }

            @Override
            void filled() {
                loaded = true;
            }
        });
    }

    public void show() {
        if (!loaded || adListener == null) return;
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
