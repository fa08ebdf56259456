/*
 * Checks a cold start with no network. The splash must finish, set AppState.adsDone and start
 * Main2Activity. That screen must have three tabs, the third titled My Creations, and a two-column
 * grid of 22 frames.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Run before each test, so every activity built here sees the host started and no
        // connection.
        TestSupport.startHost();
        TestSupport.offline();
    }

    @Test
    public void splashWithNoFillOpensHomeWithTabsAndFrames() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's pending work run so it has handed over before the checks.
        TestSupport.idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppState.adsDone);

        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My Creations", tabs.getTabAt(2).getText().toString());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view_home);
        // FrameAdapter's item count is the length of its icon array, so changing that array
        // changes this number.
        assertEquals(22, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }
}
