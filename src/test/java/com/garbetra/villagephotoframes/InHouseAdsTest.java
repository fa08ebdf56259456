/*
 * Tests the in-house ads. Main2Activity fetches fullscreen and icon ad configs from an
 * AdConfigServer and drops packages that are already installed. It records each configid in shared
 * preferences and leaves storing the ads to started services. A later start with the same
 * configids uses the stored ads. Pressing back on the first tab chooses between Onbackadds, a
 * dialog and leaving, depending on which lists hold ads. Onbackadds uses a counter to walk through
 * the fullscreen list. setUp serves empty configs at both urls, and tests that need ads serve
 * their own.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garbetra.villagephotoframes.allads.AdRegistry;
import com.garbetra.villagephotoframes.allads.Onbackadds;
import com.garbetra.villagephotoframes.saiadds.AdItem;
import com.garbetra.villagephotoframes.saiadds.AdsDao;
import com.garbetra.villagephotoframes.saiadds.CardAdsAdapter;
import com.garbetra.villagephotoframes.saiadds.LatestAdsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdsTest {
    AdConfigServer server;
    /**
     * Robolectric's application, so preferences read through it are the ones the activity writes.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        TestSupport.online();
        server = new AdConfigServer();
        // Empty JSON objects at both urls, which have no configid and so store nothing unless a
        // test serves its own config.
        AdConfigs.serve(server, Main2Activity.class, "fullscreenAdsUrl", "/ourads/fullscreenads.php", "{}");
        AdConfigs.serve(server, Main2Activity.class, "iconAdsUrl", "/ourads/iconads.php", "{}");
    }

    @After
    public void tearDown() {
        // Stops the server after each test so it doesn't keep serving.
        server.stop();
    }

    String stored(String name) {
        // Each preference file used here holds one string under a key equal to the file's name.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null);
    }

    Main2Activity home() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    @Test
    public void startFetchesNewAdsStoresThemThenReusesThem() throws Exception {
        AdConfigs.install("com.example.installed");
        // f1 lists com.example.a and the installed package twice. Only com.example.a survives,
        // leaving one fullscreen ad.
        AdConfigs.serve(server, Main2Activity.class, "fullscreenAdsUrl", "/ourads/fullscreenads.php", AdConfigs.config(server,
                "f1", "com.example.a", "com.example.installed", "com.example.installed"));
        // i1 lists com.example.b, the installed package twice, then com.example.c. b and c remain
        // in that order, so index 1 is c.
        AdConfigs.serve(server, Main2Activity.class, "iconAdsUrl", "/ourads/iconads.php", AdConfigs.config(server,
                "i1", "com.example.b", "com.example.installed", "com.example.installed", "com.example.c"));
        home();
        // Fetching isn't finished when home() returns, so the test polls the registry lists.
        assertTrue(TestSupport.waitFor(() -> AdRegistry.fullscreenAds.size() == 1 && AdRegistry.iconAds.size() == 2));
        assertEquals("com.example.a", AdRegistry.fullscreenAds.get(0).getPackageUrl());
        assertEquals("com.example.c", AdRegistry.iconAds.get(1).getPackageUrl());
        // Each configid is recorded once its list is fetched, and a later start compares against
        // these values.
        assertEquals("f1", stored("configvalue"));
        assertEquals("i1", stored("configvalueicon"));

        // One service per config stores the fetched ads and their images.
        assertEquals(2, AdConfigs.runStartedServices());
        AdsDao dao = new AdsDao();
        assertTrue(TestSupport.waitFor(() -> dao.getAdsCount(app) == 1 && dao.getIconAdsCount(app) == 2));
        assertNotNull(dao.getAds(app).get(0).getImage());

        // the same configids again: the stored ads, with their images, less those installed since
        AdConfigs.install("com.example.b");
        // A second start now reads the stored ads. com.example.b, installed in the meantime, is
        // filtered out, leaving one icon ad.
        home();
        assertTrue(TestSupport.waitFor(() -> AdRegistry.savedFullscreenAds.size() == 1 && AdRegistry.savedIconAds.size() == 1));
        assertNotNull(AdRegistry.savedFullscreenAds.get(0).getImage());
        // No service runs this time, because nothing new needs to be stored.
        assertEquals(0, AdConfigs.runStartedServices());
    }

    @Test
    public void brokenConfigsStoreNothingAndOfflineFetchesNothing() throws Exception {
        // The fullscreen config has its configid cut out by a text replace. The icon config has a
        // configid but no list under "0".
        AdConfigs.serve(server, Main2Activity.class, "fullscreenAdsUrl", "/ourads/fullscreenads.php",
                AdConfigs.config(server, "f1").replace("\"configid\":\"f1\",", ""));
        AdConfigs.serve(server, Main2Activity.class, "iconAdsUrl", "/ourads/iconads.php", "{\"configid\":\"i1\"}");
        home();
        // Both urls have been requested once, so both configs were read.
        assertTrue(TestSupport.waitFor(() -> server.requests() == 2));
        long until = System.currentTimeMillis() + 500;
        // This waitFor only lets 500 ms pass for any late work; its result is not checked.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(stored("configvalue"));
        assertNull(stored("configvalueicon"));
        assertEquals(0, AdConfigs.runStartedServices());

        TestSupport.offline();
        home();
        TestSupport.idleFor(100);
        // Offline, the new start makes no requests, so the count stays at 2.
        assertEquals(2, server.requests());
    }

    static AdItem fullscreenAd() {
        return new AdItem("app", "com.example.app", "https://apps.example/app", "https://apps.example/app.png");
    }

    /**
     * Presses back on the first tab and returns the activity that was started, or null if none
     * was.
     */
    Intent backFromFirstTab(Main2Activity home) {
        home.onBackPressed();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void backOnFirstTabShowsSavedThenFreshAdsElseLeaves() {
        AdRegistry.savedFullscreenAds.add(fullscreenAd());
        AdRegistry.savedIconAds = AdConfigs.icons(5);
        Main2Activity home = home();
        // With both saved lists filled, back starts Onbackadds with "1" and shows a dialog using
        // CardAdsAdapter.
        Intent ad = backFromFirstTab(home);
        assertEquals(Onbackadds.class.getName(), ad.getComponent().getClassName());
        assertEquals("1", ad.getStringExtra("string"));
        TestSupport.idleFor(50);
        RecyclerView saved = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.camera_viewr);
        assertTrue(saved.getAdapter() instanceof CardAdsAdapter);
        ShadowDialog.getLatestDialog().dismiss();

        AdRegistry.savedFullscreenAds.clear();
        AdRegistry.savedIconAds.clear();
        AdRegistry.fullscreenAds.add(fullscreenAd());
        AdRegistry.iconAds = AdConfigs.icons(1);
        // With only the fresh lists filled, the extra is "0" and the dialog uses LatestAdsAdapter.
        assertEquals("0", backFromFirstTab(home).getStringExtra("string"));
        TestSupport.idleFor(50);
        RecyclerView fresh = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.camera_viewr);
        assertTrue(fresh.getAdapter() instanceof LatestAdsAdapter);
        ShadowDialog.getLatestDialog().dismiss();

        AdRegistry.fullscreenAds.clear();
        // Resetting makes the next getLatestDialog refer to a dialog shown by this back press.
        ShadowDialog.reset();
        // Fresh icon ads remain but no fullscreen ad does, so no activity starts and only the
        // dialog shows.
        assertNull(backFromFirstTab(home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        AdRegistry.iconAds.clear();
        Intent leave = backFromFirstTab(home);
        // With every list empty, back opens the launcher home and finishes.
        assertTrue(leave.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());

        AdRegistry.savedFullscreenAds.add(fullscreenAd());
        TestSupport.offline();
        Main2Activity offline = home();
        // Offline with a saved fullscreen ad and no saved icon ads, back still leaves to the
        // launcher home.
        assertTrue(backFromFirstTab(offline).hasCategory(Intent.CATEGORY_HOME));

        Main2Activity onSecondTab = home();
        ViewPager pager = (ViewPager) onSecondTab.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        onSecondTab.onBackPressed();
        // On another tab, back returns to the first tab and doesn't finish the activity.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(!onSecondTab.isFinishing());
    }

    @Test
    public void exitDialogShowsFourAdsRotatedAndCountsItsOpenings() {
        AdRegistry.savedIconAds = AdConfigs.icons(5);
        Main2Activity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Try Our Apps For Free [AD]", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        RecyclerView ads = (RecyclerView) dialog.findViewById(R.id.camera_viewr);
        // The dialog shows four of the five saved ads, in two columns.
        assertEquals(4, ads.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) ads.getLayoutManager()).getSpanCount());
        // Each opening moves the last ad to the front. After the first opening app4 leads, and
        // after the second app3 does.
        assertEquals("com.example.app4", AdRegistry.savedIconAds.get(0).getPackageUrl());
        // contactsadds/nameadds counts dialog openings as a string, "1" and then "2".
        assertEquals("1", app.getSharedPreferences("contactsadds", Context.MODE_PRIVATE).getString("nameadds", null));

        TestSupport.idleFor(100);
        // Once layout has run, tapping the first cell opens that ad's link, which belongs to app4.
        ads.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://apps.example/app4", shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.no).performClick();
        assertTrue(!dialog.isShowing());

        home.onBackPressed();
        assertEquals("com.example.app3", AdRegistry.savedIconAds.get(0).getPackageUrl());
        assertEquals("2", app.getSharedPreferences("contactsadds", Context.MODE_PRIVATE).getString("nameadds", null));
        // Yes in the exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertTrue(home.isFinishing());
    }

    String counter() {
        // Onbackadds' position in the fullscreen list, kept as a string.
        return app.getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("name", null);
    }

    @Test
    public void fullscreenAdShowsTheCounterAdAndAdvancesIt() {
        AdRegistry.fullscreenAds.add(fullscreenAd());
        AdRegistry.fullscreenAds.add(new AdItem("two", "com.example.two", "https://apps.example/two", "https://apps.example/two.png"));
        app.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit().putString("name", "1").apply();
        Intent intent = new Intent(app, Onbackadds.class).putExtra("string", "0");
        // The counter starts at "1", and extra "0" selects the fresh list, so this screen shows
        // the ad at index 1, "two".
        Onbackadds ad = Robolectric.buildActivity(Onbackadds.class, intent).setup().get();

        ad.findViewById(R.id.clickone).performClick();
        // Tapping advances the counter to "2", then starts both the ad's link and this same
        // Onbackadds intent again.
        assertEquals("2", counter());
        TestSupport.idleFor(150);
        List<Intent> started = Arrays.asList(shadowOf(ad).getNextStartedActivity(), shadowOf(ad).getNextStartedActivity());
        assertTrue(started.contains(intent));
        assertTrue(started.stream().anyMatch(link -> "https://apps.example/two".equals(link.getDataString())));

        // past the end of the list the counter starts again
        Onbackadds next = Robolectric.buildActivity(Onbackadds.class, intent).setup().get();
        // "2" is past the end of the two-ad list, so opening resets it to "0". Back then moves it
        // to "1" and finishes.
        assertEquals("0", counter());
        next.onBackPressed();
        assertEquals("1", counter());
        assertTrue(next.isFinishing());

        AdRegistry.savedFullscreenAds.add(fullscreenAd());
        Onbackadds saved = Robolectric.buildActivity(Onbackadds.class, new Intent(app, Onbackadds.class).putExtra("string", "1")).setup().get();
        // Extra "1" reads the saved list of one ad. Counter "1" is past its end, so it resets to
        // "0", and close advances it to "1".
        assertEquals("0", counter());
        saved.findViewById(R.id.closeapp).performClick();
        assertEquals("1", counter());
        assertTrue(saved.isFinishing());
    }
}
