/*
 * Loads bitmaps for download requests through two stages of worker threads and delivers each
 * result on the main thread. add places the first request for a URL on the cache queue and parks
 * later requests for the same URL until the first one finishes. Cache threads try the disc and
 * pass misses on to the network queue, where download threads fetch the image. Results go through
 * a Handler on the main looper to onPostExecute, and finish then hands the first request's bitmap
 * to each parked request. Requests can be added at any time, but none is served until start has
 * created the worker threads.
 */
package com.letv.core.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.letv.core.image.ImageDownloader.DownloadRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRequestQueue {

	private BitmapCache mCache;
	private AtomicInteger mSequenceGenerator = new AtomicInteger();
	/**
	 * Holds every request that has been added and not yet finished, parked ones included. cancel
	 * walks this set, but finish hands parked requests their result without checking their cancel
	 * flag.
	 */
	private final Set<DownloadRequest> mCurrentRequests = new HashSet<DownloadRequest>();
	private final PriorityBlockingQueue<DownloadRequest> mNetworkQueue = new PriorityBlockingQueue<DownloadRequest>();
	private final PriorityBlockingQueue<DownloadRequest> mCacheQueue = new PriorityBlockingQueue<DownloadRequest>();
	/**
	 * Keyed by URL. A present key means a request for that URL is in flight. Its value stays null
	 * until a second request arrives, and then it holds the list of requests waiting on the first.
	 */
	private final Map<String, Queue<DownloadRequest>> mWaitingRequests = new HashMap<String, Queue<DownloadRequest>>();
	private ExecutorDelivery mDelivery;
	private DownloadThread[] mDownloadThreads;
	private CacheThread[] mCacheThreads;
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 5;
	private static final int DEFAULT_CACHE_THREAD_POOL_SIZE = 2;
	private boolean mIsRunning = false;

	public ImageRequestQueue(BitmapCache cache) {
		mCache = cache;
		// Responses are posted to the main looper, so onPostExecute and finish run on the UI
		// thread no matter which worker produced the result.
		mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
		mDownloadThreads = new DownloadThread[DEFAULT_NETWORK_THREAD_POOL_SIZE];
		mCacheThreads = new CacheThread[DEFAULT_CACHE_THREAD_POOL_SIZE];
	}

	/**
	 * Starts the dispatchers in this queue.
	 */
	void start() {
		// Quitting earlier threads first means a second call to start does not leave old workers
		// taking from the same queues.
		stop();
		for (int i = 0; i < mDownloadThreads.length; i++) {
			DownloadThread thread = new DownloadThread();
			mDownloadThreads[i] = thread;
			thread.start();
		}
		for (int i = 0; i < mCacheThreads.length; i++) {
			CacheThread thread = new CacheThread();
			mCacheThreads[i] = thread;
			thread.start();
		}
		mIsRunning = true;
	}

	/** Stops the cache and network dispatchers. */
	void stop() {
		for (int i = 0; i < mDownloadThreads.length; i++) {
			if (mDownloadThreads[i] != null) {
				// quit only sets a flag and interrupts; a thread exits when its blocking take is
				// interrupted. Requests still in the queues stay there for the threads of the next
				// start.
				mDownloadThreads[i].quit();
			}
		}
		for (int i = 0; i < mCacheThreads.length; i++) {
			if (mCacheThreads[i] != null) {
				mCacheThreads[i].quit();
			}
		}
		mIsRunning = false;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	public void add(DownloadRequest request) {
		request.setQueue(this);
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		// Numbers come from a shared counter whose first value is 1, so a request added earlier
		// gets a smaller number.
		request.setSequence(getSequenceNumber());
		synchronized (mWaitingRequests) {
			String url = request.url;
			// The first request for this URL is marked in flight with a null value and sent to the
			// disc stage. For example, three adds of one URL send only the first to mCacheQueue
			// and park the other two in a list.
			if (!mWaitingRequests.containsKey(url)) {
				mWaitingRequests.put(url, null);
				mCacheQueue.add(request);
			} else {
				Queue<DownloadRequest> flightRequests = mWaitingRequests.get(url);
				if (flightRequests == null) {
					flightRequests = new LinkedList<DownloadRequest>();
				}
				flightRequests.add(request);
				// This put is needed when the list was just created, because the map still held
				// null.
				mWaitingRequests.put(url, flightRequests);
			}
		}
	}

	private int getSequenceNumber() {
		return mSequenceGenerator.incrementAndGet();
	}

	private void postFinish(final DownloadRequest request) {
		// A canceled request is finished on the main thread too, so finish runs there on this path
		// as well.
		mDelivery.mResponsePoster.execute(new Runnable() {

			@Override
			public void run() {
				finish(request);
			}
		});
	}

	/**
	 * After this runs, neither the finished request nor its parked requests remain in
	 * mCurrentRequests, so cancel can no longer reach them.
	 */
	public void finish(DownloadRequest request) {
		// Remove from the set of requests currently being processed.
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
		synchronized (mWaitingRequests) {
			String url = request.url;
			// Removing the entry lets the next add for this URL be dispatched again. Parked
			// requests get the first request's result, a failure included.
			Queue<DownloadRequest> waitingRequests = mWaitingRequests.remove(url);
			if (waitingRequests != null) {
				for (DownloadRequest waitingRequest : waitingRequests) {
					// This lock on mCurrentRequests is nested inside the mWaitingRequests lock.
					// add takes the two locks one after the other and never nests them, so the
					// lock orders cannot conflict.
					synchronized (mCurrentRequests) {
						mCurrentRequests.remove(waitingRequest);
					}
					waitingRequest.setBitmap(request.getBitmap());
					onPostExecute(waitingRequest);
				}
			}
		}
	}

	void cancel(String url) {
		synchronized (mCurrentRequests) {
			for (DownloadRequest request : mCurrentRequests) {
				// A null or empty url cancels every current request; otherwise only requests with
				// an equal URL are canceled. In this class the cancel flag is read only when a
				// worker takes the request from a queue.
				if (!TextUtils.isEmpty(url)) {
					if (TextUtils.equals(url, request.url)) {
						request.cancel();
					}
				} else {
					request.cancel();
				}
			}
		}
	}

	private void onPostExecute(DownloadRequest request) {
		// Without a bitmap nothing is cached and the listener is told of the failure.
		if (request == null) {
			return;
		}
		Bitmap bitmap = request.getBitmap();
		mCache.addToMemoryCahce(request.url, bitmap);
		// Status 1 is sent when a bitmap was obtained and 2 when it was not. Workers send 0 with
		// no bitmap just before they start loading.
		ImageDownloader.callback(request.listener, request.getBitmap(), bitmap != null ? 1 : 2);
		ImageDownloader.setBitmapForView(request.view, bitmap, request.url);
	}

	private class DownloadThread extends Thread {

		private volatile boolean mQuit = false;

		public void quit() {
			mQuit = true;
			interrupt();
		}

		@Override
		public void run() {
			// Background priority keeps these loaders from competing with the UI thread for CPU.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				try {
					DownloadRequest request = mNetworkQueue.take();
					if (request.isCanceled()) {
						postFinish(request);
						continue;
					}
					ImageDownloader.callback(request.listener, null, 0);
					// Values starting with http, after trimming, are fetched from the network. Any
					// other value is read as a local thumbnail, so a file path that missed in the
					// cache stage is tried once more here.
					Bitmap bitmap = request.url.trim().startsWith("http") ? mCache.getBitmapFromNetwork(request.url, request.config) : mCache.getThumbnailFromDiscCache(request.url, request.config);
					request.setBitmap(bitmap);
					mDelivery.post(request);
				} catch (InterruptedException e) {
					// An interrupt that did not come from quit is ignored, and the loop goes back
					// to waiting.
					if (mQuit) {
						return;
					}
					continue;
				}
			}
		}
	}

	private class CacheThread extends Thread {

		private volatile boolean mQuit = false;

		public void quit() {
			mQuit = true;
			interrupt();
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				try {
					DownloadRequest request = mCacheQueue.take();
					if (request.isCanceled()) {
						postFinish(request);
						continue;
					}
					ImageDownloader.callback(request.listener, null, 0);
					// A null result sends the request on to the download threads instead of
					// delivering it. Unlike the download stage, http URLs are looked up only in
					// the disc copy here.
					Bitmap bitmap = !request.url.trim().startsWith("http") ? mCache.getThumbnailFromDiscCache(request.url, request.config) : mCache.getBitmapFromDiscCache(request.url, request.config);
					if (bitmap == null) {
						mNetworkQueue.add(request);
					} else {
						request.setBitmap(bitmap);
						mDelivery.post(request);
					}
				} catch (InterruptedException e) {
					if (mQuit) {
						return;
					}
					continue;
				}
			}
		}
	}

	private class ExecutorDelivery {

		/** Used for posting responses, typically to the main thread. */
		private final Executor mResponsePoster;

		/**
		 * Creates a new response delivery interface.
		 * 
		 * @param handler
		 *            {@link Handler} to post responses on
		 */
		public ExecutorDelivery(final Handler handler) {
			// Wrapping the Handler as an Executor lets postFinish and post share one way of
			// running code on the main thread.
			mResponsePoster = new Executor() {

				@Override
				public void execute(Runnable command) {
					handler.post(command);
				}
			};
		}

		public void post(DownloadRequest request) {
			mResponsePoster.execute(new ResponseDeliveryRunnable(request));
		}

		private class ResponseDeliveryRunnable implements Runnable {

			private final DownloadRequest mRequest;

			public ResponseDeliveryRunnable(DownloadRequest request) {
				mRequest = request;
			}

			@Override
			public void run() {
				if (mRequest != null) {
					onPostExecute(mRequest);
					mRequest.finish();
				}
			}
		}
	}
}
