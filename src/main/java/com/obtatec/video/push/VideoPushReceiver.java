/*
 * Handles the app's push broadcasts. A registration broadcast stores the registration id in
 * preferences on a worker thread, or stores "-1" when a cancel id arrives instead. A receive
 * broadcast parses its message extra as a URI and may post a notification. That notification is
 * skipped if the named package is missing or older than the required version; otherwise its text
 * comes from the query parameters, and the control parameters are stripped from the tap target.
 * mContext is assigned in onReceive and read by both helpers, so they depend on that call running
 * first.
 */
package com.obtatec.video.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.utils.ApkInstallUtils;
import com.obtatec.video.utils.DeviceUtil;
import com.obtatec.video.utils.JumpUtils;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;

public class VideoPushReceiver extends BroadcastReceiver {

	/**
	 * OPEN and CLOSE are status tags for doWhenRegisterRidSuccess; only CLOSE is tested, and it
	 * turns the stored value into "-1".
	 */
	private static final String OPEN = "1";
	private static final String CLOSE = "0";
	private static final String LOG_TAG = "VideoPushReceiver";
	private static final String REGISTRATION_ID_CANCELID = "cancel_RID";
	private static final String REGISTRATION_ID_EXTRA = "registration_id";
	private static final String REGISTRATION_RID_ACTION = "com.obtatec.cloud.intent.REGISTRATION";
	private static final String RECEIVE_SCHEDULES_ACTION = "com.obtatec.cloud.intent.RECEIVE";
	private static final String MESSAGE_EXTRA = "message";
	/**
	 * Assigned on every accepted broadcast before any helper runs; saveRidToPreference and
	 * createNotifaction both read it.
	 */
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Checked before the action is read, so while this flag is set every broadcast,
			// registration included, is dropped.
			if (VideoSpUtils.getIsNeedNetworkSettingWarn(context)) {
				return;
			}
			String action = intent.getAction();
			LogUtil.d(LOG_TAG, "Push onReceiver action == " + action);
			if (null == action) {
				return;
			}
			mContext = context;
			if (REGISTRATION_RID_ACTION.equals(action)) {
				String rid = intent.getStringExtra(REGISTRATION_ID_EXTRA);
				String cancelid = intent
						.getStringExtra(REGISTRATION_ID_CANCELID);
				// A registration id wins over a cancel id when both extras are present; with
				// neither, nothing is stored or logged.
				if (rid == null && cancelid == null) {
					return;
				} else {
					if (rid != null) {
						doWhenRegisterRidSuccess(context, rid, OPEN);
					} else if (cancelid != null) {
						doWhenRegisterRidSuccess(context, cancelid, CLOSE);
					}
				}
				LogUtil.d(LOG_TAG, "Push onReceiver rid == " + rid);
				LogUtil.d(LOG_TAG, "Push onReceiver cancelid == " + cancelid);
			} else if (RECEIVE_SCHEDULES_ACTION.equals(action)) {
				String message = intent.getStringExtra(MESSAGE_EXTRA);
				LogUtil.d(LOG_TAG, "Push onReceiver message == " + message);
				// The event is posted before the message is parsed, so it counts every received
				// push even when no notification follows.
				StatisticsUtils.postEvent(mContext, "Push", "recievePush");
				Uri uri = Uri.parse(message);
				createNotifaction(uri);
			}
		} catch (Throwable e) {
			LogUtil.d(LOG_TAG, "error Push onReceiver action == " + intent.getAction());
		}
	}

	private void doWhenRegisterRidSuccess(Context context, final String rid,
			final String status) {
		// The preference write runs off the broadcast thread, and failures there are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					saveRidToPreference(CLOSE.equals(status) ? "-1" : rid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void saveRidToPreference(String rid) {
		VideoSpUtils.setPushRid(mContext, rid);
	}

	@SuppressWarnings("deprecation")
	private void createNotifaction(Uri uri) {
		String pkgName = uri.getQueryParameter("pkg");
		String action = uri.getQueryParameter("action");
		String minVersion = uri.getQueryParameter("minVersion");
		// A non-empty pkg that is not installed suppresses the notification; without pkg this
		// check is skipped.
		if (null != pkgName && !TextUtils.isEmpty(pkgName)
				&& !VideoUtils.isPackageExist(MyApplication.getInstance(), pkgName)) {
			return;
		}
		// minVersion blocks the notification only when versionCompare of the package's version
		// name against it is negative.
		if (null != minVersion && !TextUtils.isEmpty(minVersion)
				&& ApkInstallUtils.versionCompare(DeviceUtil.getVersionName(pkgName),
						minVersion) < 0) {
			return;
		}
		String title = mContext.getString(R.string.push_defalt_title);
		// Query values replace the string-resource defaults only when non-empty; the ticker always
		// keeps its default.
		title = TextUtils.isEmpty(uri.getQueryParameter("title")) ? title : uri.getQueryParameter("title");
		String content = mContext.getString(R.string.push_defalt_content);
		content = TextUtils.isEmpty(uri.getQueryParameter("content")) ? content : uri.getQueryParameter("content");
		String ticker = mContext.getString(R.string.push_defalt_ticker);
        String str = uri.toString();

        if (str.contains("&pkg=")) {
        	str = str.replaceAll("&pkg=[a-z0-9A-Z.]*", "");
        }
        if (str.contains("?pkg=")) {
        	str = str.replaceAll("\\?pkg=[a-z0-9A-Z.]*", "");
        }
        if (str.contains("&action=")) {
        	str = str.replaceAll("&action=[a-z0-9A-Z.]*", "");
        }
        if (str.contains("&minVersion=")) {
        	str = str.replaceAll("&minVersion=[a-z0-9A-Z.]*", "");
        }
        if (str.contains("&title=")) {
        	str = str.replaceAll("&title=.*", "");
        }
        if (str.contains("&content=")) {
        	str = str.replaceAll("&content=.*", "");
        }
        uri = Uri.parse(str);
        
        PendingIntent intent = null;
        // The scheme is tested on the stripped string: http or https goes to the H5 pending
        // intent, and anything else to the default one, with the action parameter read before
        // stripping.
        if (str.startsWith("http://") || str.startsWith("https://")) {
        	intent = JumpUtils.getH5PendingIntent(mContext, uri);
        } else {
        	intent = JumpUtils.getDefaultPendingIntent(mContext, uri, action);
        }

		// The notification uses the push_noti layout as a custom content view, with the title
		// tinted by the current skin's push title colour.
		RemoteViews remoteViews = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.push_noti);
		Notification notification = new Notification();
		notification.contentView = remoteViews;
		remoteViews.setTextViewText(R.id.title, title);
		remoteViews.setTextViewText(R.id.content, content);
		remoteViews.setTextColor(R.id.title, SkinMgr.getInstance().getPushTitleColor());
		notification.flags |= Notification.FLAG_HIGH_PRIORITY; // 悬浮框
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.push_noti;
		notification.tickerText = ticker;
		notification.contentIntent = intent;
		notification.priority = Notification.PRIORITY_MAX;
		NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new push replace the one still shown.
		notificationManager.notify(0, notification);
	}

}
