/*
 * Robolectric tests of the editor's man-photo slot: picking, cropping, cutting out, placing,
 * dragging, pinch zoom, refusing bad images, cancelling and flipping. Before each test,
 * startEditor sets the shared editor and photo fields: a freshly launched editor and a 100x100 PNG
 * made by Editor.png. The tests expect that PNG to show red on its left and blue on its right.
 * dragMoves and touch send touches to editor.rootLayout, so the root layout must route a finger to
 * the photo under it.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.CropView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManPhotoTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so files such as man.png
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public CoupleTraditionalLayout editor;
    public File photo;

    @Before
    public void startEditor() throws Exception {
        // The argument is the empty path given to a new file; StartTest passes a real suit picture
        // in this place, and these tests look only at the man's photo.
        editor = Editor.launch(folder.newFile().getPath());
        photo = Editor.png(folder.newFile("man.png"), 100, 100, Color.RED, Color.BLUE);
    }

    /** A finger on the man's photo drags it 30 px right and 20 px down: tells whether it moved so. */
    public boolean dragMoves() {
        View men = editor.menImage;
        // The finger starts at the view's centre in parent coordinates, so it lands on the photo;
        // getX and getY include any earlier translation.
        float x = men.getX() + men.getWidth() / 2f, y = men.getY() + men.getHeight() / 2f, left = men.getX(), top = men.getY();
        // The stroke passes through a middle point, so the moves must add up to 30 and 20 and not
        // just jump to the last point.
        Editor.stroke(editor.rootLayout, x, y, x + 10, y + 5, x + 30, y + 20);
        // Exact float equality holds only if the photo moves by exactly the finger's offset; for
        // example, left 50 must become 80.
        return men.getX() == left + 30 && men.getY() == top + 20;
    }

    @Test
    public void pickedPhotoIsCroppedCutOutAndPlaced() throws Exception {
        editor.boyImage.performClick();
        assertEquals(Intent.ACTION_PICK, Editor.pick(editor, photo).getAction());
        assertEquals(View.VISIBLE, editor.cropLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.headerLayout.getVisibility());
        // done_crop opens the crop screen after a delay, hence the 400 ms of idling before the
        // started activity is checked.
        editor.findViewById(R.id.done_crop).performClick();
        Editor.idle(400);
        assertEquals(21, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        CropView cropView = Editor.open(editor, CropView.class);
        String cropped = cropView.getIntent().getStringExtra("crop_image");
        // CropView is expected to write its result over this temp file, which the checks below
        // decode.
        assertTrue(cropped.endsWith("/Temp/temp_101.png"));

        // Trace a square round the middle of the photo, in the picture's pixels.
        int w = cropView.originalBitmap.getWidth(), h = cropView.originalBitmap.getHeight();
        // Corners of the middle square: for a 100x100 picture these are (25,25), (75,25), (75,75)
        // and (25,75).
        Editor.rub(cropView, w / 4f, h / 4f, w * 3 / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, w / 4f, h * 3 / 4f);
        Editor.done(editor, cropView, R.id.edit_done);

        Bitmap cut = BitmapFactory.decodeFile(cropped);
        // With w = h = 100 this reads pixel (12, 50), left of the traced square, and then (50,
        // 87), below it; both must have been made transparent.
        assertEquals(0, Color.alpha(cut.getPixel(w / 8, h / 2)));
        assertEquals(0, Color.alpha(cut.getPixel(w / 2, h * 7 / 8)));
        // (37, 50) and (62, 50) lie inside the square, in the red left half and the blue right
        // half, so they must keep their colours.
        assertEquals(Color.RED, cut.getPixel(w * 3 / 8, h / 2));
        assertEquals(Color.BLUE, cut.getPixel(w * 5 / 8, h / 2));
        // A transparent corner on the editor's man image shows that the cut-out, and not the raw
        // photo, was placed.
        assertEquals(0, Color.alpha(Editor.shown(editor.menImage).getPixel(2, 2)));
        assertTrue(dragMoves());
    }

    /** Fingers at (x, y, x, y, ...) on the editor's picture. */
    public void touch(int action, float... points) {
        // Integer division makes one pointer per (x, y) pair, so an odd last value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1, ... match the pointer index that ACTION_POINTER_DOWN carries in
            // its index bits.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // The fixed arguments are down time, event time, meta state, button state, x and y
        // precision (1), device id, edge flags, source and flags.
        editor.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingersPinchZoomThePhoto() throws Exception {
        Editor.manPhoto(editor, photo);
        View men = editor.menImage;
        float x = men.getX() + men.getWidth() / 2f, y = men.getY() + men.getHeight() / 2f;
        // The two fingers start 20 px apart and move to 40 px apart, so a zoom by the ratio of the
        // distances gives 40 / 20 = 2.
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
        touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        assertEquals(2f, men.getScaleX(), 0.01f);
        assertEquals(2f, men.getScaleY(), 0.01f);
    }

    @Test
    public void tinyOrBrokenImagesAreRefused() throws Exception {
        // The two cases are a picture too small (10x10) and an empty file that cannot be decoded;
        // both must give the same toast and leave the crop panel hidden.
        for (File image : new File[]{Editor.png(folder.newFile("tiny.png"), 10, 10, Color.RED, Color.RED), folder.newFile("broken.png")}) {
            editor.boyImage.performClick();
            Editor.pick(editor, image);
            assertEquals("Incompatible image,Please select another image", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, editor.cropLayout.getVisibility());
            // Clearing the toast means the next pass cannot pass on the toast left from this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void aCancelledPickLeavesTheNextPhotoMovable() throws Exception {
        editor.boyImage.performClick();
        // The pick is answered with RESULT_CANCELED and no data before any photo is placed;
        // dragging must still work on the photo placed afterwards.
        Editor.answer(editor, Activity.RESULT_CANCELED, null);
        Editor.manPhoto(editor, photo);
        assertTrue(dragMoves());
    }

    @Test
    public void flipMirrorsThePhotoAndASecondFlipRestoresIt() throws Exception {
        editor.flipBoyButton.performClick();
        // Flipping with no man photo only gives a toast.
        assertEquals("Please select men image", ShadowToast.getTextOfLatestToast());
        Editor.manPhoto(editor, photo);
        Bitmap shown = Editor.shown(editor.menImage);
        int w = shown.getWidth(), h = shown.getHeight();
        assertEquals(Color.RED, shown.getPixel(2, h / 2));
        editor.flipBoyButton.performClick();
        // After one flip the left edge shows blue and the pixel three from the right shows red;
        // the second flip must bring back red on the left.
        assertEquals(Color.BLUE, Editor.shown(editor.menImage).getPixel(2, h / 2));
        assertEquals(Color.RED, Editor.shown(editor.menImage).getPixel(w - 3, h / 2));
        editor.flipBoyButton.performClick();
        assertEquals(Color.RED, Editor.shown(editor.menImage).getPixel(2, h / 2));
    }
}
