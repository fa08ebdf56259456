/*
 * Runs the photo editing screen: the picked photo loads into a CollageView under a frame image,
 * with controls to flip it, pick another photo, choose a frame from a strip and open a sticker
 * panel. Saving renders the frame container to a JPEG under external storage and opens FinalScreen
 * with the file path. When a connection exists, saveCollage, a one-second timer and an
 * interstitial ad listener share saveTimer, adLoaded, progressDialog and savedPath to decide which
 * of them opens FinalScreen. All of that runs on the main thread, so ticks and ad callbacks act
 * only after the file write has returned.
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
import android.view.Gravity;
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
import com.garbetra.villagephotoframes.Final.ConnectionChecker;
import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.Sticker.StickerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views and editor state live in fields because the click listeners, ad callbacks, timer runnable
 * and inner adapters all read and write them after onCreate returns.
 */
public class NewTestPortr extends Activity {
    ImageView frameButton;
    CollageView collageView;
    ImageView galleryButton, textButton, overlayButton, glitterButton, stickerButton, saveButton;
    RelativeLayout framesPanel, stickersPanel;
    RecyclerView framesRecycler, stickersRecycler, stickerCategoryRecycler;
    SeekBar opacitySeekBar;
    ImageView collageBackground;
    private StickerView stickerView;
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"};
    private GridView gridView;
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;
    private LinearLayout rootLayout;
    boolean stickerSelected = false;
    ImageView overlayView;
    LinearLayout relativeLayout;
    LinearLayout saveFinalLayout;
    ImageView visibilityToggle;
    /**
     * Indexed by AppState.frameIndex in onCreate, so that index must stay within 0..15 or the
     * lookup throws.
     */
    public static int[] frameResIds = {R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4, R.mipmap.frame_5, R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8, R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11, R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16};
    /**
     * Thumbnails for the frame strip, in the same order as FrameAdapter.frameIds, so position n in
     * the strip applies the n-th full frame; both arrays hold 16 entries and the strip's item
     * count comes from this one.
     */
    int[] frameIconResIds = {R.mipmap.frame_1_icon, R.mipmap.frame_2_icon, R.mipmap.frame_3_icon, R.mipmap.frame_4_icon, R.mipmap.frame_5_icon, R.mipmap.frame_6_icon, R.mipmap.frame_7_icon, R.mipmap.frame_8_icon, R.mipmap.frame_9_icon, R.mipmap.frame_10_icon, R.mipmap.frame_11_icon, R.mipmap.frame_12_icon, R.mipmap.frame_13_icon, R.mipmap.frame_14_icon, R.mipmap.frame_15_icon, R.mipmap.frame_16_icon};
    ImageView flipHorizontalButton;
    ImageView flipVerticalButton;
    /**
     * True means the collage sits at its starting angle: the first tap animates 0 to 180 degrees
     * and clears the flag, the next animates back and sets it. horizontalFlipped is driven by the
     * vertical button about the X axis, verticalFlipped by the horizontal button about the Y axis.
     */
    boolean horizontalFlipped = true;
    boolean verticalFlipped = true;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog exitDialog;
    private View dialogView;
    RelativeLayout mainRelativeLayout;
    RelativeLayout secondRelativeLayout;
    LinearLayout thirdRelativeLayout;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    LinearLayout frameContainer;
    Animation bounceAnimation;
    Handler timerHandler;
    ProgressDialog progressDialog;
    /**
     * Counts timer ticks since startAdWaitTimer reset it to 0; it is only touched on the main
     * thread through timerHandler.
     */
    private int adWaitTicks = 0;
    /**
     * Non-null only while the ad wait runs; each path that ends the wait cancels it and sets it to
     * null, and onAdFailedToLoad reads null as the wait being over.
     */
    Timer saveTimer;
    Bitmap collageBitmap;
    LinearLayout frameLayout;
    /**
     * Path of the JPEG from the last successful write; handed to FinalScreen as the "saved" extra.
     */
    String savedPath;
    ConnectionChecker networkChecker;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set by onAdLoaded and consumed by the next timer tick, which shows the ad and clears it.
     */
    boolean adLoaded;
    /**
     * Starts as the "image" extra of the launching intent and is replaced by each photo picked
     * from the gallery; onActivityResult and onRequestPermissionsResult reload from it.
     */
    Uri imageUri;
    Uri pickedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestport);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        networkChecker = new ConnectionChecker(this);
        displayMetrics = new DisplayMetrics();
        // The tiers below use raw pixel height, not density: 2000 px and up, 1700 to 1999 px, and
        // below 1700 px.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        collageView = (CollageView) findViewById(R.id.collageView1);
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        secondRelativeLayout = (RelativeLayout) findViewById(R.id.relativetwo);
        thirdRelativeLayout = (LinearLayout) findViewById(R.id.relativethree);
        frameContainer = (LinearLayout) findViewById(R.id.frame);
        // Example: a 1920 px tall display takes the middle branch, giving the frame container 1060
        // px and the second layout 430 px; a 1280 px display gets 720 and 350.
        if (screenHeight >= 2000) {
            LinearLayout.LayoutParams frameDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1100);
            frameContainer.setLayoutParams(frameDim);

            LinearLayout.LayoutParams frameDim1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 700);
            secondRelativeLayout.setLayoutParams(frameDim1);
            LinearLayout.LayoutParams newDim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            thirdRelativeLayout.setLayoutParams(newDim);
        } else if (screenHeight >= 1700) {
            LinearLayout.LayoutParams frameDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1060);
            frameContainer.setLayoutParams(frameDim);

            LinearLayout.LayoutParams frameDim1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 430);
            secondRelativeLayout.setLayoutParams(frameDim1);

            LinearLayout.LayoutParams newDim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            thirdRelativeLayout.setLayoutParams(newDim);
        } else {
            LinearLayout.LayoutParams frameDim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 720);
            frameContainer.setLayoutParams(frameDim);

            LinearLayout.LayoutParams frameDim1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 350);
            secondRelativeLayout.setLayoutParams(frameDim1);

            LinearLayout.LayoutParams newDim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            thirdRelativeLayout.setLayoutParams(newDim);
        }
        // Children of the bottom layout sit at its bottom centre within the full-size space given
        // just above.
        thirdRelativeLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        collageBackground = (ImageView) findViewById(R.id.collageBgView);
        frameButton = (ImageView) findViewById(R.id.imgFrame);
        framesPanel = (RelativeLayout) findViewById(R.id.recycleframes);
        stickersPanel = (RelativeLayout) findViewById(R.id.recycleframes1);
        framesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        stickersRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        stickerCategoryRecycler = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayButton = (ImageView) findViewById(R.id.imgOverlay);
        glitterButton = (ImageView) findViewById(R.id.glitter);
        stickerButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar);
        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        relativeLayout = (LinearLayout) findViewById(R.id.relative);
        visibilityToggle = (ImageView) findViewById(R.id.visibility);
        saveFinalLayout = (LinearLayout) findViewById(R.id.savefinal);
        flipHorizontalButton = (ImageView) findViewById(R.id.fliphori);
        flipVerticalButton = (ImageView) findViewById(R.id.flipverti);
        // Same view as frameContainer; saveCollage snapshots this layout, so what it draws is what
        // gets saved.
        frameLayout = (LinearLayout) findViewById(R.id.frame);
       relativeLayout.setVisibility(View.VISIBLE);
       visibilityToggle.setVisibility(View.GONE);

        stickerView = (StickerView) findViewById(R.id.stickerrrr);
        stickerView.setControlsVisible(true);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
       relativeLayout.setVisibility(View.VISIBLE);
       visibilityToggle.setVisibility(View.GONE);

        relativeLayout = (LinearLayout) findViewById(R.id.relative);
        visibilityToggle = (ImageView) findViewById(R.id.visibility);
       // These later calls win over the ones above: after onCreate the toolbar, the preview toggle
       // and the save layout are all visible.
       relativeLayout.setVisibility(View.VISIBLE);
       visibilityToggle.setVisibility(View.VISIBLE);
       saveFinalLayout.setVisibility(View.VISIBLE);
        // Loaded once and reused by every button here and by the exit dialog's buttons.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation2);
        // The frame is chosen from the index before it is reset to 0, so the screen opens on the
        // frame picked earlier while later entries default to the first one.
        collageBackground.setImageResource(frameResIds[AppState.frameIndex]);
        AppState.frameIndex = 0;

        // Kept for reloads in onActivityResult; the photo first shown comes from
        // AppState.selectedUri instead.
        imageUri = getIntent().getParcelableExtra("image");
        Picasso.get().load(AppState.selectedUri).into(collageView);
        collageView.setOnTouchListener(new CollageTouchListener());

        // The frame panel is shown and the button drawn pressed at once, but the strip only gets
        // its adapter when the delayed click fires a second later and runs the frame button's
        // listener.
        framesPanel.setVisibility(View.VISIBLE);
        frameButton.setPressed(true);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameButton.performClick();
            }
        }, 1000);

        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipVerticalButton.startAnimation(bounceAnimation);
                ObjectAnimator rotate = null;
                if (horizontalFlipped) {
                    horizontalFlipped = false;
                    // rotationX turns the view about its horizontal axis, so 180 degrees shows it
                    // upside down.
                    rotate = ObjectAnimator.ofFloat(collageView, "rotationX", 0, 180f);
                } else {
                    horizontalFlipped = true;
                    rotate = ObjectAnimator.ofFloat(collageView, "rotationX", 180f, 0f);
                }
                // Each tap starts a new 500 ms animator from a fixed start angle, so a tap during
                // a running turn makes the view jump to that start angle.
                rotate.setDuration(500);
                rotate.start();
            }
        });
        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipHorizontalButton.startAnimation(bounceAnimation);
                ObjectAnimator rotate = null;
                if (verticalFlipped) {
                    verticalFlipped = false;
                    // rotationY turns the view about its vertical axis, mirroring it left to right
                    // at 180 degrees.
                    rotate = ObjectAnimator.ofFloat(collageView, "rotationY", 0, 180f);
                } else {
                    verticalFlipped = true;
                    rotate = ObjectAnimator.ofFloat(collageView, "rotationY", 180f, 0f);
                }
                rotate.setDuration(500);
                rotate.start();
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerButton.startAnimation(bounceAnimation);
                // The two panels replace each other: showing stickers hides frames, and the frame
                // button does the reverse.
                framesPanel.setVisibility(View.GONE);
                stickersPanel.setVisibility(View.VISIBLE);
                stickerView.setControlsVisible(true);
                // Two rows that scroll sideways.
                GridLayoutManager llm = new GridLayoutManager(NewTestPortr.this, 2, LinearLayoutManager.HORIZONTAL, false);
                stickersRecycler.setLayoutManager(llm);
                stickersRecycler.setAdapter(stickerAdapter);
            }
        });
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameButton.startAnimation(bounceAnimation);
                framesPanel.setVisibility(View.VISIBLE);
                stickersPanel.setVisibility(View.GONE);
                // A new FrameAdapter is made on each tap; its taps write the chosen frame straight
                // into collageBackground.
                frameAdapter = new NewTestPortr.FrameAdapter(NewTestPortr.this, frameIconResIds, collageBackground, framesPanel);
                LinearLayoutManager llm = new LinearLayoutManager(NewTestPortr.this, LinearLayoutManager.HORIZONTAL, false);
                framesRecycler.setLayoutManager(llm);
                framesRecycler.setAdapter(frameAdapter);
            }
        });
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryButton.startAnimation(bounceAnimation);
                // Request code 200 is the one onActivityResult checks for.
                Intent intent = createImageChooser();
                startActivityForResult(intent, 200);
            }
        });
        saveFinalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the sticker handles before saveCollage takes its snapshot.
                stickerView.setControlsVisible(false);
                saveCollage();
            }
        });
        // Same action as the save layout above, so both controls save the same way.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.setControlsVisible(false);
                saveCollage();
            }
        });
        // hides the toolbars while the preview is held down
        visibilityToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        relativeLayout.setVisibility(View.GONE);
                        saveFinalLayout.setVisibility(View.INVISIBLE);
                        break;
                    // There is no break here, so ACTION_UP falls into default. That is harmless,
                    // since default only breaks. A cancelled gesture restores the toolbars too.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        relativeLayout.setVisibility(View.VISIBLE);
                        saveFinalLayout.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
                // Returning true consumes the gesture, so this view keeps getting the later UP or
                // CANCEL event that restores the toolbars.
                return true;
            }
        });
    }

    /**
     * Both branches write the same file. With a connection, the ad wait and load start first and
     * FinalScreen is opened later by the timer or the ad listener; without one it opens at the end
     * here. This runs on the main thread and every tick and callback is posted there, so savedPath
     * is set before any of them can read it.
     */
    private void saveCollage() {
        if (networkChecker.isConnected()) {
            startAdWaitTimer();
            // A fresh InterstitialAd and listener are made on every save, so the callbacks below
            // belong to this save only.
            com.google.android.gms.ads.MobileAds.initialize(NewTestPortr.this, getString(R.string.AdmobAppID));
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(NewTestPortr.this);
            interstitialAd.setAdUnitId(getString(R.string.AdmobInterstitial));
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is not shown here; the next timer tick sees this flag, shows it and
                    // closes the wait dialog.
                    adLoaded = true;
                }

                // On failure the dialog and timer are torn down first, so the timer can't open
                // FinalScreen a second time; once the timer has given up, FinalScreen is open
                // already.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (saveTimer == null) return;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    saveTimer.cancel();
                    saveTimer = null;
                    adLoaded = false;
                    relativeLayout.setVisibility(View.VISIBLE);
                    visibilityToggle.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent it = new Intent(NewTestPortr.this, FinalScreen.class);
                    it.putExtra("saved", savedPath);
                    NewTestPortr.this.startActivity(it);
                    NewTestPortr.this.overridePendingTransition(R.anim.start, R.anim.end);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // Runs after the ad shown by a tick is dismissed; that tick already cancelled
                    // the timer, so on this path only this callback opens FinalScreen.
                    adLoaded = false;
                    relativeLayout.setVisibility(View.VISIBLE);
                    visibilityToggle.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent it = new Intent(NewTestPortr.this, FinalScreen.class);
                    it.putExtra("saved", savedPath);
                    NewTestPortr.this.startActivity(it);
                    NewTestPortr.this.overridePendingTransition(R.anim.start, R.anim.end);
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            // Enabling the cache lets getDrawingCache render the layout at its current size into a
            // bitmap.
            frameLayout.setDrawingCacheEnabled(true);
            collageBitmap = frameLayout.getDrawingCache();
            try {
                // Files go to a fixed folder at the root of external storage; mkdirs creates it
                // and any missing parents.
                String pictureDirectoryPath = Environment.getExternalStorageDirectory() + "/" + "RepublicDay Photo Frames@f";

                File pictureDirectory = new File(pictureDirectoryPath);
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdirs();
                }
                // Names have one-second resolution, so two saves in the same second reuse a name
                // and FileOutputStream overwrites the earlier file.
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                Date date = new Date();
                String fileName = "MyCreation_" + dateFormat.format(date) + ".jpg";
                File outFile = new File(pictureDirectory.getAbsolutePath() + "/" + fileName);
                Log.e("path...", "" + outFile.getAbsolutePath());
                // If the directory could not be made or storage can't be written, this throws. The
                // catch then ends the ad wait, and the user is told and stays in the editor.
                FileOutputStream outputStream = new FileOutputStream(outFile);
                try {
                    // Quality 100 is the highest JPEG setting; close sits in finally so the stream
                    // is released even if compress throws.
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
                // Asks the media scanner to index the new file so galleries can list it; the
                // callback only logs the path and the content Uri.
                MediaScannerConnection.scanFile(this, new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();

                // Set only once the file is written; the posted timer ticks and ad callbacks read
                // it afterwards.
                savedPath=outFile.getPath();
                // Turning the cache off drops this snapshot, so the next save renders a fresh
                // bitmap.
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // The wait is torn down and the listener removed, so neither a later tick nor an
                // ad callback opens FinalScreen for a file that was not written.
                saveTimer.cancel();
                saveTimer = null;
                progressDialog.cancel();
                interstitialAd.setAdListener(null);
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same write as the connected branch, with no dialog, timer or listener to tear down
            // on failure.
            frameLayout.setDrawingCacheEnabled(true);
            collageBitmap = frameLayout.getDrawingCache();
            try {
                String pictureDirectoryPath = Environment.getExternalStorageDirectory() + "/" + "RepublicDay Photo Frames@f";

                File pictureDirectory = new File(pictureDirectoryPath);
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdirs();
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
                Date date = new Date();
                String fileName = "MyCreation_" + dateFormat.format(date) + ".jpg";
                File outFile = new File(pictureDirectory.getAbsolutePath() + "/" + fileName);
                Log.e("path...", "" + outFile.getAbsolutePath());
                FileOutputStream outputStream = new FileOutputStream(outFile);
                try {
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
                MediaScannerConnection.scanFile(this, new String[]{outFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                Toast.makeText(this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                // Restores the toolbar and preview toggle, as the ad callbacks do on the connected
                // branch.
                relativeLayout.setVisibility(View.VISIBLE);
                visibilityToggle.setVisibility(View.VISIBLE);
                savedPath=outFile.getPath();
                frameLayout.setDrawingCacheEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: the user is told and stays in the editor.
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // On the ad-free path FinalScreen opens once the write above has succeeded.
            Intent it = new Intent(NewTestPortr.this, FinalScreen.class);
            it.putExtra("saved", savedPath);

            NewTestPortr.this.startActivity(it);
            NewTestPortr.this.overridePendingTransition(R.anim.start, R.anim.end);
        }
    }

    // polls once a second; shows the interstitial once loaded, or moves on after about eight ticks
    private void startAdWaitTimer() {
        // The last two arguments make the dialog indeterminate and not cancelable, so only a tick
        // or an ad callback dismisses it.
        progressDialog = ProgressDialog.show(NewTestPortr.this, null, "please wait...", false, false);

        // The Timer thread only drives the schedule; each tick posts its work to timerHandler,
        // made here on the main thread, so the UI calls and shared fields are touched only there.
        saveTimer = new Timer();
        adWaitTicks = 0;
        timerHandler = new Handler();
        // First tick at once, then every 1000 ms. Worked timing: ticks land near 0, 1, ..., 7 s;
        // the eighth makes adWaitTicks 8, which passes the > 7 test, so without a loaded ad
        // FinalScreen opens about seven seconds after the save starts.
        saveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adWaitTicks++;
                        if (adLoaded) {
                            // Showing the ad does not open FinalScreen; onAdClosed does that once
                            // the user dismisses it.
                            interstitialAd.show();
                            // Cancelling a Timer does not remove runnables already posted, so a
                            // late tick can find the field null; the checks keep it from calling
                            // cancel on null.
                            if (saveTimer != null) {
                                saveTimer.cancel();
                                saveTimer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                        }
                        // This is the fallback when the ad neither loads nor fails in time, and
                        // not for a tick that has just shown the ad. Because the timer is
                        // cancelled here, no later tick or load failure starts FinalScreen again.
                        else if (adWaitTicks > 7) {
                            if (saveTimer != null) {
                                saveTimer.cancel();
                                saveTimer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                            Intent it = new Intent(NewTestPortr.this, FinalScreen.class);
                            it.putExtra("saved", savedPath);

                            NewTestPortr.this.startActivity(it);
                            NewTestPortr.this.overridePendingTransition(R.anim.start, R.anim.end);
                        }
                    }
                });
            }
        }, 0, 1000);
    }
    private Intent createImageChooser() {
        List<Intent> galleryIntents = new ArrayList<Intent>();
        PackageManager packageManager = getPackageManager();
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            // Setting both component and package pins each copy to one app, so the chooser lists
            // each app as its own entry.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            galleryIntents.add(intent);
        }
        Intent mainIntent = galleryIntents.get(galleryIntents.size() - 1);
        for (Intent intent : galleryIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main target is taken out of the extras so it does not appear twice.
        galleryIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[galleryIntents.size()]));
        return chooserIntent;
    }

    /**
     * Fixed file name in the app's external cache; getExternalCacheDir returns null when shared
     * storage is unavailable, and then so does this method.
     */
    private Uri createTempImageUri() {
        File cacheDir = getExternalCacheDir();
        if (cacheDir!=null) {
            return Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
        }else {
            return null;
        }
    }

    /**
     * Built anew on each back press. Yes opens Main2Activity without finishing this screen; No
     * only closes the dialog.
     */
    private void showExitDialog()
    {
        dialogBuilder = new AlertDialog.Builder(NewTestPortr.this);
        dialogView=getLayoutInflater().inflate(R.layout.editscreen,null);

        dialogBuilder.setView(dialogView);

        exitDialog = dialogBuilder.create();

        final Button noButton=(Button)dialogView.findViewById(R.id.no);
        final Button yesButton=(Button)dialogView.findViewById(R.id.Yes);

        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noButton.startAnimation(bounceAnimation);
                exitDialog.cancel();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.startAnimation(bounceAnimation);
                exitDialog.cancel();
                Intent it=new Intent(NewTestPortr.this,Main2Activity.class);
                startActivity(it);
                overridePendingTransition(R.anim.start1,R.anim.end1);
            }
        });

        exitDialog.show();
    }

    /**
     * Treats the result as a camera shot when there is no data Uri or the action is
     * ACTION_IMAGE_CAPTURE, returning the cache file Uri (or null); otherwise returns the picked
     * Uri. Example: a gallery result with a data Uri and a null action gives isCamera false, so
     * that data Uri is returned.
     */
    public Uri getImageUriFromResult(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? createTempImageUri() : data.getData();
    }

    @SuppressLint("NewApi")
    public boolean isUriUnreadable(Uri uri) {
        try {
            this.getContentResolver().openInputStream(uri).close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Trace by result: RESULT_OK loads the pick and, not being RESULT_CANCELED, returns;
        // RESULT_CANCELED looks the view up again and falls through to reload imageUri; any other
        // code returns with nothing reloaded. A request code other than 200 also reloads imageUri.
        if (requestCode == 200 ) {
            if (resultCode == RESULT_OK) {
                collageView.setImageURI(null);
                pickedImageUri = getImageUriFromResult(data);
                // imageUri now follows the pick, so later reloads show this photo rather than the
                // launch extra.
                imageUri = pickedImageUri;
                Picasso.get().load(pickedImageUri).into(collageView);
                // The permission is asked for only on API 23 and up, only when it is not granted,
                // and only when the Uri can't actually be opened. Picasso has already been told to
                // load it, and onRequestPermissionsResult loads it again once granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && isUriUnreadable(pickedImageUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            }
            if (resultCode != RESULT_CANCELED) {
                return;
            }
            collageView=(CollageView)findViewById(R.id.collageView1);
        }
        Picasso.get().load(imageUri).into(collageView);
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes this screen directly; leaving goes through the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The save hid the sticker handles; back in the editor they are shown again.
        stickerView.setControlsVisible(true);
    }

    // Read access to a picked photo was asked for in onActivityResult: once granted, it loads.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request made in onActivityResult; a denial or an empty result
        // array does nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Picasso.get().load(imageUri).into(collageView);
        }
    }
    /**
     * Lists sticker images in a two-row strip, one item per entry of stickerIds. A tap only clears
     * the activity's stickerSelected flag.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        NewTestPortr activity;
        int[] stickerIds;

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            bindStickerView(holder, position);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view3, parent, false);
            return new StickerViewHolder(view);
        }

        public void bindStickerView(StickerViewHolder stickerViewHolder, final int position) {
            // Glide loads the resource id for this position into the recycled holder, replacing
            // the image from its earlier position.
            Glide.with(activity).load(stickerIds[position]).into(stickerViewHolder.stickerImage);
            stickerViewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.stickerSelected = false;
                }
            });
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;

            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.imgSticker);
            }
        }
    }
    /**
     * Shows the thumbnails passed in and, on tap, puts the full frame at the same position into
     * targetImage. thumbnailIds and frameIds are parallel, and the count comes from thumbnailIds,
     * so a longer thumbnail array would index past frameIds and throw.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        ImageView targetImage;
        RelativeLayout container;
        Activity activity;
        int[] thumbnailIds;
        int[] frameIds = {R.mipmap.frame_1, R.mipmap.frame_2, R.mipmap.frame_3, R.mipmap.frame_4, R.mipmap.frame_5,
                R.mipmap.frame_6, R.mipmap.frame_7, R.mipmap.frame_8, R.mipmap.frame_9, R.mipmap.frame_10, R.mipmap.frame_11,
                R.mipmap.frame_12, R.mipmap.frame_13, R.mipmap.frame_14, R.mipmap.frame_15, R.mipmap.frame_16};

        public FrameAdapter(NewTestPortr activity, int[] thumbnailIds, ImageView targetImage, RelativeLayout framesContainer) {
            this.thumbnailIds = thumbnailIds;
            this.activity = activity;
            this.targetImage = targetImage;
            this.container = framesContainer;
        }

        @Override
        public FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FrameAdapter.FrameViewHolder holder, int position) {
            bindFrameView(holder, position);
        }

        @Override
        public int getItemCount() {
            return thumbnailIds.length;
        }

        public FrameViewHolder createFrameViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view2, parent, false);
            return new FrameViewHolder(view);
        }

        public void bindFrameView(FrameViewHolder frameViewHolder, final int position) {
            Glide.with(NewTestPortr.this).load(thumbnailIds[position]).into(frameViewHolder.frameImage);
            frameViewHolder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    targetImage.setVisibility(View.VISIBLE);
                    // position is captured as a final at bind time; the frame list never changes,
                    // so it still matches the tapped item.
                    targetImage.setImageResource(frameIds[position]);
                    // Writes the outer activity's field, which this inner class can reach
                    // directly.
                    stickerSelected = false;
                }
            });
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView frameImage;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.imgSticker);
                // All three tiers set the same params, so each thumbnail is as wide as its content
                // and fills the row height on every screen size.
                if (screenHeight >= 2000) {
                    frameImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (screenHeight >= 1700) {
                    frameImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    frameImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }
}
