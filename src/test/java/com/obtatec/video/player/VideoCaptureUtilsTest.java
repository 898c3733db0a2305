/*
 * Writes an 8 by 6 bitmap both as a video icon and as a screen capture. It checks the icon is
 * non-empty with no .tmp file left beside it, and that the capture lands at the expected path.
 */
package com.obtatec.video.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCaptureUtilsTest {

    @Test
    public void savesVideoIconsAndScreenCaptures() {
        // Marks external storage as mounted, so code checking its state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        String icon = VideoCaptureUtils.getVideoIconPath(7);
        // The test creates the icon's folder itself, so saveVideoIcon is not relied on to make it.
        new File(icon).getParentFile().mkdirs();
        assertTrue(VideoCaptureUtils.saveVideoIcon(frame, icon));
        assertTrue(new File(icon).length() > 0);
        assertFalse(new File(icon + ".tmp").exists());

        assertNotNull(VideoCaptureUtils.saveVideoThumbnail(RuntimeEnvironment.getApplication(),
                frame, "movie.mp4", 12345));
        // From "movie.mp4" and 12345 the name becomes movie_12345.jpg: the extension is dropped
        // and the number added after an underscore, inside the 截屏 folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "截屏/movie_12345.jpg").isFile());
    }
}
