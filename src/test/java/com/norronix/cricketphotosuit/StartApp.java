/*
 * Drives the real start path instead of asserting anything. It waits until loading is over and
 * frames are listed, draws the window's decor view into a bitmap and saves it as a PNG.
 * FrameActivity.frameList is static, so its size is read after the wait.
 */
package com.norronix.cricketphotosuit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.FrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app's launcher activity as Android does, with
 * the suit frame at system property position, and writes a picture of the screen to system
 * property screen (target/screen.png when unset).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CoupleTraditionalLayout editor = Editor.start(System.getProperty("position")).get();
        // Drawing any earlier would capture the loading animation and an empty frame list.
        Editor.waitFor(() -> editor.loadingAnimation.getVisibility() == View.GONE && !FrameActivity.frameList.isEmpty());
        View screen = editor.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String file = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Editor started; frames listed: " + FrameActivity.frameList.size() + "; picture of the screen: " + file);
    }
}
