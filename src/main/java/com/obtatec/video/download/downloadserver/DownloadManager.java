/*
 * Keeps one shared manager that turns a download request into a DownloadRunnable, records it in
 * the download database and hands it to a one-thread executor, so one download runs and later ones
 * wait in mQueue. mTasks looks tasks up by URL and is told of each start, pause, cancel and
 * removal; pause and cancel also pull the runnable out of mQueue. The manager is passed as the
 * callback to every runnable it creates and forwards each event to all registered listeners in
 * registration order. getInstance must be called first, and the Context from that first call is
 * kept.
 */
package com.obtatec.video.download.downloadserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理下载任务的单例：负责任务的添加、暂停、取消、重新开始，并把下载回调分发给所有注册的MediatorCallback。
 */
public class DownloadManager implements DownloadMediatorCallback {
	private static final String LOG_TAG = "AppDownloadManager";

	private static final int MAX_THREAD_COUNT = 2;
	/**
	 * Executor work queue; a task submitted while the worker is busy sits here until it frees, so
	 * pause and cancel remove it from here to stop it starting.
	 */
	private LinkedBlockingQueue<Runnable> mQueue;
	private ThreadPoolExecutor mExecutorService;

	private Context mContext;

	/* 保存所有的下载任务 */
	private DownloadTask mTasks;

	private ArrayList<DownloadMediatorCallback> mediatorCallbacks;
	private static DownloadManager downloadManager;
	/**
	 * Overwritten by each new addDownloadTask with the record read from or inserted into the
	 * database.
	 */
	DownLoadInfo downLoadInfo;
	private DownLoadDBManager downLoadDBManager;

	/**
	 * Synchronized so two threads cannot create two managers; the context only matters on the
	 * first call.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		Log.d(LOG_TAG, "downloadManager == " + downloadManager);
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context);
		}
		return downloadManager;
	}

	private DownloadManager(Context context) {
		mContext = context;
		mQueue = new LinkedBlockingQueue<Runnable>();
		// Core and maximum size 1 with an unbounded queue, so downloads run strictly one after
		// another; the idle thread is allowed to end after 1000 ms and a new one starts on the
		// next submit.
		mExecutorService = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS,
		        mQueue);
		mExecutorService.allowCoreThreadTimeOut(true);
		downLoadDBManager = new DownLoadDBManager(mContext);
		mTasks = new DownloadTask();
		mediatorCallbacks = new ArrayList<DownloadMediatorCallback>();
		Log.d(LOG_TAG, "AppDownloadManager  context: " + context);
	}

	/**
	 * 注册MediatorCallback,目前支持多个MediatorCallback注册
	 * 
	 * @param mediatorCallback
	 *            回调类
	 * @see com.obtatec.video.download.downloadserver.DownloadMediatorCallback
	 */
	public void setDownloadMediatorCallback(DownloadMediatorCallback mediatorCallback) {
		// No duplicate check, so a listener added twice receives every event twice.
		mediatorCallbacks.add(mediatorCallback);
	}

	/**
	 * 注销已注册的MediatorCallback
	 * 
	 * @param mediatorCallback
	 *            回调类
	 * @see com.obtatec.video.download.downloadserver.DownloadMediatorCallback
	 */
	public void delDownloadMediatorCallback(DownloadMediatorCallback mediatorCallback) {
		// Removes only the first entry that is the same object, so a listener added twice needs
		// two calls.
		for (int i = 0; i < mediatorCallbacks.size(); i++){
			if (mediatorCallbacks.get(i) == mediatorCallback){
				mediatorCallbacks.remove(i);
				break;
			}
		}
	}

	/**
	 * 开始下载。任务不存在时先查询或写入数据库，再创建下载线程交给线程池执行；
	 * 若线程池已有正在执行的任务，则先通知等待状态。已取消或失败的任务会重新开始。
	 * 
	 * @param url
	 *            需要下载文件的url
	 * @param video_name
	 *            下载文件的名字
	 * @param video_pic
	 *            下载文件的图标
	 * @param netRequire
	 *            该任务在哪一种网络下能正常下载
	 */
	public void addDownloadTask(String url, int netRequire, String video_name, String video_pic, long vid) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String savePath = FilePathUtils.DOWNLOAD_VIDEO_PATH;
		DownloadRunnable downloadTask = mTasks.getTaskByUrl(url);
		// Read before this task is submitted, so true means some other download already holds the
		// single worker.
		boolean isRunningTaskMax = isRunningTaskMax();
		Log.d(LOG_TAG, "addDownloadTask isRunningTaskMax: "
				+ isRunningTaskMax + " url: " + url);
        if (downloadTask == null) {
		// The database row is found by video name, not URL, so a known video reuses its row even
		// if the URL changed.
		downLoadInfo = downLoadDBManager.DownLoadQuery(video_name);
			if (downLoadInfo != null) {
				int downloadState = downLoadInfo.getDownLoadState();
				// State 2 is what downloadFinish stores, so a finished video is not downloaded
				// again.
				if (downloadState == 2){
					return;
				}
				downLoadDBManager.DownLoadUpdate(downLoadInfo);
			} else {
				downLoadInfo = new DownLoadInfo(url.toString(),(long) 0, 1, 0,
						video_name, video_pic, vid);
				downLoadDBManager.DownLoadInsert(downLoadInfo);
			}
			DownloadRunnableConfig config = new DownloadRunnableConfig(url, savePath);			          
			downloadTask = new DownloadRunnable(mContext, config, this, video_name, video_pic);
			downloadTask.setNetRequire(netRequire);
			StatisticsUtils.postDownloadStartEvent(mContext);
			mTasks.add(downloadTask);
			// With the worker busy, listeners are told the task waits; execute then only places it
			// in mQueue.
			if (isRunningTaskMax) {
				downloadWaiting(url);
			}
			mExecutorService.execute(downloadTask);
		} else if (downloadTask.getIsCancel() || downloadTask.getIsDownloadFail()) {
			// A task already in mTasks is only rerun when cancelled or failed; otherwise the call
			// does nothing.
			if (isRunningTaskMax) {
				downloadWaiting(url);
			}
			downloadTask.setNetRequire(netRequire);
			mTasks.startTask(url);
			mExecutorService.execute(downloadTask);
		}
	}

	private boolean isRunningTaskMax() {
		// With one thread the active count is 0 or 1, so this reports whether a download is
		// running right now.
		int runningCount = mExecutorService.getActiveCount();
		return runningCount >= 1 ? true : false;
	}

    public boolean isInQueue(String url) {
        return mTasks.isInQueue(url);
    }
	
	/**
	 * 该方法用来判断在等待队列中是否存在任务
	 * 
	 * @return true当有任务在队列中，否则返回false
	 */
	public boolean isRunning() {
		return mTasks.isRunning();
	}
	
	public boolean isRunning(String url) {
	    return mTasks.isRunning(url);
	}

	/**
	 * 取消某个任务
	 * 
	 * @param url
	 */
	public void cancelTask(String url) {
		Log.d(LOG_TAG, "cancelTask task: " + url);
		DownloadRunnable task = mTasks.getTaskByUrl(url);
		if (task != null) {
			// Removing from mQueue keeps a not-yet-started task from running; mTasks is told
			// either way.
			mQueue.remove(task);
			mTasks.cancelTask(url);
		}
	}

	/**
	 * Resubmits the stored runnable without the cancel or fail check used by addDownloadTask; an
	 * unknown URL is ignored.
	 */
	public void addTask(String url) {
        Log.d(LOG_TAG, "addTask task: " + url);
        DownloadRunnable task = mTasks.getTaskByUrl(url);
        Log.d(LOG_TAG, "addTask runnable: " + task);
        if (task != null) {
            mExecutorService.execute(task);
            mTasks.addTask(url);
        }
    }
	
	public void pauseTask(String url, int pauseReason) {
		DownloadRunnable task = mTasks.getTaskByUrl(url);
		Log.d(LOG_TAG, "pauseTask  tasks: " + Arrays.toString(mTasks.toArray()));
		if (task == null){
			return;
		}
		// A user pause always applies; any other reason only pauses Wi-Fi-only tasks, so
		// pauseTask(url, PAUSE_REASON_NO_WIFI) on a NET_REQUIRED_DATA task does nothing.
		boolean pauseByUser = isPauseByUser(pauseReason);
        int netRequired = task.getNetRequire();
		if (pauseByUser){
		    mQueue.remove(task);
			mTasks.pauseTask(url, pauseReason);
		} else if (netRequired == DownloadConstant.NET_REQUIRED_WIFI){
		    mQueue.remove(task);
            mTasks.pauseTask(url, pauseReason);
		}
	}

	/**
	 * Acts only on a known task that is cancelled or failed; START_REASON_USER also sets force
	 * download.
	 */
	public void restartTask(String url, int startReason) {
		if (mTasks.isContain(url)){
			DownloadRunnable downloadTask = mTasks.getTaskByUrl(url);
			if (downloadTask.getIsCancel() || downloadTask.getIsDownloadFail()) {
				boolean isStartByUser = isStartByUser(startReason);
				restartTask(downloadTask, startReason, isStartByUser);
			}
			
		}
	}
	
	/**
	 * Order matters: flag, then waiting notice while the worker is busy, then mTasks.startTask
	 * before the runnable is queued or run.
	 */
	private void restartTask(DownloadRunnable downloadTask, int startReason, boolean isStartByUser){
		String url = downloadTask.getUrl();
		if (isStartByUser) {
			downloadTask.setForceDownload(true);
		}
		boolean isRunningTaskMax = isRunningTaskMax();
		if (isRunningTaskMax && mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).downloadWaiting(url);
			}
		}
		mTasks.startTask(url);
		mExecutorService.execute(downloadTask);
	}

	/**
	 * Each task goes through pauseTask, so its rules on user and network pauses apply per task.
	 */
	public void pauseAllTask(int pauseReason) {
		int size = mTasks.size();
		for (int i = 0; i < size; i++) {
			DownloadRunnable task = mTasks.get(i);
			String url = task.getUrl();
			pauseTask(url, pauseReason);
		}
	}

	/**
	 * Restarts every cancelled or failed task, whatever its pause reason, without the waiting
	 * notice or force flag.
	 */
	public void restartAllTask(int sratReason) {
		int size = mTasks.size();
		for (int i = 0; i < size; i++) {
			DownloadRunnable task = mTasks.get(i);
			if (task == null) {
				continue;
			}
			if (!(task.getIsCancel() || task.getIsDownloadFail())) {
				continue;
			}
			mTasks.startTask(task.getUrl());
			mExecutorService.execute(task);
		}
	}

	/**
	 * 当网络改变时调用此方法，判断当前任务是否合法，根据合法性来开始或者暂停任务
	 */
	public void networkChange() {
		boolean hasNetwork = true;
        boolean hasWifi = true;
		/*
		 * 获取正在下载的任务，看下该是否存在网络之中，不存在，则停止该任务，继续下载其他的 存在，继续
		 */
		int size = mTasks.size();
		for (int i = 0; i < size; i++) {
			DownloadRunnable task = mTasks.get(i);
			if (task == null) {
				continue;
			}
            // A task counts as stopped when it is cancelled, or, if not cancelled, when it has
            // failed.
            boolean isTaskStop = true;
			if (!task.getIsCancel()) {
			    isTaskStop = task.getIsDownloadFail();
			}
			int netRequired = task.getNetRequire();
			if (hasNetwork) {
                if (hasWifi) {
                    if (isTaskStop){
                        // With Wi-Fi, each stopped task not paused by the user restarts with
                        // START_REASON_HAS_WIFI, so force download is left unset.
                        boolean isPauseByUser = isPauseByUser(task.getPauseReason());
                        if (!isPauseByUser) {
                            restartTask(task, DownloadConstant.START_REASON_HAS_WIFI, false);
                        }
                    }
                } else {
                    // Without Wi-Fi, only stopped data-allowed tasks not paused by the user
                    // restart; running Wi-Fi-only tasks are pulled from the queue and paused for
                    // NO_WIFI.
                    if (isTaskStop) {
                        boolean isPauseByUser = isPauseByUser(task.getPauseReason());
                        if (!isPauseByUser && netRequired == DownloadConstant.NET_REQUIRED_DATA) {
                            restartTask(task, DownloadConstant.START_REASON_HAS_NET, false);
                        }
                    } else if(netRequired == DownloadConstant.NET_REQUIRED_WIFI){
                        mQueue.remove(task);
                        mTasks.pauseTask(task, DownloadConstant.PAUSE_REASON_NO_WIFI);
                    }
                }
			} else {
			    // With no network, each running task is paused: Wi-Fi-only ones as NO_WIFI, the
			    // rest as NO_NETWORK, so the next change can tell them apart.
			    if (!isTaskStop) {
			        if (netRequired == DownloadConstant.NET_REQUIRED_WIFI) {
			            mQueue.remove(task);
	                    mTasks.pauseTask(task, DownloadConstant.PAUSE_REASON_NO_WIFI);
			        } else {
			            mQueue.remove(task);
                        mTasks.pauseTask(task, DownloadConstant.PAUSE_REASON_NO_NETWORK);
			        }
                }
			}
		}
	}

	/**
	 * 根据url来判断该任务是需要在wifi下还是数据网络下，若不存在则返回-1
	 * 
	 * @param url
	 * @return 1：在WIFI网络下下载；2：在移动数据网络下下载, -1：不存在
	 */
	public int getNetRequired(String url) {
		int netRequired = -1;
		DownloadRunnable task = mTasks.getTaskByUrl(url);
		if (task != null) {
			netRequired = task.getNetRequire();
		}
		return netRequired;
	}

	public boolean isContainTask(String url) {
		return mTasks.isContain(url);
	}

	/**
	 * Each callback method below forwards its event unchanged to every registered listener in
	 * registration order.
	 */
	@Override
	public void downloadPrepare(String url, long length) {
		Log.d(LOG_TAG, "downloadPrepare  url: " + url);
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++)
				mediatorCallbacks.get(i).downloadPrepare(url, length);
		}
	}

	@Override
	public void downloadWaiting(String url) {
		if (mediatorCallbacks != null){
			for (int i = 0; i < mediatorCallbacks.size(); i++){
				mediatorCallbacks.get(i).downloadWaiting(url);
			}
		}
	}


	@Override
	public void downloadStart(String url, long downloadSize) {
		Log.d(LOG_TAG, "onDownloadStart  url: " + url);
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).downloadStart(url,
						downloadSize);
			}
		}
	}

	@Override
	public void progressChange(String url, int progress, long done) {
		Log.d(LOG_TAG, "onProgressChange  progress: " + progress);
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).progressChange(url, progress, done);
			}
		}
	}

	@Override
	public void downloadFinish(String url) {
		Log.d(LOG_TAG, "onDownloadFinish  url: " + url);
		// Recorded here, so a download that ends while no screen listens still counts as done.
		downLoadDBManager.DownLoadUpdateState(url, 2);
		if (mediatorCallbacks != null) {
			// The task leaves mTasks before listeners run, so a listener calling isContainTask for
			// this URL already gets false.
			mTasks.removeTask(url);
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).downloadFinish(url);
			}
		}
	}

	/**
	 * The failed task stays in mTasks with no database change, so addDownloadTask or restartTask
	 * can run it again.
	 */
	@Override
	public void downloadFailed(String url, int errorCode) {
		Log.d(LOG_TAG, "onDownloadFailed  url: " + url+" errorCode: "+errorCode);
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).downloadFailed(url, errorCode);
			}

		}
	}

	@Override
	public void downloadCancel(String url) {
		Log.d(LOG_TAG, "onDownloadCancel  url: " + url);
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).downloadCancel(url);
			}
		}
	}

	@Override
	public void downloadPause(String url) {
		if (mediatorCallbacks != null){
			for (int i = 0; i < mediatorCallbacks.size(); i++){
				mediatorCallbacks.get(i).downloadPause(url);
			}
		}
	}

	@Override
	public void waitingWifi(String url) {
		if (mediatorCallbacks != null) {
			for (int i = 0; i < mediatorCallbacks.size(); i++) {
				mediatorCallbacks.get(i).waitingWifi(url);
			}
		}
	}

	/**
	 * 根据url获取任务当前的下载进度，任务不存在时返回0
	 */
	public int getCurrentLoadProgressByUrl(String appUrl) {
		int progress = 0;
		DownloadRunnable task = mTasks.getTaskByUrl(appUrl);
		if (task != null) {
			progress = task.getProgress();
		} 
		return progress;
	}
	
	/**
	 * Only PAUSE_REASON_USER counts; NO_PAUSE, NO_WIFI and NO_NETWORK are all treated as system
	 * pauses.
	 */
	private boolean isPauseByUser(int pauseReason){
		boolean pauseByUser = false;
		if (pauseReason == DownloadConstant.PAUSE_REASON_USER) {
			pauseByUser = true;
		}
		return pauseByUser;
	}

	/**
	 * Only START_REASON_USER returns true, which is what turns on force download in restartTask.
	 */
	private boolean isStartByUser(int startReason){
		boolean startByUser = false;
		if (startReason == DownloadConstant.START_REASON_USER) {
			startByUser = true;
		}
		return startByUser;
	}
}
