/*
 * Shows a saved image, lets the user share it to installed apps or delete it, and fills a grid of
 * promoted apps that are not yet on the device. onCreate reads the image path and a creation flag
 * from the intent. It builds the share grid from the package names in a fixed set that are found
 * installed, plus a final "more" entry, and loads a banner ad when online. Also when online,
 * fetchAdConfig downloads the ad list. A changed config id replaces the stored ads and starts a
 * download service; an unchanged one shows the stored ads; both paths drop apps already installed
 * before filling the recycler grid. Deleting removes the image's media row or file and leaves the
 * screen.
 */
package com.garbetra.villagephotoframes.Final;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.garbetra.villagephotoframes.Main2Activity;
import com.garbetra.villagephotoframes.R;
import com.garbetra.villagephotoframes.allads.AdRegistry;
import com.garbetra.villagephotoframes.saiadds.DownloadServiceicon;
import com.garbetra.villagephotoframes.saiadds.AdsDao;
import com.garbetra.villagephotoframes.saiadds.AdsDbHelper;
import com.garbetra.villagephotoframes.saiadds.IconAdItem;
import com.garbetra.villagephotoframes.saiadds.IconAdsAdapter;
import com.garbetra.villagephotoframes.saiadds.IconAdsAdapter2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalScreen extends AppCompatActivity {

    GridView shareGrid;
    ShareTargetAdapter shareAdapter;
    ImageView savedImage;
    /**
     * Path of the image to show, share and delete, taken from the "saved" intent extra; the share
     * and delete code each build a File from it.
     */
    String savedImagePath;
    AdView adView;
    LinearLayout bannerLayout;
    RelativeLayout relativeLayout;
    RecyclerView recyclerView;
    Animation bounceAnimation;
    RelativeLayout imageLayout;
    int screenHeight, screenWidth;
    DisplayMetrics displayMetrics;
    ArrayList<Object> placeholders = new ArrayList<>();
    ArrayList<String> shareTargets = new ArrayList<>();
    ScrollView scrollView;
    /**
     * Ads parsed from the latest server response. filterUninstalledApps removes installed apps
     * from this same list, so after setupUninstalledAppGrid it holds only apps not on the device,
     * and that filtered list is what the download service receives.
     */
    ArrayList<IconAdItem> appsList;
    /**
     * Set from the "crea" extra; when present the title reads "My Creation" and deleting also
     * opens Main2Activity.
     */
    String creationTag = null;
    Bitmap bitmap = null;
    public static final Object greeting = "hello";
    TextView moreAppsText;
    /**
     * Config id saved by the last successful refresh, read from preferences on each response; null
     * on first run, which forces a full refresh.
     */
    String cachedConfigId = null;
    private static String adConfigUrl = "https://appvendor.example/ourads/iconads.php";
    RequestQueue requestQueue;

    /**
     * uninstalledApps is the same list object as appsList, not a copy; uninstalledAds is whatever
     * the DAO returns on each call.
     */
    ArrayList<IconAdItem> uninstalledApps, uninstalledAds;
    AdsDbHelper adHelper;
    AdsDao adManager;

    /**
     * connectionChecker gates the ad list fetch, adConnectionChecker the banner request.
     */
    ConnectionChecker connectionChecker, adConnectionChecker;


    /**
     * Sends one GET for the ad config with Volley, whose listeners run on the main thread, so the
     * response handler can set up the recycler directly.
     */
    private void fetchAdConfig() {
        StringRequest request = new StringRequest(Request.Method.GET,
                adConfigUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String adConfigId = jsonObject.getString("configid");
                                SharedPreferences config = getSharedPreferences("configvalueicon", MODE_PRIVATE);
                                cachedConfigId = config.getString("configvalueicon", null);

                                // The array is read before anything is deleted, so a response
                                // without key "0" throws here and leaves the stored ads and saved
                                // id untouched.
                                JSONArray resultArray = jsonObject.getJSONArray("0");
                                        /*
                                        Checking if configid is different; if true, we download the new content.
                                         */
                                if (cachedConfigId == null || !cachedConfigId.equals(adConfigId)) {
                                    // Example: saved id "4" with server id "5", or no saved id at
                                    // all, both take this branch, and any stored ads are cleared
                                    // first.
                                    if (adManager.getIconAdsCount(FinalScreen.this) != 0)
                                        adManager.deleteIconAds(FinalScreen.this);
                                    // Entries are parsed only if the table is now empty; if the
                                    // delete left rows behind, nothing is shown and the old id
                                    // stays saved, so the next response tries again.
                                    if (adManager.getIconAdsCount(FinalScreen.this) == 0) {
                                        for (int i = 0; i < resultArray.length(); i++) {
                                            JSONObject adObject = resultArray.getJSONObject(i);
                                            String appName = adObject.getString("appname");
                                            String appPackage = adObject.getString("apppackage");
                                            String appLink = adObject.getString("appurl");
                                            String appImage = adObject.getString("appimage");

                                            IconAdItem adItem = new IconAdItem(appName, appPackage, appLink, appImage);
                                            appsList.add(adItem);
                                        }
                                        // The new id is saved only after every entry has parsed,
                                        // so a JSONException inside the loop keeps the old id and
                                        // the refresh repeats next time.
                                        SharedPreferences configValue = getSharedPreferences("configvalueicon", MODE_PRIVATE);
                                        SharedPreferences.Editor editConfig = configValue.edit();
                                        editConfig.putString("configvalueicon", adConfigId);
                                        editConfig.apply();
                                        // The grid is set up before the download starts because
                                        // setupUninstalledAppGrid filters appsList in place, so
                                        // the service gets only the uninstalled apps.
                                        setupUninstalledAppGrid();
                                        startImageDownloadService();
                                    }
                                } else {
                                    // Same id: the stored ads are shown, but only if the table has
                                    // rows; an empty table leaves the recycler without an adapter.
                                    if (adManager.getIconAdsCount(FinalScreen.this) != 0)
                                        setupAdsGrid();
                                }

                            } catch (JSONException e) {
                                // A malformed response is only logged; whatever the recycler
                                // showed before stays as it was.
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are dropped silently; the recycler stays empty while the "more apps"
            // heading, already made visible, remains.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue = Volley.newRequestQueue(FinalScreen.this);
        requestQueue.add(request);
    }

    /**
     * Skips the service when every fetched app is already installed, since appsList is then empty
     * after filtering.
     */
    private void startImageDownloadService() {
        if (appsList.size() != 0) {
            Intent imageDownloadIntent = new Intent(this, DownloadServiceicon.class);
            imageDownloadIntent.putExtra("image_urls", appsList);
            startService(imageDownloadIntent);
        }
    }


    /**
     * Publishes the filtered list in AdRegistry.iconAds and binds it with IconAdsAdapter2 in two
     * vertical columns; the size check sees the filtered list because it is the same object.
     * Nested scrolling is turned off so the recycler's scrolling does not run separately inside
     * the outer ScrollView.
     */
    private void setupUninstalledAppGrid() {
        AdRegistry.iconAds = filterUninstalledApps();
        if (appsList.size() != 0) {
            IconAdsAdapter2 adsAdapter2 = new IconAdsAdapter2(FinalScreen.this, AdRegistry.iconAds);
            recyclerView.setAdapter(adsAdapter2);
            recyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(FinalScreen.this, 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }

    /**
     * Unlike setupUninstalledAppGrid, this binds the filtered list even when it is empty, using
     * IconAdsAdapter and AdRegistry.savedIconAds.
     */
    private void setupAdsGrid() {
        AdRegistry.savedIconAds = filterUninstalledAds();
        IconAdsAdapter adsAdapter = new IconAdsAdapter(FinalScreen.this, AdRegistry.savedIconAds);
        recyclerView.setAdapter(adsAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FinalScreen.this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Removes from appsList itself, in place, every entry whose getPackageUrl equals an installed
     * package name. The work is the installed-app count times the ad count, and both branches
     * return the same list object.
     */
    private ArrayList<IconAdItem> filterUninstalledApps() {
        uninstalledApps = appsList;
        if (uninstalledApps.size() != 0) {
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < apps.size(); i++) {
                for (int j = 0; j < uninstalledApps.size(); j++) {
                    // j-- checks next the entry that slides into j after a removal.
                    if (apps.get(i).packageName.equals(uninstalledApps.get(j).getPackageUrl()))
                        uninstalledApps.remove(j--);
                }
            }
            return uninstalledApps;
        } else return uninstalledApps;
    }

    /**
     * Same filter, applied to the list the DAO returns for the stored ads.
     */
    private ArrayList<IconAdItem> filterUninstalledAds() {
        uninstalledAds = adManager.getIconAds(FinalScreen.this);
        if (uninstalledAds.size() != 0) {
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < apps.size(); i++) {
                for (int j = 0; j < uninstalledAds.size(); j++) {
                    // Example: ads [p, q, r] with q installed; q is removed at j = 1, j drops to
                    // 0, and the loop moves on to index 1, which now holds r.
                    if (apps.get(i).packageName.equals(uninstalledAds.get(j).getPackageUrl()))
                        uninstalledAds.remove(j--);
                }
            }
            return uninstalledAds;
        } else return uninstalledAds;
    }

    /**
     * Deletes the MediaStore row for the file, matching by canonical path and then by absolute
     * path, or the file itself when no row matches, then performs a back press.
     */
    public void deleteFromMediaStore(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // The MediaStore row is matched on the DATA column.
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            // The second delete runs only when the absolute path differs from the canonical one,
            // as with a path through a symbolic link; with equal paths it would only match the
            // same rows again.
            if (!absolutePath.equals(canonicalPath)) {
                result = resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
            // With no media row to go with it, the file itself is removed.
            if (result == 0) file.delete();
        }
        // Leaves the screen after the delete.
        super.onBackPressed();
    }


    /**
     * Linear scan of the installed applications with no extra flags; returns true on the first
     * exact package name match, so "com.example.x" matches only itself, not a prefix of it.
     */
    public boolean isPackageInstalled(String packageName) {
        List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(packageName)) return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after the default back handling, this swaps in the custom exit animation.
        overridePendingTransition(R.anim.start1, R.anim.end1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.samplepraveen);

        // appsList and adManager must exist before fetchAdConfig runs at the end of this method,
        // since its response fills and queries them.
        appsList = new ArrayList<>();
        adHelper = new AdsDbHelper(this);
        adManager = new AdsDao();
        connectionChecker = new ConnectionChecker(this);

        recyclerView = (RecyclerView) findViewById(R.id.camera_viewr);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        moreAppsText.setVisibility(View.GONE);

        // Fixes the image area height in pixels from the screen height: 2000 or more gives 1100,
        // below 1700 gives 600, and 1700 to 1999 also gives 1100. Example: a 1920-pixel screen
        // gets 1100, a 1280-pixel screen gets 600.
        if (screenHeight >= 2000)
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1100));
        else if (screenHeight < 1700)
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 600));
        else
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1100));

        // One second after creation, the outer ScrollView is scrolled back to the top so the image
        // area is in view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 1000);
        shareGrid = (GridView) findViewById(R.id.share_grid);

        // Glide's disk cache has to be cleared off the main thread, hence the separate thread; it
        // runs alongside the image load below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(FinalScreen.this).clearDiskCache();

            }
        }).start();

        // The banner stays hidden until an ad actually loads.
        bannerLayout = (LinearLayout) findViewById(R.id.banner_late);
        bannerLayout.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        savedImagePath = getIntent().getStringExtra("saved");
        creationTag = getIntent().getStringExtra("crea");
        if (creationTag != null)
            getSupportActionBar().setTitle("My Creation");
        else
            getSupportActionBar().setTitle("Save");
        savedImage = (ImageView) findViewById(R.id.saved_image);
        // Without a path the image view is left empty.
        if (savedImagePath != null) {
            Glide.with(this).load(savedImagePath).into(savedImage);
        }
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        //checking if the available social media apps are installed, if they are installed, they get added as icons in the share grid so that user can share his created image
        final boolean whatsapp = isPackageInstalled("com.whatsapp");
        final boolean facebook = isPackageInstalled("com.facebook.katana");
        final boolean instagram = isPackageInstalled("com.instagram.android");
        final boolean twitter = isPackageInstalled("com.twitter.android");
        final boolean sharechat = isPackageInstalled("in.mohalla.sharechat");
        final boolean buzz = isPackageInstalled("app.buzz.share");
        final boolean hike = isPackageInstalled("com.bsb.hike");
        // Targets appear in the grid in this order; "more" is added unconditionally as the last
        // cell, so the grid always has at least one entry.
        if (whatsapp)
            shareTargets.add("com.whatsapp");
        if (facebook)
            shareTargets.add("com.facebook.katana");
        if (instagram)
            shareTargets.add("com.instagram.android");
        if (twitter)
            shareTargets.add("com.twitter.android");
        if (sharechat)
            shareTargets.add("in.mohalla.sharechat");
        if (buzz)
            shareTargets.add("app.buzz.share");
        if (hike)
            shareTargets.add("com.bsb.hike");
        shareTargets.add("more");

        // The adapter takes its count from the list now, so the targets must be complete before
        // this line.
        shareAdapter = new ShareTargetAdapter(this, shareTargets);
        shareGrid.setAdapter(shareAdapter);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        adConnectionChecker = new ConnectionChecker(this);

        // The banner request is made only when a connection is reported; otherwise the banner is
        // kept hidden.
        if (adConnectionChecker.isConnected()) {
            adView = (AdView) findViewById(R.id.adView);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bannerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is the package name the adapter wrote, or "more", so it doubles as the
                // share target.
                String appLabel = ((TextView) view.findViewById(R.id.t)).getText().toString();
                ImageView imageView = (ImageView) view.findViewById(R.id.i);
                imageView.startAnimation(bounceAnimation);
                // "more" gives no package restriction, so every app accepting image/jpeg is
                // offered.
                // From Android N a file URI cannot be passed to another app, so the stream is the
                // FileProvider content URI there.
                Uri bmpUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(FinalScreen.this, "com.garbetra.rosephotoframes.fileProvider", new File(savedImagePath))
                        : Uri.fromFile(new File(savedImagePath));
                if (appLabel.equals("more")) {
                    // The store link in the shared text is built from this app's own package name,
                    // so it follows whatever package is installed.
                    String packageName = getPackageName();


                    //Finding the APP URL at which our app exists
                    String app_url = getResources().getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=" + packageName;


                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    sendIntent.setType("image/jpeg");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                    // From Android N the FileProvider content URI with read grant is also set as
                    // the data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // setFlags replaces the flags set by addFlags above, leaving only the read
                        // grant; setDataAndType sets the same MIME type again.
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setDataAndType(bmpUri, "image/jpeg");
                    }

                    try {
                        // If the chooser cannot start, the failure is only logged and the user
                        // sees nothing.
                        startActivity(Intent.createChooser(sendIntent, "Select"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.i("hello", "" + appLabel);
                    // Create the Intent
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");


                    String packageName = getPackageName();


                    //Finding the APP URL at which our app exists on google play
                    String app_url = getResources().getString(R.string.shareustext) + " https://play.google.com/store/apps/details?id=" + packageName;


                    // setPackage limits the chooser to the tapped app's package, so it offers only
                    // matching activities of that one app.
                    shareIntent.setPackage(appLabel);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Before Android N the stream is a file URI and no read grant is added.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setDataAndType(bmpUri, "image/jpeg");
                    }

                    try {
                        startActivity(Intent.createChooser(shareIntent, "Select"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        // The ad list is fetched and the "more apps" heading shown only when connected; offline
        // the recycler is left without an adapter.
        if (connectionChecker.isConnected()) {
            fetchAdConfig();
            moreAppsText.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Both branches delete the same way; deleteFromMediaStore already backs out of this
        // screen, and the toast is shown after that.
        if (id == R.id.action_delete) {
            // With creationTag set, this also starts Main2Activity with the "helo" extra and the
            // custom transition.
            if (creationTag != null) {
                deleteFromMediaStore(getContentResolver(), new File(savedImagePath));
                Toast.makeText(FinalScreen.this, "Image Deleted", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, Main2Activity.class);
                intent.putExtra("helo", "helo");
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            } else {
                deleteFromMediaStore(getContentResolver(), new File(savedImagePath));
                Toast.makeText(FinalScreen.this, "Image Deleted", Toast.LENGTH_SHORT).show();
            }
        }
        // The toolbar's up arrow closes the screen with the same transition as back.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.start1, R.anim.end1);
        }
        return super.onOptionsItemSelected(item);
    }


}
