package com.norronix.cricketphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the editor as the launcher does, and plays the user's and the system's parts. */
public class Editor {
    /** Starts the app's launcher activity with the suit frame at position. */
    public static CoupleTraditionalLayout launch(String position) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norronix.cricketphotosuit").putExtra("position", position);
        @SuppressWarnings("unchecked")
        Class<CoupleTraditionalLayout> launcher = (Class<CoupleTraditionalLayout>) Class.forName(intent.getComponent().getClassName());
        CoupleTraditionalLayout editor = Robolectric.buildActivity(launcher, intent).setup().get();
        idle(100);
        return editor;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(30);
        }
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Writes a PNG of one colour. */
    public static File png(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colour at the centre of the picture that the image view shows. */
    public static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Answers the activity's last request (the gallery, or a screen it started) as that screen would. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle(50);
        return request;
    }

    /** Picks the image file in the gallery that the activity opened. */
    public static Intent pick(Activity activity, File image) {
        return answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }
}
