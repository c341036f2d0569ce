/*
 * Runs UploadProgressHelper against the backend and catches its outcome in two references: the
 * callback sets keys on success or the failure code on failure, and upload waits until one of them
 * is set. The pictures are blank PNG temp files. The two tests break the token step and the upload
 * step in turn, and check which code each break yields.
 */
package com.dalmelia.mzg.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalmelia.mzg.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class UploadTest extends ServerTest {

    /**
     * Holds the outcome between the callback and the wait loop; each stays null until its callback
     * fires.
     */
    private final AtomicReference<List<String>> keys = new AtomicReference<>();
    private final AtomicReference<UploadCode> failure = new AtomicReference<>();

    /** The upload token is handed to a logged-in account only. */
    @Before
    public void logIn() {
        logInWithBackendAccount();
    }

    /**
     * Writes a blank RGB PNG of the given size to a temp file that is removed at JVM exit, and
     * returns its path.
     */
    private static String image(int width, int height) throws Exception {
        File file = File.createTempFile("upload", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private void upload(List<String> paths) {
        // A plain Activity gives the helper a screen on which to show its progress dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UploadProgressHelper.upload(activity, paths, new UploadHelper.Callback() {
            @Override
            protected void onSuccess(List<String> succPath, List<String> allKeys) {
                keys.set(new ArrayList<>(allKeys));
            }

            @Override
            public void onFailure(UploadCode code, List<String> succPath, List<String> failedPath) {
                failure.set(code);
            }
        }).start();
        // Waits up to 15 seconds, the base class's limit, for either callback, and fails with
        // "timed out" if neither runs.
        waitFor(() -> keys.get() != null || failure.get() != null);
    }

    @Test
    public void withNoServerTheTokenStepFails() throws Exception {
        // With the backend stopped before upload starts, the token request cannot be answered.
        server.stop();
        upload(Arrays.asList(image(40, 30)));
        assertEquals(UploadCode.TOKEN_ERROR, failure.get());
        // After a failure, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureGoneBeforeItsUploadFailsTheBatch() throws Exception {
        File gone = new File(image(40, 30));
        // The file is deleted after it is created, so its path names a picture that no longer
        // exists.
        assertTrue(gone.delete());
        // The first picture exists and the second does not; the missing one alone makes the whole
        // batch fail with UPLOADER_ERROR, and no keys are reported.
        upload(Arrays.asList(image(40, 30), gone.getPath()));
        assertEquals(UploadCode.UPLOADER_ERROR, failure.get());
        assertNull(keys.get());
    }
}
