/*
 * Feeds push messages to VideoPushReceiver as the RECEIVE intent and inspects what is posted to
 * the shadow NotificationManager. The title and content query parameters fill the custom layout,
 * and tapping an http link opens it through the app's entry action. A message naming a package
 * that is absent, or arriving while the traffic warning is still pending, posts nothing. A link
 * without title or content falls back to the default title and is handed over as it stands.
 */
package com.obtatec.video.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.utils.VideoSpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VideoPushReceiverTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow records every notification posted during the test, for lookup by id and for
        // counting.
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // pushes count only once the traffic warning has been accepted
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
    }

    private void push(String message) {
        Intent intent = new Intent("com.obtatec.cloud.intent.RECEIVE");
        intent.putExtra("message", message);
        // Calls onReceive directly, so the notification is posted before push returns.
        new VideoPushReceiver().onReceive(app, intent);
    }

    private String text(Notification n, int id) {
        // contentView is a RemoteViews, and applying it inflates a real view whose TextViews can
        // be read.
        View v = n.contentView.apply(app, null);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedLinkBecomesANotificationOpeningIt() {
        push("http://example.com/news?id=3&lang=en&title=Tonight&content=New%20films");
        // The receiver posts under id 0.
        Notification n = notifications.getNotification(0);
        assertEquals("Tonight", text(n, R.id.title));
        assertEquals("New films", text(n, R.id.content));
        // the tap opens the page in the app's web view, through the entry link, its query whole
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.obtatec.video.entry", tap.getAction());
        assertEquals("http://example.com/news?id=3&lang=en", tap.getData().getQueryParameter("h5"));
    }

    @Test
    public void pushesThatDoNotApplyShowNothing() {
        push("http://example.com/a?pkg=com.example.absent&title=T");
        // Counts every notification posted since setUp, so this proves the pkg message posted
        // none.
        assertEquals(0, notifications.size());
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, true);
        // With the warning flag set again, even a message with an id and title posts nothing.
        push("http://example.com/b?id=1&title=T");
        assertEquals(0, notifications.size());
        // without a title or content the defaults show
        VideoSpUtils.setIsNeedNetworkSettingWarn(app, false);
        push("myapp://open?id=1");
        Notification n = notifications.getNotification(0);
        assertEquals(app.getString(R.string.push_defalt_title), text(n, R.id.title));
        // For a non-http scheme the tap intent carries the pushed URI itself as its data.
        assertEquals(Uri.parse("myapp://open?id=1"), shadowOf(n.contentIntent).getSavedIntent().getData());
    }
}
