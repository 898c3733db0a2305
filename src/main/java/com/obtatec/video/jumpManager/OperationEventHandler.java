/*
 * Base for handlers that act on one operation item: it holds the context and the current item,
 * declares the dispatch and per-type handlers, and provides intent builders for browser and
 * channel links. Both builders read the current item, so it must be set before either is called.
 */
package com.obtatec.video.jumpManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obtatec.video.VideoJumpWebView;
import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.bean.OperationItem;

public abstract class OperationEventHandler {
	private static final String LOG_TAG = "OperationEventHandler";
	/**
	 * Link type codes that the subclass switches on in handleOperationJumpEvent.
	 */
	public static final int LINK_TYPE_BROWSER = 0;
	public static final int LINK_TYPE_CHANNEL = 1;
	public static final int LINK_TYPE_ALBUM = 2;
	public static final int LINK_TYPE_VIDEO = 3;

	protected Context mContext;
	protected OperationItem mCurrentOperationItem;

	public OperationEventHandler(Context context) {
		mContext = context;
	}

	public void setCurrentOperationItem(OperationItem operationItem) {
		mCurrentOperationItem = operationItem;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public abstract void handleOperationJumpEvent();

	public abstract void handleBrowser();

	public abstract void handleChannel();

	public abstract void handleAlbum();

	public abstract void handleVideo();

	protected Intent getBrowserIntent() {
		String url = mCurrentOperationItem.getLinkUrl();
		// A null or empty URL yields no intent, which the caller has to handle.
		if (url == null || url.equals(""))
			return null;
		Intent intent = new Intent();
		// An .apk link is handed to the system as a plain view intent. Any other URL opens in the
		// app's web view with clear-top, so activities above an existing instance of it are
		// closed.
		if (url.endsWith(".apk")) {
			Uri uri = Uri.parse(url);
			if (uri == null)
				return null;
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
		} else {
			intent.putExtra("link_url", url);
			intent.setClass(mContext, VideoJumpWebView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}

	protected Intent getChannelIntent() {
		String categoryId = mCurrentOperationItem.getCategoryId();
		String targetName = mCurrentOperationItem.getTargetName();
		// Only a missing category id stops the intent; a null target name is still passed as the
		// cn extra.
		if (categoryId == null)
			return null;
		Intent intent = new Intent();
		intent.setClass(mContext, ChannelDetailListActivity.class);
		intent.putExtra("ci", categoryId);
		intent.putExtra("cn", targetName);
		intent.putExtra("type", "1");
		return intent;
	}
}
