/*
 * Turns download broadcasts into Handler messages. For the download-list action it reads the int
 * extra "type" and the DownloadInfo extra "info", maps the type to a message code and posts it
 * with the info attached. Types it does not list are ignored, and without a handler every message
 * is dropped.
 */
package com.letv.component.upgrade.core.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.letv.component.upgrade.bean.DownloadInfo;

/**
 * 处理升级下载过程中的广播接收器
 *
 */
public class UpgradeDownloadReceiver extends BroadcastReceiver{
	
	private Handler handler;

	/** As the manifest declares it: without a handler the events are dropped. */
	public UpgradeDownloadReceiver() {
	}
	
	public UpgradeDownloadReceiver(Handler handler){
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}
	
	private void handleIntent(Context context, Intent intent){
		if (intent == null){
			return;
		}
		if (intent.getAction().equals("com.letv.android.client.appupgrade.download.list")){
			int type = intent.getIntExtra("type", -1);
			DownloadInfo downloadInfo = intent.getParcelableExtra("info");
			// 将下载广播类型转换为对应的消息
			switch (type) {
			// The mapping is 0→11, 1→13, 2→15 and 3→12, and both 6 and 8 map to 14, so the
			// receiving handler sees them as the same event. A missing type extra reads as -1 and
			// falls to default.
			case 0:
				sendMsg(downloadInfo, 11);
				break;
			case 1://下载中
				sendMsg(downloadInfo, 13);
				break;
			case 2:
				sendMsg(downloadInfo, 15);
				break;
			case 3:
				sendMsg(downloadInfo, 12);
				break;
			case 6:
				sendMsg(downloadInfo, 14);
				break;
	        case 8:
	        	sendMsg(downloadInfo, 14);
				break;
			default:
				break;
			}

		}
	}
	
	public void sendMsg(DownloadInfo obj,int what){
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = what;
		if (handler != null)
			handler.sendMessage(msg);
	}


}
