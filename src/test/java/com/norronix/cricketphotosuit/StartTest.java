package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherOpensTheEditorWithTheSuitFrame() throws Exception {
        File suit = Editor.png(folder.newFile("suit.png"), 60, 100, Color.BLUE);
        CoupleTraditionalLayout editor = Editor.launch(suit.getPath());
        assertTrue(Editor.waitFor(() -> editor.loadingAnimation.getVisibility() == View.GONE));
        assertEquals(Color.BLUE, Editor.centre(editor.frameImage));
        assertFalse(editor.isFinishing());
    }
}
