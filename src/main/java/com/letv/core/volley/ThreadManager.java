/*
 * Runs queued GlobalRunnable tasks one at a time on a single worker thread that blocks on a
 * priority queue. Each result goes to onResponse, either on that worker or posted to the main
 * looper when deliveryOnMainThread was set. A task's cancel flag is checked before run, after run,
 * and again before main-thread delivery. Separate helpers post plain Runnables to a dedicated
 * HandlerThread or start a new thread per call.
 */
package com.letv.core.volley;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 全局的异步线程任务管理 添加任务为：add(GlobalRunnable) GlobalRunnable将在队列等待执行
 */
public class ThreadManager {

	private static ThreadManager instance;

	private final BlockingQueue<GlobalRunnable> mRunnableQueue = new PriorityBlockingQueue<GlobalRunnable>();
	private GlobalThread mThread;
	private volatile boolean mQuit = false;

	public static class GlobalRunnable<T> implements GlobalRunnableInter<T>,
			Comparable<GlobalRunnable<T>> {

		public boolean deliveryOnMainThread = false;
		public boolean cancel;
		public String tag;

		public GlobalRunnable<T> deliveryOnMainThread() {
			deliveryOnMainThread = true;
			return this;
		}

		public GlobalRunnable<T> setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public void cancel() {
			cancel = true;
		}

		@Override
		public T run() {
			return null;
		}

		@Override
		public void onResponse(T t) {
		}

		@Override
		public int compareTo(GlobalRunnable<T> another) {
			// Every task compares equal, so the queue imposes no priority, and
			// PriorityBlockingQueue gives no ordering guarantee among equal elements.
			return 0;
		}

	}

	private interface GlobalRunnableInter<T> {

		/* 执行的方法 */
		T run();

		void onResponse(T response);
	}

	/**
	 * The first call builds the instance, which starts both the HandlerThread and the worker
	 * thread.
	 */
	public static ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void add(GlobalRunnable request) {
		synchronized (mRunnableQueue) {
			mRunnableQueue.add(request);
		}
	}

	/**
	 * Only tasks still waiting in the queue are reached; a task the worker has already taken is
	 * not marked.
	 */
	public void cancel(String tag) {
		synchronized (mRunnableQueue) {
			for (GlobalRunnable runnable : mRunnableQueue) {
				if (runnable != null && TextUtils.equals(runnable.tag, tag)) {
					runnable.cancel();
				}
			}
		}
	}

	/**
	 * Field initializers run before this body, so mHandlerThread exists here even though it is
	 * declared below; getLooper waits until that thread's looper is ready.
	 */
	private ThreadManager() {
		mHandlerThread.start();
		mThreadHandler = new Handler(mHandlerThread.getLooper());
		start();
	}

	private void start() {
		quit();
		mThread = new GlobalThread();
		mThread.start();
	}

	public void quit() {
		mQuit = true;
		if (mThread != null) {
			mThread.interrupt();
		}
	}

	private class GlobalThread extends Thread {

		@Override
		public void run() {
			while (true) {
				GlobalRunnable runnable;
				try {
					runnable = mRunnableQueue.take();
					doRunnable(runnable);
				} catch (InterruptedException e) {
					// An interrupt ends the worker only after quit has set mQuit; otherwise the
					// worker goes back to waiting.
					if (mQuit) {
						return;
					}
					continue;
				} catch (RuntimeException e) {
					// A task that throws must not end the worker thread; later tasks still run.
					e.printStackTrace();
				}
			}
		}
	}

	public final Handler mHandler = new Handler(Looper.getMainLooper());
	private HandlerThread mHandlerThread = new HandlerThread("ThreadManager");
	private Handler mThreadHandler;

	private <T> void doRunnable(final GlobalRunnable<T> runnable) {
		if (runnable.cancel) {
			return;
		}
		final T t = runnable.run();
		if (runnable.cancel) {
			return;
		}
		if (!runnable.deliveryOnMainThread) {
			runnable.onResponse(t);
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The flag is read again because cancel may be called between posting and this
					// callback running.
					if (runnable.cancel) {
						return;
					}
					runnable.onResponse(t);
				}
			});
		}
	}

	/**
	 * post到一条Handler工作线程
	 * 
	 * @param run
	 */
	public void startRunWthHandlerThread(Runnable run) {
		mThreadHandler.post(run);
	}

	/**
	 * new Thread来执行
	 * 
	 * @param run
	 */
	public static void startRun(Runnable run) {
		new Thread(run).start();
	}

}
