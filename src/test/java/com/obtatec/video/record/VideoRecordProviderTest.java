package com.obtatec.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obtatec.video.record.VideoRecordProvider.VideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordProviderTest {

    @Test
    public void keepsPlayRecordsUntilTheVideoIsDeleted() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String a = Uri.fromFile(new File("/sdcard/Movies/a.mp4")).toString();
        ContentValues v = new ContentValues();
        v.put("uri", a);
        v.put("time", 5000);
        v.put("remark", "true");
        cr.insert(VideoRecord.CONTENT_URI, v);
        // the player clears the "last played" mark before it saves the next record
        ContentValues unmark = new ContentValues();
        unmark.put("remark", "false");
        cr.update(VideoRecord.CONTENT_URI, unmark, "remark=?", new String[] { "true" });

        // read back the way the local video list does: columns 2 and 3 by position
        Cursor c = cr.query(VideoRecord.CONTENT_URI, null, "uri=?", new String[] { a }, null);
        assertTrue(c.moveToFirst());
        assertEquals("5000", c.getString(2));
        assertEquals("false", c.getString(3));
        c.close();

        assertEquals(1, cr.delete(VideoRecord.CONTENT_URI, "uri=?", new String[] { a }));
        c = cr.query(VideoRecord.CONTENT_URI, null, "uri=?", new String[] { a }, null);
        assertFalse(c.moveToFirst());
        c.close();
    }
}
