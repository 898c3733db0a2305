/*
 * Checks under Robolectric that one start of VideoStarterService with the ACTIVE_VIDEO action
 * posts notification 0, whose tap opens VideoJumpActivity with a mainpage link, and that a second
 * start right after it posts nothing.
 */
package com.obtatec.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VideoStarterServiceTest {

    @Test
    public void dailyNotificationIsShownOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        // The service is created once with the ACTIVE_VIDEO intent, and both startCommand calls
        // reuse that intent, so only the startId differs between the two starts.
        ServiceController<VideoStarterService> service = Robolectric.buildService(VideoStarterService.class,
                new Intent(VideoStarterService.ACTIVE_VIDEO)).create();

        service.startCommand(0, 1);
        Notification n = notifications.getNotification(0);
        assertNotNull(n);
        // the tap goes to the entry activity with the main-page link
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, 0);
        assertEquals("com.obtatec.video.VideoJumpActivity", target.activityInfo.name);
        assertEquals("mainpage", tap.getData().getQueryParameter("bundle_extra_type"));

        // Cancelling empties the shadow's list, so the zero size below counts only what the second
        // start posted; without it the first notification would still be there.
        manager.cancelAll();
        service.startCommand(0, 2);
        assertEquals(0, notifications.size());
    }
}
