package com.dalmelia.mzg.core.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dalmelia.mzg.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class UploadTest extends ServerTest {

    private final AtomicReference<List<String>> keys = new AtomicReference<>();
    private final AtomicReference<UploadCode> failure = new AtomicReference<>();

    /** The upload token is handed to a logged-in account only. */
    @Before
    public void logIn() {
        logInWithBackendAccount();
    }

    private static String image(int width, int height) throws Exception {
        File file = File.createTempFile("upload", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private void upload(List<String> paths) {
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
        waitFor(() -> keys.get() != null || failure.get() != null);
    }

    @Test
    public void twoPicturesReachTheStoreUnderKeysThatCarryTheirSize() throws Exception {
        List<String> paths = Arrays.asList(image(40, 30), image(20, 50));
        upload(paths);
        assertNull(failure.get());
        List<String> got = keys.get();
        assertEquals(2, got.size());
        assertTrue(got.get(0), got.get(0).matches("[0-9a-f-]{36}_40X30"));
        assertTrue(got.get(1), got.get(1).matches("[0-9a-f-]{36}_20X50"));
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(new File(paths.get(i)).toPath()), server.file(got.get(i)));
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void withNoServerTheTokenStepFails() throws Exception {
        server.stop();
        upload(Arrays.asList(image(40, 30)));
        assertEquals(UploadCode.TOKEN_ERROR, failure.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureGoneBeforeItsUploadFailsTheBatch() throws Exception {
        File gone = new File(image(40, 30));
        assertTrue(gone.delete());
        upload(Arrays.asList(image(40, 30), gone.getPath()));
        assertEquals(UploadCode.UPLOADER_ERROR, failure.get());
        assertNull(keys.get());
    }
}
