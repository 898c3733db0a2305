/*
 * Saves a play position of 30000 ms in a 90000 ms video through both the database path and the
 * cache path. It reads them back through the VideoRecord content provider and through Bookmarker.
 */
package com.obtatec.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obtatec.video.record.VideoRecordProvider.VideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordUtilsTest {

    @Test
    public void savesThePlayPositionAsRecordAndBookmark() {
        Context ctx = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("file:///sdcard/Movies/a.mp4");
        PlayRecordUtils.saveRecordInDb(ctx, false, uri.toString(), 90000, 30000);
        PlayRecordUtils.saveRecordInCache(ctx, false, uri, 90000, 30000);

        // Looks up the row by the uri column holding the uri's string form, as passed to
        // saveRecordInDb.
        Cursor c = ctx.getContentResolver().query(VideoRecord.CONTENT_URI, null, "uri=?",
                new String[] {uri.toString()}, null);
        assertTrue(c.moveToFirst());
        // Columns are read by index, so this depends on the provider's column order: index 2 holds
        // the position as text and index 3 the text true.
        assertEquals("30000", c.getString(2));
        assertEquals("true", c.getString(3));
        c.close();
        // The arguments go in as duration 90000 and then position 30000, and come back as
        // mDuration and mBookmark.
        BookmarkerInfo mark = new Bookmarker(ctx).getBookmark(uri);
        assertEquals(30000, mark.mBookmark);
        assertEquals(90000, mark.mDuration);
    }
}
