/*
 * Tests a LetvHttpAsyncTask subclass against a StubServer under Robolectric. Each Task fetches its
 * URL with LetvHttpJavaHandler in doInBackground and wraps the body and status in a LetvDataHull
 * stamped with a data type. The base class then picks the callbacks, and each one appends a label
 * to the task's list. runToEnd starts the task and pumps the main looper until that list has an
 * entry, so each assertion checks both which callbacks ran and their order. The cases are a good
 * answer, a data type that yields no data, a stopped server and no active network.
 */
package com.letv.android.client.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.letv.android.client.task.impl.LetvHttpAsyncTask;
import com.letv.http.LetvHttpJavaHandler;
import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;
import com.letv.http.impl.LetvHttpBaseParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvHttpAsyncTaskTest {

    /**
     * Holds the raw response body in text and, in status, entry 1 of the handler's
     * requestErrorInfo().
     */
    static class Answer implements LetvBaseBean {
        String text;
        String status;
    }

    /** Requests a path of the server and records which callbacks ran, in order. */
    static class Task extends LetvHttpAsyncTask<Answer> {
        /**
         * Filled only by the callbacks. runToEnd stops pumping once this list is non-empty, so a
         * test sees exactly the callbacks delivered in the same looper pass as the first one.
         */
        final List<String> calls = new ArrayList<String>();
        final String url;
        /**
         * Stamped on the hull only when the request succeeds. The assertions show that it steers
         * the base class: 0x103 leads to onPostExecute, while 0x107 leads to dataNull followed by
         * DataError.
         */
        final int type;

        Task(Context context, String url, int type) {
            super(context);
            this.url = url;
            this.type = type;
        }

        @Override
        public LetvDataHull<Answer> doInBackground() {
            LetvDataHull<Answer> hull = new LetvDataHull<Answer>();
            try {
                Answer a = new Answer();
                LetvHttpJavaHandler handler = new LetvHttpJavaHandler();
                // The overriding encodeUrl gives the handler a fixed query string for the request,
                // carrying the appkey, appversion and pcode parameters.
                a.text = handler.doGet(new LetvHttpBaseParameter<String, String, Object>(url, null, null) {
                    public StringBuilder encodeUrl() {
                        return new StringBuilder("?appkey=letv-video&appversion=1.0&pcode=010110000");
                    }
                });
                // The success test expects "200" here, so entry 1 of requestErrorInfo() holds the
                // HTTP status as text.
                a.status = handler.requestErrorInfo()[1];
                hull.setDataEntity(a);
                hull.setDataType(type);
            } catch (Exception e) {
                // Any exception, such as a refused connection once the server is stopped, replaces
                // the caller's type with 0x102 and leaves the hull without an entity. The second
                // test expects netErr then DataError for this case.
                hull.setDataType(0x102);
            }
            return hull;
        }

        @Override
        public void onPostExecute(int updateId, Answer result) {
            // Logs whether the body contains the envelope code A000000, followed by the status,
            // e.g. "post:true:200".
            calls.add("post:" + result.text.contains("\"code\":\"A000000\"") + ":" + result.status);
        }

        @Override
        public void netNull() {
            calls.add("netNull");
        }

        @Override
        public void netErr(int taskId, String message) {
            calls.add("netErr");
        }

        @Override
        public void dataNull(int taskId, String message) {
            calls.add("dataNull");
        }

        @Override
        public void DataError() {
            calls.add("DataError");
        }
    }

    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about 4 s in all, idling the main looper each round
     * so that posted callbacks run. It returns the list even when it is still empty, so the failed
     * assertion shows what arrived.
     */
    private static List<String> runToEnd(Task task) throws InterruptedException {
        task.start();
        for (int i = 0; i < 200 && task.calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task.calls;
    }

    @Test
    public void deliversTheServersAnswerOnTheMainThread() throws Exception {
        Task task = new Task(app, server.url() + "/android/upgrade/check", 0x103);
        // the answer and the HTTP status the handler keeps
        assertEquals("[post:true:200]", runToEnd(task).toString());
    }

    @Test
    public void reportsNoDataAnUnreachableServerAndNoNetwork() throws Exception {
        assertEquals("[dataNull, DataError]",
                runToEnd(new Task(app, server.url() + "/android/upgrade/check", 0x107)).toString());
        // Keeps the address before stopping the server, so the next task targets a port that
        // nobody listens on.
        String gone = server.url();
        server.stop();
        assertEquals("[netErr, DataError]", runToEnd(new Task(app, gone + "/x", 0x103)).toString());
        // Restarted so that tearDown has a live server to stop and the no-network case uses a
        // reachable URL.
        server = StubServer.start();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the only callback expected is netNull: neither netErr nor
        // DataError is expected, even though the server answers.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("[netNull]", runToEnd(new Task(app, server.url() + "/android/upgrade/check", 0x103)).toString());
    }
}
