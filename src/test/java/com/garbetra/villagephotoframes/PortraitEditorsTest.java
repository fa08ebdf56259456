package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** NewTestPortrait, which the host starts with AppState.selectedUri set, and NewTestPortr after it. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEditorsTest {
    Uri photo;

    @Before
    public void setUp() throws IOException {
        TestSupport.startHost();
        photo = TestSupport.photo("portrait.png", 0xFF996633);
    }

    <T extends Activity> T open(Class<T> editor, int frame) {
        AppState.selectedUri = photo;
        AppState.counter = frame;
        return Robolectric.buildActivity(editor, new Intent().putExtra("image", photo)).setup().get();
    }

    static int frameColour(Activity editor) {
        return TestSupport.colourOf((ImageView) editor.findViewById(R.id.collageBgView));
    }

    static RecyclerView framePanel(Activity editor) {
        TestSupport.idleFor(100);
        return (RecyclerView) editor.findViewById(R.id.recycler_view);
    }

    static void tapIcon(RecyclerView icons, int position) {
        icons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSticker).performClick();
    }

    @Test
    public void portraitPanelPutsFirstTwoFramesOnAndHandsTheRestToNewTestPortr() {
        NewTestPortrait editor = open(NewTestPortrait.class, 15);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_16), frameColour(editor));
        assertEquals(0, AppState.counter);

        editor.findViewById(R.id.imgFrame).performClick();
        RecyclerView icons = framePanel(editor);
        assertEquals(12, icons.getAdapter().getItemCount());
        tapIcon(icons, 1);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_2), frameColour(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.recycleframes).getVisibility());

        editor.findViewById(R.id.imgFrame).performClick();
        tapIcon(framePanel(editor), 2);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewTestPortr.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // the third icon is frame 5's
        NewTestPortr portr = Robolectric.buildActivity(NewTestPortr.class, next).setup().get();
        assertEquals(TestSupport.colourOf(R.mipmap.frame_5), frameColour(portr));
    }

    @Test
    public void newTestPortrSizesPanelsAndOpensItsFramesByItself() {
        NewTestPortr editor = open(NewTestPortr.class, 6);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_7), frameColour(editor));
        // a screen below 1700 px: a 720 px frame and a 350 px panel
        assertEquals(720, editor.findViewById(R.id.frame).getLayoutParams().height);
        assertEquals(350, editor.findViewById(R.id.relativetwo).getLayoutParams().height);

        RecyclerView icons = (RecyclerView) editor.findViewById(R.id.recycler_view);
        assertNull(icons.getAdapter());
        TestSupport.idleFor(1000);
        assertEquals(16, framePanel(editor).getAdapter().getItemCount());
        tapIcon(icons, 2);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_3), frameColour(editor));

        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycleframes1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.recycleframes).getVisibility());
    }

    /** Flips, the hold-to-preview button, the gallery re-pick and the touch gestures. */
    void editsThePhoto(Activity editor) {
        View photoView = editor.findViewById(R.id.collageView1);
        editor.findViewById(R.id.flipverti).performClick();
        editor.findViewById(R.id.fliphori).performClick();
        TestSupport.idleFor(600);
        assertEquals(180f, photoView.getRotationX(), 0.01f);
        assertEquals(180f, photoView.getRotationY(), 0.01f);

        View eye = editor.findViewById(R.id.visibility);
        TestSupport.touch(eye, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
        TestSupport.touch(eye, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relative).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.savefinal).getVisibility());

        TestSupport.installHandler(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "com.example.gallery");
        editor.findViewById(R.id.imgGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        Uri second = Uri.parse("file:///sdcard/second.png");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(second));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(second, editor instanceof NewTestPortr ? ((NewTestPortr) editor).imageUri : ((NewTestPortrait) editor).imageUri);

        TestSupport.dragAndTwist(photoView);
        assertEquals(20f, photoView.getTranslationX(), 0.01f);
        assertEquals(15f, photoView.getTranslationY(), 0.01f);
        assertEquals(2f, photoView.getScaleX(), 0.01f);
        assertEquals(90f, photoView.getRotation(), 0.01f);
    }

    @Test
    public void bothEditorsFlipPreviewRepickAndFollowFingers() {
        editsThePhoto(open(NewTestPortrait.class, 0));
        editsThePhoto(open(NewTestPortr.class, 0));
    }

    void backAsksFirst(Activity editor) {
        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Yes).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backInEitherEditorAsksFirst() {
        backAsksFirst(open(NewTestPortrait.class, 0));
        backAsksFirst(open(NewTestPortr.class, 0));
    }

    /** Saves with the control given, offline and online through each answer of the interstitial. */
    void savesIntoItsFolder(Class<? extends Activity> editor, String folder, int control) {
        File expected = new File(Environment.getExternalStorageDirectory(), folder);
        TestSupport.offline();
        Activity offline = open(editor, 0);
        offline.findViewById(control).performClick();
        assertEquals(expected, new File(MainFlowTest.savedAndOpened(offline)).getParentFile());

        for (int answer : new int[]{MobileAds.ANSWER_NO_FILL, MobileAds.ANSWER_FILL, MobileAds.ANSWER_NONE}) {
            TestSupport.online();
            String saved = MainFlowTest.saveOnline(open(editor, 0), control, answer);
            assertEquals(expected, new File(saved).getParentFile());
        }
    }

    @Test
    public void newTestPortraitSavesIntoItsOwnFolder() {
        savesIntoItsFolder(NewTestPortrait.class, "Christmas Photo Frames", R.id.savefinal);
    }

    @Test
    public void newTestPortrSavesIntoItsOwnFolder() {
        savesIntoItsFolder(NewTestPortr.class, "RepublicDay Photo Frames@f", R.id.imgSave);
    }
}
