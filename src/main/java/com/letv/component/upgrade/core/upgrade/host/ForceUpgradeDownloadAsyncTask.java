/*
 * Downloads an upgrade APK in the background while a non-cancelable progress dialog covers the
 * activity, then hands the file to the system installer. The constructor checks the download URL
 * and the activity. onPreExecute shows the dialog, doInBackground streams the file and publishes
 * progress, and onPostExecute judges success only by progress reaching 100. Outcomes go through
 * the inner handler, which updates the dialog, launches the install intent with request code
 * SETUP_STATE and reports to UpgradeCallBack. The static state field is shared by every instance.
 */
package com.letv.component.upgrade.core.upgrade.host;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.letv.component.core.async.LetvAsyncTask;
import com.letv.component.upgrade.core.upgrade.UpgradeCallBack;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForceUpgradeDownloadAsyncTask extends LetvAsyncTask<Integer, Void> {

	public static final int RUNNING = 0;
	public static final int FINISH = 1;
	public static final int WAIT = 2;
	public static final int SETUP_STATE = 100;

	/**
	 * Because this is static, it reflects the latest task of any instance: RUNNING once
	 * doInBackground starts, FINISH on success, and WAIT after a failure or before any run.
	 */
	public static int state = WAIT;
	public int startPosition = 0;
	public int progress;
	private String url, newV;
	private Activity activity;
	private DownloadHostCallBack callback;
	private String path;
	private String appName = "LetvAndroidChient.apk";
	private boolean flag = true;
	private UpgradeCallBack upgradeCallBack;
	private int checkType;
	private ProgressDialog mProgressDialog = null;
	private int oldProgress;

	public static int networkState;

	public ForceUpgradeDownloadAsyncTask(Activity activity, String path, String newVerName, DownloadHostCallBack callback, String updatePath, UpgradeCallBack upgradeCallBack,
			int checkType, int ver) throws UpdataAppException {
		// The download URL and the activity are required. updatePath may be null or empty, and
		// then doInBackground picks the directory.
		if (path != null && path.length() > 0 && activity != null) {
			this.url = path;
			this.newV = newVerName;
			this.activity = activity;
			this.callback = callback;
			this.path = updatePath;
			this.upgradeCallBack = upgradeCallBack;
			this.checkType = checkType;
		} else {
			throw new UpdataAppException();
		}

	}

	@Override
	protected Void doInBackground() {
		state = RUNNING;
		if (path == null || "".equalsIgnoreCase(path)) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getPath();
				path += File.separator + activity.getPackageName();
			} else {
				path = activity.getDir("updata", Context.MODE_WORLD_READABLE).getPath();
			}
		}
		InputStream input = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(true);
			int max = conn.getContentLength();

			input = conn.getInputStream();
			File fileObj = new File(path);

			if (!fileObj.exists()) {
				fileObj.mkdirs();
			}

			// Any earlier APK with the same name is deleted first, so the output file starts empty
			// even when curPosition begins at a nonzero startPosition.
			fileObj = new File(path + File.separator + appName);
			if (fileObj.exists() && fileObj.isFile()) {
				fileObj.delete();
			}
			fos = new FileOutputStream(fileObj);
			byte[] buffer = new byte[10 * 1024];
			int curPosition = this.startPosition;
			while (flag) {
				publishProgress(progress);
				int len = input.read(buffer);
				if (len == -1) {
					if (max <= 0) {
						progress = 100;
					}
					publishProgress(progress);
					break;
				} else {
					fos.write(buffer, 0, len);
					curPosition += len;
					// Float arithmetic avoids int overflow. With max 20,000,000 and curPosition
					// 5,000,000, progress is 25. When the length is unknown (max ≤ 0), progress
					// stays 0 until end of stream sets it to 100.
					progress = max > 0 ? (int) (curPosition * 100f / max) : 0;
					if (curPosition == max) {
						progress = 100;
						publishProgress(progress);
						break;
					}
				}
			}

			input.close();
			fos.close();
			conn.disconnect();
		} catch (Exception e) {
			// Network and file errors are swallowed here. Progress then stays below 100, so
			// onPostExecute takes the failure path.
			e.printStackTrace();
		} finally {
			LetvUtil.closeQuietly(input, fos, conn);
		}
		return null;

	}

	/**
	 * Stops the loop before its next read. Unless the file had already completed, progress stays
	 * below 100 and the task reports failure.
	 */
	public void close() {
		flag = false;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// For example, a download stopped at 97 sends WAIT, which dismisses the dialog and reports
		// 400 to the callback.
		if (progress != 100) {
			handler.sendEmptyMessage(WAIT);
		} else {
			// 让安装程序能读取下载的apk
			String[] cmd = {"chmod", "644", path + "/" + appName};
			ProcessBuilder builder = new ProcessBuilder(cmd);
			try {
				builder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(FINISH);
			state = FINISH;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setTitle(ResourceUtil.getStringId(activity, "upgrade_dialog_default_title"));
		mProgressDialog.setIcon(ResourceUtil.getDrawableId(activity, "upgrade_dialog_icon"));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setMessage(activity.getApplicationContext().getString(ResourceUtil.getStringId(activity, "upgrade_updatedownload_asynctask")));
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress is published once per buffer read, so only increases are forwarded to keep
		// repeated equal values off the UI thread.
		if (progress > oldProgress) {
			oldProgress = progress;
			handler.sendEmptyMessage(RUNNING);
		}
		super.onProgressUpdate(values);
	}

	/**
	 * This is created with the no-argument constructor during field initialization, so it runs on
	 * the looper of the thread that constructs the task.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				mProgressDialog.dismiss();
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(new File(path + "/" + appName)), "application/vnd.android.package-archive");
				// The result for SETUP_STATE arrives in the activity's onActivityResult. The
				// callback is told 200 as soon as the installer is launched.
				activity.startActivityForResult(it, SETUP_STATE);
				upgradeCallBack.setUpgradeType(1, 200);
				break;
			case WAIT:
				mProgressDialog.dismiss();
				upgradeCallBack.setUpgradeType(1, 400);
				state = WAIT;
				break;
			case RUNNING:
				mProgressDialog.setProgress(progress);
				break;
			}
		};
	};

	public static class UpdataAppException extends Exception {
		private static final long serialVersionUID = 1L;

		public UpdataAppException() {
			super();
		}

		@Override
		public void printStackTrace() {
			System.err.println("Updata fail , parameters not initialized");
		}
	}

}
