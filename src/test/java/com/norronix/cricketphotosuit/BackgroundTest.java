/*
 * Checks the background path end to end. The editor opens with no frames server, the user opens
 * the background panel and picks an 800×400 photo that is red on the left and blue on the right,
 * then rotates it and accepts the crop. The result must appear in the background view with a
 * 480:800 shape, red at the top and blue at the bottom.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void galleryPhotoIsCroppedTo480By800AndSetAsBackground() throws Exception {
        CoupleTraditionalLayout editor = Editor.launch(folder.newFile().getPath());
        editor.backgroundContainer.performClick();
        editor.findViewById(R.id.bg_gallery).performClick();
        Editor.pick(editor, Editor.png(folder.newFile("wide.png"), 800, 400, Color.RED, Color.BLUE));
        // Gives the editor time to decode the pick and show the crop panel before its visibility
        // is checked.
        Editor.idle(400);
        assertEquals(View.VISIBLE, editor.cropLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.headerLayout2.getVisibility());
        assertEquals(View.INVISIBLE, editor.headerLayout.getVisibility());

        // Turned a quarter clockwise, the red left half of the photo is on top.
        editor.findViewById(R.id.rotate2).performClick();
        editor.findViewById(R.id.done_crop2).performClick();
        assertEquals(View.GONE, editor.cropLayout.getVisibility());
        Bitmap background = Editor.shown(CoupleTraditionalLayout.bgImageView);
        int w = background.getWidth(), h = background.getHeight();
        // The height must equal width × 800 / 480 within a pixel of rounding; for example, 480
        // wide needs 800 high.
        assertTrue(w + "x" + h, Math.abs(w * 800 / 480f - h) <= 1);
        // The samples sit two or three pixels inside the edges, away from the border pixels.
        assertEquals(Color.RED, background.getPixel(w / 2, 2));
        assertEquals(Color.BLUE, background.getPixel(w / 2, h - 3));
    }
}
