/*
 * Robolectric tests of the editor's start and chrome: showing the suit frame that was passed to
 * launch, toolbar tabs that switch panels, and back handling. Each test launches its own editor
 * and makes files in a temporary folder.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherOpensTheEditorWithTheSuitFrame() throws Exception {
        // An all-blue 60x100 picture, so any pixel of it drawn in the frame view must be blue.
        File suit = Editor.png(folder.newFile("suit.png"), 60, 100, Color.BLUE, Color.BLUE);
        CoupleTraditionalLayout editor = Editor.launch(suit.getPath());
        // waitFor's result is asserted, so a timeout fails the test instead of letting the colour
        // check run on an unloaded view.
        assertTrue(Editor.waitFor(() -> editor.loadingAnimation.getVisibility() == View.GONE));
        assertEquals(Color.BLUE, Editor.centre(editor.frameImage));
    }

    @Test
    public void toolbarTabsOpenOnePanelAtATime() throws Exception {
        CoupleTraditionalLayout editor = Editor.launch(folder.newFile().getPath());
        View[] panels = {editor.frameLayout, editor.backgroundLayout, editor.flipTypeLayout, editor.eraserTypeLayout};
        View[] tabs = {editor.framesContainer, editor.backgroundContainer, editor.flipContainer, editor.eraserContainer};
        // backgroundText is static, so it is read through the class; the others are instance
        // fields.
        TextView[] texts = {editor.framesText, CoupleTraditionalLayout.backgroundText, editor.flipText, editor.eraserText};
        for (int open = 0; open < 4; open++) {
            tabs[open].performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == open ? View.VISIBLE : View.GONE, panels[i].getVisibility());
                // The open tab's label turns black and every other label turns grey 0xFF9E9E9E.
                assertEquals(i == open ? Color.BLACK : 0xFF9E9E9E, texts[i].getCurrentTextColor());
            }
        }
        // Clicking the eraser tab while its panel is open closes it, so no panel is left showing.
        tabs[3].performClick();
        for (View panel : panels) {
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void backClosesTheCropScreenElseAsksBeforeLeaving() throws Exception {
        CoupleTraditionalLayout editor = Editor.launch(folder.newFile().getPath());
        editor.boyImage.performClick();
        // 100x100 is large enough to open the crop panel, unlike the 10x10 image that ManPhotoTest
        // expects to be refused.
        Editor.pick(editor, Editor.png(folder.newFile("man.png"), 100, 100, Color.RED, Color.RED));
        assertEquals(View.VISIBLE, editor.cropLayout.getVisibility());
        editor.backLayout.performClick();
        assertEquals(View.GONE, editor.cropLayout.getVisibility());
        // The header's back control only closes cropping and must not ask anything.
        assertNull(ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answering no dismisses the dialog and keeps the editor running.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
