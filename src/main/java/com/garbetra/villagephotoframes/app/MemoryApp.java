/*
 * Application subclass that reads the device's per-app memory class at startup and sorts it into
 * low, mid and high bands held in static flags. It also holds a list position and a highlight
 * color for other code to set and read.
 */
package com.garbetra.villagephotoframes.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

public class MemoryApp extends Application{
    public static final String TAG = "a";
    /**
     * Static copy of the application context, set in onCreate.
     */
    static Context appContext;
    private static MemoryApp instance;
    int memoryClassMb;
    static boolean lowMemory;
    static boolean midMemory;
    static boolean highMemory;
    private int position = 0;
    /**
     * Defaults to red until setHighlightColor changes it.
     */
    private int highlightColor = Color.RED;

    public MemoryApp() {
    }
    public static boolean isHighMemory() {
        return highMemory;
    }
    public static boolean isLowMemory() {
        return lowMemory;
    }
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public int getHighlightColor() {
        return highlightColor;
    }

    public int getPosition() {
        return position;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        MemoryApp.instance = this;
        super.onCreate();
        appContext = getApplicationContext();
        ActivityManager mgr = (ActivityManager)
                getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes.
        memoryClassMb = mgr.getMemoryClass();

        // Bands: 32 or below is low, 33 to 63 is mid, 64 or more is high. For example, 48 sets
        // only midMemory.
        lowMemory = mgr.getMemoryClass() <= 32;
        if (mgr.getMemoryClass() > 32 &&
                mgr.getMemoryClass() < 64) {
            midMemory = true;
        }
        highMemory = mgr.getMemoryClass() >= 64;
    }
}
