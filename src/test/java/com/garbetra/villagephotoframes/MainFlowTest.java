/*
 * Drives the landscape flow under Robolectric: the home screen Main2Activity, the frame tap with
 * storage request 141, gallery (request 200) and camera (request 1) results, the NewTest editor,
 * its offline and online saves, and the My Creations tab. Each test starts from setUp, which
 * starts the host through TestSupport and writes a one-colour photo. The home() and editor()
 * builders set the shared static AppState fields that the screens read, so each test has to set
 * them again itself. PortraitEditorsTest also calls the static helpers savedAndOpened, saveOnline
 * and failedSaveStays, so a change to their assertions changes both suites.
 */
package com.garbetra.villagephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.Final.FinalScreenTest;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Frame -> photo -> NewTest editor -> save -> FinalScreen, and My Creations. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Used both in the permission result arrays and in the permission check in GuardedPhotos.
     */
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Replaced in setUp before each test; editor() and the result intents pass this URI along.
     */
    Uri photo;

    @Before
    public void setUp() throws IOException {
        TestSupport.startHost();
        // Writes a PNG filled with one colour and keeps the URI that TestSupport returns for it.
        photo = TestSupport.photo("photo.png", 0xFF336699);
    }

    Main2Activity home() {
        // Switches to offline before the build, so every home screen starts in that mode whatever
        // an earlier test left set.
        TestSupport.offline();
        // setup() takes the activity through create, start and resume, so the grid and tabs are
        // laid out before any lookups.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** Taps frame icon 5 and grants storage access, as the user would. */
    Dialog pickFrame(Main2Activity home, boolean grant) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view_home);
        // The holder at position 5 must already be laid out, or findViewHolderForAdapterPosition
        // returns null here.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(141, request.requestCode);
        assertEquals(5, AppState.frameIndex);
        // The result array holds one entry per requested permission. Only the first follows grant,
        // and the second stays 0, which is PERMISSION_GRANTED. For example, grant false sends {-1,
        // 0}.
        home.onRequestPermissionsResult(141, request.requestedPermissions,
                new int[]{grant ? GRANTED : PackageManager.PERMISSION_DENIED, 0});
        // Callers on the refusal path ignore this dialog, because the home screen is expected to
        // finish instead.
        return ShadowDialog.getLatestDialog();
    }

    NewTest editor() {
        // Sets the same fields and "image" extra that the home screen sends (see
        // galleryPickOpensEditorWithThePhoto), so the editor starts as it would after a real pick.
        AppState.selectedUri = photo;
        AppState.frameIndex = 5;
        Intent intent = new Intent().putExtra("image", photo);
        return Robolectric.buildActivity(NewTest.class, intent).setup().get();
    }

    @Test
    public void frameTapAsksForStorageThenOffersCameraAndGallery() {
        Main2Activity home = home();
        Dialog dialog = pickFrame(home, true);
        assertTrue(dialog.isShowing());
        // The cancel control has to close the chooser dialog without starting anything.
        dialog.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(dialog.isShowing());

        // A fresh home screen is needed, because the refusal path finishes the activity it runs
        // on.
        Main2Activity refused = home();
        pickFrame(refused, false);
        assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void galleryPickOpensEditorWithThePhoto() {
        Main2Activity home = home();
        pickFrame(home, true).findViewById(R.id.OpenGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // receiveResult routes the picked URI back to onActivityResult with the pick's request
        // code 200.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getParcelableExtra("image"));
        assertEquals(photo, AppState.selectedUri);
        assertTrue(home.isFinishing());
    }

    /** Photos on shared storage: each opens only once storage read access is granted. */
    public static class GuardedPhotos extends FinalScreenTest.MediaRows {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != GRANTED) {
                throw (FileNotFoundException) new FileNotFoundException("EACCES")
                        .initCause(new ErrnoException("open", OsConstants.EACCES));
            }
            // Reads the file at the URI's own path. This works because the test builds the content
            // URI from the photo's file path.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void galleryPickWaitsForReadAccessThenGoesOn() {
        Robolectric.setupContentProvider(GuardedPhotos.class, "photos");
        Uri guarded = Uri.parse("content://photos" + photo.getPath());
        Main2Activity home = home();
        // Calls the handler directly with the gallery code and no read grant yet. The home screen
        // has to stay open and request READ_EXTERNAL_STORAGE.
        home.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(guarded));
        assertFalse(home.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clears any recorded starts, so that the start read after the grant can only come from
        // the grant itself.
        shadowOf(home).clearNextStartedActivities();

        // Grants the permission in the shadow application first, so the provider's check passes
        // when the home screen retries the open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED});
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), next.getComponent().getClassName());
        assertEquals(guarded, next.getParcelableExtra("image"));
    }

    @Test
    public void cameraPictureIsStoredThenEdited() {
        Main2Activity home = home();
        // Registers an activity for ACTION_IMAGE_CAPTURE, so that the camera button finds a camera
        // to start.
        TestSupport.installHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        pickFrame(home, true).findViewById(R.id.OpenCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera answer carries its picture as a Bitmap in the "data" extra.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, result);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewTest.class.getName(), next.getComponent().getClassName());
        Uri stored = next.getParcelableExtra("image");
        // The picture must be stored as a new row under EXTERNAL_CONTENT_URI. The assertion
        // message shows the URI when it fails.
        assertTrue(stored.toString(), stored.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(stored, AppState.selectedUri);
    }

    @Test
    public void cameraResultWithNoPictureOrNoStoreStaysHome() {
        // a media store that takes no new rows
        Robolectric.setupContentProvider(FinalScreenTest.MediaRows.class, "media");
        Main2Activity home = home();
        // Sends three camera results in turn: a null intent, an intent with no "data", and a
        // bitmap that the row-refusing store cannot save. None of them may start an activity, and
        // the last one toasts.
        home.onActivityResult(1, Activity.RESULT_OK, null);
        home.onActivityResult(1, Activity.RESULT_OK, new Intent());
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void editorPutsFramesFlipsMovesAndRepicks() {
        NewTest editor = editor();
        ImageView frame = (ImageView) editor.findViewById(R.id.collageBgView);
        // Frame index 5 shows frame_6 (index plus one), and the editor then resets
        // AppState.frameIndex to 0.
        assertEquals(TestSupport.colourOf(R.mipmap.frame_6), TestSupport.colourOf(frame));
        assertEquals(0, AppState.frameIndex);

        editor.findViewById(R.id.imgFrame).performClick();
        // Waits 100 ms so the frame panel is laid out before its holders are looked up.
        TestSupport.idleFor(100);
        RecyclerView frames = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // The panel lists 22 frames, and the icon at position 1 applies frame_2.
        assertEquals(22, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(TestSupport.colourOf(R.mipmap.frame_2), TestSupport.colourOf(frame));

        EditorChecks.flips(editor);
        EditorChecks.followsFingers(editor);
        // a cancelled pick keeps the photo picked before it
        assertEquals(EditorChecks.repicks(editor), editor.imageUri);
    }

    @Test
    public void eyeButtonHidesToolbarsWhileHeldAndBackAsksFirst() {
        NewTest editor = editor();
        // Runs the same shared checks that the portrait editors run.
        EditorChecks.previewsWhileHeld(editor);
        EditorChecks.backAsksFirst(editor);
    }

    /** The FinalScreen the editor opened, after the save and any ad. */
    static String savedAndOpened(Activity editor) {
        // The save and any ad can finish after the click returns, so this polls until the editor
        // records a started activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreen.class.getName(), next.getComponent().getClassName());
        // The "saved" extra is the path of the written file, which callers use to check its
        // folder.
        return next.getStringExtra("saved");
    }

    @Test
    public void saveOfflineWritesJpegAndOpensFinalScreen() throws IOException {
        TestSupport.offline();
        NewTest editor = editor();
        editor.findViewById(R.id.savefinal).performClick();
        String saved = savedAndOpened(editor);
        File file = new File(saved);
        // Offline saves go into "Nature Photo Frames@" directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Nature Photo Frames@"), file.getParentFile());
        // The name is MyCreation_ followed by 8 digits, 6 digits and .jpg, for example
        // MyCreation_02012026_090000.jpg.
        assertTrue(file.getName(), file.getName().matches("MyCreation_\\d{8}_\\d{6}\\.jpg"));
        try (FileInputStream in = new FileInputStream(file)) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data
            // and not just any bytes.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves online, the ad stand-in answering as given: no fill opens FinalScreen at once, a fill
     * once the ad shown on the next tick is closed, no answer after the timer's eighth tick.
     */
    static String saveOnline(Activity editor, int control, int answer) {
        // Picks the answer that the next ad request will get.
        MobileAds.setTestAnswer(answer);
        long start = System.currentTimeMillis();
        editor.findViewById(control).performClick();
        TestSupport.idle();
        // After one idle pass, a no-fill answer has already opened FinalScreen and a held answer
        // has not. A fill is skipped here because FinalScreen only opens once the ad closes.
        if (answer != MobileAds.ANSWER_FILL) {
            assertEquals(answer == MobileAds.ANSWER_NO_FILL, shadowOf(editor).peekNextStartedActivity() != null);
        }
        String saved = savedAndOpened(editor);
        long took = System.currentTimeMillis() - start;
        // A fill has to finish within 3 s, and no answer has to take over 5 s, because FinalScreen
        // then waits for the timer's eighth tick.
        if (answer == MobileAds.ANSWER_FILL) assertTrue(took + " ms", took < 3000);
        if (answer == MobileAds.ANSWER_NONE) {
            assertTrue(took + " ms", took > 5000);
            // the toolbars are back, and a failure after the timeout opens nothing more
            assertEquals(View.VISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.visibility).getVisibility());
            // Delivers the held answer late. Because the timeout has already opened FinalScreen,
            // this must start nothing.
            MobileAds.answerHeld(MobileAds.ANSWER_NO_FILL);
            TestSupport.idle();
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
        return saved;
    }

    @Test
    public void saveOnlineGoesThroughTheInterstitial() {
        // Each answer gets a fresh editor. A fill saves through savefinal and the others through
        // imgSave, so both save controls are covered.
        for (int answer : new int[]{MobileAds.ANSWER_NO_FILL, MobileAds.ANSWER_FILL, MobileAds.ANSWER_NONE}) {
            assertNotNull(saveOnline(editor(), answer == MobileAds.ANSWER_FILL ? R.id.savefinal : R.id.imgSave, answer));
        }
    }

    @Test
    public void adLoadedOnTheLastTickOpensFinalScreenOnce() {
        TestSupport.online();
        MobileAds.setTestAnswer(MobileAds.ANSWER_NONE);
        NewTest editor = editor();
        editor.findViewById(R.id.savefinal).performClick();
        // Waits until the editor's tickCount field reads 7, then lets a fill arrive on the last
        // tick. Exactly one FinalScreen may open, which the trailing null check confirms.
        assertTrue(TestSupport.waitFor(() -> TestSupport.ticks(editor, "tickCount") == 7));
        MobileAds.answerHeld(MobileAds.ANSWER_FILL);
        assertNotNull(savedAndOpened(editor));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** With the save folder's name taken by a file, nothing is written: the editor says so and stays. */
    static void failedSaveStays(Activity editor, String folder, int control) throws IOException {
        File blocked = new File(Environment.getExternalStorageDirectory(), folder);
        // Makes a plain file under the folder's name, so the directory cannot be created. The
        // exists() check lets callers reuse the same name across calls.
        assertTrue(blocked.exists() || blocked.createNewFile());
        editor.findViewById(control).performClick();
        // Runs 300 ms of scheduled work, so that a save that fails later still shows up before the
        // checks.
        TestSupport.runFor(300);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // No progress or ad dialog may be left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.savefinal).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.visibility).getVisibility());
    }

    @Test
    public void failedSaveKeepsTheEditorOpen() throws IOException {
        TestSupport.offline();
        failedSaveStays(editor(), "Nature Photo Frames@", R.id.savefinal);
        TestSupport.online();
        failedSaveStays(editor(), "Nature Photo Frames@", R.id.imgSave);
    }

    @Test
    public void myCreationsListsSavedPicturesNewestFirst() throws IOException {
        // With no folder on storage, the list shows no rows.
        RecyclerView missing = (RecyclerView) home().findViewById(R.id.camera_viewr);
        assertEquals(0, missing.getChildCount());

        File folder = new File(Environment.getExternalStorageDirectory(), "Nature Photo Frames@");
        // An existing but empty folder must also show no rows.
        assertTrue(folder.mkdirs());
        RecyclerView empty = (RecyclerView) home().findViewById(R.id.camera_viewr);
        assertEquals(0, empty.getChildCount());

        // The second file is expected first in the list, as the test name's newest-first order
        // requires.
        assertTrue(new File(folder, "MyCreation_01012026_101010.jpg").createNewFile());
        assertTrue(new File(folder, "MyCreation_02012026_090000.jpg").createNewFile());
        Main2Activity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Lets the pager lay out the third tab, which holds the camera_viewr list.
        TestSupport.idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.camera_viewr);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("MyCreation_02012026_090000.jpg", ((TextView) first.findViewById(R.id.text_full_1)).getText().toString());
        // the tab's view is made again, as when its fragment is detached and attached
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof CameraFragment)) continue;
            // commitNow runs each transaction at once, so the view is rebuilt before the lookups
            // that follow.
            home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        TestSupport.idle();
        // Asserts that the view is a new one while reassigning list to it. The rebuilt list must
        // show the same two files in the same order.
        assertNotSame(list, list = (RecyclerView) home.findViewById(R.id.camera_viewr));
        assertEquals(2, list.getAdapter().getItemCount());
        first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("MyCreation_01012026_101010.jpg", ((TextView) second.findViewById(R.id.text_full_1)).getText().toString());

        // Tapping a row opens FinalScreen with that file's path as "saved" and the extra "crea"
        // set to "crea".
        first.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FinalScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(folder, "MyCreation_02012026_090000.jpg").getPath(), next.getStringExtra("saved"));
        assertEquals("crea", next.getStringExtra("crea"));
    }
}
