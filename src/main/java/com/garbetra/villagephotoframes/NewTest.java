/*
 * Photo-frame editor screen. It shows one picked photo in a CollageView under a chosen frame, and
 * lets the user swap the photo through a gallery chooser, flip it, pick another frame from a list,
 * and save the composed layout as a JPEG. Frame choice comes from the static frameIds (starting
 * index taken from AppState) and from FrameAdapter, which lists iconIds thumbnails and puts the
 * matching full frame into collageBgView. panelOpen is one toggle shared by the frame and sticker
 * buttons, both adapters and the hide button. Saving hides the toolbars and panels, captures
 * collageFrame's drawing cache and writes it to a file. When online, a progress dialog stays up
 * while startAdTimer polls once a second for an interstitial, so FinalScreen opens on ad close, ad
 * failure or timeout, unless the write itself failed.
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
import android.graphics.Color;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.garbetra.villagephotoframes.Final.ConnectionChecker;
import com.garbetra.villagephotoframes.Final.FinalScreen;
import com.garbetra.villagephotoframes.Sticker.StickerView;
import com.garbetra.villagephotoframes.custom.StickerBtn;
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

public class NewTest extends Activity {
    ImageView frameButton, galleryButton, overlayButton, glitterButton, saveButton, collageBgView, stickerToggleButton, textButton, flipHorizontalButton, flipVerticalButton;
    RelativeLayout framesContainer, framesContainer2;
    private GridView gridView;
    /**
     * framesRecycler hosts both the frame list and the sticker grid: each button swaps in its own
     * layout manager and adapter. framesRecycler2 and stickersRecycler are only shown or hidden
     * here.
     */
    RecyclerView framesRecycler, stickersRecycler,framesRecycler2;
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;
    CollageView collageView;
    /**
     * The bitmap getDrawingCache returns for collageFrame; it is read once per save, straight into
     * the JPEG compressor.
     */
    Bitmap collageBitmap;
    LinearLayout collageFrame, relativeContainer, saveFinalLayout;
    /**
     * URI reloaded into collageView after a cancelled pick and after read permission is granted;
     * set from the "image" extra and from each successful pick.
     */
    Uri imageUri;
    Uri pickedUri;
    Animation bounceAnimation;
    ImageView overlayView, hideButton;
    /**
     * Path of the last written JPEG, handed to FinalScreen as the "saved" extra; null until the
     * first successful save.
     */
    String savedPath;
    private StickerView stickerView;
    SeekBar seekBar;
    public static StickerBtn stickerBtn;
    //ads
    ConnectionChecker connectionChecker;
    InterstitialAd interstitialAd;
    /**
     * Set by onAdLoaded and read by the timer ticks, which do the actual show, so the ad appears
     * up to a second after it loads.
     */
    boolean adLoaded;
    /**
     * Ticks since the current ad wait began; startAdTimer resets it to 0.
     */
    private int tickCount = 0;
    /**
     * Non-null only while an ad wait is running. Whichever path ends the wait cancels it and sets
     * it to null, and onAdFailedToLoad checks that null to know the wait already ended.
     */
    Timer timer;
    Handler handler;
    ProgressDialog progressDialog;
    //end ads

    private LinearLayout rootLayout;
    /**
     * True while the shared framesContainer panel is open; the frame and sticker buttons toggle
     * it, and adapter clicks and the hide button clear it.
     */
    boolean panelOpen = false;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog exitDialog;
    private View dialogView;
    /**
     * true means no rotation is applied yet; each flip tap inverts it and picks the animation
     * direction from it.
     */
    boolean flippedX = true;
    boolean flippedY = true;

    /**
     * Both branches write the file the same way and differ only in what follows. Online,
     * FinalScreen waits for the ad paths in startAdTimer and the listener. Offline, the toolbars
     * come back at once and FinalScreen opens right after the write, or the method returns early
     * if the write fails.
     */
    private void saveCollage() {
        stickersRecycler.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        framesContainer2.setVisibility(View.GONE);
        framesContainer.setVisibility(View.GONE);
        stickerView.setControlsVisible(false);
        hideButton.setVisibility(View.INVISIBLE);
        relativeContainer.setVisibility(View.INVISIBLE);
        saveFinalLayout.setVisibility(View.INVISIBLE);
        // In the ad branch the image is still written synchronously below, after loadAd is
        // requested. The listener callbacks and the timer ticks run later on the main thread, so
        // by then savedPath holds the new file. If the write throws, the ad wait ends there and
        // the editor stays open.
        if (connectionChecker.isConnected()) {
            //start timer;
            startAdTimer();
            //start Ad code
            MobileAds.initialize(this, getString(R.string.AdmobAppID));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AdmobInterstitial));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Once the timer has given up, FinalScreen is open already.
                    if (timer == null) return;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    timer.cancel();
                    timer = null;
                    adLoaded = false;
                    relativeContainer.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(NewTest.this, FinalScreen.class);
                    intent.putExtra("saved", savedPath);
                    startActivity(intent);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // onAdClosed only follows a show done by a tick, which already cancelled the
                    // timer and dialog, so it only restores the toolbars and navigates.
                    adLoaded = false;
                    // Navigate to next Activity;
                    relativeContainer.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    saveFinalLayout.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(NewTest.this, FinalScreen.class);
                    intent.putExtra("saved", savedPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.start, R.anim.end);

                }

                @Override
                public void onAdLeftApplication() {
                }
            });

            // Enabling the cache makes getDrawingCache render collageFrame, with the panels just
            // hidden, into a bitmap; it is turned off again after the write.
            collageFrame.setDrawingCacheEnabled(true);

            collageBitmap = collageFrame.getDrawingCache();
            try {
                File folder = new File(Environment.getExternalStorageDirectory() + "/Nature Photo Frames@");

                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the catch reports "Image not saved".
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                //picture save

                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                String filename = "MyCreation" + "_" + timeStamp + ".jpg";
                File file = new File(folder.getAbsolutePath() + "/" + filename);
                Log.e("path...", "" + file.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The finally closes the stream even when compress throws; the exception then
                // reaches the outer catch.
                try {
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                // Asks the media scanner to index the new file so gallery apps can list it; the
                // scan runs asynchronously and its callback only logs.
                MediaScannerConnection.scanFile(this,
                        new String[]{file.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(NewTest.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                savedPath = file.getPath();
                collageFrame.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: the ad wait ends, and the user is told and stays here.
                timer.cancel();
                timer = null;
                progressDialog.cancel();
                interstitialAd.setAdListener(null);
                relativeContainer.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                Toast.makeText(NewTest.this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline branch: no ad and no timer, so this branch itself restores the toolbars and
            // navigates.
            collageFrame.setDrawingCacheEnabled(true);

            collageBitmap = collageFrame.getDrawingCache();
            try {
                File folder = new File(Environment.getExternalStorageDirectory() + "/Nature Photo Frames@");

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                //picture save

                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                String filename = "MyCreation" + "_" + timeStamp + ".jpg";
                File file = new File(folder.getAbsolutePath() + "/" + filename);
                Log.e("path...", "" + file.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    collageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                MediaScannerConnection.scanFile(this,
                        new String[]{file.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Toast.makeText(NewTest.this, "Image Save Successfully", Toast.LENGTH_SHORT).show();
                relativeContainer.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
                savedPath = file.getPath();
                collageFrame.setDrawingCacheEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: the user is told and stays here.
                relativeContainer.setVisibility(View.VISIBLE);
                saveFinalLayout.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.VISIBLE);
                Toast.makeText(NewTest.this, "Image not saved", Toast.LENGTH_SHORT).show();
                // The return keeps FinalScreen from opening, so it only ever gets the path of a
                // file this call wrote.
                return;
            }
            Intent intent = new Intent(NewTest.this, FinalScreen.class);
            intent.putExtra("saved", savedPath);
            startActivity(intent);
            overridePendingTransition(R.anim.start, R.anim.end);
        }
    }

    /**
     * Starts the polling that decides when FinalScreen opens after an online save. It must run
     * before loadAd so the dialog and timer exist before any listener callback.
     */
    private void startAdTimer() {
        // Arguments are title null, indeterminate false and cancelable false, so back cannot
        // dismiss the dialog; one of the ad paths or the save catch has to cancel it.
        progressDialog = ProgressDialog.show(this, null, "please wait...", false, false);
        timer = new Timer();
        tickCount = 0;
        // The Handler binds to the looper of the calling thread, here the main thread. Timer runs
        // its task on its own background thread, so each tick is posted back and all field and
        // view access happens on the main thread.
        handler = new Handler();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The first run comes at delay 0 and makes the count 1; the eighth comes
                        // about 7000 ms later and makes it 8, which passes the > 7 test below. So
                        // the wait lasts about seven seconds.
                        tickCount++;
                        if (adLoaded) {

                            // The toolbars stay hidden while the ad covers the screen; onAdClosed
                            // restores them and opens FinalScreen.
                            interstitialAd.show();
                            // A tick posted before a cancel can still run after another path has
                            // cleared the timer, hence the null checks.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                        }

                        // Give-up path for when neither onAdLoaded nor onAdFailedToLoad has
                        // arrived after more than 7 ticks. It opens FinalScreen with the saved
                        // file and gives the toolbars back; a tick that showed the ad does not.
                        else if (tickCount > 7) {

                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            adLoaded = false;
                            relativeContainer.setVisibility(View.VISIBLE);
                            hideButton.setVisibility(View.VISIBLE);
                            saveFinalLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(NewTest.this, FinalScreen.class);
                            intent.putExtra("saved", savedPath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.start, R.anim.end);
                        }
                    }
                });
            }
        }, 0, 1000);//put here time 1000 milliseconds=1 second
    }

    private Intent createGalleryIntent() {
        List<Intent> galleryIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intentGallery = new Intent(intent);
            intentGallery.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intentGallery.setPackage(res.activityInfo.packageName);
            galleryIntents.add(intentGallery);
        }

        // remove documents intent
        Intent intentToRemove = galleryIntents.get(galleryIntents.size() - 1);
        for (Intent it : galleryIntents) {
            if (it.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                intentToRemove = it;
                break;
            }
        }
        // Removed from the extras because it is already the chooser's main intent and would
        // otherwise appear twice.
        galleryIntents.remove(intentToRemove);


        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(intentToRemove, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[galleryIntents.size()]));

        return chooserIntent;
    }


    /**
     * Get URI to image received from capture by camera.
     *
     * @return the URI of captured image file
     */
    private Uri getCacheImageUri() {
        // getExternalCacheDir returns null when shared storage is unavailable; callers then get a
        // null URI.
        File cachePath = getExternalCacheDir();
        return cachePath != null ? Uri.fromFile(new File(cachePath.getPath(), "pickImageResult.jpeg")) : null;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog's Yes button decides.
        showExitDialog();

    }

    private void showExitDialog() {
        dialogBuilder = new AlertDialog.Builder(this);

        //this is custom dialog

        dialogView = getLayoutInflater().inflate(R.layout.editscreen, null);
        dialogBuilder.setView(dialogView);

        exitDialog = dialogBuilder.create();

        final Button no = (Button) dialogView.findViewById(R.id.no);
        final Button yes = (Button) dialogView.findViewById(R.id.Yes);
        // A transparent window background leaves only the custom layout's own drawing visible.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no.startAnimation(bounceAnimation);
                exitDialog.cancel();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yes.startAnimation(bounceAnimation);
                exitDialog.cancel();
                // Yes starts Main2Activity on top, with its own transition pair start1/end1.
                Intent intent = new Intent(NewTest.this, Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start1, R.anim.end1);
            }
        });
        exitDialog.show();
    }

    /**
     * Treats the result as a camera capture when there is no data, no data URI, or the action is
     * ACTION_IMAGE_CAPTURE; a capture resolves to the cache file URI, anything else to the
     * returned URI.
     */
    public Uri resolveImageUri(Intent data) {
        boolean isCamera = (data == null || data.getData() == null);
        if (!isCamera) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCacheImageUri() : data.getData();
    }


    @SuppressLint("NewApi")
    public boolean isUriInaccessible(Uri uri) {
        try {
            getContentResolver().openInputStream(uri).close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 22 frame drawables; index 0 is frame_1, so valid indexes run 0..21. onCreate picks the
     * starting frame from it by AppState.frameIndex.
     */
    public static int[] frameIds = {
            R.mipmap.frame_1,
            R.mipmap.frame_2,
            R.mipmap.frame_3,
            R.mipmap.frame_4,
            R.mipmap.frame_5,
            R.mipmap.frame_6,
            R.mipmap.frame_7,
            R.mipmap.frame_8,
            R.mipmap.frame_9,
            R.mipmap.frame_10,
            R.mipmap.frame_11,
            R.mipmap.frame_12,
            R.mipmap.frame_13,
            R.mipmap.frame_14,
            R.mipmap.frame_15,
            R.mipmap.frame_16,
            R.mipmap.frame_17,
            R.mipmap.frame_18,
            R.mipmap.frame_19,
            R.mipmap.frame_20,
            R.mipmap.frame_21,
            R.mipmap.frame_22,

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code galleryButton uses.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // Clears the old image before Picasso loads the new one.
                collageView.setImageURI(null);

                pickedUri = resolveImageUri(data);
                imageUri = pickedUri;
                Picasso.get()
                        .load(imageUri)
                        .into(collageView);

                // for Android 6.0+ below solution is needed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Permission is requested only when it is missing and the URI cannot be
                    // opened; request code 0 is matched in onRequestPermissionsResult.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && isUriInaccessible(pickedUri)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                }
            }
            // RESULT_OK (-1) and any other non-cancel code return here; only RESULT_CANCELED (0)
            // falls through.
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }
            collageView = (CollageView) findViewById(R.id.collageView1);
        }

        // Reached after a cancelled pick or for any other request code; reloads the current
        // imageUri.
        Picasso.get()
                .load(imageUri)
                .into(collageView);
    }

    /**
     * Thumbnails for the frame list, aligned by position with frameIds: icon n in the list applies
     * frame n.
     */
    int[] iconIds = {
            R.mipmap.frame_1_icon,
            R.mipmap.frame_2_icon,
            R.mipmap.frame_3_icon,
            R.mipmap.frame_4_icon,
            R.mipmap.frame_5_icon,
            R.mipmap.frame_6_icon,
            R.mipmap.frame_7_icon,
            R.mipmap.frame_8_icon,
            R.mipmap.frame_9_icon,
            R.mipmap.frame_10_icon,
            R.mipmap.frame_11_icon,
            R.mipmap.frame_12_icon,
            R.mipmap.frame_13_icon,
            R.mipmap.frame_14_icon,
            R.mipmap.frame_15_icon,
            R.mipmap.frame_16_icon,
            R.mipmap.frame_17_icon,
            R.mipmap.frame_18_icon,
            R.mipmap.frame_19_icon,
            R.mipmap.frame_20_icon,
            R.mipmap.frame_21_icon,
            R.mipmap.frame_22_icon,

    };

    String fontNames[] = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"};
    String cachedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtestsample);
        // Fullscreen is added after setContentView; the flag applies to the window either way.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectionChecker = new ConnectionChecker(this);
        collageView = (CollageView) findViewById(R.id.collageView1);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bounce_animation2);
        collageBgView = (ImageView) findViewById(R.id.collageBgView);
        frameButton = (ImageView) findViewById(R.id.imgFrame);
        framesContainer = (RelativeLayout) findViewById(R.id.recycleframes);
        framesContainer2 = (RelativeLayout) findViewById(R.id.recycleframes1);
        framesRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        framesRecycler2 = (RecyclerView) findViewById(R.id.recycler_view1);
        stickersRecycler = (RecyclerView) findViewById(R.id.stickers_recycleview);
        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        overlayButton = (ImageView) findViewById(R.id.imgOverlay);
        glitterButton = (ImageView) findViewById(R.id.glitter);
        stickerToggleButton = (ImageView) findViewById(R.id.imgSticker);
        saveButton = (ImageView) findViewById(R.id.imgSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        collageFrame = (LinearLayout) findViewById(R.id.frame);
        gridView = (GridView) findViewById(R.id.gridViews);
        textButton = (ImageView) findViewById(R.id.imgText);
        rootLayout = (LinearLayout) findViewById(R.id.mRootLayout);
        stickerBtn = (StickerBtn) findViewById(R.id.sticker_view);
        overlayView = (ImageView) findViewById(R.id.imgOverlayView);
        relativeContainer = (LinearLayout) findViewById(R.id.relative);
        hideButton = (ImageView) findViewById(R.id.visibility);
        saveFinalLayout = (LinearLayout) findViewById(R.id.savefinal);
        flipHorizontalButton = (ImageView) findViewById(R.id.fliphori);
        flipVerticalButton = (ImageView) findViewById(R.id.flipverti);
        new StickerView(this);
        stickerView = (StickerView) findViewById(R.id.stickerrrr);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        collageView.setVisibility(View.VISIBLE);
        relativeContainer = (LinearLayout) findViewById(R.id.relative);
        hideButton = (ImageView) findViewById(R.id.visibility);
        relativeContainer.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.VISIBLE);
        saveFinalLayout.setVisibility(View.VISIBLE);
        // AppState.frameIndex picks the starting frame, so it must be 0..21. It is reset to 0
        // afterwards, so the next entry starts from the first frame unless it is set again.
        collageBgView.setImageResource(frameIds[AppState.frameIndex]);
        AppState.frameIndex = 0;

        imageUri = getIntent().getParcelableExtra("image");
        cachedPath = FileUtils.getPath(this, AppState.selectedUri);

        imageUri = getIntent().getParcelableExtra("image");
        // The visible photo comes from AppState.selectedUri, while imageUri from the extra is what
        // the later reload paths use.
        Picasso.get().load(AppState.selectedUri).into(collageView);

        collageView.setOnTouchListener(new CollageTouchListener());

        // Rotating about the X axis flips the photo top to bottom. Open panels are closed first so
        // the 500 ms animation is not covered.
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipVerticalButton.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.GONE);
                framesContainer2.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                ObjectAnimator animation;
                // Trace: flippedX true means the first tap animates rotationX 0 to 180 and sets it
                // false; the next tap animates 180 to 0 and sets it true.
                if (flippedX) {
                    flippedX = false;
                    animation = ObjectAnimator.ofFloat(collageView, "rotationX", 0, 180);

                } else {
                    flippedX = true;
                    animation = ObjectAnimator.ofFloat(collageView, "rotationX", 180, 0);
                }
                animation.setDuration(500);
                animation.start();
            }
        });


        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipHorizontalButton.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.GONE);
                framesContainer2.setVisibility(View.GONE);
                stickersRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                ObjectAnimator animation;
                // Same toggle as the vertical flip, on rotationY, which mirrors the photo left to
                // right.
                if (flippedY) {
                    flippedY = false;
                    animation = ObjectAnimator.ofFloat(collageView, "rotationY", 0, 180);

                } else {
                    flippedY = true;
                    animation = ObjectAnimator.ofFloat(collageView, "rotationY", 180, 0);
                }
                animation.setDuration(500);
                animation.start();
            }
        });

        Log.e("Con", AppState.frameIndex + "");


        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameButton.startAnimation(bounceAnimation);
                // Because the frame and sticker buttons share panelOpen and framesContainer, a tap
                // on either while the other's panel is open closes the panel rather than switching
                // its content.
                if (panelOpen) {
                    panelOpen = false;
                    framesContainer.setVisibility(View.GONE);
                    stickersRecycler.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                } else {
                    panelOpen = true;
                    framesContainer.setVisibility(View.VISIBLE);
                    // A new adapter is built on every open, pointed at collageBgView and the panel
                    // it closes after a pick.
                    frameAdapter = new FrameAdapter(NewTest.this, iconIds, collageBgView, framesContainer);
                    LinearLayoutManager framesLayout = new LinearLayoutManager(NewTest.this, LinearLayoutManager.VERTICAL, false);
                    framesRecycler.setLayoutManager(framesLayout);
                    framesRecycler.setAdapter(frameAdapter);

                }
            }
        });

        stickerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerToggleButton.startAnimation(bounceAnimation);
                if (panelOpen) {
                    panelOpen = false;
                    framesContainer.setVisibility(View.GONE);
                } else {
                    panelOpen = true;
                    framesContainer.setVisibility(View.VISIBLE);
                    // Sticker grid: two columns in the same framesRecycler the frame list uses.
                    GridLayoutManager addStickerLayout = new GridLayoutManager(NewTest.this, 2, GridLayoutManager.VERTICAL, false);
                    framesRecycler.setLayoutManager(addStickerLayout);
                    framesRecycler.setAdapter(stickerAdapter);
                }
            }
        });


        galleryButton = (ImageView) findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryButton.startAnimation(bounceAnimation);
                framesContainer.setVisibility(View.INVISIBLE);
                framesContainer2.setVisibility(View.INVISIBLE);
                // The panels are made invisible before the chooser opens; the result arrives in
                // onActivityResult under code 200.
                startActivityForResult(createGalleryIntent(), 200);
            }
        });


        // Both save controls hide the sticker handles and run the same save.
        saveFinalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setControlsVisible(false);
                saveCollage();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setControlsVisible(false);
                saveCollage();
            }
        });
        hideButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Pressing hides panels and toolbars so the collage can be seen alone.
                    case MotionEvent.ACTION_DOWN:

                        framesContainer.setVisibility(View.INVISIBLE);
                        framesContainer2.setVisibility(View.INVISIBLE);
                        relativeContainer.setVisibility(View.GONE);
                        saveFinalLayout.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Release or cancel restores the toolbars only; the panels stay hidden, so
                    // panelOpen is reset to match them.
                    case MotionEvent.ACTION_UP:
                        // un hide
                        relativeContainer.setVisibility(View.VISIBLE);
                        saveFinalLayout.setVisibility(View.VISIBLE);
                        panelOpen = false;
                        break;
                }
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            }
        });


    }

    /**
     * Frame list adapter: shows the items array as thumbnails and, on a tap, puts the full frame
     * at the same position into imageView and closes the panel.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Activity activity;
        /**
         * Same 22 frames in the same order as the outer frameIds; the click handler reads from
         * this copy.
         */
        int[] frameIds = new int[]{
                R.mipmap.frame_1,
                R.mipmap.frame_2,
                R.mipmap.frame_3,
                R.mipmap.frame_4,
                R.mipmap.frame_5,
                R.mipmap.frame_6,
                R.mipmap.frame_7,
                R.mipmap.frame_8,
                R.mipmap.frame_9,
                R.mipmap.frame_10,
                R.mipmap.frame_11,
                R.mipmap.frame_12,
                R.mipmap.frame_13,
                R.mipmap.frame_14,
                R.mipmap.frame_15,
                R.mipmap.frame_16,
                R.mipmap.frame_17,
                R.mipmap.frame_18,
                R.mipmap.frame_19,
                R.mipmap.frame_20,
                R.mipmap.frame_21,
                R.mipmap.frame_22,
        };
        int[] items;
        ImageView imageView;
        RelativeLayout container;

        /**
         * items supplies the count and thumbnails, while clicks index frameIds, so items must be
         * no longer than 22 entries; onCreate passes iconIds, which has exactly 22.
         */
        public FrameAdapter(NewTest activity, int[] items, ImageView imageView, RelativeLayout container) {
            this.items = items;
            this.activity = activity;
            this.imageView = imageView;
            this.container = container;

        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);


        }


        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            bindFrame(holder, position);
        }

        public void bindFrame(FrameViewHolder holder, final int position) {
            Glide.with(NewTest.this).load(items[position]).into(holder.image);
            // The listener is set again on every bind because holders are recycled; the final
            // position captured here is the row being bound.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(frameIds[position]);
                    container.setVisibility(View.GONE);
                    // Clears the outer activity's toggle so the next frame-button tap opens the
                    // panel again.
                    panelOpen = false;
                }
            });
        }

        public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view1, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public FrameViewHolder(View itemView) {
                super(itemView);

                image = (ImageView) itemView.findViewById(R.id.imgSticker);
            }

        }
    }

    /**
     * Sticker grid adapter: loads stickerIds into cells and, on a tap, hides overlayContainer and
     * clears the owner's panel toggle.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        int[] stickerIds;
        RelativeLayout overlayContainer;
        NewTest owner;

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);


        }


        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            bindStickerView(holder, position);
        }

        public void bindStickerView(StickerViewHolder holder, int position) {
            // Glide loads each resource id into the holder's image view, tied to the owner
            // activity's lifecycle.
            Glide.with(owner).load(stickerIds[position]).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayContainer.setVisibility(View.GONE);
                    // Reset through owner so the next sticker-button tap opens the panel instead
                    // of closing it.
                    owner.panelOpen = false;
                }
            });
        }

        public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_category_item_view5, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgSticker);
            }

        }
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
        // grantResults can be empty when the request is interrupted, hence the length check before
        // indexing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Picasso.get().load(imageUri).into(collageView);
        }
    }
}
