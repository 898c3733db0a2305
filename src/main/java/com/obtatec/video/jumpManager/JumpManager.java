/*
 * Turns the currently set operation item into an activity launch. A non-empty link URL takes
 * precedence and is rewritten and routed by handleLinkUrl. Otherwise the item's link type picks
 * one of four handlers, which build intents from the base class helpers or start the player. The
 * item must be set through setCurrentOperationItem before handleOperationJumpEvent is called.
 */
package com.obtatec.video.jumpManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.video.utils.JumpUtils;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.StatisticsUtils;

public class JumpManager extends OperationEventHandler {

	public JumpManager(Context context) {
		super(context);
	}

	@Override
	public void handleOperationJumpEvent() {
		if (mCurrentOperationItem == null)
			return;
		String linkUrl = mCurrentOperationItem.getLinkUrl();
		Log.i("JumpManager", "mBannerPageClick linkUrl=" + linkUrl);
		if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
			handleLinkUrl(linkUrl);
			return;
		}
		int linkType = mCurrentOperationItem.getLinkType();
		// A negative type means no target; types outside the four known constants match no case
		// and do nothing.
		if (linkType < 0) {
			return;
		}

		switch (linkType) {
		case LINK_TYPE_BROWSER:
			handleBrowser();
			break;
		case LINK_TYPE_CHANNEL:
			handleChannel();
			break;
		case LINK_TYPE_ALBUM:
			handleAlbum();
			break;
		case LINK_TYPE_VIDEO:
			handleVideo();
			break;
		}
	}

	private void handleLinkUrl(String linkUrl) {
		// Parsed before any stripping, so componentName, activityName and action below are read
		// from the original query even after they are removed from linkUrl.
		Uri linkUri = Uri.parse(linkUrl);
		Intent intent = new Intent();
		if (linkUrl.contains("&pkg=")) {
			linkUrl = linkUrl.replaceAll("&pkg=[a-z0-9A-Z.]*", "");
		}
		if (linkUrl.contains("?pkg=")) {
			linkUrl = linkUrl.replaceAll("\\?pkg=[a-z0-9A-Z.]*", "");
		}
		if (linkUrl.contains("&action=")) {
			linkUrl = linkUrl.replaceAll("&action=[a-z0-9A-Z.]*", "");
		}
		if (linkUrl.contains("&minVersion=")) {
			linkUrl = linkUrl.replaceAll("&minVersion=[a-z0-9A-Z.]*", "");
		}
		if (linkUrl.contains("&title=")) {
			linkUrl = linkUrl.replaceAll("&title=.*", "");
		}
		if (linkUrl.contains("&content=")) {
			linkUrl = linkUrl.replaceAll("&content=.*", "");
		}
		if (linkUrl.contains("&componentName=")) {
			linkUrl = linkUrl.replaceAll("&componentName=.*", "");
		}
		if (linkUrl.contains("&activityName=")) {
			linkUrl = linkUrl.replaceAll("&activityName=.*", "");
		}
		String componentName = linkUri.getQueryParameter("componentName");
		if (componentName != null) {
			String activityName = linkUri.getQueryParameter("activityName");
			// With a component name the launch is explicit, and the stripped URL is passed as
			// data.
			intent.setComponent(new ComponentName(componentName, activityName));
			intent.setData(Uri.parse(linkUrl));
			// One specific target package also gets a navigation index extra of 3, new-task and
			// clear-top flags, and a banner click event.
			if (componentName.equals("com.chaozh.iReaderGionee")) {
				Bundle bundle = new Bundle();
				bundle.putInt("NaviIndex", 3);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				StatisticsUtils.postEvent(mContext, "Clickbanner", "zhangyue");
			}
		} else {
			String action = linkUri.getQueryParameter("action");
			Uri uri = Uri.parse(linkUrl);
			// Without a component, web URLs go through the H5 intent, and any other scheme goes
			// through the default intent with the original action parameter.
			if (linkUrl.startsWith("http://")
					|| linkUrl.startsWith("https://")) {
				intent = JumpUtils.getH5Intent(uri);
			} else {
				intent = JumpUtils.getDefaultIntent(uri, action);
			}
		}
		mContext.startActivity(intent);
	}

	@Override
	public void handleBrowser() {
		// Any throwable from building or starting the browser intent is logged rather than
		// propagated, unlike the other handlers.
		try {
			Intent intent = getBrowserIntent();
			mContext.startActivity(intent);
		} catch (Throwable e) {
			Log.e("JumpManager", "handleBrowser error=" + e.toString());
		}
	}

	@Override
	public void handleChannel() {
		Intent intent = getChannelIntent();
		// No category id means there is no channel to open
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	@Override
	public void handleAlbum() {
		// Album and video items start the player the same way, passing both the video id and the
		// album id of the item.
		LetvUtil.StartPlayerActivity(mContext,
				mCurrentOperationItem.getVideoId(),
				mCurrentOperationItem.getAlbumId(), "", false);
	}

	@Override
	public void handleVideo() {
		LetvUtil.StartPlayerActivity(mContext,
				mCurrentOperationItem.getVideoId(),
				mCurrentOperationItem.getAlbumId(), "", false);
	}

}
