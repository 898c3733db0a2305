/*
 * Android service that checks the upgrade server for a newer client build and downloads its APK in
 * the background once a scheduled time stored in preferences has passed. onStart checks the time
 * window and required config, then runs HttpUpgradeRequest, whose result arrives in
 * upgradeCallback. The callback either reuses an existing file whose MD5 matches, starts
 * DownloadTask, or ends the run through setNext. A failed download posts a delayed message to the
 * handler, which retries up to a preference-stored limit. The fields path, upUrl, fileMd5 and
 * upgradeInfo carry state from onStart and the callback into the task.
 */
package com.letv.component.upgrade.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.upgrade.HttpUpgradeRequest;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.RootUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;
import com.letv.component.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteDownloadTaskService extends Service{

	//下载断点位置
	public int startPosition = 0;
	//文件下载开关
	private boolean flag = true;
	private String path;
	/**
	 * Fixed file name shared by the callback's existence check, the download target and the
	 * install path, so all three always refer to the same file.
	 */
	public static String appName = "LetvAndroidClient" + "_Remote.apk";
	private String upUrl;

	public String TAG = RemoteDownloadTaskService.class.getSimpleName();
	private String fileMd5;

private String newVAppCNName;
	
	/**
	 * 下载失败后延时重试下载的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long currentTimeMillis = System.currentTimeMillis();
			switch (msg.what) {
			case 0:
				DebugLog.log(TAG, "handleMessage=" + UpgradePreferenceUtil.getUpgradeRepeatNum(RemoteDownloadTaskService.this));
				// The repeat count lives in preferences and is cleared in onCreate, in onDestroy
				// and after a successful download. With the limit below 5, counts 0 to 4 each
				// allow one more attempt; a failure seen at count 5 resets the count and schedules
				// the next trigger instead.
				boolean repectNum = UpgradePreferenceUtil.getUpgradeRepeatNum(RemoteDownloadTaskService.this) < 5 ? true : false;
				if(!repectNum){
					DebugLog.log(TAG, "handleMessage=" + "stopdown");
					UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);
					setNext(currentTimeMillis,true);
				} else {
					UpgradePreferenceUtil.addUpgradeRepeatNum(RemoteDownloadTaskService.this);
					DebugLog.log(TAG, "handleMessage=" + upgradeInfo);
					if(upgradeInfo != null){
						// Retries with the upUrl and fileMd5 left by the last callback; if
						// upgradeInfo is null, no retry and no setNext happen.
						new DownloadTask().execute();
					}
				}
				break;
			}
		}
		
	};
	
	private String appkey;
	private String pcode;
	private UpgradeInfo upgradeInfo;
	
	/**
	 * 设置相关信息下一次服务触发
	 * @param currentTimeMillis 
	 */
	private void setNext(long currentTimeMillis,boolean isAdd){
		if(this.upgradeInfo != null){
			UpgradePreferenceUtil.setUpgradeLastRemoteDownValue(currentTimeMillis,this);
			UpgradePreferenceUtil.setUpgradeThisRemoteDownValue(upgradeInfo, this, "desc_02",currentTimeMillis);
			RemoteDownloadUtil.setNextDownloadTrigger(this, UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(this));
			this.stopSelf();
		} else {
			UpgradePreferenceUtil.setUpgradeLastRemoteDownValue(currentTimeMillis,this);
			UpgradePreferenceUtil.setUpgradeThisRemoteDownValue(upgradeInfo, this, "desc_02",currentTimeMillis);
			RemoteDownloadUtil.setNextDownloadTrigger(this, UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(this));
			this.stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.setIsDebug(true);
		Log.i(TAG, "onCreate");
		//清除之前的重复记录
		UpgradePreferenceUtil.clearUpgradeRepeatNum(this);
	}
	
	@Override
	public void onDestroy() {
		DebugLog.log(TAG + "onDestroy");
		UpgradePreferenceUtil.clearUpgradeRepeatNum(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		long start = UpgradePreferenceUtil.getUpgradeLastRemoteDownValue(this);
		long end = UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(this);
		long currentTimeMillis = System.currentTimeMillis();
DebugLog.log(TAG, "onStart=1,start=" + LetvUtil.unixTimeToDate(start) + ",currentTimeMillis=" + LetvUtil.unixTimeToDate(currentTimeMillis) + ",end=" + LetvUtil.unixTimeToDate(end));
		// Example: if the stored value is 10:00 and the current time is 09:30, the else branch
		// re-arms the trigger for 10:00 and stops without contacting the server.
		boolean checkTime = currentTimeMillis >= end ? true : false;
		if((checkTime)){
DebugLog.log(TAG, "onStart=2");
			// Without a download location there is nowhere to write the APK; this return does not
			// call stopSelf.
			if(DownLoadFunction.getInstance(this).getDownLoadConfig() == null || DownLoadFunction.getInstance(this).getDownLoadConfig().downloadLocation == null){
DebugLog.log(TAG, "getDownLoadConfig=null");
				return;
			}
			this.path = DownLoadFunction.getInstance(this).getDownLoadConfig().downloadLocation;
			this.pcode = UpgradeHttpApi.getPcode();
			this.appkey = UpgradeHttpApi.getAppkey();
			// Both values are sent with the request, so empty or null ones end the start here.
			if(this.pcode == null || this.appkey == null || this.pcode.equals("") || this.appkey.equals("")){
DebugLog.log(TAG, "pcode或者appkey为空");
				return;
			}
			new HttpUpgradeRequest(this,this.upgradeCallback).execute(this.pcode, this.appkey);
		} else {
			RemoteDownloadUtil.setNextDownloadTrigger(this, end);
			this.stopSelf();
		}
	}
	
	
	/**
	 * 获取远程控制信息
	 */
	private TaskCallBack upgradeCallback = new TaskCallBack() {

		@Override
		public void callback(int status, String message, Object data) {
			long currentTimeMillis = System.currentTimeMillis();
			DebugLog.log(TAG, "upgradeCallback1=" + status);
			// Only status 0 is handled as a result; any other status goes straight to setNext.
			if (status == 0) {
				DebugLog.log(TAG, "upgradeCallback2=" + status);
				if (data == null) {					
					setNext(currentTimeMillis,true);
					return;
				}
				DebugLog.log(TAG, "upgradeCallback3=" + status);
				upgradeInfo = (UpgradeInfo) data;
				if (upgradeInfo == null) {
					setNext(currentTimeMillis,true);
					return;
				}
DebugLog.log(TAG, "getUpgrade=" + upgradeInfo.getUpgrade());
				fileMd5 = upgradeInfo.getFileMd5();
				// Upgrade value 1 means a newer version is offered. Per its log, uptype 1 is a
				// forced upgrade, which gets no notification and only schedules the next run.
				if(1 == upgradeInfo.getUpgrade()){
if(1 != upgradeInfo.getUptype()){
	newVAppCNName = upgradeInfo.getVerName();
	File file = new File(path + File.separator + appName);
	// A file that is present and passes the MD5 check is reused, so no download happens and the
	// install notification goes out at once.
	if(!(file.isFile() && file.exists() && LetvUtil.checkFileIsIntegrated(fileMd5,file))){
					upUrl = upgradeInfo.getUpurl();
DebugLog.log(TAG, "upUrl=" + upUrl);
					// upUrl must be assigned before execute, because doInBackground reads the
					// field rather than its params.
					new DownloadTask().execute();
	} else {
		//文件已经下载好 发送通知栏事件等待安装
DebugLog.log(TAG, "文件已经存在");
		RemoteDownloadUtil.notifyInstall(RemoteDownloadTaskService.this, file, newVAppCNName, upgradeInfo,currentTimeMillis,false);
		setNext(currentTimeMillis,false);
	}
}else{
	DebugLog.log(TAG, "强制升级不进行通知栏通知操作");
	setNext(currentTimeMillis,true);
}
				} else {
					setNext(currentTimeMillis,true);
DebugLog.log(TAG, "当前已经是最新版本不用升级");
				}
			} else {
				setNext(currentTimeMillis,true);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
DebugLog.log(TAG, " start execute doInBackground ");
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				URL url = new URL(upUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setAllowUserInteraction(true);
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(path + File.separator + appName);
				if (file.exists() && file.isFile()) { // 存在文件
					if (LetvUtil.checkFileIsIntegrated(fileMd5, file)) { // 文件已下载
						return true;
					} else {
						DebugLog.log(TAG, " file delete ");
						file.delete();
					}
				}

				if (!LetvUtil.isConnect(RemoteDownloadTaskService.this) || !LetvUtil.isWifi(RemoteDownloadTaskService.this)) {
					DebugLog.log(TAG, " upgrade isConnect = not isWifi or not connect ");
					return false;
				}
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024 * 1024];
				// The loop ends at end of stream or when the byte count reaches the content
				// length. Example: with a length of 3,000,000, reads of at most 1,048,576 bytes
				// each stop once the sum hits 3,000,000. If the length is unknown (-1), only end
				// of stream stops it.
				int curSize = startPosition;
				DebugLog.log(TAG, " file start downloading ");
				while (flag) {
					int temp = is.read(buf);
					if (temp == -1) {
						break;
					} else {
						fos.write(buf, 0, temp);
						curSize += temp;
						if (curSize == length) {
							break;
						}
					}
				}
DebugLog.log(TAG, "curSize=" + curSize);
DebugLog.log(TAG, "length=" + length);
				// Closing here flushes the file before its MD5 is checked; closeQuietly in finally
				// covers the exception paths.
				is.close();
				fos.close();
				conn.disconnect();
				if (file.exists()) {
					// The result is true only if the written file matches the MD5 from the server.
					boolean check = LetvUtil.checkFileIsIntegrated(upgradeInfo.getFileMd5(), file);
					if(check){
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
DebugLog.log(TAG, "Exception=" + e.getMessage());
				e.printStackTrace();
				return false;
			} finally {
				LetvUtil.closeQuietly(is, fos, conn);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);
				String filePath = path + File.separator + appName;
DebugLog.log(TAG, "filePath=" + filePath);
				LetvUtil.changeFileMode(filePath);
				File file = new File(filePath);
				long currentTimeMillis = System.currentTimeMillis();
				// When silent install is requested and the device is rooted, no notification is
				// posted; either way setNext ends the run.
				if(upgradeInfo.getIsSilentInstall() == 1 && RootUtil.isRoot()){
				} else if (file.isFile() && file.exists()) {
					// 发送安装通知栏事件等待安装
					RemoteDownloadUtil.notifyInstall(RemoteDownloadTaskService.this, file, newVAppCNName, upgradeInfo,currentTimeMillis,false);
				}
				setNext(currentTimeMillis,false);
			} else {
// A failure posts message 0 after 30 seconds. The handler then decides between another
// DownloadTask and giving up until the next trigger.
DebugLog.log(TAG, "sendMessageDelayed=" + 30 * 1000);
				//没下载下来 延时重试
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 30 * 1000);
			}
		}

		@Override
		protected void onCancelled() {
		}

	}
}
