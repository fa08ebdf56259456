/*
 * Runs screens under Robolectric and checks that each one puts up its content. The edit screen
 * must load the picture passed to it as a Uri. Three screens that take no input must each inflate
 * a single root view.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void editScreenShowsItsImage() throws Exception {
        Intent intent = new Intent().putExtra("image", TestSupport.photo("shown.png", 0xFF00AA00));
        EditScreenActivity screen = Robolectric.buildActivity(EditScreenActivity.class, intent).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.imageView1);
        // The picture may only be set once the looper has run, so waitFor idles the main looper
        // repeatedly, for up to fifteen seconds, until a drawable appears.
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));
    }

    @Test
    public void plainScreensOpenTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[]{EditActivity.class, CroppingActivity.class, Backadds.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // android.R.id.content holds what setContentView added, so a count of one means
            // exactly one layout root.
            assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
