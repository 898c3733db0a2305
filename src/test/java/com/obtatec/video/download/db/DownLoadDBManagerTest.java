/*
 * Checks that the download database keeps play-history rows (type 1) and favourite rows (type 0)
 * for the same album id apart. Deleting one type leaves the other in place, and a history entry
 * for the album ends up as the latest episode written.
 */
package com.obtatec.video.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadDBManagerTest {

    @Test
    public void keepsPlayHistoryAndFavouritesApartInVideoInfo() {
        DownLoadDBManager db = new DownLoadDBManager(RuntimeEnvironment.getApplication());
        // as the player's events write them: history (1) replaced by album, favourite (0) toggled
        db.VideoInfoInsert(new VideoDBInfo("Show 1", "4201", 11L, 5000L, 1, "pic", 60000L));
        // Deleting the album's old history row before the next episode is written is what leaves
        // exactly one history row, Show 2 at 9000 ms, for the size check below.
        db.DeletePlayHistoryInfo("4201", 1);
        db.VideoInfoInsert(new VideoDBInfo("Show 2", "4201", 12L, 9000L, 1, "pic", 60000L));
        db.VideoInfoInsert(new VideoDBInfo("Show 2", "4201", 12L, 9000L, 0, "pic", 60000L));

        List<VideoDBInfo> history = db.queryPlayHistoryInfo();
        assertEquals(1, history.size());
        assertEquals("Show 2", history.get(0).getVideoName());
        assertEquals(9000L, history.get(0).getVideoPlayTime());
        // The favourite row is found by the album id as a long plus type 0, and it carries episode
        // id 12 from the last insert.
        assertEquals(12L, db.VideoInfoQuery(4201L, 0).getVideoId());
        assertEquals(1, db.queryVideoCollectInfo().size());

        // Removing type 0 for album 4201 must leave that album's type 1 row, so history still
        // counts 1 while favourites drop to 0.
        db.DeletePlayHistoryInfo("4201", 0);
        assertNull(db.VideoInfoQuery(4201L, 0));
        assertEquals(0, db.queryVideoCollectInfo().size());
        assertEquals(1, db.queryPlayHistoryInfo().size());
    }
}
