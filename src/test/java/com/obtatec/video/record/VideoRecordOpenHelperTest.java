package com.obtatec.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordOpenHelperTest {

    private static ContentValues record(String uri, String time, String remark) {
        ContentValues cv = new ContentValues();
        cv.put("uri", uri);
        cv.put("time", time);
        cv.put("remark", remark);
        return cv;
    }

    @Test
    public void keepsThePlayPositionOfEachVideo() {
        VideoRecordOpenHelper helper = VideoRecordOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.insert(record("file:///sdcard/a.mp4", "1000", "true"));
        helper.insert(record("file:///sdcard/b.mp4", "2000", "false"));
        helper.update(record("file:///sdcard/a.mp4", "5000", "true"), "file:///sdcard/a.mp4");

        Cursor c = helper.query("file:///sdcard/a.mp4");
        assertTrue(c.moveToFirst());
        assertEquals("5000", c.getString(2));
        c.close();

        // only one record carries the "newest" mark; updateMark clears it
        helper.updateMark();
        c = helper.query("file:///sdcard/a.mp4");
        assertTrue(c.moveToFirst());
        assertEquals("false", c.getString(3));
        c.close();

        helper.delete("file:///sdcard/a.mp4");
        c = helper.query("file:///sdcard/a.mp4");
        assertFalse(c.moveToFirst());
        c.close();
        c = helper.queryAll();
        assertEquals(1, c.getCount());
        c.close();
    }
}
