/*
 * Covers saving. The first test puts a red man under a suit that is half see-through, presses
 * Done, and checks the flattened file the next screen receives. The second checks that the Temp
 * folder is emptied when the editor starts and that the cache directory is removed when it is
 * destroyed.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.EffectsAndStickers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doneSavesTheCompositionAndShowsItOnTheNextScreen() throws Exception {
        // The suit is blue on its left half and see-through on its right; the man is red.
        CoupleTraditionalLayout editor = Editor.launch(Editor.png(folder.newFile("suit.png"), 60, 100, Color.BLUE, Color.TRANSPARENT).getPath());
        // The suit comes from a local file, so the test waits for the loading animation to hide
        // before adding the man.
        assertTrue(Editor.waitFor(() -> editor.loadingAnimation.getVisibility() == View.GONE));
        Editor.manPhoto(editor, Editor.png(folder.newFile("man.png"), 100, 100, Color.RED, Color.RED));
        editor.doneLayout.performClick();
        Editor.idle(600);

        EffectsAndStickers next = Editor.open(editor, EffectsAndStickers.class);
        File saved = new File(next.getIntent().getStringExtra("image_Uri"));
        // The file is expected under the fixed name temp_100.png, the same name the second test
        // plants in Temp.
        assertEquals("temp_100.png", saved.getName());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture takes the root layout's size, not the suit's 60 by 100 or the photo's
        // 100 by 100.
        assertEquals(editor.rootLayout.getWidth(), picture.getWidth());
        assertEquals(editor.rootLayout.getHeight(), picture.getHeight());
        int w = picture.getWidth(), middle = picture.getHeight() / 2;
        // At three eighths of the width, the suit's blue half covers the man. At five eighths, the
        // suit is see-through, so the man's red shows. Near the right edge, neither covers and
        // white shows.
        assertEquals(Color.BLUE, picture.getPixel(w * 3 / 8, middle));
        assertEquals(Color.RED, picture.getPixel(w * 5 / 8, middle));
        assertEquals(Color.WHITE, picture.getPixel(w - 3, middle));
        Bitmap shown = Editor.shown((ImageView) next.findViewById(R.id.effects_image));
        // sameAs compares size and every pixel, so the next screen shows exactly the saved file.
        assertTrue(picture.sameAs(shown));

        Bundle state = new Bundle();
        editor.onSaveInstanceState(state);
        // The saved file's Uri is also kept in the saved state under "picUri".
        assertEquals(Uri.fromFile(saved), state.getParcelable("picUri"));
    }

    @Test
    public void tempFolderIsEmptiedAtStartAndCacheDeletedAtDestroy() throws Exception {
        File temp = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Temp");
        temp.mkdirs();
        File left = Editor.png(new File(temp, "temp_100.png"), 20, 20, Color.RED, Color.RED);
        ActivityController<CoupleTraditionalLayout> controller = Editor.start(folder.newFile().getPath());
        // A file left in Temp from an earlier run is gone as soon as setup finishes.
        assertFalse(left.exists());
        File cache = controller.get().getCacheDir();
        assertTrue(new File(cache, "frame.png").createNewFile());
        controller.pause().stop().destroy();
        // Destroy removes the whole cache directory, not only the frame.png put in it.
        assertFalse(cache.exists());
    }
}
