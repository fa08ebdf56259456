package com.garbetra.villagephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garbetra.villagephotoframes.allads.AdRegistry;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Shared test set-up: the host's providers, the network state, and bounded waits. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * A new process as the host starts it: Picasso's provider created, the process-wide ad lists
     * empty; the ad stand-in answers no fill.
     */
    public static void startHost() {
        // Registers Picasso's provider under the app's own authority, as the installed app would
        // have it, so Picasso finds a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garbetra.villagephotoframes.com.squareup.picasso");
        MobileAds.setTestAnswer(MobileAds.ANSWER_NO_FILL);
        AppState.frameIndex = 0;
        AdRegistry.fullscreenAds = new ArrayList<>();
        AdRegistry.savedFullscreenAds = new ArrayList<>();
        AdRegistry.iconAds = new ArrayList<>();
        AdRegistry.savedIconAds = new ArrayList<>();
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the system reports with no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void idle() {
        // Runs only tasks already due; the simulated clock stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the simulated clock forward and runs tasks due meanwhile; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for fifteen seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 750 rounds of 20 ms sleep give about fifteen seconds of real time, letting real-time
        // timers and other threads move on.
        for (int i = 0; i < 750; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller and gives up without checking again.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the final sleep.
        return condition.getAsBoolean();
    }

    /** The count of ticks that a screen's wait timer keeps to itself. */
    public static int ticks(Object screen, String field) {
        try {
            // Looks only in the screen's own class, not its superclasses; a missing field fails
            // the test.
            Field ticks = screen.getClass().getDeclaredField(field);
            ticks.setAccessible(true);
            return ticks.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given real time, as a screen's own timer counts it. */
    public static void runFor(long millis) {
        // Only real time counts, since waitFor never moves the simulated clock; waitFor's
        // fifteen-second cap means a longer time returns early.
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** A small solid-colour picture written as a file, as a gallery or a camera would leave it. */
    public static Uri photo(String name, int colour) throws IOException {
        // A second photo under the same name overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour reads back unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The colour at the top-left corner: each placeholder frame has a colour of its own. */
    public static int colourOf(ImageView view) {
        // A drawable that is not a BitmapDrawable fails with a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    public static int colourOf(int resource) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resource).getPixel(0, 0);
    }

    /** An installed app that answers the given intent. */
    public static void installHandler(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is made up; only resolving the intent uses it.
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static void touch(View view, int action, float... points) {
        // Points come as x, y pairs, so (10, 20, 30, 40) gives two pointers; an odd last value is
        // ignored.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // The action goes in as given, so a caller of a pointer down or up must put the pointer
        // index into it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

}
