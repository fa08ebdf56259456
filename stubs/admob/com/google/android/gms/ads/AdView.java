/* Stand-in for the AdMob SDK's banner AdView (see MobileAds): an empty view for layouts. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final MobileAds.Ad ad = new MobileAds.Ad();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    /**
     * Fetches nothing; MobileAds' test setting answers.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answerLoad(ad);
    }
}
