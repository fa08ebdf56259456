package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the three editors have in common, checked the same way in each. */
public final class EditorChecks {
    private EditorChecks() {
    }

    /** Both flips turn the photo over, and a second tap turns it back. */
    public static void flips(Activity editor) {
        View photo = editor.findViewById(R.id.collageView1);
        editor.findViewById(R.id.flipverti).performClick();
        editor.findViewById(R.id.fliphori).performClick();
        // The flips animate; 600 ms lets them finish before the angles are read.
        TestSupport.idleFor(600);
        // The vertical flip turns the photo about X, and the horizontal flip turns it about Y.
        assertEquals(180f, photo.getRotationX(), 0.01f);
        assertEquals(180f, photo.getRotationY(), 0.01f);
        editor.findViewById(R.id.flipverti).performClick();
        TestSupport.idleFor(600);
        assertEquals(0f, photo.getRotationX(), 0.01f);
    }

    /** One finger moves the photo by (20, 15); two fingers twice as far apart, turned by 90 degrees. */
    public static void followsFingers(Activity editor) {
        View photo = editor.findViewById(R.id.collageView1);
        // Down at (10, 10) and a move to (30, 25) translate the photo by (20, 15).
        TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 30, 25);
        // Pointer index 1 in the action's index bits marks a second finger; the span is (100, 0),
        // length 100.
        TestSupport.touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // The span becomes (0, 200): length 200 doubles the scale, and the turn from +X to +Y is
        // 90 degrees.
        TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 0, 0, 0, 200);
        // The two-finger moves leave the translation where the first move put it.
        assertEquals(20f, photo.getTranslationX(), 0.01f);
        assertEquals(15f, photo.getTranslationY(), 0.01f);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.01f);
    }

    /** Holding the preview button hides the toolbars; letting go shows them. */
    public static void previewsWhileHeld(Activity editor) {
        View eye = editor.findViewById(R.id.visibility);
        TestSupport.touch(eye, MotionEvent.ACTION_DOWN, 1, 1);
        // The toolbar goes GONE, but the save button is only INVISIBLE.
        assertEquals(View.GONE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
        TestSupport.touch(eye, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
    }

    /** Re-picks from the gallery (request 200): a photo, then a cancelled pick; returns the photo. */
    public static Uri repicks(Activity editor) {
        // A gallery app is installed so that the pick intent resolves.
        TestSupport.installHandler(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
        editor.findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 200 marks the gallery pick in the editors.
        assertEquals(200, pick.requestCode);
        Uri second = Uri.parse("file:///sdcard/second.png");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(second));
        // A cancel with no data follows the good pick.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        return second;
    }

    /** Back shows the exit dialog: No stays, Yes opens Main2Activity. */
    public static void backAsksFirst(Activity editor) {
        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        // No closes the dialog and starts nothing.
        assertFalse(exit.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        // Back shows a new dialog, so the latest one is looked up again.
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
