/*
 * Tests the two portrait editors, NewTestPortrait and NewTestPortr, on the same TestSupport host
 * and static AppState fields as MainFlowTest. open() sets the photo and frame index and builds
 * either editor with the photo as its "image" extra. The small helpers read the shown frame colour
 * and the icon panel. Photo edits come from EditorChecks, and the saves reuse MainFlowTest's
 * static helpers, with each editor writing into its own folder.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** NewTestPortrait, which the host starts with AppState.selectedUri set, and NewTestPortr after it. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEditorsTest {
    /**
     * Replaced in setUp before each test and passed to every editor that open() builds.
     */
    Uri photo;

    @Before
    public void setUp() throws IOException {
        TestSupport.startHost();
        photo = TestSupport.photo("portrait.png", 0xFF996633);
    }

    <T extends Activity> T open(Class<T> editor, int frame) {
        // Has to set the fields before the build, because each editor reads them while it starts.
        AppState.selectedUri = photo;
        AppState.frameIndex = frame;
        return Robolectric.buildActivity(editor, new Intent().putExtra("image", photo)).setup().get();
    }

    static int frameColour(Activity editor) {
        // Compares by colour, because each frame resource is told apart by the colour TestSupport
        // reads from it.
        return TestSupport.colourOf((ImageView) editor.findViewById(R.id.collageBgView));
    }

    static RecyclerView framePanel(Activity editor) {
        // Waits 100 ms so the panel's holders exist before callers look them up.
        TestSupport.idleFor(100);
        return (RecyclerView) editor.findViewById(R.id.recycler_view);
    }

    static void tapIcon(RecyclerView icons, int position) {
        // Clicks the imgSticker child, not the row itself, because that child is where these
        // panels take taps.
        icons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSticker).performClick();
    }

    @Test
    public void portraitPanelPutsFirstTwoFramesOnAndHandsTheRestToNewTestPortr() {
        // Frame 15 shows frame_16, and the editor then resets the index to 0.
        NewTestPortrait editor = open(NewTestPortrait.class, 15);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_16), frameColour(editor));
        assertEquals(0, AppState.frameIndex);

        editor.findViewById(R.id.imgFrame).performClick();
        RecyclerView icons = framePanel(editor);
        // Twelve icons are listed. Icon 1 is applied in place and closes the panel.
        assertEquals(12, icons.getAdapter().getItemCount());
        tapIcon(icons, 1);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_2), frameColour(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.recycleframes).getVisibility());

        editor.findViewById(R.id.imgFrame).performClick();
        // Icon 2 is not applied here. It starts NewTestPortr and finishes this editor.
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
        // Frame 6 shows frame_7 when the editor opens.
        NewTestPortr editor = open(NewTestPortr.class, 6);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_7), frameColour(editor));
        // a screen below 1700 px: a 720 px frame and a 350 px panel
        assertEquals(720, editor.findViewById(R.id.frame).getLayoutParams().height);
        assertEquals(350, editor.findViewById(R.id.relativetwo).getLayoutParams().height);

        RecyclerView icons = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // The panel has no adapter at first and gets its 16 icons only after about a second of
        // idle time.
        assertNull(icons.getAdapter());
        TestSupport.idleFor(1000);
        assertEquals(16, framePanel(editor).getAdapter().getItemCount());
        // Here icon 2 is applied in place and shows frame_3.
        tapIcon(icons, 2);
        assertEquals(TestSupport.colourOf(R.mipmap.frame_3), frameColour(editor));

        // The sticker button swaps panels, showing recycleframes1 and hiding the frames panel.
        editor.stickerButton.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycleframes1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.recycleframes).getVisibility());
    }

    static void editsThePhoto(Activity editor) {
        EditorChecks.flips(editor);
        EditorChecks.previewsWhileHeld(editor);
        Uri picked = EditorChecks.repicks(editor);
        // The two editors keep the photo in separate imageUri fields, so the check casts to the
        // class under test.
        assertEquals(picked, editor instanceof NewTestPortr ? ((NewTestPortr) editor).imageUri : ((NewTestPortrait) editor).imageUri);
        EditorChecks.followsFingers(editor);
    }

    @Test
    public void bothEditorsFlipPreviewRepickAndFollowFingers() {
        editsThePhoto(open(NewTestPortrait.class, 0));
        editsThePhoto(open(NewTestPortr.class, 0));
    }

    @Test
    public void backInEitherEditorAsksFirst() {
        EditorChecks.backAsksFirst(open(NewTestPortrait.class, 0));
        EditorChecks.backAsksFirst(open(NewTestPortr.class, 0));
    }

    /** Saves with the control given, offline and online through each answer of the interstitial. */
    void savesIntoItsFolder(Class<? extends Activity> editor, String folder, int control) {
        // Every save, offline or online, must land in this one folder.
        File expected = new File(Environment.getExternalStorageDirectory(), folder);
        TestSupport.offline();
        Activity offline = open(editor, 0);
        offline.findViewById(control).performClick();
        assertEquals(expected, new File(MainFlowTest.savedAndOpened(offline)).getParentFile());

        // Each online answer gets a fresh editor, because a save finishes the previous one's flow.
        for (int answer : new int[]{MobileAds.ANSWER_NO_FILL, MobileAds.ANSWER_FILL, MobileAds.ANSWER_NONE}) {
            TestSupport.online();
            String saved = MainFlowTest.saveOnline(open(editor, 0), control, answer);
            assertEquals(expected, new File(saved).getParentFile());
        }
    }

    @Test
    public void failedSaveKeepsEitherEditorOpen() throws IOException {
        // Runs both modes, checking each editor against its own save folder and save control.
        for (boolean online : new boolean[]{false, true}) {
            if (online) TestSupport.online(); else TestSupport.offline();
            MainFlowTest.failedSaveStays(open(NewTestPortrait.class, 0), "Christmas Photo Frames", R.id.savefinal);
            MainFlowTest.failedSaveStays(open(NewTestPortr.class, 0), "RepublicDay Photo Frames@f", R.id.imgSave);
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
