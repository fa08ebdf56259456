/*
 * Shows one full-screen ad image taken from one of two AdRegistry lists, picked by a counter
 * stored as a string under "name" in the "contacts" preferences. onCreate finds the views, reads
 * the type extra and calls the matching show method. That method resets an out-of-range counter,
 * loads the image with Glide and wires the ad and close targets. Tapping the ad advances the
 * counter, restarts the activity after 100 ms and opens the item's click URL after 150 ms. Back or
 * close advances the counter against the same list and finishes. Onbackadd uses the same
 * preference file and key, so both screens move one shared position.
 */
package com.garbetra.villagephotoframes.allads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbetra.villagephotoframes.R;
import com.garbetra.villagephotoframes.saiadds.AdItem;

/**
 * Full-screen ad driven by the "string" extra: "1" shows the stored ads (savedFullscreenAds),
 * anything else the ads fetched this session (fullscreenAds).
 */
public class Onbackadds extends Activity {

    /**
     * The counter string read by whichever show method ran.
     */
    String counterText;

    int emptyCount = 0;
    int unusedCount = 0;
    CardView closeCard;
    boolean adsFinished = false;
    RelativeLayout clickLayout;
    ImageView adImage;
    @Override
    public void onBackPressed() {

        // The launching intent must carry the "string" extra. getStringExtra returns null when it
        // is absent, and equals would then throw NullPointerException.
        adType = getIntent().getStringExtra("string");
        if (adType.equals("1")) {
            closeSavedFullscreenAds();
        } else {
            closeFullscreenAds();
        }

    }

    /**
     * Overwritten in onCreate before any listener can read it.
     */
    String adType = "0";

    int unusedIndex = 0;

    /**
     * Pulls from fullscreenAds, matching closeFullscreenAds, which wraps on
     * fullscreenAds.size().
     */
    private void showFullscreenAds() {


                // The counter must parse as an integer; a missing key counts as "0".
                counterText = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", "0");

                // Range check against fullscreenAds: with 2 ads a stored "2" or higher is reset to
                // "0" in preferences and locally, so get() below stays in range.
                if (Integer.parseInt(counterText) >= AdRegistry.fullscreenAds.size()) {
                    SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                    editor3.putString("name", "0");
                    editor3.apply();
                    counterText = "0";
                }


                // With an empty list there is no image and no click on the ad; only close
                // responds.
                if (AdRegistry.fullscreenAds.size() >= 1) {


                    // Equivalent to index < size, already ensured by the check above for a
                    // nonempty list.
                    if (Integer.parseInt(counterText) + 1 <= AdRegistry.fullscreenAds.size()) {


                        // final so the click listener can capture it; the image comes from
                        // getImageUrl.
                        final AdItem item = AdRegistry.fullscreenAds.get(Integer.parseInt(counterText));
                        Glide.with(this)
                                .load(item.getImageUrl())
                                .into(adImage);
                        // Advances the counter: the value read plus one is written, then "0" if
                        // the value read equals fullscreenAds.size(). With 2 ads, "1" becomes "2",
                        // and "2" becomes "0".
                        clickLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String emptyIndex = "0";


                                String currentIndex = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", emptyIndex);

                                SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                                editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
                                editor.apply();


                                if (Integer.parseInt(currentIndex) == AdRegistry.fullscreenAds.size()) {
                                    SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                                    editor2.putString("name", "0");
                                    editor2.apply();
                                }

                                // After 100 ms the activity finishes and restarts from its own
                                // intent, so the next onCreate shows the ad at the advanced
                                // counter.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        final Intent intent = getIntent();
                                        overridePendingTransition(0, 0);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        finish();

                                        overridePendingTransition(0, 0);
                                        startActivity(intent);

                                    }
                                }, 100);
                                // Runs 50 ms after the restart and opens the item's click URL with
                                // ACTION_VIEW.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickUrl()));
                                        startActivity(intent);

                                    }
                                }, 150);

                            }
                        });


                    } else {
                        emptyCount = 0;
                        adsFinished = true;
                        SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                        editor3.putString("name", "0");
                        editor3.apply();
                    }
                }


        // Branches on adType so closing wraps against the same list that was shown.
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adType.equals("1")) {
                    closeSavedFullscreenAds();
                } else {
                    closeFullscreenAds();
                }
            }
        });

    }
    /**
     * Pulls from savedFullscreenAds, matching closeSavedFullscreenAds, which wraps on
     * savedFullscreenAds.size().
     */
    private void showSavedFullscreenAds() {


               // Same counter and key as showFullscreenAds, so the two lists share one position.
               counterText = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", "0");

                // Resets the counter when it is at or past savedFullscreenAds.size(), e.g. "4"
                // with 4 stored ads.
                if (Integer.parseInt(counterText) >= AdRegistry.savedFullscreenAds.size()) {
                    SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                    editor3.putString("name", "0");
                    editor3.apply();
                    counterText = "0";
                }


                if (AdRegistry.savedFullscreenAds.size() >= 1) {


                    if (Integer.parseInt(counterText) + 1 <= AdRegistry.savedFullscreenAds.size()) {


                        final AdItem item = AdRegistry.savedFullscreenAds.get(Integer.parseInt(counterText));
                        // Stored items supply their image through getImage rather than
                        // getImageUrl.
                        Glide.with(this)
                                .load(item.getImage())
                                .into(adImage);
                        // Same advance, restart and open sequence as the session list, but wraps
                        // against savedFullscreenAds.size().
                        clickLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String emptyIndex = "0";


                                String currentIndex = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", emptyIndex);

                                SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                                editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
                                editor.apply();


                                // With 3 stored ads, a read value of "3" ends as "0"; "1" ends as
                                // "2".
                                if (Integer.parseInt(currentIndex) == AdRegistry.savedFullscreenAds.size()) {
                                    SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                                    editor2.putString("name", "0");
                                    editor2.apply();
                                }

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        final Intent intent = getIntent();
                                        overridePendingTransition(0, 0);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        finish();

                                        overridePendingTransition(0, 0);
                                        startActivity(intent);

                                    }
                                }, 100);
                                // Opens the stored item's click URL 150 ms after the click.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickUrl()));
                                        startActivity(intent);

                                    }
                                }, 150);

                            }
                        });


                    } else {
                        emptyCount = 0;
                        adsFinished = true;
                        SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                        editor3.putString("name", "0");
                        editor3.apply();
                    }
                }


        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adType.equals("1")) {
                    closeSavedFullscreenAds();
                } else {
                    closeFullscreenAds();
                }
            }
        });

    }

    /**
     * Advances the shared counter against savedFullscreenAds, the list shown when the type is
     * "1", then closes without restarting.
     */
    private void closeSavedFullscreenAds() {


        String emptyIndex = "0";


        String currentIndex = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", emptyIndex);

        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
        editor.apply();


        // Only exact equality resets. A larger value keeps counting until a show method's range
        // check resets it.
        if (Integer.parseInt(currentIndex) == AdRegistry.savedFullscreenAds.size()) {
            SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
            editor2.putString("name", "0");
            editor2.apply();
        }

        // Finishes without opening any other screen.
        finish();


    }

    /**
     * Same as closeSavedFullscreenAds but wraps against fullscreenAds, the list shown for any type
     * other than "1".
     */
    private void closeFullscreenAds() {

        String emptyIndex = "0";


        String currentIndex = getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", emptyIndex);

        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
        editor.apply();


        // With 2 session ads, a read value of "2" is written as "3", then overwritten with "0" by
        // the later apply.
        if (Integer.parseInt(currentIndex) == AdRegistry.fullscreenAds.size()) {
            SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
            editor2.putString("name", "0");
            editor2.apply();
        }

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onbackadds);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views must be found before a show method runs, since both use adImage, clickLayout
        // and closeCard.
        adImage = (ImageView) findViewById(R.id.addshow);
        closeCard = (CardView) findViewById(R.id.closeapp);
        clickLayout = (RelativeLayout) findViewById(R.id.clickone);



        // adType is set here and read again by the close listeners when they are tapped.
        adType = getIntent().getStringExtra("string");
        if (adType.equals("1")) {
            showSavedFullscreenAds();
        } else {
            showFullscreenAds();
        }


    }
}
