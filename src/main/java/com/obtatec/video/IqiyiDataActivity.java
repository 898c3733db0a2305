/*
 * Shows a grid of videos read from another app's content provider: either the play history, or the
 * favourites whose album name matches the title passed in the intent. Each resume reloads the rows
 * on a worker thread and hands them to the main-thread mHandler as a message; the handler replaces
 * mInfoList, rebuilds the adapter and starts thumbnail downloads into per-list folders, which
 * getView reads back through an LRU memory cache. A long press or the batch button enters delete
 * mode, where mDeleteList collects selected grid positions. The delete menu item confirms, then
 * removes those rows and their cached pictures on a worker thread, reloads, and returns to normal
 * mode.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;
import lorrotia.app.AmigoAlertDialog;
import lorrotia.app.AmigoProgressDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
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

import com.obtatec.video.utils.IqiyiUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.StringUtils;
import com.obtatec.video.utils.VideoUtils;

import java.util.ArrayList;

/**
 * One activity serves both lists; mActivityType, fixed for the activity's life, decides at every
 * branch which provider URI and picture folder apply.
 */
public class IqiyiDataActivity extends BaseActivtiy{

    public static final int EVENT_REQUEST_CODE = 200;

    /**
     * Message codes for mHandler. Each worker removes still-pending messages of its own code
     * before sending, so a newer result replaces an older one that has not been handled yet.
     */
    private static final int EVENT_ADDALL_COMPLETE = 101;
    private static final int EVENT_DELBATCH_COMPLETE = 102;
    private static final int EVENT_REQUEST_CURSOR_COMPLETE = 103;
    private static final int EVENT_UPDATE_INFO_AFTER_PLAY = 104;
    private static final int EVENT_UPDATE_THUMBNAILS = 100;
    private static final String TAG = "IqiyiDataActivity";
    /**
     * Values of mCurrentMode. In DELETE_MODE, tapping a tile toggles its selection instead of
     * starting playback.
     */
    public static final int DELETE_MODE = 1;
    public static final int NORMAL_MODE = 0;

    public static final String TITLE_TEXT_KEY = "path";

    /**
     * mActivityType is the intent's "activity" extra: exactly "show_played_list" means play
     * history, and any other value means favourites. mTitle is shown in the title bar and, for
     * favourites, must equal a row's album name for that row to be listed.
     */
    private String mActivityType, mTitle;
    private GridView mAllVideoList;
    private View mProgressBar;
    private LayoutInflater mInflater;
    private Context mContext;
    private AllListAdapter mAllListAdapter;
    /**
     * Set by the delete thread after any row is removed. Both back paths then return result code
     * 300 to the caller.
     */
    private boolean isExecuteDeleteorRename = false;
    /**
     * Mirrors the select-all toggle's label: true shows the cancel text. It is reset to false on
     * every return to NORMAL_MODE.
     */
    private boolean isAllChecked = false;

    private AmigoProgressDialog mDelProgressDialog;

    private LinearLayout mEmptyVideoView;

    private static final int MENU_CONTEXT_DELETE = 1;

    private MenuItem mDeleItem;

    private MenuItem mRenameItem;

    private MenuItem mDetailItem;

    private Menu mMenu;


    private int mCurrentMode = NORMAL_MODE;

    private ContentResolver mContentResolver;

    /**
     * Holds positions into mInfoList, not ids, so entries are only valid against the list they
     * were picked from. setCurrentMode(NORMAL_MODE) empties it.
     */
    private ArrayList<Integer> mDeleteList = new ArrayList<Integer>();

    private RelativeLayout mTitlelayout;

    private RelativeLayout mBatchTablayout;

    private TextView mBatchTabTitle;

    private TextView mBatchTabCheck;

    /**
     * Keyed by the picture's file path, with sizes counted in bytes (see initMemoryCache).
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Row count above which the progress bar is shown while the list loads in the background.
     */
    private static final int SHOW_WAIT_COUNT = 100;

    /**
     * Replaced as a whole by each load or delete result delivered to mHandler. Worker threads read
     * it by index.
     */
    private ArrayList<IqiyiInfo> mInfoList;

    private static final int MENU_CONTEXT_RENAME = 2;

    private static final int MENU_CONTEXT_DETAIL = 3;

    private AmigoActionBar mActionBar;

    /**
     * Built on the thread that creates the activity, the main thread, so every case below may
     * touch views. Worker threads only send messages to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_THUMBNAILS :
                    mAllListAdapter.notifyDataSetChanged();
                    break;
                case EVENT_ADDALL_COMPLETE :
                    mAllListAdapter.notifyDataSetChanged();
                    updateDeleteTabTitle();
                    updateOptionsMenuItem();
                    break;
                case EVENT_DELBATCH_COMPLETE :
                    // The list here was reloaded after the deletions, so the old positions in
                    // mDeleteList no longer match it. leaveBatchMode below clears them before any
                    // redraw.
                    mInfoList = (ArrayList<IqiyiInfo>) msg.obj;
                    if (mDelProgressDialog != null) {
                        mDelProgressDialog.dismiss();
                        mDelProgressDialog = null;
                    }
                    leaveBatchMode();
                    // An empty result swaps the grid for the empty view. Otherwise the existing
                    // adapter redraws over the new list, because getCount and getView read
                    // mInfoList directly.
                    if (mInfoList.size() == 0) {
                        mAllVideoList.setVisibility(View.GONE);
                        mEmptyVideoView.setVisibility(View.VISIBLE);
                    } else {
                        mAllListAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(mContext, getString(R.string.video_delete_success), Toast.LENGTH_SHORT).show();
                    break;
                case EVENT_REQUEST_CURSOR_COMPLETE:
                    // Each completed load builds a fresh adapter over the new list and then starts
                    // thumbnail downloads for it. The progress bar, shown only when more than
                    // SHOW_WAIT_COUNT rows were counted, is hidden half a second later.
                    mInfoList = (ArrayList<IqiyiInfo>)msg.obj;
                    initFolderVideoView();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }, 500);
                    downloadVideoPicAsync(EVENT_UPDATE_INFO_AFTER_PLAY);
                    break;
                // Sent once all downloads have returned. A redraw lets getCacheBitmap find the
                // picture files that are now on disk.
                case EVENT_UPDATE_INFO_AFTER_PLAY:
                    mAllListAdapter.notifyDataSetChanged();
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Intent extras are read before initTitle, which displays mTitle. No data is loaded here,
     * because onResume always follows and runs initDataList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        mActionBar = getAmigoActionBar();
        setContentView(R.layout.activity_each_folder);
        Intent intent = getIntent();
        mActivityType = intent.getStringExtra("activity");
        mTitle = intent.getStringExtra("title");
        mActionBar.hide();
        if (ChameleonColorManager.isNeedChangeColor()) {
        mActionBar.setIndicatorBackgroundColor(ChameleonColorManager.getStatusbarBackgroudColor_S1());
        }
        mContentResolver = getContentResolver();
        mContext = getApplicationContext();
        mInfoList = new ArrayList<IqiyiInfo>();
        mAllVideoList = (GridView) findViewById(R.id.video_list);
        mProgressBar = findViewById(R.id.progress_bar);
        initMemoryCache();
        initTitle();
        initTabLayout();
    }

    /**
     * Slides the batch tab bar by its own height: from -height to 0 when entering batch mode and
     * from 0 to -height when leaving. Both bars stay visible, so the batch bar covers the title
     * bar while shown.
     */
    private void startAnim(boolean isBatch) {

        mTitlelayout.setVisibility(View.VISIBLE);
        mBatchTablayout.setVisibility(View.VISIBLE);
        // This animator's listener does nothing. It only runs in step with the translation inside
        // the set, so it has no visible effect.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        // For example, with a 150 px title bar, entering batch mode moves the batch bar's y from
        // -150 to 0 linearly over 300 ms.
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        ValueAnimator transAnim;
        if(isBatch) {
            transAnim = ValueAnimator.ofInt(-height , 0);
        }else{
            transAnim = ValueAnimator.ofInt( 0, - height);
        }
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer)animation.getAnimatedValue();
                mBatchTablayout.setY(y);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(alphaAnim).with(transAnim);
        set.start();

    }

    /**
     * In batch mode, back only leaves selection. Otherwise the activity closes, and reports code
     * 300 first if anything was deleted.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentMode == DELETE_MODE) {
            leaveBatchMode();
        } else {
            if (isExecuteDeleteorRename) {
                setResult(300);
            }
            super.onBackPressed();
        }
    }

    /**
     * Reloads every time the activity returns to the front, so plays or removals made in the other
     * app since the last load show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        initDataList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mInfoList.clear();
        clearMemoryCache();
    }

    /**
     * The budget is one eighth of the maximum heap, in bytes, because sizeOf returns each bitmap's
     * byte count. For example, a 256 MB heap gives 33,554,432 bytes, which holds about 279 bitmaps
     * of 200x150 at 4 bytes per pixel before the least recently used are evicted.
     */
    private void initMemoryCache() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int mCacheSize = maxMemory / 8;
        // 分配1/8的堆内存给Cache
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Evicting drops the cache's references to its bitmaps. Nulling the field means no later
     * getCacheBitmap call can use the cache.
     */
    private void clearMemoryCache() {
        if (null != mMemoryCache) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
    }

    /**
     * Runs a count-only query on the main thread to decide whether to show the progress bar. The
     * cursor is closed at once, and the rows are read again on a worker. For favourites the count
     * covers every album, not only mTitle's. If the query throws, count stays 0, so no bar is
     * shown, but the load still starts.
     */
    private void initDataList() {
        Cursor videoCursor = null;
        int count = 0;
        try {
            if (mActivityType.equals("show_played_list")) {
                String[] TABLE_COLUMNS = {"tvId","videoId","videoName","videoPlayTime","videoDuration","albumId","albumName","channelId","nextVideoUrl","nextTvid","imgUrl","tvYear","videoImageUrl"} ;
                Uri mPlayHistoryUri = Uri.parse("content://org.qiyi.android.videoplayer/provider/rc_tbl");
                videoCursor = mContentResolver.query(mPlayHistoryUri, TABLE_COLUMNS, null, null, null);
            } else {
                String[] TABLE_COLUMNS = {"videoDuration", "albumId", "tvId", "addtime", "channelId" , "albumName", "videoName", "videoImageUrl"};
                Uri mFavorUri = Uri.parse("content://org.qiyi.android.videoplayer/provider/collection_tb1");
                videoCursor = mContentResolver.query(mFavorUri, TABLE_COLUMNS, null, null, null);
            }
            if (videoCursor != null) {
                count = videoCursor.getCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        if (count > SHOW_WAIT_COUNT) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        getInfoListListAsync(EVENT_REQUEST_CURSOR_COMPLETE);
    }

    /**
     * Reads every history row into IqiyiInfo, looking columns up by name so the provider's column
     * order does not matter. An exception stops the scan and returns the rows gathered so far. The
     * cursor is closed in finally on every path.
     */
    private ArrayList<IqiyiInfo> getPlayHistoryList() {
        String[] TABLE_COLUMNS = {"tvId","videoId","videoName","videoPlayTime","videoDuration","albumId","albumName","channelId","nextVideoUrl","nextTvid","imgUrl","tvYear","videoImageUrl"} ;
        Uri mPlayHistoryUri = Uri.parse("content://org.qiyi.android.videoplayer/provider/rc_tbl");
        Cursor cursor = null;
        ArrayList<IqiyiInfo> playedinfolist = new ArrayList <IqiyiInfo>();
        try {
            cursor = mContentResolver.query(mPlayHistoryUri, TABLE_COLUMNS, null, null, null);
            if (cursor != null) {
                int countseach = 0;
                while (cursor.moveToNext()) {
                    Log.d("trace","trace == " + countseach);
                    countseach ++;

                    IqiyiInfo info = new IqiyiInfo();
                    info.mIQiyitvid = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[0]));
                    info.mIQiyiPlayedVideoId = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
                    info.mIQiyiVideoName = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2]));
                    // Play position and duration are read as long values; the adapter multiplies
                    // them by 1000 before formatting.
                    info.mIQiyiPlayedPlayTime = cursor.getLong(cursor.getColumnIndex(TABLE_COLUMNS[3]));
                    info.mIQiyiPlayedVideoDuration = cursor.getLong(cursor.getColumnIndex(TABLE_COLUMNS[4]));
                    info.mIQiyiAlbumid = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5]));
                    info.mIQiyiAlbumName = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6]));
                    info.mIQiyiChannelId = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[7]));
                    info.mIQiyiPlayedNextVideoUrl = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[8]));
                    info.mIQiyiPlayedNextTvId = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[9]));
                    // The imgUrl column becomes the thumbnail source that downloadVideoPicAsync
                    // fetches.
                    info.mIQiyiImgUrl = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10]));
                    info.mIQiyiPlayedTvYear = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[11]));
                    info.mIQiyiPlayedVideoImageUrl = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[12]));
                    playedinfolist.add(info);
                    Log.d(TAG,"tvId == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[0])));
                    Log.d(TAG,"videoId == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1])));
                    Log.d(TAG,"videoName == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2])));
                    Log.d(TAG,"videoPlayTime == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[3])));
                    Log.d(TAG,"videoDuration == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[4])));
                    Log.d(TAG,"albumId == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5])));
                    Log.d(TAG,"albumName == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6])));
                    Log.d(TAG,"channelId == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[7])));
                    Log.d(TAG,"nextVideoUrl == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[8])));
                    Log.d(TAG,"nextTvid == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[9])));
                    Log.d(TAG,"imgUrl == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[10])));
                    Log.d(TAG,"tvYear == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[11])));
                    Log.d(TAG,"videoImageUrl == " + cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[12])));
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return playedinfolist;
    }

    /**
     * Reads the favourites table and keeps only rows of the album named by mTitle. The
     * videoImageUrl column is stored in mIQiyiImgUrl, so downloads use the same field for both
     * lists. The play-time fields stay at their defaults.
     */
    private ArrayList<IqiyiInfo> getFavorList() {
        ArrayList<IqiyiInfo> favorinfolist = new ArrayList <IqiyiInfo>();
        String[] TABLE_COLUMNS = {"videoDuration", "albumId", "tvId", "addtime", "channelId" , "albumName", "videoName", "videoImageUrl"};
        Cursor cursor = null;
        try {
            Uri mFavorUri = Uri.parse("content://org.qiyi.android.videoplayer/provider/collection_tb1");
            cursor = mContentResolver.query(mFavorUri, TABLE_COLUMNS, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    IqiyiInfo info = new IqiyiInfo();
                    info.mIQiyiFavorVideoDuration = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[0]));
                    info.mIQiyiAlbumid = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[1]));
                    info.mIQiyitvid = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[2]));
                    info.MIQIyiFavorAddTime = cursor.getLong(cursor.getColumnIndex(TABLE_COLUMNS[3]));
                    info.mIQiyiChannelId = cursor.getInt(cursor.getColumnIndex(TABLE_COLUMNS[4]));
                    info.mIQiyiAlbumName = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[5]));
                    info.mIQiyiVideoName = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[6]));
                    info.mIQiyiImgUrl = cursor.getString(cursor.getColumnIndex(TABLE_COLUMNS[7]));
                    // equals is called on the row's album name, not on mTitle, so a row without an
                    // album name throws and ends the scan in the catch below.
                    if (info.mIQiyiAlbumName.equals(mTitle)) {
                        favorinfolist.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return favorinfolist;
    }

    /**
     * Reads the list off the main thread and delivers it as msg.obj. The given message code
     * decides what the handler does with the result.
     */
    private void getInfoListListAsync(final int message) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<IqiyiInfo> infos = getInfoList();
                Message msg = mHandler.obtainMessage(message);
                msg.obj = infos;
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Iterates mInfoList from the worker thread. Each picture goes to PATH/videoplayedpic/<tvid>
     * or PATH/videofavorpic/<tvid>. getCacheBitmap reads the same paths, and the delete thread
     * removes files by the same folder names.
     */
    private void downloadVideoPicAsync(final int message) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mInfoList != null && mInfoList.size() != 0) {
                    for (int i = 0; i < mInfoList.size(); i ++) {
                        String str = mInfoList.get(i).mIQiyitvid;
                        String picPath;
                        if (mActivityType.equals("show_played_list")) {
                            picPath = VideoUtils.PATH + "/videoplayedpic/" + str;
                        } else {
                            picPath = VideoUtils.PATH + "/videofavorpic/" + str;
                        }
                        OnlineUtil.loadPictureFromNetwork(picPath, mInfoList.get(i).mIQiyiImgUrl);
                    }
                }
                // The completion message is sent even when the list is empty, so the handler
                // always gets one redraw per call.
                Message msg = mHandler.obtainMessage(message);
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Looks up the tile's picture first in the memory cache and then on disk, decoding it bounded
     * by maxsize and caching it under its path. A null result, when no file has been downloaded
     * yet or on any error, makes getView show the placeholder.
     */
    private Bitmap getCacheBitmap(IqiyiInfo item, int maxsize) {
        if(null == item)
            return null;
        Bitmap bitmap = null;
        try {
            String s = null;
            if (mInfoList != null && 0 != mInfoList.size()) {
                if (mActivityType.equals("show_played_list")) {
                    s = VideoUtils.PATH + "/videoplayedpic/" + item.mIQiyitvid;
                } else {
                    s = VideoUtils.PATH + "/videofavorpic/" + item.mIQiyitvid;
                }
            }
            bitmap = mMemoryCache.get(s);
            if (bitmap == null && VideoUtils.isFileExist(s)) {
                bitmap = VideoUtils.getBitmapFromFilePath(s, maxsize);
                if (bitmap != null) {
                    Log.d(TAG, "showCacheBitmap path= " + s);
                    mMemoryCache.put(s, bitmap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called on each load because the adapter is recreated each time. The empty view is looked up
     * here, so it stays null until the first load completes.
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
     * Switching to NORMAL_MODE also clears mDeleteList and isAllChecked, and then redraws the grid
     * without check marks.
     */
    private void leaveBatchMode() {
        startAnim(false);
        setOptionsMenuHideMode(true);
        setCurrentMode(NORMAL_MODE);
    }

    /**
     * The label is set from the current selection. For example, a long press on the only tile of a
     * one-item list has already added position 0, so 1 == 1 and the button starts as
     * cancel-select-all.
     */
    private void enterBatchMode() {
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

    /**
     * Wires the normal title bar: back closes the activity, returning 300 if anything was deleted,
     * and the batch button enters delete mode with the current, usually empty, selection.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout)findViewById(R.id.title_normal);
        TextView title = (TextView) findViewById(R.id.normal_title);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        ImageView batchview = (ImageButton) findViewById(R.id.batch_button);
        title.setText(mTitle);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExecuteDeleteorRename) {
                    setResult(300);
                }
                IqiyiDataActivity.this.finish();
            }
        });
        batchview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterBatchMode();
            }
        });
        if (ChameleonColorManager.isNeedChangeColor()) {
            mTitlelayout.setBackgroundColor(ChameleonColorManager.getAppbarColor_A1());
        }
    }

    /**
     * Wires the batch bar that startAnim slides in. Its back arrow leaves batch mode rather than
     * closing the activity.
     */
    private void initTabLayout() {
        mBatchTablayout = (RelativeLayout)findViewById(R.id.title_batch);
        mBatchTabTitle = (TextView) findViewById(R.id.fl_batch_titlebar);
        mBatchTabCheck = (TextView) findViewById(R.id.fl_batch_check);
        mBatchTabCheck.setOnClickListener(batch_OnClickListener);
        ImageView back = (ImageView) findViewById(R.id.title_batch_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveBatchMode();
            }
        });
        setOptionsMenuHideMode(true);
        if (ChameleonColorManager.isNeedChangeColor()){
            mBatchTablayout.setBackgroundColor(ChameleonColorManager.getAppbarColor_A1());
        }
    }

    /**
     * Flips isAllChecked first and then acts on the new value. From a partial selection of 2 of 5
     * tiles, the first tap selects all 5. Because the label and the check marks update only
     * through later calls, deselecting refreshes them here directly.
     */
    private View.OnClickListener batch_OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            changeAllCheckedState(!isAllChecked);
            if (isAllChecked) {
                addAllToBatch();
            } else {
                removeAllFromBatch();
                updateDeleteTabTitle();
                updateOptionsMenuItem();
            }
        }
    };

    private void changeAllCheckedState(boolean state) {
        try {
            isAllChecked = state;
            if(isAllChecked) {
                mBatchTabCheck.setText(getResources().getString(R.string.cancel_select_all));
            } else {
                mBatchTabCheck.setText(getResources().getString(R.string.select_all));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to mHandler, so the list is filled on the main thread after the tap returns. With 3
     * items, mDeleteList becomes [0, 1, 2]. Then EVENT_ADDALL_COMPLETE redraws the grid and
     * updates the count and the delete item.
     */
    private void addAllToBatch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDeleteList.clear();
                    int count = mInfoList.size();

                    for(int i = 0 ; i < count; i++){
                        mDeleteList.add(i);
                    }
                    mHandler.obtainMessage(EVENT_ADDALL_COMPLETE).sendToTarget();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only clears the list and redraws. The caller updates the count text and the menu.
     */
    private void removeAllFromBatch() {
        mDeleteList.clear();
        mAllListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the number of selected tiles through a formatted string resource.
     */
    private void updateDeleteTabTitle() {
        int size = mDeleteList.size();
        try {
            mBatchTabTitle.setText(getString(R.string.select_count,size));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving for NORMAL_MODE drops the whole selection. Entering DELETE_MODE keeps it, so a
     * long-pressed tile stays selected. Each change redraws so tiles show or hide their check
     * views.
     */
    private void setCurrentMode(int mode) {
        mCurrentMode = mode;
        switch(mCurrentMode){
            case NORMAL_MODE :
                isAllChecked = false;
                mDeleteList.clear();
                if (null != mAllListAdapter)
                    mAllListAdapter.notifyDataSetChanged();
                break;
            case DELETE_MODE :

                if (null != mAllListAdapter)
                    mAllListAdapter.notifyDataSetChanged();
                break;
        }
}

    /**
     * Applies the same rule as onPrepareOptionsMenu: the delete item is enabled only while
     * something is selected. Before the menu exists, mDeleItem and mMenu are null and nothing
     * happens.
     */
    public void updateOptionsMenuItem(){
        Log.i(TAG, "updateOptionsMenuItem");
        int size = mDeleteList.size();
        if (mDeleItem != null) {
            if (size > 0){
                mDeleItem.setIcon(R.drawable.icon_delete);
                mDeleItem.setEnabled(true);
            } else {
                mDeleItem.setIcon(R.drawable.icon_delete_disable);
                mDeleItem.setEnabled(false);
            }
        }
        if(null != mMenu)
            updateOptionsMenu(mMenu);
    }

    /**
     * Adds the delete action with item id 1, which onOptionsItemSelected matches. It starts
     * disabled because nothing is selected yet.
     */
    @Override
        public boolean onCreateOptionsMenu( Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu start!!!");
            super.onCreateOptionsMenu(menu);
            mMenu = menu;
        mDeleItem = menu.add(0, 1, 0, R.string.video_delete).setIcon(R.drawable.icon_delete);
        mDeleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mDeleItem.setEnabled(false);
            return true;
        }

    @Override
        public boolean onPrepareOptionsMenu( Menu menu) {
        Log.i(TAG, "onPrepareOptionsMenu start!!!");
            super.onPrepareOptionsMenu(menu);
        int size = mDeleteList.size();
        if (mDeleItem != null) {
            if (size > 0){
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

    /**
     * Id 1 is the delete item. The deletion itself waits for the confirm dialog.
     */
    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case 1: {
                    deleteFileDialog();
                    break;
                }
            }

            return super.onOptionsItemSelected(item);
        }

        /**
         * Caches a tile's child views in its tag so that a recycled view skips the findViewById
         * lookups.
         */
        static class AllViewHolder {
        TextView mVideoName;
        TextView mVideoDuration;
        TextView mVideoLastPos;
        ImageView mVideoIcon;
        View mVideoCheck;
        View mVideoCheckNote;
        View mVideoClick;
    }

    /**
     * Reads mInfoList directly, so after the field is replaced, notifyDataSetChanged alone is
     * enough to show the new list.
     */
    class AllListAdapter extends BaseAdapter {
        /**
         * The pixel bound passed to the picture decoder for every tile.
         */
        int mMaxSize = getResources().getDimensionPixelSize(R.dimen.video_width);

        public AllListAdapter() {
        }

        @Override
        public int getCount() {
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

        /**
         * Binds one tile and re-creates its listeners on every call, so each listener captures
         * this call's position and holder. The last block rebuilds the check state from
         * mDeleteList, so a recycled view never keeps the previous tile's mark.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int posi = position;
            final AllViewHolder itemHolder;
            if (convertView == null) {
                itemHolder = new AllViewHolder();
                convertView = mInflater.inflate(R.layout.each_folder_list_item, parent, false);
                itemHolder.mVideoName = (TextView) convertView.findViewById(R.id.name);
                itemHolder.mVideoDuration = (TextView) convertView.findViewById(R.id.duration);
                itemHolder.mVideoLastPos = (TextView) convertView.findViewById(R.id.last_pos);
                itemHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.image_file);
                itemHolder.mVideoCheck = convertView.findViewById(R.id.check_view);
                itemHolder.mVideoClick = convertView.findViewById(R.id.click_view);
                itemHolder.mVideoCheckNote = convertView.findViewById(R.id.check_note);
                convertView.setTag(itemHolder);
            } else
                itemHolder = (AllViewHolder) convertView.getTag();
            IqiyiInfo videoInfo = mInfoList.get(position);
            Bitmap temp = getCacheBitmap(videoInfo, mMaxSize);
            if (temp != null) {
                itemHolder.mVideoIcon.setImageBitmap(temp);
            } else {
                itemHolder.mVideoIcon.setImageResource(R.drawable.video_wid_pic);
            }
            itemHolder.mVideoName.setText(videoInfo.mIQiyiVideoName);

            // Both values are multiplied by 1000 before being handed to StringUtils for
            // formatting.
            String time = StringUtils.second2TimeString(videoInfo.mIQiyiPlayedVideoDuration * 1000);
            String videoPlayTime = StringUtils.second2TimeString(videoInfo.mIQiyiPlayedPlayTime * 1000);
            itemHolder.mVideoDuration.setText("/" + time);
            itemHolder.mVideoLastPos.setText(videoPlayTime);
            // A favourite has no play position and fills none of the play fields, so, as on the
            // app's own favourites, neither time shows. The mode never changes while the activity
            // lives, so recycled views need no reset.
            if (!mActivityType.equals("show_played_list")) {
                itemHolder.mVideoDuration.setVisibility(View.GONE);
                itemHolder.mVideoLastPos.setVisibility(View.GONE);
            }

            // In delete mode a tap toggles membership using the check view's visibility as the
            // current state. Otherwise it starts playback of the album and tv id, unless a call is
            // in progress.
            itemHolder.mVideoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCurrentMode == DELETE_MODE) {
                        if (itemHolder.mVideoCheck.getVisibility() == View.GONE) {
                            itemHolder.mVideoCheck.setVisibility(View.VISIBLE);
                            itemHolder.mVideoCheckNote.setVisibility(View.GONE);
                            Log.d(TAG, "add position =" + posi);
                            mDeleteList.add(posi);
                            if (mDeleteList.size() == mInfoList.size()) {
                                changeAllCheckedState(true);
                            }
                        } else {
                            itemHolder.mVideoCheck.setVisibility(View.GONE);
                            itemHolder.mVideoCheckNote.setVisibility(View.VISIBLE);
                            // index is an int, so remove(index) removes by position within
                            // mDeleteList. Passing the boxed posi instead would remove by value.
                            int index = mDeleteList.indexOf(posi);
                            Log.d(TAG, "remove position =" + posi + ", index =" + index);
                            if (mDeleteList.contains(posi)) {
                                mDeleteList.remove(index);
                                changeAllCheckedState(false);
                            }
                        }
                        // Clears the press highlight that the touch listener showed.
                        itemHolder.mVideoClick.setVisibility(View.GONE);
                        updateDeleteTabTitle();
                        updateOptionsMenuItem();
                    } else {
                        IqiyiInfo videoInfo = mInfoList.get(posi);
                        if (VideoUtils.isInCall(mContext)) {
                            Toast.makeText(IqiyiDataActivity.this,
                                    getString(R.string.op_not_allowed_in_call), Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "<< play: phone call is ongoing, can not play video!");
                            return;
                        }
                        IqiyiUtil.StartPlayerActivity(getApplicationContext(), videoInfo.mIQiyiAlbumid, videoInfo.mIQiyitvid);
                    }
                }
            });

            // Returns true, so the tap listener does not also fire. In normal mode this seeds the
            // selection with this tile before entering batch mode. In delete mode it toggles like
            // a tap.
            itemHolder.mVideoIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemHolder.mVideoClick.setVisibility(View.GONE);
                    if (mCurrentMode == NORMAL_MODE) {
                        mDeleteList.add(posi);
                        enterBatchMode();
                    } else {
                        if (itemHolder.mVideoCheck.getVisibility() == View.GONE) {
                            itemHolder.mVideoCheck.setVisibility(View.VISIBLE);
                            itemHolder.mVideoCheckNote.setVisibility(View.GONE);
                            mDeleteList.add(posi);
                            if (mDeleteList.size() == mInfoList.size()) {
                                changeAllCheckedState(true);
                            }
                        } else {
                            itemHolder.mVideoCheck.setVisibility(View.GONE);
                            itemHolder.mVideoCheckNote.setVisibility(View.VISIBLE);
                            int index = mDeleteList.indexOf(posi);
                            Log.d(TAG, "OnItemLongClick remove position =" + posi + ", index =" + index);
                            mDeleteList.remove(index);
                            changeAllCheckedState(false);
                        }
                        updateDeleteTabTitle();
                        updateOptionsMenuItem();
                    }
                    return true;
                }
            });

            // Shows the press highlight while a finger is down. Returning false leaves the event
            // to the click and long-click listeners.
            itemHolder.mVideoIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemHolder.mVideoClick.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            itemHolder.mVideoClick.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });

            // The selected state comes from mDeleteList, not from the view, so scrolling keeps
            // marks on the right tiles.
            if (mCurrentMode == DELETE_MODE) {
                if (mDeleteList.contains(position)) {
                    itemHolder.mVideoCheck.setVisibility(View.VISIBLE);
                    itemHolder.mVideoCheckNote.setVisibility(View.GONE);
                } else {
                    itemHolder.mVideoCheck.setVisibility(View.GONE);
                    itemHolder.mVideoCheckNote.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.mVideoCheck.setVisibility(View.GONE);
                itemHolder.mVideoCheckNote.setVisibility(View.GONE);
            }
            return  convertView ;
        }
    }

    /**
     * Not cancelable, so it stays until the delete thread's result, or its failure path, dismisses
     * it on the main thread.
     */
    private void showDeleteProgressDialog() {
        mDelProgressDialog = new AmigoProgressDialog(this);
        mDelProgressDialog.setTitle(R.string.video_delete);
        mDelProgressDialog.setMessage(getResources().getString(R.string.video_deleting));
        mDelProgressDialog.setIndeterminate(true);
        mDelProgressDialog.setCanceledOnTouchOutside(false);
        mDelProgressDialog.setCancelable(false);
        mDelProgressDialog.show();
    }

    /**
     * Deletion starts only from the positive button. Cancel just closes the dialog and keeps the
     * selection.
     */
    private void deleteFileDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);

        builder.setTitle(R.string.video_delete);
        builder.setMessage(R.string.video_dialog_delete_msg);
        builder.setPositiveButton(R.string.video_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The thread starts before the dialog is shown, but its completion message
                        // is handled on the main thread only after this click returns, so
                        // mDelProgressDialog is already set when the handler dismisses it.
                        startBatchDelete();
                        showDeleteProgressDialog();
                    }
                });
        builder.setNegativeButton(R.string.video_cancel, null);
        builder.create().show();
    }
    /**
     * Deletes each selected row from the provider by tv id, together with its cached picture. It
     * then reloads and sends the new list as EVENT_DELBATCH_COMPLETE. If anything throws, it posts
     * a main-thread cleanup that dismisses the dialog, leaves batch mode and reloads.
     */
    private void startBatchDelete() {
        new Thread() {

            @Override
            public void run() {
                try {
                 for (int i = 0; i < mDeleteList.size(); i++) {
                     // Positions index the list shown when they were selected; mInfoList is not
                     // replaced until this loop has finished and the result is handled.
                     int position = mDeleteList.get(i);
                     Log.d(TAG, "delete = " + position);
                     String videoTvId;
                     String path;
                     String folder;
                     if (mActivityType.equals("show_played_list")) {
                         videoTvId = mInfoList.get(position).mIQiyitvid;
                         path = "content://org.qiyi.android.videoplayer/provider/rc_tbl";
                         folder = "videoplayedpic";
                     } else {
                         videoTvId = mInfoList.get(position).mIQiyitvid;
                         path = "content://org.qiyi.android.videoplayer/provider/collection_tb1";
                         folder = "videofavorpic";
                     }
                     // The same table URI as the load queries, so the reload below no longer
                     // returns the removed rows.
                     VideoUtils.deleteiqiyiFileInDB(videoTvId, mContentResolver, path);
                     if (null != mInfoList.get(position)) {
                         Log.d(TAG, "delete list release position bmp= " + position);
                         VideoUtils.deleteIqiyiCacheBitmap(videoTvId, folder);
                     }
                     isExecuteDeleteorRename = true;
                 }
                    // Reloading on this worker thread keeps the provider query off the main
                    // thread. The handler then swaps the list in.
                    ArrayList<IqiyiInfo> infos = getInfoList();
                    Message msg = mHandler.obtainMessage(EVENT_DELBATCH_COMPLETE);
                    msg.obj = infos;
                    mHandler.removeMessages(EVENT_DELBATCH_COMPLETE);
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDelProgressDialog != null) {
                                mDelProgressDialog.dismiss();
                                mDelProgressDialog = null;
                            }
                            leaveBatchMode();
                            initDataList();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Picks the history or favourites reader by mActivityType. The empty list created first is
     * always replaced.
     */
    private ArrayList<IqiyiInfo> getInfoList() {
        ArrayList<IqiyiInfo> videoinfolist = new ArrayList <IqiyiInfo>() ;
        if (mActivityType.equals("show_played_list")) {
            videoinfolist =  getPlayHistoryList();
        } else {
            videoinfolist =  getFavorList();
        }
        return videoinfolist;
    }

}
