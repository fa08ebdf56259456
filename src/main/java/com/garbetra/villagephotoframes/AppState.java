/*
 * Static state shared across screens; SplashActivity clears adsDone when it starts and sets it
 * once its ad fails or is closed.
 */
package com.garbetra.villagephotoframes;

import android.net.Uri;

import com.garbetra.villagephotoframes.adds.AdLink;

import java.util.ArrayList;

public class AppState {
    public static Uri selectedUri;
    public static ArrayList<AdLink> adsList = new ArrayList<>();
    public static ArrayList<Object> objects = new ArrayList<>();
    public static int frameIndex;
    public static boolean adsDone;
}
