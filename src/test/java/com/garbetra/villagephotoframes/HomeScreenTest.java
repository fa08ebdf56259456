/*
 * Tests Main2Activity's menu, banner and start extras with the network offline. The menu entries
 * must lead to a Webviewww privacy page, the store listing and a share chooser. A failed banner
 * must hide its container. The "helo" extra must open the third tab, and "goback" must show a
 * dialog whose header is empty when no ads are saved.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.offline();
    }

    Main2Activity home(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class);
        // The extra's key and value are the same string, so home("helo") sends helo=helo.
        if (extra != null) intent.putExtra(extra, extra);
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    @Test
    public void menuOpensPrivacyPageStorePageAndShare() {
        Main2Activity home = home(null);
        shadowOf(home).clickMenuItem(R.id.action_more);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Webviewww.class.getName(), more.getComponent().getClassName());
        // Building the started Webviewww checks the url it actually loads, not just that it was
        // asked to open.
        Webviewww page = Robolectric.buildActivity(Webviewww.class, more).setup().get();
        assertEquals("https://www.frames-publisher.example/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        shadowOf(home).clickMenuItem(R.id.action_rateus);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate us opens the store page for the app's own package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.garbetra.villagephotoframes"), rate.getData());

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked: the link to the app's store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garbetra.villagephotoframes"));
    }

    @Test
    public void bannerContainerHidesWhenTheBannerFails() {
        Main2Activity home = home(null);
        // Lets the banner's failure reach the activity before the container is checked.
        TestSupport.idle();
        assertEquals(View.GONE, home.findViewById(R.id.adlayout).getVisibility());
    }

    @Test
    public void extrasOpenMyCreationsOrTheSavedAdsDialog() {
        // Index 2 is the third tab, My Creations.
        assertEquals(2, ((ViewPager) home("helo").findViewById(R.id.viewpager)).getCurrentItem());

        home("goback");
        // Gives the activity 50 ms of idle time before the test looks for the dialog.
        TestSupport.idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // no saved ads: no header over the buttons
        assertEquals("", ((TextView) dialog.findViewById(R.id.header)).getText().toString());
    }
}
