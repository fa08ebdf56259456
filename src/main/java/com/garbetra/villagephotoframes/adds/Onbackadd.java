/*
 * Shows one full-screen ad taken from AppState.adsList, picked by a counter kept as a string under
 * "name" in the "contacts" preferences. onCreate resets the counter if it is out of range, loads
 * that ad's image with Glide and wires the ad area and the close button. Tapping the ad advances
 * the counter, restarts this activity with its own intent after 100 ms, then opens the ad URL
 * after 150 ms. Back or close also advances the counter and, after 200 ms, either finishes or
 * opens Main2Activity. The counter lives in app preferences, so the position persists between
 * launches.
 */
package com.garbetra.villagephotoframes.adds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garbetra.villagephotoframes.AppState;
import com.garbetra.villagephotoframes.Main2Activity;
import com.garbetra.villagephotoframes.R;

import java.util.Random;

public class Onbackadd extends Activity {

    /**
     * savedIndex is the counter read in onCreate, kept as a string like the stored value.
     */
    String savedIndex, extraText;
    Random random = new Random();

    int clickCount = 0;
    boolean adFinished = false;
    RelativeLayout closeLayout,clickLayout;
    ImageView adImage;

    @Override
    public void onBackPressed() {

        goBack();
    }

    /**
     * Reads the counter, writes back one more, and writes "0" instead when the value read equals
     * the list size. The second apply runs after the first, so its "0" wins. With 3 ads, "2"
     * becomes "3" and "3" becomes "0".
     */
    private void goBack() {
        String emptyIndex = "0";

        SharedPreferences prefs = getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String currentIndex = prefs.getString("name", emptyIndex);

        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer; the default "0" covers a missing key.
        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
        editor.apply();
        // Only exact equality resets here. A larger value keeps growing until onCreate's range
        // check resets it on the next show.
        if (Integer.parseInt(currentIndex) == AppState.adsList.size()) {
            SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
            editor2.putString("name","0");
            editor2.apply();
        }

        // The handler is created on the main thread, so navigation runs on that looper 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            public void run() {


                // With AppState.objects empty, this screen just closes. Otherwise Main2Activity
                // starts with extra "goback" and the start/end animations, and this activity is
                // not finished here.
                if (AppState.objects.size() == 0) {
                    finish();

                } else {
                    Intent intent = new Intent(Onbackadd.this, Main2Activity.class);
                    intent.putExtra("goback","goback");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    overridePendingTransition(R.anim.start, R.anim.end);
                }
            }
        }, 200);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onbackadd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adImage = (ImageView) findViewById(R.id.addshow);
        closeLayout = (RelativeLayout)findViewById(R.id.closeapp);
        clickLayout = (RelativeLayout)findViewById(R.id.clickone);
        extraText=getIntent().getStringExtra("heelloo");


        SharedPreferences prefs = getSharedPreferences("contacts", Context.MODE_PRIVATE);
        savedIndex = prefs.getString("name", "0");



        // Range check: a counter at or past the list size, e.g. "5" with 3 ads, is reset to "0"
        // both in preferences and locally, so get() below stays in range. With an empty list any
        // counter becomes "0".
        if (Integer.parseInt(savedIndex) >= AppState.adsList.size()) {
            SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
            editor3.putString("name","0");
            editor3.apply();
            savedIndex = "0";
        }


        // With no ads, no image is loaded and the ad area gets no click listener; only close
        // works.
        if (AppState.adsList.size() >= 1) {


            // Same test as index < size, which the reset above already ensures for a nonempty
            // list.
            if (Integer.parseInt(savedIndex) + 1 <= AppState.adsList.size()) {

                // final so the click listener can capture the chosen ad.
                final AdLink link = AppState.adsList.get(Integer.parseInt(savedIndex));
                Glide.with(this)
                        .load(link.getImageUrl())
                        .into(adImage);
                // The click first advances the counter by the same rules as goBack.
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String emptyIndex = "0";

                        SharedPreferences prefs = getSharedPreferences("contacts", Context.MODE_PRIVATE);
                        String currentIndex = prefs.getString("name", emptyIndex);

                        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
                        editor.apply();
                        if (Integer.parseInt(currentIndex) == AppState.adsList.size()) {
                            SharedPreferences.Editor editor2 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                            editor2.putString("name","0");
                            editor2.apply();
                        }

                        // After 100 ms the activity finishes and restarts from its own intent
                        // without animation. The new instance's onCreate reads the advanced
                        // counter and shows the next ad.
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
                        // Runs 50 ms after the restart and opens the ad URL with ACTION_VIEW.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {


                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
                                startActivity(intent);

                            }
                        }, 150);

                    }
                });


            }else{
                clickCount = 0;
                adFinished = true;
                SharedPreferences.Editor editor3 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                editor3.putString("name","0");
                editor3.apply();
            }
        }


        // Close goes through goBack, the same path as the back key.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

}
