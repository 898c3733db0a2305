package com.obtatec.video.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.youju.statistics.YouJuAgent;

public class VideoStarterService extends Service {
	public static final String ACTIVE_VIDEO = "com.obtatec.video.invoke";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent gets no work; the service stops itself at once.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(null, flags, startId);
		}
		try {
			String action = intent.getAction();
			if (ACTIVE_VIDEO.equals(action)) {
				YouJuAgent.init(this);
				long lastNotiShowTime = VideoSpUtils
						.getActiveNotiTime(getApplicationContext());
				// Whole days since the epoch in UTC: 86,400,000 ms per day, so 172,800,000 ms is
				// day 2.
				long curTime = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
				LogUtil.i("VideoStarterService", "lastNotiShowTime is " + lastNotiShowTime);
				LogUtil.i("VideoStarterService", "curTime is " + curTime);
				// Shows at most once per UTC day. The early returns below skip saving the day, so
				// a later start checks again.
				if (curTime - lastNotiShowTime < 1) {
					YouJuAgent.onEvent(this,
							"VideoStartServiceReturnWhenOneDay");
					return super.onStartCommand(null, flags, startId);
				}
				boolean isYoukuExist = VideoUtils.isPackageExist(this,
						"com.youku.phone.jinli");
				if (isYoukuExist) {
					YouJuAgent.onEvent(this,
							"VideoStartServiceReturnWhenYoukuExist");
					return super.onStartCommand(null, flags, startId);
				}
				int startCnt = VideoSpUtils
						.getStartCount(getApplicationContext());
				// The notification is shown only while the start count is zero or below.
				if (startCnt <= 0) {
					// Reuses the incoming intent, overwriting its action and data to open the main
					// page, and dropping its component (this service) so it opens the entry activity.
					intent.setComponent(null);
					intent.setAction("com.obtatec.video.entry");
					String uriStr = "http://music.vendor.example:80?bundle_extra_type=mainpage&channel=music_invoke_noti";
					intent.setData(Uri.parse(uriStr));
					// Request code 0 with FLAG_UPDATE_CURRENT updates any matching earlier
					// PendingIntent instead of creating another.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							MyApplication.getInstance(), 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					LogUtil.i("VideoStarterService", "show noti ");

					YouJuAgent.onEvent(this,
							"VideoStartServiceShowNotification");
					createActiveNotification(pendingIntent);
				} else {
					YouJuAgent.onEvent(this,
							"VideoStartServiceReturnWhenStartCntMoreThan0");
				}
				// Saved whether or not the notification was shown, so either outcome waits a full
				// day.
				VideoSpUtils.setActiveNotiTime(getApplicationContext(),
						System.currentTimeMillis() / (1000 * 60 * 60 * 24));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void createActiveNotification(PendingIntent pendingIntent) {
		RemoteViews remoteViews = new RemoteViews(MyApplication.getInstance()
				.getPackageName(), R.layout.push_noti);
		Notification notification = new Notification();
		notification.contentView = remoteViews;

		remoteViews.setTextViewText(
				R.id.title,
				MyApplication.getInstance().getString(R.string.youku_active_title));
		remoteViews.setTextViewText(
				R.id.info,
				MyApplication.getInstance().getString(R.string.youku_active_text));

		notification.flags |= Notification.FLAG_HIGH_PRIORITY;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		notification.icon = R.drawable.push_noti;
		notification.tickerText = MyApplication.getInstance().getString(
				R.string.youku_active_text);
		notification.contentIntent = pendingIntent;
		NotificationManager manager = (NotificationManager) MyApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0 replaces any earlier notification posted with that id.
		manager.notify(0, notification);
	}
}
