/*
 * Holds app-wide ad state in static, mutable fields: the ad item lists that screens read by index,
 * plus a ready flag, an attempt counter and a last Uri. Every screen in the process sees the same
 * instances.
 */
package com.garbetra.villagephotoframes.allads;

import android.net.Uri;

import com.garbetra.villagephotoframes.saiadds.AdItem;
import com.garbetra.villagephotoframes.saiadds.IconAdItem;
import com.garbetra.villagephotoframes.saiadds.NativeAdItem;

import java.util.ArrayList;

public class AdRegistry {

    /**
     * fullscreenAds is used when the type extra is not "1"; savedFullscreenAds is used when it is
     * "1".
     */
    public static ArrayList<AdItem> fullscreenAds = new ArrayList<>();
    public static ArrayList<AdItem> savedFullscreenAds = new ArrayList<>();

    /**
     * Icon ad list and its stored counterpart, following the same pairing as the full-screen
     * lists.
     */
    public static ArrayList<IconAdItem> iconAds = new ArrayList<>();
    public static ArrayList<IconAdItem> savedIconAds = new ArrayList<>();

    public static ArrayList<NativeAdItem> typeOneCards = new ArrayList<>();
    public static ArrayList<NativeAdItem> typeTwoCards = new ArrayList<>();

    public static ArrayList<Object> typeOneExtras = new ArrayList<>();
    public static ArrayList<Object> typeTwoExtras = new ArrayList<>();

    public static ArrayList<Object> typeOneMisc = new ArrayList<>();
    public static ArrayList<Object> typeTwoMisc = new ArrayList<>();



    /**
     * Start as false and 0 and are not changed here.
     */
    public static boolean adsReady = false;
    public static int loadAttempts = 0;

    /**
     * Starts null until some caller assigns it.
     */
    public static Uri lastUri = null;
}
