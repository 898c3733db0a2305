/*
 * Shows the downloaded videos of one series in a grid, where a video belongs to the series when
 * the text before the first run of digits in its stored name equals the "title" extra, and lets
 * the user play one or select several for deletion. A background thread queries DownLoadDBManager,
 * filters the rows and posts them to mHandler, which installs them as mInfoList and builds the
 * adapter on the main thread. mCurrentMode switches between normal and batch mode, and mDeleteList
 * holds the selection shared by the grid, the batch header and the delete menu item. Deletion runs
 * on another thread that removes database rows and .mp4 files, reloads the list and reports back
 * through mHandler.
 */
package com.obtatec.video.download;

import lorrotia.app.AmigoActionBar;
import lorrotia.app.AmigoAlertDialog;
import lorrotia.app.AmigoProgressDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.VideoInfo;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoadedFolderActivity extends BaseActivtiy {
	/**
	 * Intent extra key for the folder path; the series title itself comes in the separate "title"
	 * extra.
	 */
	public static final String TITLE_TEXT_KEY = "path";
	private static final String TAG = "DownLoadedFolderActivity";
	/**
	 * Message codes for mHandler; the sender of each removes pending copies of the same code
	 * before sending, so only the newest result is handled.
	 */
	private static final int EVENT_UPDATE_THUMBNAILS = 100;
	private static final int EVENT_ADDALL_COMPLETE = 101;
	private static final int EVENT_DELBATCH_COMPLETE = 102;
	private static final int EVENT_REQUEST_CURSOR_COMPLETE = 103;
	private static final int MENU_CONTEXT_DELETE = 1;
	private static final int MENU_CONTEXT_RENAME = 2;
	private static final int MENU_CONTEXT_DETAIL = 3;
	public static final int EVENT_REQUEST_CODE = 200;

	private String mVideoDirPath;
	private GridView mAllVideoList;
	private AmigoActionBar mActionBar;
	private RelativeLayout mTitlelayout;
	private RelativeLayout mBatchTablayout;
	private RelativeLayout mOperationLayout;
	private TextView mSystemSizeView;
	private LinearLayout mSystemSizeLayout;
	private LinearLayout mEmptyVideoView;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader; // 异步加载图片用的
	private boolean isExecuteDeleteorRename = false;
	private MenuItem mDeleItem;
	private MenuItem mRenameItem;
	private MenuItem mDetailItem;
	private Menu mMenu;
	private AtomicBoolean exitFlag = new AtomicBoolean(false);
	private View mProgressBar;
	private int mLoadIconIndex = 0;
	private boolean isOnCreate = false;
	private AllListAdapter mAllListAdapter;
	private Context mContext;
	private AmigoProgressDialog mDelProgressDialog;
	/**
	 * Grid modes: in NORMAL_MODE a tap plays a video, and in DELETE_MODE a tap toggles its
	 * selection in mDeleteList.
	 */
	public static final int NORMAL_MODE = 0;
	public static final int DELETE_MODE = 1;
	private int mCurrentMode = NORMAL_MODE;
	/**
	 * Replaced wholesale by the list carried in EVENT_REQUEST_CURSOR_COMPLETE and
	 * EVENT_DELBATCH_COMPLETE; the adapter reads it directly, so it must only be swapped on the
	 * main thread.
	 */
	private ArrayList<DownLoadInfo> mInfoList;
	/**
	 * Items chosen for deletion; cleared whenever the mode returns to NORMAL_MODE, and compared by
	 * size with mInfoList to decide the select-all label.
	 */
	private ArrayList<DownLoadInfo> mDeleteList = new ArrayList<DownLoadInfo>();
	/**
	 * Play queue passed to the player, rebuilt by refreshDataList alongside the filtered list so
	 * both hold the same videos in the same order.
	 */
	private ArrayList<VideoInfo> mPlayInfoList;
	private TextView mBatchTabCheck;
	private TextView mBatchTabTitle;
	private ImageButton mBatchbutton;
	private String mTitle = ""; // 用于存储文件的title值
	/**
	 * Mirrors the select-all label: true means the header currently offers "cancel select all".
	 */
	private boolean isAllChecked = false;
	private LinearLayout mClarityOperate;
	private LinearLayout mDownloadOperate;
	private DownLoadDBManager downLoadDBManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and the title must be set up before initDataList, because the load result is
		// handled by initFolderVideoView, which uses mAllVideoList and the adapter fields.
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		mActionBar = getAmigoActionBar();
		setContentView(R.layout.download_folder_activity);
		
		Intent intent = this.getIntent();
		mVideoDirPath = intent.getStringExtra(TITLE_TEXT_KEY);
		mClarityOperate = (LinearLayout) findViewById(R.id.clarity_operate);
		mDownloadOperate = (LinearLayout) findViewById(R.id.download_operate);
		mOperationLayout =(RelativeLayout) findViewById(R.id.operation);
		mClarityOperate.setOnClickListener(ClarityOperateOnClick);
		mDownloadOperate.setOnClickListener(DownloadOperateOnClick);
		mSystemSizeView = (TextView) findViewById(R.id.read_system_size);
		mSystemSizeLayout = (LinearLayout) findViewById(R.id.system_size);
		TextView downloadOperate  =(TextView) findViewById(R.id.download_operate_text);
		TextView clarityText  =(TextView) findViewById(R.id.clarity_text);
		TextView tv  =(TextView) findViewById(R.id.read_system_size_tv);
		TextView tvg  =(TextView) findViewById(R.id.read_system_size_g);
		downloadOperate.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		clarityText.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		tv.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		tvg.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		
		// Shows the storage size from VideoUtils.readSystemSize formatted by FileUtil; it is
		// refreshed again after each batch delete.
		mSystemSizeView.setText(""+FileUtil.FormatFileSize(VideoUtils.readSystemSize(), 4));// 给系统显示值
		// initTitle trims this value, so callers are expected to pass the "title" extra; it is
		// also the prefix that refreshDataList matches against.
		mTitle = intent.getStringExtra("title"); // 作用是用来存储文件的title
		downLoadDBManager = new DownLoadDBManager(getApplicationContext());
		Log.i(TAG, "mVideoDirPath = " + mVideoDirPath);
		mImageLoader = ImageLoader.getInstance();
		// The platform action bar stays hidden; title_normal and title_batch in the layout act as
		// the two title bars instead.
		mActionBar.hide();

		if (ChameleonColorManager.isNeedChangeColor()) {
			mActionBar
					.setIndicatorBackgroundColor(ChameleonColorManager
							.getStatusbarBackgroudColor_S1());
		}

		mContext = this.getApplicationContext();
		mInfoList = new ArrayList<DownLoadInfo>();
		mPlayInfoList = new ArrayList<VideoInfo>();
		mAllVideoList = (GridView) findViewById(R.id.video_list);
		mProgressBar = findViewById(R.id.progress_bar);
		isOnCreate = true;
		mLoadIconIndex = 0;
		View view = findViewById(R.id.video_main);
		view.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
		initTitle();
		initTabLayout();

		initDataList();

	}


	/**
	 * Sets up the action bar for either mode; in normal mode the title falls back to the last path
	 * segment, e.g. "/sdcard/video/Foo" gives "Foo" when mTitle is empty.
	 */
	private void initActionBar(boolean isBatch) {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		if (!isBatch) {
			String[] path = mVideoDirPath.split("/");
			String folderName = path[path.length - 1];
			if (!mTitle.isEmpty()) {
				mActionBar.setTitle(mTitle);
			} else {
				mActionBar.setTitle(folderName);
			}

			mActionBar.setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExecuteDeleteorRename) {
						// Result code 300 tells the caller that something was deleted or renamed.
						setResult(300);
					}
					finish();
				}
			});
		} else {
			mActionBar.setTitle(R.string.batch_operate);
			mActionBar.setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leaveBatchMode();
				}
			});
		}
	}
	
	/**
	 * Cross-fades the normal title and slides the batch bar over 300 ms. Entering batch mode
	 * (isBatch true) fades the title from 1 to 0 and moves the batch bar from -titlebar_height to
	 * 0; leaving reverses both, so the batch bar ends above the screen rather than gone.
	 */
	private void startAnim(final boolean isBatch) {
		mTitlelayout.setVisibility(View.VISIBLE);
		mBatchTablayout.setVisibility(View.VISIBLE);
		
		ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
		alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				float alpha = (Float) value.getAnimatedValue();
				if (isBatch) {
					mTitlelayout.setAlpha(1 - alpha);
				} else {
					mTitlelayout.setAlpha(alpha);
				}
			}
		});
		
		final int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		ValueAnimator transAnim;
		if (isBatch) {
			transAnim = ValueAnimator.ofInt(-height, 0);
		} else {
			transAnim = ValueAnimator.ofInt(0, -height);
		}
		transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				int y = (Integer) value.getAnimatedValue();
				mBatchTablayout.setY(y);
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		set.play(alphaAnim).with(transAnim);
		set.start();
	}

	@Override
	public void onBackPressed() {
		// In batch mode Back only leaves the selection mode and keeps the activity open.
		if (mCurrentMode == DELETE_MODE) {
			leaveBatchMode();
		} else {
			if (isExecuteDeleteorRename) {
				setResult(300);
			}
			super.onBackPressed();
		}
	}

	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		Log.v(TAG, "onResume isOnCreate= " + isOnCreate);
		Log.v(TAG, "onResume mLoadIconIndex= " + mLoadIconIndex);
		if (isOnCreate) {
			isOnCreate = false;
		}

	}

	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart mLoadIconIndex= " + mLoadIconIndex);
		// Cleared here and set again in onStop and onDestroy, so it tells whether the activity is
		// between start and stop.
		exitFlag.set(false);
		try {
			if (!isOnCreate && !mInfoList.isEmpty()) {
				int startIndex = mLoadIconIndex;
				int endIndex = mInfoList.size();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public void onStop() {
		super.onStop();
		exitFlag.set(true);
		Log.d(TAG, "onStop");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		exitFlag.set(true);
	}

	private void initDataList() {
		refreshDataListAsync(EVENT_REQUEST_CURSOR_COMPLETE);
	}

	/**
	 * Runs on a worker thread. Each name is split on digit runs with limit -1 and only the first
	 * piece is compared to mTitle, e.g. "Show12" gives "Show", a name without digits is compared
	 * whole, and one starting with a digit gives "". Each match also gets a VideoInfo whose path
	 * is DOWNLOAD_VIDEO_PATH plus name plus ".mp4", the same path the delete and play code build.
	 */
	private List<DownLoadInfo> refreshDataList() {
		List<DownLoadInfo> reLsit = new ArrayList<DownLoadInfo>();
		mPlayInfoList.clear();
		List<DownLoadInfo> list =downLoadDBManager.queryDownLoadedInfo();
		 Iterator<DownLoadInfo> it = list.iterator();
		   while(it.hasNext()) {
			   DownLoadInfo downLoadInfo = it.next();
			   String videoPath = downLoadInfo.getVideoName();
			  
			   String[] title = videoPath.split("\\d+", -1);
			   
			   if(title[0].equals(mTitle)) {
				   VideoInfo vp = new VideoInfo();
				   reLsit.add(downLoadInfo);
				   String nameCn = downLoadInfo.getVideoName()+".mp4";
				   String Path = new StringBuffer(FilePathUtils.DOWNLOAD_VIDEO_PATH).append(nameCn).toString();
				   vp.mVideoPath = Path;
				   Log.d("jdoe", "Path == "+Path);
				   vp.mVideoName = nameCn;
				   mPlayInfoList.add(vp);
			   }
		   }
		
		return reLsit;
	}

	/**
	 * Loads on a new thread and hands the list to mHandler under the given message code, so
	 * mInfoList and the adapter are only touched on the main thread.
	 */
	private void refreshDataListAsync(final int message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DownLoadInfo> infos = refreshDataList();
				Message msg = mHandler.obtainMessage(message);
				msg.obj = infos;
				// Drops any still-queued result with the same code so an older list cannot
				// overwrite this one.
				mHandler.removeMessages(message);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Creates the adapter only once the first list has arrived; until then mAllListAdapter is
	 * null, which is why the entry points into batch mode check the list or the adapter first.
	 */
	private void initFolderVideoView() {
		mAllListAdapter = new AllListAdapter();
		mAllVideoList.setAdapter(mAllListAdapter);
		mEmptyVideoView = (LinearLayout) findViewById(R.id.empty_video_list);
		if (mInfoList.isEmpty()) {
			mAllVideoList.setVisibility(View.GONE);
			mEmptyVideoView.setVisibility(View.VISIBLE);
		} else {
			mEmptyVideoView.setVisibility(View.GONE);
			mAllVideoList.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Returns to normal mode; setCurrentMode clears the selection and redraws the grid without
	 * check marks.
	 */
	private void leaveBatchMode() {
		mSystemSizeLayout.setVisibility(View.VISIBLE);
		startAnim(false);
		setOptionsMenuHideMode(true);
		setCurrentMode(NORMAL_MODE);
	}

	/**
	 * The header label is chosen from the current selection, so a long press that adds the only
	 * item of a one-video folder shows "cancel select all" at once (1 of 1 selected).
	 */
	private void enterBatchMode() {
		mSystemSizeLayout.setVisibility(View.GONE);
		updateDeleteTabTitle();
		if (mDeleteList.size() == mInfoList.size()) {
			changeAllCheckedState(true);
		} else {
			changeAllCheckedState(false);
		}

		setCurrentMode(DELETE_MODE);
		updateOptionsMenuItem();
		setOptionsMenuHideMode(false);
		startAnim(true);
	}
	
	private void initTitle() {
		mTitlelayout = (RelativeLayout) findViewById(R.id.title_normal);

		TextView title = (TextView)findViewById(R.id.normal_title);
		ImageView back = (ImageView)findViewById(R.id.title_back);
		// Throws if the "title" extra was absent, since mTitle is then null.
		title.setText(mTitle.trim());
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isExecuteDeleteorRename) {
					setResult(300);
				}
				finish();
			}
		});
		
		mTitlelayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
		title.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
		if (SkinMgr.getInstance().isNeedChangeColor()) {
			SkinMgr.getInstance().changeIconColor(back);
		}
		
		mBatchbutton = (ImageButton) findViewById(R.id.batch_button);
		mBatchbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "start batch");
				// mInfoList starts empty and the adapter is only built after loading, so this
				// guard keeps batch mode from being entered before data exists.
				if (mCurrentMode == NORMAL_MODE && mInfoList != null
						&& mInfoList.size() > 0) {
					enterBatchMode();
				}
			}
		});
	}

	private void initTabLayout() {
		mBatchTablayout = (RelativeLayout) findViewById(R.id.title_batch);
		mBatchTabTitle = (TextView)findViewById(R.id.fl_batch_titlebar);
		mBatchTabCheck = (TextView)findViewById(R.id.fl_batch_check);
		mBatchTabCheck.setOnClickListener(batch_OnClickListener);
		
		ImageView back = (ImageView)findViewById(R.id.title_batch_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveBatchMode();
			}
		});
		setOptionsMenuHideMode(true);
		
		mBatchTablayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
		mBatchTabTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
		mBatchTabCheck.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
		if (SkinMgr.getInstance().isNeedChangeColor()) {
			SkinMgr.getInstance().changeIconColor(back);
		}
	}

	/**
	 * Updates both the flag and the header text together; the label offers the opposite action of
	 * the current state.
	 */
	private void changeAllCheckedState(boolean flag) {
		try {
			isAllChecked = flag;
			if (isAllChecked) {
				mBatchTabCheck.setText(getResources().getString(
						R.string.cancel_select_all));
			} else {
				mBatchTabCheck.setText(getResources().getString(
						R.string.select_all));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posted to the main thread rather than done inline; once the copy is complete,
	 * EVENT_ADDALL_COMPLETE refreshes the grid, the header and the delete item.
	 */
	private void addAllToBatch() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					mDeleteList.clear();
					int count = mInfoList.size();
					for (int i = 0; i < count; i++) {
						mDeleteList.add(mInfoList.get(i));
					}
					mHandler.obtainMessage(EVENT_ADDALL_COMPLETE).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void removeAllFromBatch() {
		mDeleteList.clear();
		mAllListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the number of selected items using the select_count format string.
	 */
	private void updateDeleteTabTitle() {
		int size = mDeleteList.size();
		try {
			mBatchTabTitle.setText(getString(R.string.select_count, size));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	private void setTabLayoutVisible(boolean isbatch) {
		if (isbatch) {
			if (mBatchTablayout != null) {
				mBatchTablayout.setVisibility(View.VISIBLE);
			}

		} else {
			if (mBatchTablayout != null) {
				mBatchTablayout.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * In normal mode this enters batch mode once the adapter exists; in batch mode it only
	 * refreshes the header count and the delete item.
	 */
	private View.OnClickListener ClarityOperateOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCurrentMode == NORMAL_MODE) {
				if (mAllListAdapter != null) {
					enterBatchMode();
				}
			} else {
				updateDeleteTabTitle();
				updateOptionsMenuItem();
			}
		}
	};

	private View.OnClickListener DownloadOperateOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network connection it shows a toast and stops before starting the
			// anthology screen.
			if(!NetworkUtil.isNetworkConnected(getApplicationContext())) {
				Toast.makeText(MyApplication.getInstance(), getString(R.string.network_exception), Toast.LENGTH_LONG).show();
	    		return;
	    	}
			if(mInfoList!=null && !mInfoList.isEmpty()) {
				Intent i= new Intent(getApplicationContext(), DownLoadAnthologyActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The first video's vid identifies the series for DownLoadAnthologyActivity;
				// nothing is started when the folder is empty.
				i.putExtra("PLAY_ID", mInfoList.get(0).getVid());
				startActivity(i);
			}
		}
	};

	/**
	 * Created on the main thread, so every message below runs there and can touch views and
	 * mInfoList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_ADDALL_COMPLETE: {
				mAllListAdapter.notifyDataSetChanged();
				updateDeleteTabTitle();
				updateOptionsMenuItem();
				break;
			}
			case EVENT_REQUEST_CURSOR_COMPLETE: {
				mInfoList = (ArrayList<DownLoadInfo>) msg.obj;
				initFolderVideoView();
				// The progress bar is hidden half a second after the grid is built.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setVisibility(View.GONE);
					}
				}, 500);
				break;
			}
			case EVENT_UPDATE_THUMBNAILS: {
				mAllListAdapter.notifyDataSetChanged();
				break;
			}
			case EVENT_DELBATCH_COMPLETE: {
				// leaveBatchMode clears mDeleteList, and an empty result swaps the grid for the
				// empty view and hides the bottom operation bar.
				mInfoList = (ArrayList<DownLoadInfo>) msg.obj;
				if (mDelProgressDialog != null) {
					mDelProgressDialog.dismiss();
					mDelProgressDialog = null;
				}
				leaveBatchMode();
				if (mInfoList.size() == 0) {
					mAllVideoList.setVisibility(View.GONE);
					mEmptyVideoView.setVisibility(View.VISIBLE);
					mOperationLayout.setVisibility(View.GONE);
				} else {
					mAllListAdapter.notifyDataSetChanged();
				}
				mSystemSizeView.setText(""+FileUtil.FormatFileSize(VideoUtils.readSystemSize(), 4));//删除后更新系统空间可用大小
				Toast.makeText(mContext,
						getString(R.string.video_delete_success),
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	private View.OnClickListener batch_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			changeAllCheckedState(!isAllChecked);

			if (isAllChecked) {
				// Filling the selection is posted to the main thread. The header, grid and delete item
				// are refreshed when EVENT_ADDALL_COMPLETE arrives.
				addAllToBatch();
			} else {
				removeAllFromBatch();
				updateDeleteTabTitle();
				updateOptionsMenuItem();
			}
		}
	};
	
	/**
	 * Every mode change redraws the grid because getView picks check-mark visibility from
	 * mCurrentMode; leaving to NORMAL_MODE also resets the select-all flag and the selection.
	 */
	private void setCurrentMode(int mode) {
		mCurrentMode = mode;
		switch (mCurrentMode) {
		case NORMAL_MODE:
			isAllChecked = false;
			mDeleteList.clear();
			mAllListAdapter.notifyDataSetChanged();
			break;
		case DELETE_MODE:
			mAllListAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * The delete item is only enabled, with the normal icon, while at least one item is selected;
	 * mDeleItem is null until onCreateOptionsMenu has run.
	 */
	public void updateOptionsMenuItem() {
		Log.i(TAG, "updateOptionsMenuItem");
		int size = mDeleteList.size();
		if (mDeleItem != null) {
			if (size > 0) {
				mDeleItem.setIcon(R.drawable.icon_delete);
				mDeleItem.setEnabled(true);
			} else {
				mDeleItem.setIcon(R.drawable.icon_delete_disable);
				mDeleItem.setEnabled(false);
			}
		}

		if (mMenu != null) {
			updateOptionsMenu(mMenu);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i(TAG, "onCreateOptionsMenu start!!!");
		super.onCreateOptionsMenu(menu);
		mMenu = menu;
		// The delete item starts disabled because nothing is selected when the menu is first
		// built.
		mDeleItem = menu.add(0, MENU_CONTEXT_DELETE, 0, R.string.delete).setIcon(R.drawable.icon_delete);
		mDeleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mDeleItem.setEnabled(false);
		
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(TAG, "onPrepareOptionsMenu start!!!");
		super.onPrepareOptionsMenu(menu);

		// Applies the same enable rule as updateOptionsMenuItem each time the menu is prepared.
		int size = mDeleteList.size();
		if (mDeleItem != null) {
			if (size > 0) {
				mDeleItem.setIcon(R.drawable.icon_delete);
				mDeleItem.setEnabled(true);
			} else {
				mDeleItem.setIcon(R.drawable.icon_delete_disable);
				mDeleItem.setEnabled(false);
			}
		}

		updateOptionsMenu(mMenu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CONTEXT_DELETE:
			deleteFileDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showDeleteProgressDialog() {
		mDelProgressDialog = new AmigoProgressDialog(this);
		mDelProgressDialog.setTitle(R.string.delete);
		mDelProgressDialog.setMessage(getResources().getString(
				R.string.video_deleting));
		mDelProgressDialog.setIndeterminate(true);
		mDelProgressDialog.setCanceledOnTouchOutside(false);
		mDelProgressDialog.setCancelable(false);
		mDelProgressDialog.show();
	}

	/**
	 * On confirm the delete thread starts before the progress dialog is created; this still works
	 * because its completion is handled on the main thread only after this click callback returns,
	 * by which time mDelProgressDialog is set.
	 */
	private void deleteFileDialog() {
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.video_dialog_delete_msg);
		builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startBatchDelete();
				showDeleteProgressDialog();
			}
		});
		builder.setNegativeButton(R.string.video_cancel, null);
		builder.create().show();
	}

	/**
	 * For each selected item the database row is removed by its vid, then the file at
	 * DOWNLOAD_VIDEO_PATH plus name plus ".mp4" is deleted; afterwards the folder is reloaded
	 * through refreshDataList, so mPlayInfoList matches the remaining videos too.
	 */
	private void startBatchDelete() {

		new Thread() {
			@Override
			public void run() {
				try {

					for (int i = 0; i < mDeleteList.size(); i++) {

						DownLoadInfo info = mDeleteList.get(i);
						if (info != null) {
						             String DBPath = String.valueOf(mDeleteList.get(i).getVid());
								    downLoadDBManager.DownLoadDelete(DBPath);// 删除数据库对应的记录
									String name = mDeleteList.get(i).getVideoName()+".mp4";
									String Path = new StringBuffer(FilePathUtils.DOWNLOAD_VIDEO_PATH).append(name).toString();
									FileUtil.deleteFile(Path);// 删除对应的视频文件
					     }
					}
					
					List<DownLoadInfo> infos = refreshDataList();
					Message msg = mHandler
							.obtainMessage(EVENT_DELBATCH_COMPLETE);
					msg.obj = infos;
					mHandler.removeMessages(EVENT_DELBATCH_COMPLETE);
					mHandler.sendMessage(msg);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.start();

	}


	/************************************************************
	 * Adapter that manages displaying all the videos in a GridView.
	 *************************************************************/
	class AllListAdapter extends BaseAdapter {
		public AllListAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Reads mInfoList live, so notifyDataSetChanged is enough after the handler swaps the
			// list.
			return mInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AllViewHolder holder;

			// Views are inflated once per row and their children cached in an AllViewHolder tag,
			// so recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new AllViewHolder();
				convertView = mInflater.inflate(R.layout.each_folder_list_item,
						parent, false);
				holder.mVideoName = (TextView) convertView
						.findViewById(R.id.name);
				holder.mVideoDuration = (TextView) convertView
						.findViewById(R.id.duration);
				holder.mVideoLastPos = (TextView) convertView
						.findViewById(R.id.last_pos);
				holder.mVideoIcon = (ImageView) convertView
						.findViewById(R.id.image_file);
				holder.mVideoCheck = convertView.findViewById(R.id.check_view);
				holder.mVideoClick = convertView.findViewById(R.id.click_view);
				holder.mVideoCheckNote = convertView
						.findViewById(R.id.check_note);
				holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.LinearLayout); 
				convertView.setTag(holder);
			} else {
				holder = (AllViewHolder) convertView.getTag();
			}
			holder.linearLayout.setVisibility(View.GONE);
			final DownLoadInfo videoInfo = mInfoList.get(position);

			// The placeholder is set before the async load so a recycled row never shows the
			// previous video's thumbnail while the new one loads.
			holder.mVideoIcon
					.setImageResource(R.drawable.video_wid_pic);// 赋图片黑块的

			mImageLoader.displayImage(
					mInfoList.get(position).getVideoPic(), holder.mVideoIcon);

			holder.mVideoName.setText(videoInfo.getVideoName().trim());
			holder.mVideoName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
			holder.mVideoDuration.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
			holder.mVideoLastPos.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());

			final AllViewHolder capturedHolder = holder;
			// Listeners are re-attached on every bind because the row may now show a different
			// video; they capture that video and this row's holder.
			holder.mVideoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCurrentMode == DELETE_MODE) {
						// Selection is toggled from the check view's current visibility, which
						// getView set from mDeleteList when binding, so the two stay in step.
						if (capturedHolder.mVideoCheck.getVisibility() == View.GONE) {
							capturedHolder.mVideoCheck
									.setVisibility(View.VISIBLE);
							capturedHolder.mVideoCheckNote
									.setVisibility(View.GONE);

							mDeleteList.add(videoInfo);
							// Selecting the last unselected video switches the header to "cancel
							// select all".
							if (mDeleteList.size() == mInfoList.size()) {
								changeAllCheckedState(true);
							}
						} else {
							capturedHolder.mVideoCheck
									.setVisibility(View.GONE);
							capturedHolder.mVideoCheckNote
									.setVisibility(View.VISIBLE);
							if (mDeleteList.contains(videoInfo)) {
								mDeleteList.remove(videoInfo);
								changeAllCheckedState(false);
							}
						}
						capturedHolder.mVideoClick.setVisibility(View.GONE);
						updateDeleteTabTitle();
						updateOptionsMenuItem();
					} else {
						// Playback is refused during a phone call.
						if (VideoUtils.isInCall(mContext)) {
							Toast.makeText(
									mContext,
									getString(R.string.op_not_allowed_in_call),
									Toast.LENGTH_SHORT).show();
							Log.d(TAG,
									"<< play: phone call is ongoing, can not play video!");
							return;
						}
                         String name = videoInfo.getVideoName()+".mp4";
						 String Path = new StringBuffer(FilePathUtils.DOWNLOAD_VIDEO_PATH).append(name).toString();
						 if(FileUtil.isExist(Path)){
							 // Plays the tapped file with the whole folder's play list so the
							 // player can move between the series' videos.
							 VideoUtils.playMyVideo(DownLoadedFolderActivity.this, Uri.fromFile(new File(Path)),
								mPlayInfoList);
						 } else {
							 Toast.makeText(
										mContext,
										getString(R.string.not_exist),
										Toast.LENGTH_SHORT).show();
						 }
						
					}

				}
			});

			holder.mVideoIcon
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							capturedHolder.mVideoClick.setVisibility(View.GONE);
							// A long press in normal mode preselects the pressed video and then
							// enters batch mode; in batch mode it toggles selection like a tap.
							if (mCurrentMode == NORMAL_MODE) {
								mDeleteList.add(videoInfo);
								enterBatchMode();
							} else {
								if (capturedHolder.mVideoCheck.getVisibility() == View.GONE) {
									capturedHolder.mVideoCheck
											.setVisibility(View.VISIBLE);
									capturedHolder.mVideoCheckNote
											.setVisibility(View.GONE);

									mDeleteList.add(videoInfo);
									if (mDeleteList.size() == mInfoList.size()) {
										changeAllCheckedState(true);
									}
								} else {
									capturedHolder.mVideoCheck
											.setVisibility(View.GONE);
									capturedHolder.mVideoCheckNote
											.setVisibility(View.VISIBLE);
									if (mDeleteList.contains(videoInfo)) {
										mDeleteList.remove(videoInfo);
									}
									changeAllCheckedState(false);
								}
								updateDeleteTabTitle();
								updateOptionsMenuItem();
							}
							return true;
						}
					});
			// 当触摸到图片的时候给它加上黑色的阴影
			holder.mVideoIcon.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// 按下
					case MotionEvent.ACTION_DOWN:
						capturedHolder.mVideoClick
								.setVisibility(View.VISIBLE);
						break;
					// 抬起
					case MotionEvent.ACTION_UP:
						capturedHolder.mVideoClick.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_CANCEL:
						capturedHolder.mVideoClick.setVisibility(View.GONE);
						break;
					default:
						break;

					}
					return false;

				}

			});
			// In batch mode every row shows either the check mark or the empty marker according to
			// mDeleteList; in normal mode both are hidden.
			if (mCurrentMode == DELETE_MODE) {

				if (mDeleteList.contains(videoInfo)) {
					holder.mVideoCheck.setVisibility(View.VISIBLE);
					holder.mVideoCheckNote.setVisibility(View.GONE);
				} else {
					holder.mVideoCheck.setVisibility(View.GONE);
					holder.mVideoCheckNote.setVisibility(View.VISIBLE);
				}

			} else {
				holder.mVideoCheck.setVisibility(View.GONE);
				holder.mVideoCheckNote.setVisibility(View.GONE);
			}
			return convertView;
		}

	} // End AllListAdapter

	/**
	 * Per-row cache of child views stored in the row's tag by getView.
	 */
	static class AllViewHolder {
		TextView mVideoName;
		TextView mVideoDuration;
		TextView mVideoLastPos;
		ImageView mVideoIcon;
		View mVideoCheck;
		View mVideoCheckNote;
		View mVideoClick;
		LinearLayout linearLayout ;
	}

}
