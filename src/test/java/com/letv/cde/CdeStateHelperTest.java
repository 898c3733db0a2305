/*
 * Drives two CDE state helpers, one from com.letv.cde.helper and one from com.letv.pp.func,
 * against a single StubServer handler for /state/play. That handler reports a downloadedDuration
 * that grows by 2 on each poll, whichever helper asks. Both listeners run on the main looper and
 * share one list: the first stores durations as positive and the second as negated, so each value
 * shows which helper reported it. The test pumps the looper until four values arrive, stops both
 * helpers and the server, and then checks the values.
 */
package com.letv.cde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.letv.cde.helper.CdeStateHelper;
import com.letv.cde.helper.CdeStateListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CdeStateHelperTest {

    @Test
    public void bothHelpersReportTheGrowingDownloadedDuration() throws Exception {
        StubServer cde = StubServer.start();
        // the local proxy's state: 2 s more downloaded at each poll of the asked play URL
        cde.handle("/state/play", new HttpHandler() {
            // Counts polls from both helpers together, so the reported values are 2, 4, 6 and so
            // on, split between them in whatever order the requests land.
            int polls;

            public void handle(HttpExchange ex) throws IOException {
                // Every poll must carry simple=1 in its query, otherwise the assertion fails
                // inside the handler.
                assertEquals("1", StubServer.params(ex).get("simple"));
                StubServer.sendJson(ex, "{\"data\":{\"downloadedDuration\":" + 2 * ++polls + "}}");
            }
        });
        final List<Integer> seen = new ArrayList<Integer>();
        CdeStateHelper helper = new CdeStateHelper(cde.url() + "/play?vid=7", new CdeStateListener() {
            public void onDownloadDurationChange(int duration) {
                seen.add(duration);
            }
        }, Looper.getMainLooper());
        com.letv.pp.func.CdeStateHelper ppHelper = new com.letv.pp.func.CdeStateHelper(
                new com.letv.pp.listener.CdeStateListener() {
                    public void onDownloadDurationChange(int duration) {
                        // Negated so that the values from this helper can be told apart from the
                        // first helper's in the shared list.
                        seen.add(-duration);
                    }
                }, Looper.getMainLooper());
        // For this play URL on another host, start() returns false.
        assertFalse(new CdeStateHelper("http://cdn.example/play?vid=7", null, null).start());
        assertTrue(helper.start(500));
        assertTrue(ppHelper.start(cde.url() + "/play?vid=7", 500));
        // Runs up to 300 rounds of 10 ms each and stops as soon as four values have been recorded.
        for (int i = 0; i < 300 && seen.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        helper.stop();
        ppHelper.stop();
        cde.stop();
        int positive = 0;
        for (int d : seen) {
            // Each value must be even and non-zero, as the handler only ever sends 2 × polls.
            assertTrue(d != 0 && d % 2 == 0);
            positive += d > 0 ? 1 : 0;
        }
        // both helpers were told
        assertTrue(positive >= 1 && positive < seen.size());
        // The first helper still exposes a positive duration after it has been stopped.
        assertTrue(helper.getDownloadDuration() > 0);
    }
}
