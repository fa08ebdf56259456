/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves.
 * It shows no ads and sends nothing over the network. A load answers on the main looper:
 * by default onAdFailedToLoad(3), no fill. Only a test's own setTestAnswer call makes it fill
 * or hold the answer, which a test's answerHeld call gives later.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileAds {
    public static final int ANSWER_NO_FILL = 0;
    public static final int ANSWER_FILL = 1;
    public static final int ANSWER_NONE = 2;

    private static int answer = ANSWER_NO_FILL;
    private static final List<Ad> held = new ArrayList<>();

    /**
     * Does nothing, whereas the SDK starts its services here.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /** For tests only: how every later load answers. */
    public static void setTestAnswer(int testAnswer) {
        answer = testAnswer;
        held.clear();
    }

    /** For tests only: answers, as given, every load held since setTestAnswer(ANSWER_NONE). */
    public static void answerHeld(int testAnswer) {
        for (Ad ad : held) answer(ad, testAnswer);
        held.clear();
    }

    static void answerLoad(Ad ad) {
        if (answer == ANSWER_NONE) held.add(ad);
        else answer(ad, answer);
    }

    /** Posts the answer, so a listener set right after loadAd still hears it. */
    private static void answer(final Ad ad, final int current) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = ad.listener;
                if (current == ANSWER_FILL) {
                    ad.loaded = true;
                    if (listener != null) listener.onAdLoaded();
                } else if (current == ANSWER_NO_FILL && listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** One ad's state: the listener it has when the answer comes, and whether it was filled. */
    static class Ad {
        AdListener listener;
        boolean loaded;
    }
}
