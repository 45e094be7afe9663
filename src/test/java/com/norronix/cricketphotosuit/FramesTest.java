/*
 * Runs the editor against a MockWebServer. One test serves a list with two Suit frames and one Cap
 * frame. It checks that only the suits are kept, in server order, and that tapping the second
 * loads its green image. The other test answers 500 and checks the toast, the empty list, and that
 * the editor stays open.
 */
package com.norronix.cricketphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.Activity.FrameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public MockWebServer server = new MockWebServer();

    /** Serves frames.json with two suits and one other frame, and their images. */
    public void serveFrames() throws Exception {
        // Image URLs are built from the server's own address, so Glide fetches them from this
        // server. The Cap entry names cap.png, which the dispatcher answers with 404.
        String json = "[{\"category\": \"Suit\", \"image\": \"" + server.url("/red.png") + "\"},"
                + " {\"category\": \"Cap\", \"image\": \"" + server.url("/cap.png") + "\"},"
                + " {\"category\": \"Suit\", \"image\": \"" + server.url("/green.png") + "\"}]";
        // The images are solid 60 by 100 PNGs, so any one pixel shows which frame is on screen.
        byte[] red = Files.readAllBytes(Editor.png(folder.newFile(), 60, 100, Color.RED, Color.RED).toPath());
        byte[] green = Files.readAllBytes(Editor.png(folder.newFile(), 60, 100, Color.GREEN, Color.GREEN).toPath());
        // A dispatcher answers by path, so the list and the images can be requested in any order
        // and any number of times, unlike answers queued with enqueue.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/frames.json":
                        return new MockResponse().setBody(json);
                    case "/red.png":
                        return new MockResponse().setBody(new Buffer().write(red));
                    case "/green.png":
                        return new MockResponse().setBody(new Buffer().write(green));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Set before the editor starts, so its frame request goes to this server rather than the
        // one launch points at.
        System.setProperty("frames.url", server.url("/").toString());
    }

    @Test
    public void framesTabListsTheSuitsAndATapChangesTheSuit() throws Exception {
        serveFrames();
        File suit = Editor.png(folder.newFile("suit.png"), 60, 100, Color.BLUE, Color.BLUE);
        CoupleTraditionalLayout editor = Editor.start(suit.getPath()).get();
        // Two of the three entries are Suit, kept in the server's order, so index 1 is the green
        // one.
        assertEquals(2, FrameActivity.frameList.size());
        assertEquals(server.url("/green.png").toString(), FrameActivity.frameList.get(1).getImage());

        editor.framesContainer.performClick();
        // The list creates its cells only after it is shown and laid out, so the test waits until
        // both are children.
        assertTrue(Editor.waitFor(() -> editor.frameRecyclerView.getChildCount() == 2));
        editor.frameRecyclerView.getChildAt(1).performClick();
        // Glide loads off the main thread, so the test polls until the green picture is shown
        // before checking that the loading animation was hidden.
        assertTrue(Editor.waitFor(() -> editor.frameImage.getDrawable() != null && Editor.centre(editor.frameImage) == Color.GREEN));
        assertEquals(View.GONE, editor.loadingAnimation.getVisibility());
    }

    @Test
    public void anErrorAnswerShowsAToast() throws Exception {
        // A queued answer serves only the first request, which is the frame list.
        server.enqueue(new MockResponse().setResponseCode(500));
        System.setProperty("frames.url", server.url("/").toString());
        CoupleTraditionalLayout editor = Editor.start(folder.newFile().getPath()).get();
        // FrameCallback's message carries the status code.
        assertEquals("Frames could not be loaded: the server answered 500", ShadowToast.getTextOfLatestToast());
        // The failure leaves the list as start cleared it, so no frames from an earlier test
        // remain.
        assertTrue(FrameActivity.frameList.isEmpty());
        // A failed list leaves the editor open and usable.
        assertFalse(editor.isFinishing());
    }
}
