/*
 * Tests the eraser step. Without a man photo, the erase button only shows a toast and starts
 * nothing. With one, it starts ImageEraser for request 23 on the file in ImageHolder.erase_image.
 * A rub across the middle row clears those pixels in the saved file, and the editor's man view
 * shows the erased result.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.ImageEraser;
import com.norronix.cricketphotosuit.utils.ImageHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eraseNeedsAPhoto() throws Exception {
        CoupleTraditionalLayout editor = Editor.launch(folder.newFile().getPath());
        editor.eraseBoyButton.performClick();
        Editor.idle(400);
        assertEquals("Please select man image", ShadowToast.getTextOfLatestToast());
        // Checked right after the click, so any started screen would still be waiting in the
        // queue.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void rubbedPixelsBecomeTransparentInTheEditor() throws Exception {
        CoupleTraditionalLayout editor = Editor.launch(folder.newFile().getPath());
        Editor.manPhoto(editor, Editor.png(folder.newFile("man.png"), 100, 100, Color.RED, Color.RED));
        editor.eraseBoyButton.performClick();
        Editor.idle(400);
        // Peeked rather than taken, so the request stays queued for done to answer later.
        assertEquals(23, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        ImageEraser eraser = Editor.open(editor, ImageEraser.class);
        // The eraser works on the very file ImageHolder names, which is why reading that file back
        // below shows its edits.
        assertEquals(ImageHolder.erase_image.getPath(), eraser.imagePath);

        // Rub across the middle row of the photo, in the picture's pixels.
        int w = eraser.originalBitmap.getWidth(), h = eraser.originalBitmap.getHeight();
        // The three points lie on one row at a quarter, a half and three quarters of the width.
        // The 40-pixel round brush then clears a band reaching 20 pixels around that stroke, its
        // ends included.
        Editor.rub(eraser, w / 4f, h / 2f, w / 2f, h / 2f, w * 3 / 4f, h / 2f);
        Editor.done(editor, eraser, R.id.edit_done);

        Bitmap erased = BitmapFactory.decodeFile(ImageHolder.erase_image.getPath());
        // The middle and the stroke's first point both fall on the rubbed band, so their alpha
        // must be 0.
        assertEquals(0, Color.alpha(erased.getPixel(w / 2, h / 2)));
        assertEquals(0, Color.alpha(erased.getPixel(w / 4, h / 2)));
        // A 40-pixel round brush reaches 20 pixels from the stroke, so these points stay red only
        // while they lie farther than that from it, above and to the left.
        assertEquals(Color.RED, erased.getPixel(w / 2, h / 8));
        assertEquals(Color.RED, erased.getPixel(w / 8, h / 2));
        // The erased picture must also reach the editor's man view, whose centre lies on the
        // rubbed row.
        assertEquals(0, Color.alpha(Editor.centre(editor.menImage)));
    }
}
