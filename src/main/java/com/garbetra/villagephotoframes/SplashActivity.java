package com.garbetra.villagephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that waits for an interstitial ad to load and then opens Main2Activity, whichever
 * of load, failure or timeout comes first.
 */
public class SplashActivity extends Activity{
    Timer timer;

    Handler handler;

    InterstitialAd interstitial;
    boolean adLoaded;

    // Ticks once a second; leaves for the main screen once the ad is loaded or after about 7 ticks.
    private void startTimer() {
        timer = new Timer();
        elapsedTicks = 0;
        handler = new Handler();

        // The timer runs on its own thread, so each tick is posted to the handler, which was
        // created on the main thread; starting activities and calling finish() must happen there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedTicks++;
                        // This is checked once a second, so the move to the next screen can come
                        // up to a second after the ad loads.
                        if (adLoaded) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            Intent mainIntent = new Intent(SplashActivity.this, Main2Activity.class);
                            mainIntent.putExtra("none", "none");
                            SplashActivity.this.startActivity(mainIntent);



                            finish();
                            interstitial.show();
                        }
                        // The first tick runs at once, so the count passes 7 on the eighth tick,
                        // about 7 seconds after start. A tick that has just left for the loaded ad
                        // does not leave again.
                        else if (elapsedTicks > 7) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            Intent mainIntent = new Intent(SplashActivity.this, Main2Activity.class);
                            mainIntent.putExtra("none", "none");
                            SplashActivity.this.startActivity(mainIntent);
                            overridePendingTransition(R.anim.start, R.anim.end);
                            finish();
                        }
                    }
                });
            }
        }, 0, 1000);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppState.adsDone = false;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(
                this,
                getString(R.string.AdmobAppID)
        );
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.AdmobInterstitial));
        // The request is sent before the listener is set below; a load callback that comes
        // before then is not seen by this listener.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);


        startTimer();

        // The failure path below also cancels the timer, and starts Main2Activity only while this
        // screen has not left yet, so only one of the three exits starts it.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // This marks the ad as finished for other screens, so they do not wait for it.
                AppState.adsDone = true;
                if (isFinishing()) return;
                Intent mainIntent = new Intent(SplashActivity.this, Main2Activity.class);
                mainIntent.putExtra("none", "none");
                SplashActivity.this.startActivity(mainIntent);
                overridePendingTransition(R.anim.start, R.anim.end);
                finish();
            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                AppState.adsDone = true;
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

    }

    // Leaving the splash, by back or by any exit, ends the wait, so no later tick opens the
    // main screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

     /**
      * This counts ticks since startTimer() and is reset to 0 there.
      */
     private int elapsedTicks=0;
}
