package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        // Resets the ad answer to no fill and clears AppState.frameIndex and the ad registries, so
        // no test inherits process-wide state from another.
        TestSupport.startHost();
    }

    static Intent handedOver(SplashActivity splash) {
        // peek leaves the intent queued while polling; getNext then consumes it, so a later null
        // from getNextStartedActivity proves there was no second start.
        assertTrue(TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("none"));
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void filledAdIsShownOnTheNextTick() {
        MobileAds.setTestAnswer(MobileAds.ANSWER_FILL);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        handedOver(splash);
        // adsDone is set only when the shown interstitial closes
        assertTrue(AppState.adsDone);
    }

    @Test
    public void noAnswerHandsOverAfterTheEighthTick() {
        MobileAds.setTestAnswer(MobileAds.ANSWER_NONE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With ANSWER_NONE the load never answers, so after 500 ms of looper time nothing may have
        // started yet.
        TestSupport.idleFor(500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        long start = System.currentTimeMillis();
        handedOver(splash);
        // The timeout is counted in real time, and handedOver's waitFor can run up to fifteen
        // seconds, enough for a wait of over five seconds.
        assertTrue(System.currentTimeMillis() - start > 5000);
        assertFalse(AppState.adsDone);

        // a failure that comes after the timeout opens nothing more
        MobileAds.answerHeld(MobileAds.ANSWER_NO_FILL);
        TestSupport.idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(AppState.adsDone);
    }

    @Test
    public void adLoadedJustBeforeTheTimeoutHandsOverOnceAndALeftSplashNever() {
        MobileAds.setTestAnswer(MobileAds.ANSWER_NONE);
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Seven ticks sit just before the timeout, so releasing the fill here races the ad against
        // the hand-over.
        assertTrue(TestSupport.waitFor(() -> TestSupport.ticks(splash, "elapsedTicks") == 7));
        MobileAds.answerHeld(MobileAds.ANSWER_FILL);
        handedOver(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.runFor(1500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
