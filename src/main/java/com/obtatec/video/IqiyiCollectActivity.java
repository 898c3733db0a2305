/*
 * Lists favorited videos read from an external content provider as a grid of folders, one per
 * album name, each labelled with how many rows share it and a cached thumbnail. onResume counts
 * the provider rows to decide on the progress bar, then getDataListAsync reads every row on a
 * worker thread and posts the list to mHandler. On the main thread mHandler rebuilds mDirPathList
 * and mFolderList and resets the adapter, then starts a thumbnail download whose completion
 * message redraws the grid. Tapping a folder opens IqiyiDataActivity for a result that triggers
 * either a full reload or only a redraw.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;
import lorrotia.changecolors.ChameleonColorManager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.video.player.VideoCaptureUtils;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IqiyiCollectActivity extends BaseActivtiy {

	private static final String TAG = "VideoActivity";
	/** Number of shown waiting video */
	private static final int SHOW_WAIT_COUNT = 10;
	/** Update video thumbnails. */
	private static final int EVENT_UPDATE_THUMBNAILS = 100;
	/** Request video file path . */
	public static final int EVENT_REQUEST_CODE = 200;
	/** Result code that asks for reloading the data list. */
	public static final int EVENT_REFRESH_CODE = 300;
	/** Request cursor. */
	private static final int EVENT_REQUEST_CURSOR_COMPLETE = 104;
	/** Request cursor after delete. */
	private static final int EVENT_REQUEST_CURSOR_AFTER_DELETE = 105;
	/** Updata favor action item when play. */
	private static final int EVENT_UPDATE_INFO_AFTER_PLAY = 106;
	/** The normal browsing mode. */
	public static final int NORMAL_MODE = 0;
	/** The batch delete mode. */
	public static final int DELETE_MODE = 1;
	/** The all folder view. */
	private GridView mAllFolderList;
	/** The all folder view adaper. */
	private IqiyiCollectFolderListAdapter mAllFolderListAdapter;
	/** The inflater. */
	private LayoutInflater mInflater;
	/** The activity action bar. */
	private AmigoActionBar mActionBar;
	/** The empty view in all folder view. */
	private LinearLayout mEmptyFolderView;
	/** The collect folder list view progress bar. */
	private View mProgressBar;
	/** The mCursor count, default is zero. */
	private int mCursorCount = 0;
	/** the item current mode. */
	private int mCurrentMode = NORMAL_MODE;
	/** The memory cache. */
	private LruCache<String, Bitmap> mMemoryCache;
	/** The content resolver. */
	private ContentResolver mContentResolver;
	/** much boutique information used for collect video. */
	private ArrayList<IqiyiInfo> mInfoList;
	/** Folder path list. */
	private ArrayList<String> mDirPathList;
	/** Folder list. */
	private ArrayList<Map.Entry<String, Integer>> mFolderList;
	/** Folder icon list. */
	private ArrayList<ArrayList<Integer>> mFolderIconList;

	/**
	 * The lists are created empty here and are later replaced or refilled only on the main thread
	 * by mHandler; initView must run here because onResume already uses mAllFolderList.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.gioneeAlertDialog0);
		mInflater = getLayoutInflater();
		mActionBar = getAmigoActionBar();
		// Installs the custom title bar with a back button before the content view is set.
		initActionBar(false);
		setContentView(R.layout.iqiyi_collect_activity);
		mContentResolver = this.getContentResolver();
		mInfoList = new ArrayList<IqiyiInfo>();
		mDirPathList = new ArrayList<String>();
		mFolderList = new ArrayList<Map.Entry<String, Integer>>();
		mFolderIconList = new ArrayList<ArrayList<Integer>>();
		mProgressBar = findViewById(R.id.progress_bar);
		initMemoryCache();
		initView();
	}

	/**
	 * init collect activity action bar.
	 * 
	 * @param isBatch
	 *            is the action bar in batch state.
	 */
	private void initActionBar(boolean isBatch) {
		// Normal mode hides the stock home and title and shows an inflated custom view; batch mode
		// drops the custom view and shows the batch_operate title with an up arrow instead.
		if (!isBatch) {
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			View view = mInflater.inflate(R.layout.iqiyi_collect_title, null);
			// Only the title text colour is changed when the colour manager asks for it; the back
			// button keeps its own styling.
			if (ChameleonColorManager.isNeedChangeColor()) {
				TextView text = (TextView) view.findViewById(R.id.title);
				text.setTextColor(ChameleonColorManager
						.getContentColorPrimaryOnAppbar_T1());
			}
			ImageButton back = (ImageButton) view.findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					Log.i(TAG, "back button finish()");
					finish();
				}
			});
			// MATCH_PARENT width lets the custom view span the whole bar, centred vertically and
			// aligned to the left.
			AmigoActionBar.LayoutParams param = new AmigoActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL | Gravity.LEFT);
			mActionBar.setCustomView(view, param);
		} else {
			mActionBar.setDisplayShowCustomEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setTitle(R.string.batch_operate);
			mActionBar.setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		mActionBar.show();
	}

	@Override
	public void onBackPressed() {
		// While mCurrentMode is DELETE_MODE a back press is consumed and the activity stays open;
		// otherwise the default handling finishes it.
		if (mCurrentMode == DELETE_MODE) {
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Data is reloaded on every resume, so returning from another screen shows current
		// provider rows; the click listener removes itself on each tap, so it is attached again
		// here.
		initDataList();
		mAllFolderList.setOnItemClickListener(mFolderItemClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Evicts all cached bitmaps and drops the cache reference.
		clearMemoryCache();
	}

	/**
	 * Initializes the memory cache.
	 */
	private void initMemoryCache() {
		// Use an eighth of the max available VM memory, in bytes.
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// For example a 256 MB heap limit gives a 32 MB cache, and since sizeOf counts bytes a 320
		// by 180 ARGB_8888 bitmap uses 230400 of them.
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size is measured in bytes rather than
				// number of items.
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Clears the memory cache.
	 */
	private void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
	}

	/**
	 * init folder view.
	 * 
	 */
	private void initDataList() {
		// Queries the provider on the calling thread only to count rows; the cursor is closed at
		// once and getDataList reads the rows again later.
		Cursor cursor = null;
		int cursorcount = 0;
		try {
			String TABLE_COLUMNS[] = new String[] {
					"videoDuration", "albumId",
					"tvId", "addtime",
					"channelId", "albumName",
					"videoName",
					"videoImageUrl" };
			cursor = mContentResolver
					.query(Uri.parse("content://org.qiyi.android.videoplayer/provider/collection_tb1"),
							TABLE_COLUMNS, null, null, null);
			if (cursor != null) {
				cursorcount = cursor.getCount();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mCursorCount = cursorcount;
		// With 12 rows the bar is shown and mHandler hides it 500 ms after the data arrives; with
		// exactly 10 rows it is never shown.
		if (cursorcount > SHOW_WAIT_COUNT) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		getDataListAsync(EVENT_REQUEST_CURSOR_COMPLETE);
	}

	/**
	 * get mem used for collect video.
	 * 
	 * @return ArrayList<IqiyiInfo> boutique information.
	 */
	private ArrayList<IqiyiInfo> getDataList() {
		// Runs on the worker thread from getDataListAsync. It only builds the returned list; the
		// handler swaps it into mInfoList and rebuilds mDirPathList and mFolderList from it.
		// If anything throws, the rows read so far are returned; a failed query gives an empty
		// list.
		Cursor cursor = null;
		ArrayList<IqiyiInfo> favorinfolist = new ArrayList<IqiyiInfo>();
		try {
			String TABLE_COLUMNS[] = new String[] {
					"videoDuration", "albumId",
					"tvId", "addtime",
					"channelId", "albumName",
					"videoName",
					"videoImageUrl" };
			cursor = mContentResolver
					.query(Uri.parse("content://org.qiyi.android.videoplayer/provider/collection_tb1"),
							TABLE_COLUMNS, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int nIndex = 0;
					IqiyiInfo info = new IqiyiInfo();
					// Each column index is looked up by name per row; addtime is read as a long,
					// channelId as an int and the rest as strings.
					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[0]);
					info.mIQiyiFavorVideoDuration = cursor.getString(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[1]);
					info.mIQiyiAlbumid = cursor.getString(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[2]);
					info.mIQiyitvid = cursor.getString(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[3]);
					info.MIQIyiFavorAddTime = cursor.getLong(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[4]);
					info.mIQiyiChannelId = cursor.getInt(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[5]);
					info.mIQiyiAlbumName = cursor.getString(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[6]);
					info.mIQiyiVideoName = cursor.getString(nIndex);

					nIndex = cursor.getColumnIndex(TABLE_COLUMNS[7]);
					info.mIQiyiImgUrl = cursor.getString(nIndex);

					favorinfolist.add(info);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return favorinfolist;
	}

	/**
	 * Asynchronously get mem used for collect video.
	 * 
	 * @param message
	 */
	private void getDataListAsync(final int message) {
		// Each call starts a new thread; removeMessages drops any still-queued message of the same
		// code, so only the latest list is applied.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<IqiyiInfo> infos = getDataList();
				Message msg = mHandler.obtainMessage(message);
				msg.obj = infos;
				mHandler.removeMessages(message);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Get picture Cache.
	 * 
	 * @param itemid
	 * @param maxsize
	 * @return
	 */
	public Bitmap getCacheBitmap(int itemid, int maxsize) {
		// Looks up the cache by the file path for this item id, and on a miss decodes the file
		// bounded by maxsize and caches it; returns null if the file is absent or decoding fails.
		Bitmap bitmap = null;
		String path;
		try {
			path = VideoCaptureUtils.getVideoIconPath(itemid);
			bitmap = mMemoryCache.get(path);
			if (bitmap == null) {
				if (VideoUtils.isFileExist(path)) {
					bitmap = VideoUtils.getBitmapFromFilePath(path, maxsize);
					if (bitmap != null) {
						Log.d(TAG, "showCacheBitmap path= " + path);
						mMemoryCache.put(path, bitmap);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Builds the path VideoUtils.PATH/videofavorpic/<tvId>, the same file downloadVideoPicAsync
	 * writes, so a thumbnail appears only after its download finished.
	 */
	private Bitmap getCacheBitmap(IqiyiInfo item, int maxsize) {
		if (item == null) {
			return null;
		}
		Bitmap bitmap = null;
		String path = null;
		try {
			if (mInfoList != null) {
				if (mInfoList.size() != 0) {
					path = VideoUtils.PATH + "/videofavorpic/"
							+ item.mIQiyitvid;
				}
			}
			// The file path is the cache key, so both overloads share one cache.
			bitmap = mMemoryCache.get(path);
			if (bitmap == null) {
				if (VideoUtils.isFileExist(path)) {
					bitmap = VideoUtils.getBitmapFromFilePath(path, maxsize);
					if (bitmap != null) {
						Log.d(TAG, "showCacheBitmap path= " + path);
						mMemoryCache.put(path, bitmap);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * down picture from net.
	 * 
	 * @param message
	 */
	private void downloadVideoPicAsync(final int message) {
		// On a worker thread, fetches each row's image URL into a file named by its tvId, then
		// posts the message so the grid redraws with the new files.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mInfoList != null) {
					if (mInfoList.size() != 0) {
						for (int i = 0; i < mInfoList.size(); i++) {
							String itemtvid = mInfoList.get(i).mIQiyitvid;
							String path = VideoUtils.PATH + "/videofavorpic/"
									+ itemtvid;
							OnlineUtil.loadPictureFromNetwork(path,
									mInfoList.get(i).mIQiyiImgUrl);
						}
					}
				}
				// The message is sent even when there was nothing to download.
				Message msg = mHandler.obtainMessage(message);
				mHandler.removeMessages(message);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** Collect folder item click listener. */
	private AdapterView.OnItemClickListener mFolderItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mFolderList, which is the same list and order the adapter shows.
			Map.Entry<String, Integer> entry = mFolderList.get(position);
			Intent intent = new Intent(IqiyiCollectActivity.this,
					IqiyiDataActivity.class);
			String videopath = entry.getKey();
			intent.putExtra("title", "");
			intent.putExtra("path", videopath);
			intent.putExtra("activity", "show_favor_list");
			// This second put replaces the empty title, so the extra carries the album name.
			intent.putExtra("title", videopath);
			startActivityForResult(intent, EVENT_REQUEST_CODE);
			// Clearing the listener stops further taps until onResume attaches it again.
			mAllFolderList.setOnItemClickListener(null);
		}
	};

	/** Init view components. */
	private void initView() {
		mAllFolderList = (GridView) findViewById(R.id.folder_list);
		mEmptyFolderView = (LinearLayout) findViewById(R.id.empty_folder_list);
	}

	/** Init all folder view components. */
	private void initAllFolderView() {
		// Shows the empty view instead of the grid when no rows were loaded.
		if (mDirPathList.isEmpty()) {
			mAllFolderList.setVisibility(View.GONE);
			mEmptyFolderView.setVisibility(View.VISIBLE);
		} else {
			mEmptyFolderView.setVisibility(View.GONE);
			mAllFolderList.setVisibility(View.VISIBLE);
		}
		// A fresh adapter is made each time; it reads mFolderList and mInfoList directly, so
		// updateAllFolderView must have run first.
		mAllFolderListAdapter = new IqiyiCollectFolderListAdapter(this);
		mAllFolderList.setAdapter(mAllFolderListAdapter);
		mAllFolderList.setOnItemClickListener(mFolderItemClickListener);
	}

	/** Update all folder view components. */
	private void updateAllFolderView() {
		if (mFolderList != null) {
			mFolderList.clear();
		}
		// LinkedHashMap keeps first-seen order while counting rows per album: ["A", "B", "A"]
		// becomes A=2, B=1, shown as A then B; rows with no album name share one null key.
		LinkedHashMap<String, Integer> mMap = new LinkedHashMap<String, Integer>();
		Integer integer = null;
		int i = 0; // init
		if (mDirPathList.size() != 0) {
			while (i < mDirPathList.size()) {
				String key = mDirPathList.get(i);
				if (!mMap.containsKey(key)) {
					mMap.put(key, 1);
				} else {
					integer = mMap.get(key);
					mMap.put(key, integer += 1);
				}
				i++;
			}
		}
		if (mFolderList != null) {
			mFolderList.addAll(mMap.entrySet());
		}
	}

	public ArrayList<ArrayList<Integer>> getFolderIconList() {
		return mFolderIconList;
	}

	/** Folder list adapter. */
	private class IqiyiCollectFolderListAdapter extends BaseAdapter {
		/** The context. */
		private Context mContext;
		/** The picture max size. */
		int mMaxSize;

		public IqiyiCollectFolderListAdapter(Context context) {
			mContext = context;
			// The video_width dimension bounds the decoded thumbnail size.
			mMaxSize = getResources()
					.getDimensionPixelSize(R.dimen.video_width);
		}

		@Override
		public int getCount() {
			return mFolderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFolderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AllFolderViewHolder holder;
			Integer folderSize;
			String folderPath;
			// Row views are recycled, and the holder saves repeated findViewById lookups.
			if (convertView == null) {
				holder = new AllFolderViewHolder();
				convertView = mInflater.inflate(R.layout.all_folder_list_item,
						parent, false);
				holder.mFolderName = (TextView) convertView
						.findViewById(R.id.name);
				holder.mFolderSize = (TextView) convertView
						.findViewById(R.id.size);
				holder.mFolderIcon1 = (ImageView) convertView
						.findViewById(R.id.folder_icon1);
				holder.mFolderIcon2 = (ImageView) convertView
						.findViewById(R.id.folder_icon2);
				holder.mFolderIcon3 = (ImageView) convertView
						.findViewById(R.id.folder_icon3);
				convertView.setTag(holder);
			} else {
				holder = (AllFolderViewHolder) convertView
						.getTag();
			}
			Map.Entry<String, Integer> entry = mFolderList.get(position);
			folderPath = entry.getKey();
			folderSize = entry.getValue();
			// Counts above one use the plural suffix, so 3 shows "3" followed by
			// more_count_string.
			if (folderSize > 1) {

				holder.mFolderSize.setText(folderSize
						+ mContext.getString(R.string.more_count_string));
			} else {
				holder.mFolderSize.setText(folderSize
						+ mContext.getString(R.string.one_count_string));
			}
			holder.mFolderName.setText(folderPath);
			IqiyiInfo videoInfo = null;
			// The first row whose album name equals the folder name, null matching null, supplies
			// the thumbnail.
			for (IqiyiInfo info : mInfoList) {
				if (folderPath == null ? info.mIQiyiAlbumName == null
						: folderPath.equals(info.mIQiyiAlbumName)) {
					videoInfo = info;
					break;
				}
			}
			// With no matching row or no thumbnail file yet, the placeholder drawable is used.
			Bitmap temp = getCacheBitmap(videoInfo, mMaxSize);
			if (temp != null) {
				// All three icon slots show the same bitmap.
				holder.mFolderIcon1.setImageBitmap(temp);
				holder.mFolderIcon2.setImageBitmap(temp);
				holder.mFolderIcon3.setImageBitmap(temp);
			} else {
				holder.mFolderIcon1.setImageResource(R.drawable.video_wid_pic);
				holder.mFolderIcon2.setImageResource(R.drawable.video_wid_pic);
				holder.mFolderIcon3.setImageResource(R.drawable.video_wid_pic);
			}
			return convertView;
		}
	};

	static class AllFolderViewHolder {
		TextView mFolderName;
		TextView mFolderSize;
		ImageView mFolderIcon1;
		ImageView mFolderIcon2;
		ImageView mFolderIcon3;
	}

	/**
	 * Created during activity construction on the main thread, so every message is handled there
	 * and the lists are only swapped on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_UPDATE_THUMBNAILS:
				mAllFolderListAdapter.notifyDataSetChanged();
				break;
			case EVENT_REQUEST_CURSOR_AFTER_DELETE:
			case EVENT_REQUEST_CURSOR_COMPLETE:
				// Both codes replace mInfoList with the list built by getDataList and rebuild the
				// folder data from it.
				mInfoList = (ArrayList<IqiyiInfo>) msg.obj;
				mDirPathList.clear();
				mFolderIconList.clear();
				// One album name is added per row, duplicates kept, so updateAllFolderView can
				// count them.
				for (IqiyiInfo info : mInfoList) {
					mDirPathList.add(info.mIQiyiAlbumName);
				}
				updateAllFolderView();
				initAllFolderView();
				if (mCursorCount > SHOW_WAIT_COUNT) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
						}
					}, 500);
				}
				mAllFolderListAdapter.notifyDataSetChanged();
				// Thumbnail downloads start only after the grid is shown; their completion comes
				// back as EVENT_UPDATE_INFO_AFTER_PLAY.
				downloadVideoPicAsync(EVENT_UPDATE_INFO_AFTER_PLAY);
				break;
			case EVENT_UPDATE_INFO_AFTER_PLAY:
				// The listener in place before the reset is restored after initAllFolderView sets
				// its own, so a listener cleared by a tap stays cleared until onResume.
				AdapterView.OnItemClickListener listener = mAllFolderList
						.getOnItemClickListener();
				initAllFolderView();
				mAllFolderList.setOnItemClickListener(listener);
				mAllFolderListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the message without reading the provider, so the handler only redraws from the current
	 * lists.
	 */
	private void refreshDataListAsync(final int message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(message);
				mHandler.removeMessages(message);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult requestCode=" + requestCode
				+ ",resultCode=" + resultCode);
		// EVENT_REFRESH_CODE re-queries the provider; any other result only redraws the grid, in
		// both cases 50 ms later.
		if (requestCode == EVENT_REQUEST_CODE) {
			final int code = resultCode;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (code == EVENT_REFRESH_CODE) {
						getDataListAsync(EVENT_REQUEST_CURSOR_AFTER_DELETE);
					} else {
						refreshDataListAsync(EVENT_UPDATE_INFO_AFTER_PLAY);
					}
				}
			}, 50);
		}
	}
}
