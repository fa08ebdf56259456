/*
 * Tests FinalScreen, which shows a saved picture. Before each test, a 30x40 JPEG is written into a
 * folder on external storage, and its path is passed as the "saved" extra. The tests cover showing
 * the picture and sharing it through an installed app or through any app via the chooser. They
 * also cover deleting it through a media provider and the more-apps row fed by an AdConfigServer.
 * That row is checked first with freshly fetched ads and then with stored ones.
 */
package com.garbetra.villagephotoframes.Final;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetra.villagephotoframes.AdConfigs;
import com.garbetra.villagephotoframes.Main2Activity;
import com.garbetra.villagephotoframes.R;
import com.garbetra.villagephotoframes.TestSupport;
import com.garbetra.villagephotoframes.saiadds.AdsDao;
import com.garbetra.villagephotoframes.saiadds.IconAdsAdapter;
import com.garbetra.villagephotoframes.saiadds.IconAdsAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {
    /**
     * The picture written in setUp. Every test opens FinalScreen on this path.
     */
    File saved;

    @Before
    public void setUp() throws IOException {
        TestSupport.startHost();
        TestSupport.offline();
        File folder = new File(Environment.getExternalStorageDirectory(), "Nature Photo Frames@");
        // mkdirs returns false if the folder already exists, so this fails unless it is created
        // fresh here.
        assertTrue(folder.mkdirs());
        saved = new File(folder, "MyCreation_01012026_101010.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The host's media store, as far as a delete by path goes: one row a file path. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the test can fill it before the provider handles a delete and check it
         * afterwards. Nothing here clears it between tests.
         */
        static final Set<String> paths = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Reports one row only when the uri is the external Files uri, the selection is DATA +
            // "=?", and the first argument is in paths. remove both checks and deletes, so
            // deleting the same path twice returns 0 the second time.
            return MediaStore.Files.getContentUri("external").equals(uri)
                    && (MediaStore.MediaColumns.DATA + "=?").equals(selection) && paths.remove(selectionArgs[0]) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only delete matters to these tests. The other operations return empty answers.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    FinalScreen open(boolean fromMyCreations) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalScreen.class).putExtra("saved", saved.getPath());
        // The "crea" extra marks an opening from My Creations, which the delete test expects to
        // change the title and the return path.
        if (fromMyCreations) intent.putExtra("crea", "crea");
        // setup runs create, start and resume, so views and the action bar exist when this
        // returns.
        return Robolectric.buildActivity(FinalScreen.class, intent).setup().get();
    }

    /** Taps the share cell at the position, and returns the intent handed to the chooser. */
    Intent share(FinalScreen screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.share_grid);
        View cell = grid.getAdapter().getView(position, null, grid);
        // performItemClick calls the grid's item listener with the built cell. The screen is then
        // expected to start a chooser, whose wrapped intent is returned.
        grid.performItemClick(cell, position, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsPictureAndSharesItThroughInstalledAppsOrAny() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // With com.whatsapp installed, the grid has one app cell plus the trailing "more" cell, so
        // the count is 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);

        FinalScreen screen = open(false);
        assertEquals("Save", screen.getSupportActionBar().getTitle());
        ImageView picture = (ImageView) screen.findViewById(R.id.saved_image);
        // The picture loads asynchronously, so the test waits until a drawable is set.
        assertTrue(TestSupport.waitFor(() -> picture.getDrawable() != null));
        assertEquals(View.GONE, screen.findViewById(R.id.moreappstext).getVisibility());

        GridView grid = (GridView) screen.findViewById(R.id.share_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // the "more" cell, built from a recycled cell of the app before it
        View recycled = grid.getAdapter().getView(0, null, grid);
        // Passing the app cell as convertView checks that position 1 still becomes the "more" cell
        // when a view is reused.
        TextView label = (TextView) grid.getAdapter().getView(1, recycled, grid).findViewById(R.id.t);
        assertEquals("more", label.getText().toString());

        Intent any = share(screen, 1);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertEquals("image/jpeg", any.getType());
        // The share carries a FileProvider content uri under this authority, not a file path. The
        // same uri must be both the data and EXTRA_STREAM.
        assertEquals(FileProvider.getUriForFile(screen, "com.garbetra.rosephotoframes.fileProvider", saved), any.getData());
        assertEquals(any.getData(), any.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(any.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.shareustext)));
        // No target package, so the chooser offers any app that accepts image/jpeg.
        assertNull(any.getPackage());

        // Position 0 is the installed app. It gets the same uri and stream, but the intent is
        // aimed at its package.
        Intent toApp = share(screen, 0);
        assertEquals("com.whatsapp", toApp.getPackage());
        assertEquals(any.getData(), toApp.getData());
        assertEquals(any.getData(), toApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // The action bar's home item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteRemovesTheMediaRowAndReturnsToMyCreations() throws IOException {
        // Registers MediaRows under the "media" authority that MediaStore uris use, so the
        // screen's delete reaches it.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // The canonical path is stored, so the delete matches only if the screen sends exactly
        // this string.
        MediaRows.paths.add(saved.getCanonicalPath());
        FinalScreen screen = open(true);
        assertEquals("My Creation", screen.getSupportActionBar().getTitle());
        shadowOf(screen).clickMenuItem(R.id.action_delete);

        assertTrue(MediaRows.paths.isEmpty());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // HomeScreenTest shows that the "helo" extra opens Main2Activity on its third tab.
        assertEquals("helo", next.getStringExtra("helo"));
    }

    @Test
    public void moreAppsOnlineShowsFreshThenStoredIconAds() throws Exception {
        AdConfigServer server = new AdConfigServer();
        // The finally block stops the server even when an assertion fails.
        try {
            AdConfigs.install("com.example.installed");
            // Config m1 lists com.example.b once and an installed package twice. Only
            // com.example.b should reach the row, so both copies of the installed package must be
            // dropped.
            AdConfigs.serve(server, FinalScreen.class, "adConfigUrl", "/ourads/iconads.php", AdConfigs.config(server,
                    "m1", "com.example.b", "com.example.installed", "com.example.installed"));
            // The device goes online only after the config is served, so the screen's fetch on
            // open finds it.
            TestSupport.online();
            FinalScreen screen = open(false);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.moreappstext).getVisibility());
            RecyclerView fresh = (RecyclerView) screen.findViewById(R.id.camera_viewr);
            // IconAdsAdapter2 appears once the fetch has finished, so the test waits on the
            // adapter's type.
            assertTrue(TestSupport.waitFor(() -> fresh.getAdapter() instanceof IconAdsAdapter2));
            assertEquals(1, fresh.getAdapter().getItemCount());

            // Opening the screen started one service, and running it here stores the fetched ads
            // in the database.
            assertEquals(1, AdConfigs.runStartedServices());
            // The test polls until the DAO sees the single stored icon ad.
            assertTrue(TestSupport.waitFor(() -> new AdsDao().getIconAdsCount(screen) == 1));
            // A second screen with the same config shows the stored ads through IconAdsAdapter
            // instead.
            RecyclerView stored = (RecyclerView) open(false).findViewById(R.id.camera_viewr);
            assertTrue(TestSupport.waitFor(() -> stored.getAdapter() instanceof IconAdsAdapter));
            assertEquals(1, stored.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
