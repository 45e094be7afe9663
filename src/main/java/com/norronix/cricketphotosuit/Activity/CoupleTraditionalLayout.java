/*
 * Builds a photo-suit composite screen where the user picks a person photo from the gallery, crops
 * it in an inline panel, and sends it through CropView and, if wanted, ImageEraser. The result is
 * then placed over a suit frame that Glide loads, on a background the user picks and crops the
 * same way. Request codes link the steps: 20 is the gallery pick, which opens the crop panel, and
 * 21 to 24 return edited files whose paths arrive as intent extras. The category field records
 * which flow is active across these asynchronous hops and also picks the temp file name in
 * saveTempImage. The done button renders the root layout to a PNG and passes its path to
 * EffectsAndStickers, showing an interstitial first when one is loaded. onDestroy recycles the
 * bitmap fields and clears the cache directory.
 */
package com.norronix.cricketphotosuit.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.norronix.cricketphotosuit.R;
import com.norronix.cricketphotosuit.adapter.FrameAdapter;
import com.norronix.cricketphotosuit.api.FrameApi;
import com.norronix.cricketphotosuit.callback.FrameCallback;
import com.norronix.cricketphotosuit.utils.AppUtils;
import com.norronix.cricketphotosuit.utils.ImageHolder;
import com.norronix.cricketphotosuit.utils.ImageTouchListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly all state lives in public fields shared by the click listeners set up in onCreate, by
 * onActivityResult and by runnables posted to the main-thread handler. Since all of these run on
 * the main thread, the fields are read and written without locking.
 */
public class CoupleTraditionalLayout extends AppCompatActivity {
    /**
     * These four views are static, so they can be reached without an instance. Each onCreate
     * overwrites them with the views of the newest instance of this screen.
     */
    public static ImageView backgroundView;
    public static ImageView bgImageView;
    public static TextView backgroundText;
    public static RelativeLayout backgroundLayout;

    public LinearLayout headerLayout, headerLayout2;
    public RelativeLayout cropLayout;
    public CropImageView cropImageView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout framesContainer, backgroundContainer, flipContainer, eraserContainer, doneLayout, backLayout, flipTypeLayout, eraserTypeLayout;
    public ImageButton flipBoyButton, eraseBoyButton, flipBoyImageButton;
    /**
     * category holds the active flow across asynchronous steps. 1 is the person photo, 2 is a
     * background sent to CropView, 3 is the image for bgImageView, and 4 is set just before the
     * final capture. screenWidth and screenHeight are the display size in pixels, read in
     * onCreate.
     */
    public int category, screenWidth, screenHeight;
    /**
     * The rotate buttons read this as the base angle.
     */
    public int rotation = 0;
    public ImageView menImage, frameImage, frameIcon, flipIcon, eraserIcon, boyImage;
    public int itemHeight, itemWidth;
    public RecyclerView frameRecyclerView;
    public RelativeLayout frameLayout;
    /**
     * true means menImage shows originalMenBitmap unmirrored. The flip button toggles it and swaps
     * the button icon to match.
     */
    public Boolean isFlipped = true;

    public LottieAnimationView loadingAnimation;
    public ProgressDialog progressDialog;

    public TextView framesText, flipText, eraserText;

    /**
     * menBitmap and backgroundBitmap hold the latest results returned by the editing screens.
     * workBitmap holds the image in the crop panel, and later the root-layout snapshot. Each field
     * is recycled before it is replaced, and again in onDestroy.
     */
    public Bitmap menBitmap, backgroundBitmap, workBitmap, tempBitmap;
    public InterstitialAd interstitialAd;

    public Bitmap croppedBackgroundBitmap;
    /**
     * This is set to the same object as backgroundBitmap in onActivityResult, so the two fields
     * alias one bitmap.
     */
    public Bitmap secondBitmap;

    public RelativeLayout rootLayout;
    /**
     * There are 42 slots: slot 0 is the transparent circle, and slot n (1 to 41) is tinted with
     * colorCodes entry n-1.
     */
    public ImageButton[] colorButtons;
    public String lastColor;
    /**
     * Filled in onCreate with 41 six-digit hex strings. Callers prepend "#" before passing them to
     * Color.parseColor.
     */
    public ArrayList<String> colorCodes = new ArrayList<>();
    public ImageView colorTarget;
    /**
     * This blend mode is applied to every tint the color buttons set on colorTarget.
     */
    public PorterDuff.Mode blendMode = PorterDuff.Mode.MULTIPLY;
    public float density;
    /**
     * mode selects what a color button tints: 1 targets menImage and 2 targets the view already
     * held in colorTarget. selectedColorIndex records the id of the last button tapped.
     */
    public int mode = 0, selectedColorIndex;
    public ScaleGestureDetector scaleDetector;
    public boolean scaling;
    /**
     * This is set by saveTempImage to a file URI of the last PNG written, and stored under
     * "picUri" in onSaveInstanceState.
     */
    public Uri pictureUri = null;

    /**
     * imageLoaded turns true once a cropped person image returns on request 21, and the eraser
     * button requires it. eraserLoaded turns true after an erased image returns on request 23.
     * After that, later 21 results no longer attach a new touch listener to menImage.
     */
    public boolean imageLoaded = false, eraserLoaded = false;

    /**
     * This handler is created with the activity on the main thread. The delayed runnables use it
     * so that a progress dialog can appear before heavy work or an activity launch, and Retrofit
     * uses it to deliver its callbacks.
     */
    public Handler handler = new Handler();

    public AdView bottomAdView;
    public AdView topAdView;
    public boolean adLoaded = false;

    public RelativeLayout adTextLayout;
    public RelativeLayout bigAdTextLayout;

    /**
     * This keeps the unmirrored person bitmap, so flipping back only needs to show it again. It
     * usually refers to the same object as menBitmap.
     */
    public Bitmap originalMenBitmap;

    public Matrix matrix;
    public Matrix inverseMatrix;
    public Bitmap canvasBitmap;

    public RelativeLayout menSelectLayout;

    public boolean adShown = false;

    /**
     * onCreate registers this receiver for the local action AdLoadedNotification_share, and
     * onDestroy unregisters it. On each delivery it reads the boolean extra "adLoaded" and logs a
     * line.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (adLoaded) {
                boolean wasLoaded = CoupleTraditionalLayout.this.adLoaded;
            }
        }
    };

    /**
     * This method routes every result by request code. 20 is a gallery pick that opens the crop
     * panel. 21 and 23 return a person image from CropView or ImageEraser, read from the extras
     * "out_put" and "out_put_eraser". 22 and 24 return a background image from the same two
     * extras. Results that are not RESULT_OK or that carry no data are dropped.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InputStream image_stream;
        super.onActivityResult(requestCode, resultCode, data);
        // The condition is inverted: anything other than an OK gallery pick with data falls into
        // this first block, which checks for codes 21 to 24. The successful gallery pick is
        // handled in the else branch below.
        if (requestCode != 20 || resultCode != RESULT_OK || data == null) {
            if (requestCode == 21 && resultCode == RESULT_OK && data != null) {
                System.out.println("################### MEnCRop ");
                // The previous person bitmap is recycled before the new file is decoded.
                // originalMenBitmap is then pointed at the new bitmap below, so both fields follow
                // the fresh image.
                if (menBitmap != null) {
                    menBitmap.recycle();
                    menBitmap = null;
                }
                menBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put"));
                // The image is fitted inside half the screen with its aspect ratio kept. On a
                // 1080x1920 display the box is 540x960, so a 2000x1000 decode becomes 540x270.
                menBitmap = scaleBitmap(menBitmap, this.screenWidth / 2, this.screenHeight / 2);
                menImage.setImageBitmap(menBitmap);
                originalMenBitmap = menBitmap;
                originalMenBitmap.getWidth();
                menBitmap.getHeight();
                imageLoaded = true;
                // The touch listener is attached only while no erased image has come back yet.
                // Once eraserLoaded is set, later crops keep whatever listener menImage already
                // has.
                if (!eraserLoaded) {
                    menImage.setOnTouchListener(new ImageTouchListener());
                }
            } else if (requestCode == 22 && resultCode == RESULT_OK && data != null) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                // The path of the background edited in CropView arrives in the same "out_put"
                // extra used for the person image. It is scaled the same way, to fit half the
                // screen.
                backgroundBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put"));
                backgroundBitmap = scaleBitmap(backgroundBitmap, this.screenWidth / 2, this.screenHeight / 2);
                secondBitmap = backgroundBitmap;
                backgroundBitmap.getWidth();
                backgroundBitmap.getHeight();
            } else if (requestCode == 23 && resultCode == RESULT_OK && data != null) {
                System.out.println("################### men eraser ");
                if (menBitmap != null) {
                    menBitmap.recycle();
                    menBitmap = null;
                }
                // An image returned from ImageEraser replaces the person bitmap. Its path is read
                // from "out_put_eraser", and it is scaled to fit half the screen.
                menBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put_eraser"));
                menBitmap = scaleBitmap(menBitmap, this.screenWidth / 2, this.screenHeight / 2);
                menImage.setImageBitmap(menBitmap);
                originalMenBitmap = menBitmap;
                originalMenBitmap.getWidth();
                menBitmap.getHeight();
                eraserLoaded = true;
            } else if (requestCode == 24 && resultCode == RESULT_OK && data != null) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                // This is the background counterpart of the eraser result. It reads the
                // "out_put_eraser" path into backgroundBitmap and its alias secondBitmap.
                backgroundBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put_eraser"));
                backgroundBitmap = scaleBitmap(backgroundBitmap, this.screenWidth / 2, this.screenHeight / 2);
                secondBitmap = backgroundBitmap;
                backgroundBitmap.getWidth();
                backgroundBitmap.getHeight();
            }
        } else if (data != null) {
            try {
                // The picked image's content URI is decoded through the content resolver. A null
                // URI leaves the screen unchanged.
                Uri uri = data.getData();
                if (uri != null) {
                    if (workBitmap != null) {
                        workBitmap.recycle();
                        workBitmap = null;
                    }
                    image_stream = null;
                    try {
                        // If the stream cannot be opened, image_stream stays null. decodeStream
                        // then yields null and the size check below shows the toast.
                        image_stream = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.workBitmap = BitmapFactory.decodeStream(image_stream);
                    if (image_stream != null) {
                        image_stream.close();
                    }
                    // Images that fail to decode, or that are 10 px or less on either side, are
                    // rejected before the crop panel opens. For example, a 10x500 image is
                    // refused.
                    if (this.workBitmap == null || this.workBitmap.getWidth() <= 10 || this.workBitmap.getHeight() <= 10) {
                        Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    this.cropLayout.setVisibility(View.VISIBLE);
                    DisplayMetrics m = getResources().getDisplayMetrics();
                    // The picked image is fitted to the full display. The crop view's layout size
                    // is then set to the scaled bitmap, so the view wraps the image exactly.
                    this.workBitmap = scaleBitmap(this.workBitmap, m.widthPixels, m.heightPixels);
                    this.cropImageView.getLayoutParams().width = this.workBitmap.getWidth();
                    this.cropImageView.getLayoutParams().height = this.workBitmap.getHeight();
                    System.out.println("###################" + this.workBitmap.getWidth() + " ### " + this.workBitmap.getHeight());
                    this.cropImageView.setImageBitmap(this.workBitmap);
                    LinearLayout headerLayout;
                    // Category 3, the bgImageView background, gets a 480:800 crop ratio and the
                    // second header, which holds done_crop2. Every other category gets a 5:5 ratio
                    // left free, and the first header with done_crop.
                    if (category == 3) {
                        this.cropImageView.setAspectRatio(480, 800);
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        // Locking the ratio is deferred by 300 ms through the handler, so it takes
                        // effect after the new bitmap and ratio have been applied to the crop
                        // view.
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoupleTraditionalLayout.this.cropImageView.setFixedAspectRatio(true);
                            }
                        }, 300);
                        headerLayout = headerLayout2;
                    } else {
                        this.cropImageView.setAspectRatio(5, 5);
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        this.cropImageView.setFixedAspectRatio(false);
                        headerLayout = this.headerLayout;
                    }
                    headerLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Incompatible image,Please select another image", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Returns true when the top activity of the most recently reported task belongs to another
     * package. It returns false for an empty list and for any exception. Every launch of another
     * screen in this class is guarded by this check.
     */
    public boolean isOtherAppOnTop(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            // topActivity is compared by package name only, so any activity of this app counts as
            // this app being on top.
            if (taskInfo.isEmpty() || taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /** Loads the suit frame at POSITION (a URL or a path) into the frame view; the loading animation hides when it is ready. */
    public void loadFrame(String POSITION) {
        loadingAnimation.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result in
        // Glide's disk cache, so reopening the same frame does not fetch it again.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(POSITION).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide go on and set the drawable into frameImage itself.
                // The listener only hides the loading animation.
                loadingAnimation.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling for the target.
                return false;
            }
        });
        requestBuilder.into(this.frameImage);
    }

    /**
     * This method sets up the whole screen in one pass. It loads the ads and the frame named by
     * the "position" extra, starts the frame list request, builds the tint palette and its
     * buttons, and wires every toolbar, crop and editing button. Finally it clears the Temp folder
     * that saveTempImage writes into.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_traditional_layout);
        // The interstitial starts loading at once, so it can be ready by the time the done button
        // runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AppUtils.loadInterstitial(interstitialAd);

        // Each banner is created and added inside its own try block. A failure there is swallowed
        // and the rest of onCreate goes on.
        try {
            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            ((LinearLayout) findViewById(R.id.banner_container1)).addView(topAdView);
            topAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ignored) {
        }
        adTextLayout = (RelativeLayout) findViewById(R.id.adtext1);
        // When the top banner loads, the placeholder text layout behind it is hidden. The bottom
        // banner below does the same with bigAdTextLayout.
        topAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adTextLayout.setVisibility(View.GONE);
            }
        });
        try {
            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.LARGE_BANNER);
            bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            ((LinearLayout) findViewById(R.id.banner_container)).addView(bottomAdView);
            bottomAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ignored) {
        }
        bigAdTextLayout = (RelativeLayout) findViewById(R.id.adtextbig);
        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bigAdTextLayout.setVisibility(View.GONE);
            }
        });
        loadingAnimation = (LottieAnimationView) findViewById(R.id.lotti);
        // The intent's "position" extra is handed straight to Glide as the frame model.
        String POSITION = getIntent().getStringExtra("position");
        frameImage = (ImageView) findViewById(R.id.frame);
        loadFrame(POSITION);

        // The ad receiver is registered only when this app is in front at creation time.
        if (!isOtherAppOnTop(getApplicationContext())) {
            LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, new IntentFilter("AdLoadedNotification_share"));
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        density = getResources().getDisplayMetrics().density;

        menSelectLayout = (RelativeLayout) findViewById(R.id.men_select_layout);
        // The pulse animation runs on the person-selection area to draw attention to it until an
        // image is picked.
        Animation heartPulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        menSelectLayout.startAnimation(heartPulseAnimation);

        menImage = (ImageView) findViewById(R.id.men);
        bgImageView = (ImageView) findViewById(R.id.bg_imagevView);
        frameIcon = (ImageView) findViewById(R.id.frames);
        framesContainer = (LinearLayout) findViewById(R.id.framesli);
        backgroundView = (ImageView) findViewById(R.id.background);
        backgroundContainer = (LinearLayout) findViewById(R.id.backgroundli);
        flipIcon = (ImageView) findViewById(R.id.flip);
        flipContainer = (LinearLayout) findViewById(R.id.flipli);
        doneLayout = (LinearLayout) findViewById(R.id.done);
        eraserIcon = (ImageView) findViewById(R.id.eraser);
        eraserContainer = (LinearLayout) findViewById(R.id.eraserli);
        flipBoyButton = (ImageButton) findViewById(R.id.flip_boy);
        eraseBoyButton = (ImageButton) findViewById(R.id.erase_boy);
        boyImage = (ImageView) findViewById(R.id.boy_imageview);
        framesText = (TextView) findViewById(R.id.frames_text);
        backgroundText = (TextView) findViewById(R.id.background_text);
        flipText = (TextView) findViewById(R.id.flip_text);
        eraserText = (TextView) findViewById(R.id.eraser_text);
        flipTypeLayout = (LinearLayout) findViewById(R.id.flip_type_layout);
        eraserTypeLayout = (LinearLayout) findViewById(R.id.erser_type_layout);
        headerLayout = (LinearLayout) findViewById(R.id.Header_Layout);
        headerLayout2 = (LinearLayout) findViewById(R.id.Header_Layout2);
        flipBoyImageButton = (ImageButton) findViewById(R.id.flip_boy_image);
        backLayout = (LinearLayout) findViewById(R.id.llback);
        frameRecyclerView = (RecyclerView) findViewById(R.id.Rvframe);
        frameLayout = (RelativeLayout) findViewById(R.id.rlframe);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlbackground);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Both crop headers start hidden. onActivityResult shows the one that matches the
        // category.
        headerLayout.setVisibility(View.INVISIBLE);
        headerLayout2.setVisibility(View.INVISIBLE);

        // Palette cells are one seventh of the screen width and square. On a 1080-pixel-wide
        // screen that is 154 px, since 1080/7 is about 154.3.
        itemWidth = screenWidth / 7;
        itemHeight = itemWidth;

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from the system property frames.url, with a built-in default when the
        // property is unset.
        builder.baseUrl(System.getProperty("frames.url", "https://photoapp.example/android_stuff/photo_suit/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        // The answer comes back on the main thread, as Retrofit does by itself on a device.
        builder.callbackExecutor(handler::post);
        // The frame list request runs asynchronously. FrameCallback receives this activity and the
        // label "Suit", and its result is delivered through the handler.
        builder.build().create(FrameApi.class).getFrames().enqueue(new FrameCallback(CoupleTraditionalLayout.this, "Suit"));
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // This loop fills colorCodes with 41 hex entries in index order, so lastColor ends up
        // holding entry 40.
        int i = 0;
        while (i < 41) {

            String color = null;
            switch (i) {
                case 0:
                    color = "FFDBAC";
                    break;
                case 1:
                    color = "DBB399";
                    break;
                case 2:
                    color = "F1C27D";
                    break;
                case 3:
                    color = "E0AC69";
                    break;
                case 4:
                    color = "E1AC88";
                    break;
                case 5:
                    color = "FFDFC4";
                    break;
                case 6:
                    color = "E5B08D";
                    break;
                case 7:
                    color = "F0D5BE";
                    break;
                case 8:
                    color = "FFC299";
                    break;
                case 9:
                    color = "EECEB3";
                    break;
                case 10:
                    color = "E1B899";
                    break;
                case 11:
                    color = "FFD3B5";
                    break;
                case 12:
                    color = "C1A692";
                    break;
                case 13:
                    color = "DBCCC1";
                    break;
                case 14:
                    color = "E5C298";
                    break;
                case 15:
                    color = "FFDCB2";
                    break;
                case 16:
                    color = "D7BFAE";
                    break;
                case 17:
                    color = "EFD2BD";
                    break;
                case 18:
                    color = "F4E1D4";
                    break;
                case 19:
                    color = "E5B887";
                    break;
                case 20:
                    color = "E7CEC9";
                    break;
                case 21:
                    color = "F6E4DD";
                    break;
                case 22:
                    color = "E7955A";
                    break;
                case 23:
                    color = "F0DDD0";
                    break;
                case 24:
                    color = "F0D0CA";
                    break;
                case 25:
                    color = "E1BFBF";
                    break;
                case 26:
                    color = "FCDDF2";
                    break;
                case 27:
                    color = "FFE0BD";
                    break;
                case 28:
                    color = "EAC086";
                    break;
                case 29:
                    color = "E0AB8B";
                    break;
                case 30:
                    color = "FFE39F";
                    break;
                case 31:
                    color = "A3866A";
                    break;
                case 32:
                    color = "efe0ce";
                    break;
                case 33:
                    color = "FFE6DE";
                    break;
                case 34:
                    color = "F0C8C9";
                    break;
                case 35:
                    color = "FEB6B7";
                    break;
                case 36:
                    color = "FCCABF";
                    break;
                case 37:
                    color = "FAFAFA";
                    break;
                case 38:
                    color = "F5F5F5";
                    break;
                case 39:
                    color = "BDBDBD";
                    break;
                case 40:
                    color = "E0E0E0";
                    break;
            }
            lastColor = color;
            this.colorCodes.add(color);
            i++;
        }
        Context context = getApplicationContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams imgparams;
        // Screens 1100 px wide or more get palette cells at 70% of the base size. For example, on
        // 1440 px the base is 205 px and each cell is 143 px, because 205 times 0.7 is 143.5 and
        // the cast drops the fraction.
        if (screenWidth < 1100) {
            imgparams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        } else {
            imgparams = new LinearLayout.LayoutParams((int) (this.itemWidth * 0.7d), (int) (this.itemHeight * 0.7d));
        }
        System.out.println("!!!!!!!!!!!!!! density " + density);
        linearLayout.setLayoutParams(imgparams);

        // The array holds one more slot than there are colors, because index 0 is the no-color
        // button.
        this.colorButtons = new ImageButton[(this.colorCodes.size() + 1)];
        for (int i2 = 0; i2 < this.colorCodes.size() + 1; i2++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Each button sits in its own wrapper layout with a translucent dark background,
            // tagged with the same index as the button.
            layout.setBackgroundColor(Color.parseColor("#90212121"));
            layout.setTag(i2);
            this.colorButtons[i2] = new ImageButton(getApplicationContext());
            this.colorButtons[i2].setLayoutParams(imgparams);
            this.colorButtons[i2].setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.colorButtons[i2].setPadding(5, 5, 5, 5);
            this.colorButtons[i2].setBackgroundColor(Color.TRANSPARENT);
            this.colorButtons[i2].setTag(i2);
            // The view id is set to the array index, and colorClickListener reads it back with
            // getId to find the color.
            this.colorButtons[i2].setId(i2);
            // Slot 0 shows the transparent circle and gets no filter. Every other slot multiplies
            // the circle drawable by its color, so the circle shows that color.
            if (i2 == 0) {
                this.colorButtons[i2].setImageResource(R.drawable.circle_trans);
            } else {
                this.colorButtons[i2].setImageResource(R.drawable.circle);
                this.colorButtons[i2].setColorFilter(Color.parseColor("#" + this.colorCodes.get(i2 - 1)), PorterDuff.Mode.MULTIPLY);
            }
            // All buttons share one listener, which tells them apart by id.
            this.colorButtons[i2].setOnClickListener(this.colorClickListener);
            layout.addView(this.colorButtons[i2]);
            linearLayout.addView(layout);
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The four toolbar buttons work as tabs. Opening a panel closes the other three, shows its
        // own icon without the _press suffix and black text, and sets the others to the _press
        // icons and end_color. Tapping an open tab closes it and resets all four to the _press
        // state.
        framesContainer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                if (frameLayout.getVisibility() == View.GONE) {
                    frameLayout.setVisibility(View.VISIBLE);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.black, framesText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    // A new FrameAdapter over the shared FrameActivity.frameList is attached each
                    // time the frames panel opens, but only when the list already has entries.
                    if (FrameActivity.frameList.size() > 0) {
                        frameRecyclerView.setAdapter(new FrameAdapter(CoupleTraditionalLayout.this, FrameActivity.frameList));
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                }
            }
        });

        // The background tab follows the same show-one-panel rule as the frames tab.
        backgroundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                if (backgroundLayout.getVisibility() == View.GONE) {
                    backgroundView.setBackgroundResource(R.drawable.ic_background);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.black, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    backgroundLayout.setVisibility(View.VISIBLE);
                } else {
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    backgroundLayout.setVisibility(View.GONE);
                }
            }
        });

        // The flip tab follows the same rule, showing flipTypeLayout.
        flipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraserTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                if (flipTypeLayout.getVisibility() == View.GONE) {
                    flipIcon.setBackgroundResource(R.drawable.ic_flip);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.black, flipText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    flipTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    flipTypeLayout.setVisibility(View.GONE);
                }
            }
        });

        // The eraser tab follows the same rule, showing eraserTypeLayout.
        eraserContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                if (eraserTypeLayout.getVisibility() == View.GONE) {
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.black, eraserText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    eraserTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                    flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                    backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                    frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                    AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                    eraserTypeLayout.setVisibility(View.GONE);
                }
            }
        });


        flipBoyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping needs an image in menImage. Without one, a toast is shown and the state
                // is left as it was.
                if (menImage.getDrawable() == null) {
                    Toast.makeText(getApplicationContext(), "Please select men image", Toast.LENGTH_SHORT).show();
                } else if (isFlipped) {
                    isFlipped = false;
                    Bitmap originalBitmap = originalMenBitmap;
                    // Flip the Bitmap horizontally
                    Matrix matrix = new Matrix();
                    // A horizontal scale of -1 mirrors the bitmap left to right. createBitmap
                    // returns a new bitmap, so originalMenBitmap stays unmirrored for the way
                    // back.
                    matrix.preScale(-1, 1);
                    Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    menImage.setImageBitmap(flippedBitmap);
                    flipBoyImageButton.setImageResource(R.drawable.flip_boy_2);

                } else if (!isFlipped) {
                    // Flipping back shows the stored original again instead of mirroring a second
                    // time.
                    isFlipped = true;
                    menImage.setImageBitmap(originalMenBitmap);
                    flipBoyImageButton.setImageResource(R.drawable.flip_boy_1);
                }
            }
        });


        // The done button resets the tab icons, hides the flip and eraser panels, and then after
        // 500 ms captures the root layout. Because the panels are hidden before the capture, they
        // do not appear in the saved image.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_press);
                AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, eraserText);
                flipIcon.setBackgroundResource(R.drawable.ic_flip_press);
                AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, flipText);
                backgroundView.setBackgroundResource(R.drawable.ic_background_press);
                AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, backgroundText);
                frameIcon.setBackgroundResource(R.drawable.ic_frame_press);
                AppUtils.setTextColor(CoupleTraditionalLayout.this, R.color.end_color, framesText);
                // The progress dialog is shown first. The capture runs in a posted runnable, so
                // the dialog gets a chance to appear.
                progressDialog = ProgressDialog.show(CoupleTraditionalLayout.this, "Please Wait", "Image is processing");
                menImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Category 4 matches neither case in saveTempImage, so the capture is
                        // written as temp_100.png.
                        category = 4;
                        final View rootView = findViewById(R.id.rootLayout);
                        rootView.setDrawingCacheEnabled(true);
                        // The drawing-cache copy provides the layout's pixel size. The layout is
                        // then drawn again into a fresh ARGB_8888 bitmap of that size, and that
                        // bitmap is the one saved.
                        workBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);
                        canvasBitmap = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        rootView.draw(new Canvas(canvasBitmap));
                        // The saved file's path is passed to EffectsAndStickers as the "image_Uri"
                        // extra, in both branches below.
                        final File image = saveTempImage(canvasBitmap);
                        System.out.println("############# image " + image);

                        // With an interstitial ready, the next screen opens only after the ad is
                        // closed. Otherwise it opens at once. Both branches then start loading the
                        // next interstitial.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!isOtherAppOnTop(getApplicationContext())) {
                                        Intent intent = new Intent(CoupleTraditionalLayout.this, EffectsAndStickers.class);
                                        intent.putExtra("image_Uri", image.toString());
                                        startActivity(intent);

                                    }

                                    AppUtils.loadInterstitial(interstitialAd);
                                }
                            });
                        } else {
                            if (!isOtherAppOnTop(getApplicationContext())) {
                                Intent intent = new Intent(CoupleTraditionalLayout.this, EffectsAndStickers.class);
                                intent.putExtra("image_Uri", image.toString());
                                startActivity(intent);

                            }
                            AppUtils.loadInterstitial(interstitialAd);
                        }
                        // The dialog is dismissed right after the ad is shown or the activity is
                        // started, without waiting for the ad to close.
                        progressDialog.dismiss();
                        System.gc();
                    }
                }, 500);

            }
        });


        eraseBoyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Erasing needs both a person image returned on request 21 and the cropped file
                // that done_crop stored in ImageHolder.erase_image.
                if (imageLoaded && ImageHolder.erase_image != null) {
                    progressDialog = ProgressDialog.show(CoupleTraditionalLayout.this, "Please Wait", "Image is processing");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isOtherAppOnTop(getApplicationContext())) {

                                Intent intent = new Intent(CoupleTraditionalLayout.this, ImageEraser.class);
                                // ImageEraser receives the file path and category number 1. Its
                                // result comes back on request 23, read from "out_put_eraser".
                                intent.putExtra("erase_image_Uri", ImageHolder.erase_image.toString());
                                intent.putExtra("eraser_cat_no", 1);
                                startActivityForResult(intent, 23);

                            }
                            progressDialog.dismiss();

                        }
                    }, 300);

                } else {
                    Toast.makeText(getApplicationContext(), "Please select man image", Toast.LENGTH_SHORT).show();

                }
            }
        });


        // Tapping the person image starts the person flow: category 1, then gallery pick, crop
        // panel, CropView on request 21, and the result shown in menImage.
        boyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = 1;
                openGallery();
            }
        });

        // The background panel's Gallery entry: category 3 crops the pick to 480:800 for bgImageView.
        findViewById(R.id.bg_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = 3;
                openGallery();
            }
        });

        // The inline crop panel stays hidden until a gallery pick succeeds in onActivityResult.
        cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.GONE);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // free_size unlocks the crop ratio and square locks it to the ratio set when the image was
        // loaded.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(false);
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rotation at its starting 0, each tap asks the crop view to turn the image
                // by 90 degrees from where it is.
                int rot = rotation + 90;
                if (rotation == 360)
                    rotation = 0;
                cropImageView.rotateImage(rot);
            }
        });
        // done_crop takes the crop and fits it to the screen, then saves it as temp_101.png for
        // category 1 or temp_102.png for category 2. After 300 ms it stores the file in
        // ImageHolder and opens CropView with "Cat_no" set. Results return on request 21 or 22.
        findViewById(R.id.done_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onClick(View v) {
                workBitmap = cropImageView.getCroppedImage();
                workBitmap = scaleBitmap(workBitmap, screenWidth, screenHeight);
                // The file is saved before the runnable is posted. The runnable captures it as
                // final, because imageFile may change later.
                final File croppedFile = saveTempImage(workBitmap);
                if (category == 1) {
                    progressDialog = ProgressDialog.show(CoupleTraditionalLayout.this, "Please Wait", "Image is processing");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageHolder.erase_image = croppedFile;
                            if (!isOtherAppOnTop(getApplicationContext())) {

                                Intent intent = new Intent(CoupleTraditionalLayout.this, CropView.class);
                                intent.putExtra("crop_image", ImageHolder.erase_image.toString());
                                intent.putExtra("Cat_no", category);
                                startActivityForResult(intent, 21);

                            }
                            progressDialog.dismiss();
                        }
                    }, 300);

                } else if (category == 2) {
                    // The background branch mirrors the person branch. It stores the file in
                    // ImageHolder.flame_background and waits for request 22.
                    progressDialog = ProgressDialog.show(CoupleTraditionalLayout.this, "Please Wait", "Image is processing");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImageHolder.flame_background = croppedFile;
                            if (!isOtherAppOnTop(getApplicationContext())) {

                                Intent intent = new Intent(CoupleTraditionalLayout.this, CropView.class);
                                intent.putExtra("crop_image", ImageHolder.flame_background.toString());
                                intent.putExtra("Cat_no", category);
                                startActivityForResult(intent, 22);

                            }
                            progressDialog.dismiss();
                        }
                    }, 300);

                }
                // The panel and first header close immediately, while the posted runnable is still
                // pending.
                cropLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.rotate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rot = rotation + 90;
                if (rotation == 360)
                    rotation = 0;
                cropImageView.rotateImage(rot);
            }
        });
        // done_crop2 belongs to the second header, used for category 3. It shows the crop directly
        // in bgImageView, with no extra editing screen.
        findViewById(R.id.done_crop2).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onClick(View v) {
                // The previous background crop is recycled before a new one is taken.
                if (croppedBackgroundBitmap != null) {
                    croppedBackgroundBitmap.recycle();
                    croppedBackgroundBitmap = null;
                }
                croppedBackgroundBitmap = cropImageView.getCroppedImage();
                // The crop is fitted to the full display with its aspect ratio kept. For example,
                // a 480x800 crop on a 1080x1920 screen scales by 1080/480, which is 2.25, to
                // 1080x1800.
                croppedBackgroundBitmap = scaleBitmap(croppedBackgroundBitmap, screenWidth, screenHeight);
                bgImageView.setImageBitmap(croppedBackgroundBitmap);
                cropLayout.setVisibility(View.GONE);
                headerLayout2.setVisibility(View.INVISIBLE);
            }
        });

        // onCreate creates the matrices and the scale detector. ScaleListener writes into matrix,
        // and onTouchEvent feeds touches to the detector.
        matrix = new Matrix();
        inverseMatrix = new Matrix();
        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        // Clear temporary images left in the app's Temp folder
        String Folder_Path2 = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getResources().getString(R.string.app_name) + "/";
        // The Temp folder under external storage, named after the app, is emptied and removed at
        // startup. saveTempImage recreates it on the next save.
        File dir2 = new File(Folder_Path2 + "/Temp");
        if (dir2.isDirectory()) {
            String[] children = dir2.list();
            // Only direct children are deleted, and only when the folder exists as a directory.
            // dir2.delete() then succeeds only if the folder is empty.
            for (String file : children) {
                new File(dir2, file).delete();
            }
        }
        dir2.delete();
    }


    /**
     * This listener is shared by all palette buttons. It flashes the tapped button, then maps its
     * id to a color and applies it to colorTarget using blendMode.
     */
    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton button = (ImageButton) v;
            BlickAnimation(button);
            // The id equals the index given at creation. For example, id 3 reads colorCodes entry
            // 2, and id 0 is the no-color button.
            int padInt = button.getId();
            // In mode 1 the target is always menImage. In mode 2 the filter goes to whatever view
            // colorTarget already holds.
            if (CoupleTraditionalLayout.this.mode == 1) {
                CoupleTraditionalLayout.this.colorTarget = CoupleTraditionalLayout.this.menImage;
                if (padInt != 0) {
                    CoupleTraditionalLayout.this.colorTarget.setColorFilter(Color.parseColor("#" + CoupleTraditionalLayout.this.colorCodes.get(padInt - 1)), CoupleTraditionalLayout.this.blendMode);
                    CoupleTraditionalLayout.this.selectedColorIndex = padInt;
                }
            } else if (CoupleTraditionalLayout.this.mode == 2 && padInt != 0) {
                CoupleTraditionalLayout.this.colorTarget.setColorFilter(Color.parseColor("#" + CoupleTraditionalLayout.this.colorCodes.get(padInt - 1)), CoupleTraditionalLayout.this.blendMode);
            }

            CoupleTraditionalLayout.this.colorTarget.setColorFilter(Color.parseColor("#FFFFFF"), CoupleTraditionalLayout.this.blendMode);
            CoupleTraditionalLayout.this.selectedColorIndex = padInt;
        }
    };

    /**
     * This method recycles every bitmap field and nulls it. It then unregisters the ad receiver,
     * deletes the cache directory and asks the runtime to collect garbage before the superclass
     * call.
     */
    @Override
    public void onDestroy() {

        if (menBitmap != null) {
            menBitmap.recycle();
            menBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        if (croppedBackgroundBitmap != null) {
            croppedBackgroundBitmap.recycle();
            croppedBackgroundBitmap = null;
        }

        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }

        // originalMenBitmap and secondBitmap are often the same objects as menBitmap and
        // backgroundBitmap. Nulling the first field does not clear the alias, so each alias is
        // checked on its own.
        if (originalMenBitmap != null) {
            originalMenBitmap.recycle();
            originalMenBitmap = null;
        }

        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }

        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(adReceiver);
        try {
            // The app's cache directory is deleted along with everything in it. Any exception is
            // swallowed, so destroy always reaches super.onDestroy.
            deleteDirectory(this.getCacheDir());
        } catch (Exception ignored) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }




    /**
     * Deletes a file, or a directory tree depth first. It returns false for null or a missing
     * path, and stops at the first child that cannot be deleted. For example, for a folder holding
     * a.txt and sub/b.txt, it deletes each child in list order, removing b.txt before sub, then
     * deletes the folder and returns true.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            // Each child is removed before its parent, because File.delete only removes empty
            // directories.
            for (String child : directory.list()) {
                if (!deleteDirectory(new File(directory, child)))
                    return false;
            }
            return directory.delete();
        } else if (directory != null && directory.isFile()) {
            return directory.delete();
        } else {
            return false;
        }
    }

    /**
     * The last file written by saveTempImage. It is returned again when the method is given a
     * recycled bitmap.
     */
    public File imageFile = null;

    /**
     * Writes the bitmap as a PNG in the Temp folder and registers it in the media store. The file
     * name depends on category: 1 gives temp_101.png, 2 gives temp_102.png, and anything else
     * gives temp_100.png. It returns the file. A null bitmap returns the current imageFile, which
     * is null before the first save.
     */
    public File saveTempImage(Bitmap finalBitmap) {
        if (finalBitmap != null) {
            // A recycled bitmap cannot be compressed, so the previous file is returned unchanged.
            if (finalBitmap.isRecycled()) {
                return imageFile;
            } else {
                String Folder_Path = String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getResources().getString(R.string.app_name) + "/";
                File myDir = new File(Folder_Path + "/Temp");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // One fixed name per category means each save overwrites the last one of the same
                // flow.
                if (category == 1) {
                    imageFile = new File(myDir, String.format("%s_%d.png", "temp", 101));
                } else if (category == 2) {
                    imageFile = new File(myDir, String.format("%s_%d.png", "temp", 102));
                } else {
                    imageFile = new File(myDir, String.format("%s_%d.png", "temp", 100));

                }
                System.out.println("~~~~~~~~~~ imageFile " + imageFile);
                // An existing file is deleted and recreated empty. If the delete fails, opening
                // the output stream below still truncates the file.
                if (imageFile.exists() && imageFile.delete()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // PNG is lossless, so the quality value of 100 does not change the output. Write
                // errors are swallowed and the file is still returned and registered.
                try (FileOutputStream out = new FileOutputStream(imageFile)) {

                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                } catch (Exception ignored) {
                }

                // The keys are media store column names for the title, MIME type and file path.
                // The insert lists the PNG in the external images collection.
                ContentValues values = new ContentValues(3);
                values.put("title", "temp");
                values.put("mime_type", "image/png");
                values.put("_data", imageFile.getAbsolutePath());
                // pictureUri points at the file itself rather than the media store row created
                // below.
                pictureUri = Uri.fromFile(imageFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("~~~~~~~~~ imageFile" + imageFile);
            }
        }
        return imageFile;
    }

    @SuppressLint({"WrongConstant"})
    public void BlickAnimation(View btnBlick) {
        // The values are ARGB ints: white, cyan, then transparent. ArgbEvaluator
        // makes the animator blend them as colors rather than counting between integers.
        ObjectAnimator anim = ObjectAnimator.ofInt(btnBlick, "backgroundColor", Color.WHITE, Color.CYAN, Color.TRANSPARENT);
        // The three colors share half a second, which is two steps of about 250 ms each.
        anim.setDuration(500);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
    }

    /**
     * Back first closes an open crop panel. Otherwise it shows a sheet asking whether to leave
     * unsaved work, where yes finishes the activity and no only closes the sheet.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        } else {
            Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.setContentView(R.layout.unsaved_work);
            dialog.setCancelable(true);
            dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish is called before dismiss, so the sheet is closed while the activity
                    // is finishing.
                    CoupleTraditionalLayout.this.finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The URI of the last saved temp file is kept across state saves under "picUri".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", pictureUri);
    }

    /**
     * Touches that reach the activity itself go to the scale detector. Returning true marks every
     * one as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        this.scaleDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * Turns pinch gestures into a scale on matrix. The factor is clamped to the range 0.1 to 0.5,
     * and it is applied only while scaling is false.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // For example, a pinch factor of 1.2 becomes 0.5 and a factor of 0.05 becomes 0.1.
            float scaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            if (CoupleTraditionalLayout.this.scaling) {
                System.out.println("sf" + scaleFactor);
            } else {
                // setScale replaces the matrix content, so each gesture step sets an absolute
                // scale rather than adding to the last one.
                CoupleTraditionalLayout.this.matrix.setScale(scaleFactor, scaleFactor);
                System.out.println("sf" + scaleFactor);
            }
            return true;
        }
    }

    /**
     * Asks the system picker for an image, pointing it at the public Pictures directory. The pick
     * returns on request 20 and opens the crop panel.
     */
    public void openGallery() {
        Intent photoPickerIntent = new Intent("android.intent.action.PICK");
        photoPickerIntent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(photoPickerIntent, 20);
    }

    /**
     * Fits the bitmap inside the given box, keeping its aspect ratio, by scaling both sides by the
     * smaller of the two ratios. This can enlarge as well as shrink: a 100x100 bitmap in a 540x960
     * box becomes 540x540. A null bitmap throws inside the try block and is returned as null.
     */
    public Bitmap scaleBitmap(Bitmap b, int screen_wdth, int screen_hit) {
        try {
            int b_wdth = b.getWidth();
            int b_hit = b.getHeight();
            float wdth_ratio = ((float) screen_wdth) / ((float) b_wdth);
            float hit_ratio = ((float) screen_hit) / ((float) b_hit);
            // A bitmap that already matches the box keeps its size. Otherwise the smaller ratio
            // wins. For example, 2000x1000 in 540x960 gives ratios 0.27 and 0.96, so 0.27 is used
            // and the result is 540x270.
            if (b_hit != screen_hit || b_wdth != screen_wdth) {
                if (hit_ratio < wdth_ratio) {
                    wdth_ratio = hit_ratio;
                }
                b_hit = (int) (b_hit * wdth_ratio);
                b_wdth = (int) (b_wdth * wdth_ratio);
            }
            // The sizes are truncated by the int casts, so a result can fall one pixel short of
            // the box.
            b = Bitmap.createScaledBitmap(b, b_wdth, b_hit, true);
        } catch (Exception ignored) {
        }
        // On any exception the input bitmap comes back unscaled.
        return b;
    }
}
