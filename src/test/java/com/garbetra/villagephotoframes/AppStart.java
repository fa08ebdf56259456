/*
 * Runs the app's start path under Robolectric with the network reported offline, and prints what
 * it finds instead of asserting. It resolves the launcher intent for the package and builds that
 * activity. It lets the main looper run, then builds whatever activity was started next. It prints
 * that screen's tab titles and the size of its frame grid.
 */
package com.garbetra.villagephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the default test run): starts the app as the Android
 * launcher would, lets the splash hand over, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startHost();
        TestSupport.offline();
        // Asking the package manager instead of naming a class means the run follows whichever
        // activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garbetra.villagephotoframes");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Before the looper runs, the splash may not have started the next activity yet, so
        // getNextStartedActivity could return null.
        TestSupport.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        System.out.println("launcher started: " + splash.getClass().getSimpleName());
        System.out.println("home screen:      " + home.getClass().getSimpleName());
        // Tabs are printed numbered from 1, while getTabAt counts from 0.
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + (i + 1) + ":            " + tabs.getTabAt(i).getText());
        }
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view_home);
        // The grid's item count is the length of the icon array given to its adapter.
        System.out.println("frames in grid:   " + grid.getAdapter().getItemCount());
    }
}
