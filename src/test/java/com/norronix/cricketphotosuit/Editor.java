package com.norronix.cricketphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.CropView;
import com.norronix.cricketphotosuit.Activity.FingerEditActivity;
import com.norronix.cricketphotosuit.Activity.FrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the editor as the launcher does, and plays the user's and the system's parts. */
public class Editor {
    /** Starts the app's launcher activity with the suit frame at position, and waits for the frames server's answer. */
    public static ActivityController<CoupleTraditionalLayout> start(String position) throws Exception {
        // The component is read from the manifest's launcher entry; the cast then requires that
        // activity to be a CoupleTraditionalLayout.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norronix.cricketphotosuit").putExtra("position", position);
        @SuppressWarnings("unchecked")
        Class<CoupleTraditionalLayout> launcher = (Class<CoupleTraditionalLayout>) Class.forName(intent.getComponent().getClassName());
        // frameList is static and outlives a test, so it is cleared first. Otherwise the wait
        // below could end at once on an earlier test's frames.
        FrameActivity.frameList.clear();
        // Registered before the activity is built, so every media store call it makes reaches
        // LegacyMediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        ActivityController<CoupleTraditionalLayout> controller = Robolectric.buildActivity(launcher, intent).setup();
        // The wait ends when frames have arrived or any toast, such as the failure toast, has
        // appeared. If neither happens in time, the controller is still returned.
        waitFor(() -> !FrameActivity.frameList.isEmpty() || ShadowToast.shownToastCount() > 0);
        return controller;
    }

    /**
     * The media store as a device gives it to an app with legacy storage, which the manifest asks
     * for: it takes an entry that names its file (_data), which Robolectric's own media store refuses.
     */
    public static class LegacyMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns id 1 appended to the given uri and stores nothing; query
            // answers null.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Starts the editor with no frames server to answer. */
    public static CoupleTraditionalLayout launch(String position) throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so the frame request fails and
        // start's wait ends on its toast.
        System.setProperty("frames.url", "http://localhost:1/");
        return start(position).get();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 20 ms of real time so background threads such as the network call can
        // progress, then runs 30 ms of the main looper so their callbacks arrive. 200 such passes
        // make the ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(30);
        }
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs everything due within that
        // span, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes a PNG whose left half is one colour and right half another. */
    public static File png(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 take left. With a width of 60, columns 0 to 29 are left
                // and 30 to 59 right; an odd width gives the extra column to the right.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picture that the image view shows. */
    public static Bitmap shown(ImageView view) {
        // The view must hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour at the centre of the picture that the image view shows. */
    public static int centre(ImageView view) {
        Bitmap bitmap = shown(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Answers the activity's last request (the gallery, or a screen it started) as that screen would. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        // getNextStartedActivityForResult takes the request off Robolectric's queue, so each call
        // answers the next waiting request once.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        // Runs the main looper briefly so work that the result handler posts is done before the
        // caller checks anything.
        idle(50);
        return request;
    }

    /** Picks the image file in the gallery that the activity opened. */
    public static Intent pick(Activity activity, File image) {
        return answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Opens the started screen of that class as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Peeking leaves the started intent in place and only checks that the expected class was
        // started.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(screen.getSimpleName() + " was not started: " + intent);
        }
        // The screen gets the very intent the editor sent, so it sees the extras the editor set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Presses Done on a screen started for a result and hands its answer back. */
    public static void done(Activity from, Activity screen, int doneId) {
        // The click runs the screen's Done handler, which sets its result; answer then delivers
        // that code and intent to the activity that asked.
        screen.findViewById(doneId).performClick();
        answer(from, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The user puts a photo of the man in the suit: pick, crop as it comes, cut out with no trace. */
    public static void manPhoto(CoupleTraditionalLayout editor, File photo) {
        // Each step needs the one before. The click opens the gallery and pick answers it.
        // done_crop accepts the crop as shown, and idle lets the editor start CropView. Done is
        // then pressed there with no trace, so the photo stays whole.
        editor.boyImage.performClick();
        pick(editor, photo);
        editor.findViewById(R.id.done_crop).performClick();
        idle(400);
        done(editor, open(editor, CropView.class), R.id.edit_done);
    }

    /** A finger moves over the picture of a finger-edit screen along the points (x, y, x, y, ...) in the picture's pixels. */
    public static void rub(FingerEditActivity screen, float... points) {
        ImageView image = screen.findViewById(R.id.edit_image);
        // mapPoints overwrites the array in place with view coordinates. This is the inverse of
        // the mapping FingerEditActivity applies, so the screen gets back the same picture pixels.
        image.getImageMatrix().mapPoints(points);
        stroke(image, points);
    }

    /** A finger moves over the view along the points (x, y, x, y, ...) in its own coordinates. */
    public static void stroke(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first point presses down and the rest move; event times rise with the index, so
            // the events stay in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // The finger lifts at the last point, so points must hold at least one x, y pair.
        MotionEvent up = MotionEvent.obtain(time, time + points.length, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }
}
