/*
 * Runs the portrait editor screen: a picked photo in a CollageView over a full frame image, with
 * buttons to flip the photo, open frame and sticker panels, pick another photo and save the
 * composed layout as a JPEG. The panel buttons, the hold-to-hide toggle and both adapters share
 * the stickerMode flag, which records whether a bottom panel is taken to be open, so the next tap
 * either opens or closes one. Saving renders frameLayout's drawing cache to external storage. When
 * online, it also starts a one-second polling timer and an interstitial ad load, and FinalScreen
 * opens with the saved path when the ad is closed, fails to load or the timer gives up. Tapping a
 * frame icon past the first two hands off to NewTestPortr through AppState.frameIndex.
 */
package com.garbetra.villagephotoframes;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.system.ErrnoException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.garbetra.villagephotoframes.Final.ConnectionChecker;
import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.Sticker.StickerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewTestPortrait extends Activity{
    /**
     * The photo reloaded after a storage permission grant or a cancelled pick; it starts as the
     * "image" extra and is replaced by each successful gallery pick.
     */
    Uri imageUri;
    CollageView collageView;
    ImageView backgroundView, frameButton, galleryButton, overlayButton, glitterButton, saveButton, textButton, overlayView, stickerButton, visibilityToggle;
    SeekBar seekBar;
    Uri pickedUri;
    LinearLayout frameLayout, saveFinalLayout;
    RelativeLayout frameRecycleLayout, saveBar, stickerRecycleLayout;
    RecyclerView frameRecycler;
    RecyclerView stickerRecycler;
    RecyclerView stickerCategoryRecycler;
    private GridView gridView;
    int screenHeight, screenWidth;
    String imagePath;

    DisplayMetrics screenMetrics;
    Animation clickAnimation;
    /**
     * Points at frameLayout's drawing cache during a save; these are the pixels written to the
     * JPEG.
     */
    Bitmap frameBitmap;
    /**
     * Non-null only while the ad wait after a save is running; each path that ends the wait
     * cancels it and sets it to null, and onAdFailedToLoad reads null as "the wait already ended".
     */
    Timer waitTimer;
    Handler handler;
    ConnectionChecker connectionChecker;
    InterstitialAd interstitialAd;
    /**
     * Set by onAdLoaded and read on the next timer tick, which shows the ad; reset to false
     * wherever the wait or the ad ends.
     */
    boolean adLoaded;
    ProgressDialog progressDialog;
    /**
     * Path of the last written JPEG, handed to FinalScreen as the "saved" extra.
     */
    String savedPath;
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;

    ImageView flipHorizontalButton, flipVerticalButton; //flip 1 & 2
    StickerView stickerView;
    /**
     * The sticker layer from the layout; both save handlers hide its handles just before
     * saveCollage captures frameLayout, and onResume shows them again.
     */
    private StickerView stickers;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog exitDialog;
    private View dialogView;

    /**
     * These are the full frame images, indexed by AppState.frameIndex. The order must stay as it is,
     * because other screens store and read positions into this array.
     */
    public static int[] frameIds = {R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4, R.mipmap.frame_5,
            R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8, R.mipmap.frame_9, R.mipmap.frame_10,
            R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15,
            R.mipmap.frame_16};
    /**
     * Ticks seen in the current ad wait; waitForAd resets it to 0, and a value above 7 ends the
     * wait.
     */
    private int adWaitCount = 0;
    /**
     * True while a bottom panel is taken to be open. Despite the name, both panel buttons, the
     * hold-to-hide toggle and both adapters share it, so tapping either panel button while a panel
     * is open closes everything instead of opening the other panel.
     */
    boolean stickerMode = false;
    /**
     * Thumbnails for the frame panel: 12 entries whose order must match FrameAdapter.iconFrames,
     * since one adapter position indexes both arrays.
     */
    int frameIcons[] = { R.mipmap.frame_1_icon, R.mipmap.frame_2_icon, R.mipmap.frame_5_icon, R.mipmap.frame_6_icon, R.mipmap.frame_9_icon,
            R.mipmap.frame_10_icon, R.mipmap.frame_11_icon, R.mipmap.frame_12_icon, R.mipmap.frame_13_icon, R.mipmap.frame_14_icon,
            R.mipmap.frame_15_icon, R.mipmap.frame_16_icon};
    /**
     * True means the photo sits at 0 degrees on that axis. Each tap animates to the other end and
     * flips the flag, e.g. the first vertical tap runs rotationX from 0 to 180 and sets false, and
     * the second runs 180 back to 0.
     */
    boolean flipVerticalState = true;
    boolean flipHorizontalState = true;
    private LinearLayout mRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newtestportrait);
        // Hide the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectionChecker = new ConnectionChecker(this);

        collageView = (CollageView) findViewById(R.id.collageView1);

        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenHeight = screenMetrics.heightPixels;
        screenWidth = screenMetrics.widthPixels;

        imagePath = FileUtils.getPath(this, AppState.selectedUri);

        backgroundView = (ImageView) findViewById(R.id.collageBgView);

        frameButton = (ImageView) findViewById(R.id.imgFrame);
        frameRecycleLayout = (RelativeLayout) findViewById(R.id.recycleframes);
        stickerRecycleLayout = (RelativeLayout) findViewById(R.id.recycleframes1);
        frameRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        stickerCategoryRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        stickerRecycler = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayButton = (ImageView) findViewById(R.id.imgOverlay);
        glitterButton = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        frameLayout = (LinearLayout) findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);
        mRootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        saveBar = (RelativeLayout) findViewById(R.id.relative);
        visibilityToggle = (ImageView) findViewById(R.id.visibility);
        saveFinalLayout = (LinearLayout) findViewById(R.id.savefinal);
        flipHorizontalButton = (ImageView) findViewById(R.id.fliphori);
        flipVerticalButton = (ImageView) findViewById(R.id.flipverti);
        stickers = (StickerView) findViewById(R.id.stickerrrr);

        //Stickers
        stickerView = new StickerView(this);

        // setControlsVisible(true) here and in onResume pairs with setControlsVisible(false) in
        // both save handlers.
        stickers.setControlsVisible(true);
        stickers.setLocked(false);
        stickers.setConstrained(true);

        saveBar.setVisibility(View.VISIBLE);
        visibilityToggle.setVisibility(View.GONE);

        saveBar = (RelativeLayout) findViewById(R.id.relative);
        visibilityToggle = (ImageView) findViewById(R.id.visibility);

        // These later calls set the starting state: the save bar, the hold-to-hide toggle and the
        // save button all start visible.
        saveBar.setVisibility(View.VISIBLE);
        visibilityToggle.setVisibility(View.VISIBLE);
        saveFinalLayout.setVisibility(View.VISIBLE);

        // One bounce animation instance is shared by every button that plays it.
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation2);

        // AppState.frameIndex picks the frame drawn behind the photo and must be a valid index into
        // frameIds (0 to 15). It is reset to 0 right after use, so the next screen that opens
        // starts from the first frame unless a new pick sets it again.
        backgroundView.setImageResource(frameIds[AppState.frameIndex]);
        AppState.frameIndex = 0;       //defaulting back to 0

        imageUri = getIntent().getParcelableExtra("image");
        // The first load uses AppState.selectedUri, not the "image" extra; imageUri is used only
        // by later reloads.
        Picasso.get().load(AppState.selectedUri).into(collageView);

        collageView.setOnTouchListener(new CollageTouchListener());

        // The frame panel starts visible, but frameRecycler gets its adapter only when the frame
        // button is tapped. Because stickerMode is still false, that first tap runs the opening
        // branch.
        frameRecycleLayout.setVisibility(View.VISIBLE);

        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipVerticalButton.startAnimation(clickAnimation);
                frameRecycleLayout.setVisibility(View.GONE);
                stickerRecycleLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

                if (flipVerticalState) {
                    flipVerticalState = false;
                    // rotationX from 0 to 180 over 500 ms turns the photo upside down about its
                    // horizontal axis; only collageView turns, not the frame image behind it.
                    ObjectAnimator animation3 = ObjectAnimator.ofFloat(collageView, "rotationX", 0, 180);
                    animation3.setDuration(500);
                    animation3.start();
                } else {
                    flipVerticalState = true;
                    ObjectAnimator animation4 = ObjectAnimator.ofFloat(collageView, "rotationX", 180, 0);
                    animation4.setDuration(500);
                    animation4.start();
                }
            }
        });

        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipHorizontalButton.startAnimation(clickAnimation);
                frameRecycleLayout.setVisibility(View.GONE);
                stickerRecycleLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

                if (flipHorizontalState) {
                    flipHorizontalState = false;
                    // rotationY mirrors the photo left to right in the same way, with its own
                    // state flag.
                    ObjectAnimator animation3 = ObjectAnimator.ofFloat(collageView, "rotationY", 0, 180);
                    animation3.setDuration(500);
                    animation3.start();
                } else {
                    flipHorizontalState = true;
                    ObjectAnimator animation4 = ObjectAnimator.ofFloat(collageView, "rotationY", 180, 0);
                    animation4.setDuration(500);
                    animation4.start();
                }
            }
        });


        stickerButton.setOnClickListener(new View.OnClickListener() {
            // for stiker layout changes
            @Override
            public void onClick(View v) {
                // Any open panel is closed here, the frame panel included, because stickerMode
                // covers both.
                if (stickerMode) {
                    stickerMode = false;
                    stickerRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    stickerRecycleLayout.setVisibility(View.GONE);
                    frameRecycleLayout.setVisibility(View.GONE);
                }
                else {
                    stickerMode = true;
                    stickerButton.startAnimation(clickAnimation);
                    frameRecycleLayout.setVisibility(View.GONE);
                    stickerRecycleLayout.setVisibility(View.VISIBLE);

                    // In a horizontal GridLayoutManager the span count of 2 gives two rows that
                    // scroll sideways.
                    GridLayoutManager layoutManager = new GridLayoutManager(NewTestPortrait.this, 2, GridLayoutManager.HORIZONTAL, false);
                    stickerCategoryRecycler.setLayoutManager(layoutManager);
                    stickerCategoryRecycler.setAdapter(stickerAdapter);
                }
            }
    });

        frameButton.setOnClickListener(new View.OnClickListener() {
        // for frame layout changes
        @Override
        public void onClick(View v) {
            frameButton.startAnimation(clickAnimation);

            if (stickerMode){
                stickerMode = false;
                frameRecycleLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                stickerRecycleLayout.setVisibility(View.GONE);
            }
            else {
                stickerMode = true;
                frameRecycleLayout.setVisibility(View.VISIBLE);
                // A new FrameAdapter is built on each opening tap. It is given backgroundView and
                // the panel so that a pick can change the frame and close the panel itself.
                frameAdapter = new FrameAdapter(NewTestPortrait.this, frameIcons, backgroundView, frameRecycleLayout);
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewTestPortrait.this, LinearLayoutManager.HORIZONTAL, false);
                frameRecycler.setLayoutManager(layoutManager);
                frameRecycler.setAdapter(frameAdapter);
            }
        }
    });

        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            galleryButton.startAnimation(clickAnimation);

            // Request code 200 is the one onActivityResult handles for this pick.
            startActivityForResult(createImageChooser(), 200);
        }
    });

    saveFinalLayout.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            stickerRecycler.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            stickerRecycleLayout.setVisibility(View.GONE);
            frameRecycleLayout.setVisibility(View.GONE);
            // Sticker handles are hidden before saveCollage captures frameLayout.
            stickers.setControlsVisible(false);

            saveCollage();
        }
    });

    // Same steps as the saveFinalLayout handler; both controls lead into one save path.
    saveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stickerRecycler.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            stickerRecycleLayout.setVisibility(View.GONE);
            frameRecycleLayout.setVisibility(View.GONE);
            stickers.setControlsVisible(false);

            saveCollage();
        }
    });


        visibilityToggle.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Holding the toggle hides every panel and the save controls so the photo can be
            // previewed. Letting go brings back only the save bar and save button.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    frameRecycleLayout.setVisibility(View.INVISIBLE);
                    stickerRecycleLayout.setVisibility(View.INVISIBLE);
                    saveBar.setVisibility(View.GONE);
                    saveFinalLayout.setVisibility(View.INVISIBLE);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    saveBar.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    // The panels stay INVISIBLE after release, so stickerMode is cleared to make
                    // the next panel-button tap open a panel instead of closing one.
                    stickerMode=false;
                    break;
            }
            // Returning true claims the gesture, so the view keeps receiving the ACTION_UP or
            // ACTION_CANCEL that ends the hold.
            return true;
        }
    });

}



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The save hid the sticker handles; back in the editor they are shown again.
        stickers.setControlsVisible(true);
    }

    // Read access to a picked photo was asked for in onActivityResult: once granted, it loads.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches requestPermissions in onActivityResult. Only the first result is
        // checked because one permission was asked for. A denial or an empty result leaves the
        // photo as Picasso last loaded it.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Picasso.get().load(imageUri).into(collageView);
        }
    }

    private Intent createImageChooser() {

        final String IMAGE_UNSPECIFIED = "image/*";

        List<Intent> targetedIntents = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_GET_CONTENT);
        testIntent.setType(IMAGE_UNSPECIFIED);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(testIntent, 0);
        for (ResolveInfo resInfo : resolveInfoList) {
            // Copying testIntent keeps the action and MIME type, and setComponent pins each copy
            // to exactly one activity.
            Intent targetedIntent = new Intent(testIntent);
            targetedIntent.setComponent(new ComponentName(resInfo.activityInfo.packageName,
                    resInfo.activityInfo.name));
            targetedIntent.setPackage(resInfo.activityInfo.packageName);
            targetedIntents.add(targetedIntent);
        }

        Intent chooser = targetedIntents.get(targetedIntents.size() - 1);
        for (Intent resIntent : targetedIntents) {
            String componentName = resIntent.getComponent().getClassName();

            if (componentName.equals("com.android.documentsui.DocumentsActivity")) {
                chooser = resIntent;
                break;
            }
        }

        // The main target is removed from the list so it is not offered twice.
        targetedIntents.remove(chooser);
        chooser = Intent.createChooser(chooser, "Select source");
        // The list is turned into a Parcelable array, the type EXTRA_INITIAL_INTENTS carries.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedIntents.toArray(new Parcelable[targetedIntents.size()]));

        return chooser;
    }
    /**
     * Returns a file URI for pickImageResult.jpeg in the app's external cache, the same name on
     * every call, or null when there is no external cache directory.
     */
    private Uri createTempImageUri() {

        File cacheDir = getExternalCacheDir();
        if (cacheDir != null)
            return Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));

        return null;

    }

    /**
     * result on gallery pick
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 200:
                // On RESULT_OK the image is loaded with Picasso, and storage permission is
                // requested only when the picked URI cannot be opened because of a system-level
                // error.
                if (resultCode == RESULT_OK) {
                    // Clearing first leaves the view empty until Picasso delivers the new bitmap.
                    collageView.setImageURI(null);

                    pickedUri = resolveImageUri(imageReturnedIntent);
                    imageUri=pickedUri;

                    Picasso.get().load(imageUri).into(collageView);

                    // On API 23 and up, permission is asked for only when all three tests pass.
                    // The reload then happens in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && isUnreadableUri(pickedUri)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }

                }


                // Every result but RESULT_CANCELED returns here, so the collageView lookup and the
                // Picasso load after the switch run only for a cancelled pick, or for request
                // codes other than 200.
                if(resultCode != RESULT_CANCELED)	{
                    return;
                }
                // For a cancelled pick, imageUri is unchanged, so the load below puts back the
                // last picked photo, or the "image" extra if none was picked.
                collageView = (CollageView) findViewById(R.id.collageView1);
                break;//200

        }
        // Reached only for a cancelled pick or another request code, and reloads the current
        // imageUri.
        Picasso.get().load(imageUri).into(collageView);

    }

    /**
     * Treats the result as a camera capture when there is no intent, no data URI or the
     * IMAGE_CAPTURE action, and then returns the temp cache URI; otherwise it returns the data
     * URI. E.g. a gallery result with a content URI gives that URI, and a null intent gives the
     * pickImageResult.jpeg URI, or null without an external cache.
     */
    public Uri resolveImageUri(Intent intent) {
        boolean isFromCamera = (intent == null ||
                intent.getData() == null ||
                MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        return isFromCamera ? createTempImageUri() : intent.getData();
    }

    @SuppressLint("NewApi")
    public boolean isUnreadableUri(Uri uri) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            // The stream is only a probe, so it is closed right away.
            is.close();
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
            // this is a different error
        }
        return false;
    }

    /**
     * Saves the composed frameLayout as a JPEG and moves on to FinalScreen. Online, waitForAd
     * starts first so its dialog covers both the write and the ad load, and the move to
     * FinalScreen is left to the ad callbacks or the timer. Offline, FinalScreen opens as soon as
     * the file is written. The toolbar is hidden during the save and shown again on each path that
     * ends the save.
     */
    private void saveCollage() {
        frameRecycleLayout.setVisibility(View.GONE);
        saveBar.setVisibility(View.INVISIBLE);
        saveFinalLayout.setVisibility(View.INVISIBLE);
        visibilityToggle.setVisibility(View.INVISIBLE);
        if (connectionChecker.isConnected()) {
            // waitForAd's ticks go through a main-thread Handler, so none runs before this method
            // returns; by then savedPath is set if the write succeeded.
            waitForAd();
            MobileAds.initialize(this, getString(R.string.AdmobAppID));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AdmobInterstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The listener is attached after loadAd. The catch below replaces it with null, so a
            // failed save does not open FinalScreen from a later callback.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Only flags the ad; the next timer tick shows it.
                    adLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // This runs when the ad fails to load. It stops the polling and opens
                    // FinalScreen directly, unless the timer has given up and opened it first.
                    if (waitTimer == null) return;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    waitTimer.cancel();
                    waitTimer = null;
                    adLoaded = false;
                    saveBar.setVisibility(View.VISIBLE);
                    visibilityToggle.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(NewTestPortrait.this, FinalScreen.class);
                    intent.putExtra("saved", savedPath);
                    startActivity(intent);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Runs once the shown ad is dismissed; the tick that showed the ad has already
                    // stopped the timer and the dialog.
                    adLoaded = false;
                    saveBar.setVisibility(View.VISIBLE);
                    visibilityToggle.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(NewTestPortrait.this, FinalScreen.class);
                    intent.putExtra("saved", savedPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            // With the drawing cache enabled, getDrawingCache renders frameLayout and everything
            // inside it into a bitmap.
            frameLayout.setDrawingCacheEnabled(true);
            frameBitmap = frameLayout.getDrawingCache();
            try {
                // Files go in a fixed folder at the root of external storage, created on the first
                // save. If the folder cannot be made, the FileOutputStream below throws and the
                // catch handles it.
                File directory = new File(Environment.getExternalStorageDirectory() + "/Christmas Photo Frames");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                Date date = new Date();
                // The name holds day, month and year, then hour, minute and second. Two saves
                // within the same second get the same name, and the second write replaces the
                // first file.
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                String fileName = "MyCreation_" + dateFormat.format(date) + ".jpg";
                File myNewFile = new File(directory.getAbsolutePath() + "/" + fileName);
                Log.e("path...", "" + myNewFile.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(myNewFile);
                try {
                    // Quality 100 is the highest JPEG setting; the finally closes the stream even
                    // when compress throws.
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                // Scanning makes the new file visible to the media store and gallery apps; the
                // callback only logs.
                MediaScannerConnection.scanFile(this, new String[]{myNewFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);

                    }
                });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                // savedPath is set only after a successful write. If the save throws, the ad wait
                // ends, and the user is told and stays in the editor.
                savedPath = myNewFile.getPath();
                // Turning the cache off releases this bitmap, so the next save renders a fresh
                // one.
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // The catch undoes the online setup: it stops polling, drops the dialog, detaches
                // the ad listener and gives back the toolbar.
                waitTimer.cancel();
                waitTimer = null;
                progressDialog.cancel();
                interstitialAd.setAdListener(null);
                saveBar.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }


        } else {
            // The offline branch repeats the same capture and write, with no ad wait to undo.
            frameLayout.setDrawingCacheEnabled(true);
            frameBitmap = frameLayout.getDrawingCache();
            try {
                File directory = new File(Environment.getExternalStorageDirectory() + "/Christmas Photo Frames");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                String fileName = "MyCreation_" + dateFormat.format(date) + ".jpg";
                File myNewFile = new File(directory.getAbsolutePath() + "/" + fileName);
                Log.e("path...", "" + myNewFile.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(myNewFile);
                try {
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                MediaScannerConnection.scanFile(this, new String[]{myNewFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);

                    }
                });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                // The toolbar is restored before FinalScreen opens, so it is visible when the user
                // comes back to this screen.
                saveBar.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                savedPath = myNewFile.getPath();
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: the user is told and stays in the editor.
                saveBar.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Offline, FinalScreen is opened right away once the save has succeeded.
            Intent intent = new Intent(NewTestPortrait.this, FinalScreen.class);
            intent.putExtra("saved", savedPath);
            startActivity(intent);
            overridePendingTransition(R.anim.start, R.anim.end);
        }
    }

    /**
     * Shows a progress dialog the user cannot cancel and polls for the interstitial once a second,
     * starting at once. Each TimerTask run only posts to a Handler made on the calling thread, so
     * the checks and UI changes run there. The first run gives adWaitCount 1 at about 0 s; the
     * eighth, near 7 s, gives 8, which passes the test above 7 and ends the wait.
     */
    private void waitForAd() {
        progressDialog = ProgressDialog.show(this, null, "please wait...", false, false);
        waitTimer = new Timer();
        adWaitCount = 0;

        handler = new Handler();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adWaitCount++;
                        if (adLoaded) {
                            // Showing the ad ends the polling; FinalScreen then opens from
                            // onAdClosed.
                            interstitialAd.show();
                            // The null checks allow for onAdFailedToLoad or the catch in
                            // saveCollage having already stopped and cleared the timer.
                            if (waitTimer != null) {
                                waitTimer.cancel();
                                waitTimer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                        }
                        // After about 8 ticks with no ad, the wait is abandoned, the toolbar is
                        // given back and FinalScreen is opened; not on a tick that showed the ad.
                        else if (adWaitCount > 7) {
                            if (waitTimer != null) {
                                waitTimer.cancel();
                                waitTimer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                            saveBar.setVisibility(View.VISIBLE);
                            visibilityToggle.setVisibility(View.VISIBLE);
                            saveFinalLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(NewTestPortrait.this, FinalScreen.class);
                            intent.putExtra("saved", savedPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.start, R.anim.end);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onBackPressed() {
        showEditDialog();
    }

    /**
     * Builds a fresh dialog on each call from the editscreen layout, with a transparent window
     * background so only the layout's own shape shows. No just closes the dialog. Yes closes it
     * and starts Main2Activity without calling finish on this screen.
     */
    private void showEditDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);

        dialogBuilder.setView(dialogView);
        exitDialog = dialogBuilder.create();
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.Yes);

        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noButton.startAnimation(clickAnimation);
                exitDialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                yesButton.startAnimation(clickAnimation);
                exitDialog.cancel();
                Intent intent = new Intent(NewTestPortrait.this, Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        });
        exitDialog.show();
    }

    /**
     * Feeds the frame panel: iconIds supplies the thumbnails, and iconFrames gives the full frame
     * for the same position. It keeps the background view and panel it was given, so a tap can
     * change the frame and close the panel by itself.
     */
    public class FrameAdapter extends RecyclerView.Adapter{
        int [] iconIds;
        Activity activity;
        ImageView previewView;
        RelativeLayout framePanel;
        /**
         * Position i's icon and iconFrames[i] belong to the same frame, e.g. position 2 shows
         * frame_5_icon and maps to frame_5.
         */
        int iconFrames[] = { R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_9,
                R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14,
                R.mipmap.frame_15, R.mipmap.frame_16};



        public FrameAdapter(NewTestPortrait activity, int[] iconIds, ImageView backgroundView, RelativeLayout frameRecycleLayout) {
            this.iconIds = iconIds;
            this.activity = activity;
            this.previewView = backgroundView;
            this.framePanel = frameRecycleLayout;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrameHolder((FrameHolder) holder, position);
        }

        public void bindFrameHolder(FrameHolder holder, final int position) {
            // Glide decodes each icon at 300 by 400 pixels. The click listener is set again on
            // every bind, so a recycled holder acts on its current position.
            Glide.with(NewTestPortrait.this).load(iconIds[position]).apply(new RequestOptions().override(300, 400)).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 and 1 change the background in place using iconFrames. Any
                    // higher position stores the index, opens NewTestPortr and finishes this
                    // screen, so the current edits are not carried along.
                    if (position>=2) {
                    // The next screen reads the index into its 16 frames, so the
                    // tapped icon's frame is looked up there (the icons skip frames 3, 4, 7 and 8).
                    for (int i = 0; i < NewTestPortr.frameResIds.length; i++)
                        if (NewTestPortr.frameResIds[i] == iconFrames[position]) AppState.frameIndex = i;

                    Intent intent = new Intent(NewTestPortrait.this, NewTestPortr.class);
                    // The URI is sent as a string, not as a Uri.
                    intent.putExtra("image", AppState.selectedUri + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);
                    finish();

                    }
                    else
                    {
                        previewView.setVisibility(View.VISIBLE);
                        // iconFrames and the icon list have the same length and order, so a
                        // position from this adapter always falls inside iconFrames.
                        previewView.setImageResource(iconFrames[position]);
                        framePanel.setVisibility(View.GONE);
                        // Clearing stickerMode lets the next frame-button tap reopen the panel.
                        stickerMode = false;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view_portrait, parent, false);
            return new FrameHolder(view);

        }

        /**
         * Holds the single ImageView of a frame row, looked up once when the row is created.
         */
        public class FrameHolder extends RecyclerView.ViewHolder{
            public ImageView thumbnail;

            public FrameHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }

    /**
     * Lists sticker thumbnails from stickerIds; a tap closes stickerPanel and clears the owner's
     * stickerMode. All three fields are read on every bind or count, so stickerIds, owner and
     * stickerPanel must be set before the adapter is attached.
     */
    public class StickerAdapter extends RecyclerView.Adapter{
        int [] stickerIds;
        NewTestPortrait owner;
        RelativeLayout stickerPanel;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerHolder((StickerHolder) holder, position);
        }

        public void bindStickerHolder(StickerHolder stickerHolder, final int position) {
            // Glide is tied to owner, so its loads follow that activity's lifecycle.
            Glide.with(owner).load(stickerIds[position]).into(stickerHolder.thumbnail);
            stickerHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only closes the panel and resets stickerMode, so the sticker button
                    // opens the panel again on the next tap.
                    stickerPanel.setVisibility(View.GONE);
                    owner.stickerMode = false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view3, parent, false);
            return new StickerHolder(view);

        }

        public class StickerHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            /**
             * Sticker rows use their own layout but the same imgSticker id as the frame rows.
             */
            public StickerHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }
}
