/*
 * Checks that MemoryApp.onCreate sets exactly one of its low, mid and high flags from the
 * ActivityManager memory class.
 */
package com.garbetra.villagephotoframes.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryAppTest {

    static String flagsFor(int memoryClass) {
        MemoryApp app = (MemoryApp) RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        // onCreate runs again after each memory-class change. The flags it sets are joined into
        // one string, so two flags at once would show as, for example, "low mid ".
        app.onCreate();
        return (MemoryApp.isLowMemory() ? "low " : "") + (MemoryApp.midMemory ? "mid " : "") + (MemoryApp.isHighMemory() ? "high" : "");
    }

    @Test
    public void setsOneFlagFromTheMemoryClass() {
        assertEquals("low ", flagsFor(32));
        assertEquals("high", flagsFor(64));
        // Running 48 after 64 also proves the high flag is cleared rather than kept from the
        // previous call.
        assertEquals("mid ", flagsFor(48));
    }
}
