/*
 * Shows a grid of videos from one of two database lists, chosen by the "activity" extra:
 * "show_played_list" loads play history and any other value loads favorites. onResume queries the
 * list on a worker thread and posts it to mHandler, which replaces mInfoList and builds a new
 * AllListAdapter over it. Long-pressing a tile, the batch button or the batch operation bar
 * switches mCurrentMode to DELETE_MODE, where taps toggle adapter positions in mDeleteList. The
 * menu's delete item asks for confirmation, deletes those rows on a worker thread and posts the
 * reloaded list back through mHandler. mInfoList, mDeleteList and mCurrentMode are shared by the
 * adapter, the listeners and the handler, and the adapter exists only after the first load
 * arrives.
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
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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

import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.db.VideoDBInfo;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StringUtils;
import com.obtatec.video.utils.VideoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDataActivity extends BaseActivtiy {

    private static final String TAG = "VideoDataActivity";
    private AmigoActionBar mActionBar;
    public static final String TITLE_TEXT_KEY = "path";
    private ContentResolver mContentResolver;
    private Context mContext;
    private LinearLayout mEmptyVideoView;

    private DownLoadDBManager downLoadDBManager;

    private String mTitle;
    private boolean isExecuteDeleteorRename = false;
    // all
    private GridView mAllVideoList;
    private AllListAdapter mAllListAdapter;
    /**
     * Rows currently shown by the adapter. Handler messages replace the whole list rather than
     * editing it, and every entry of mDeleteList is an index into it.
     */
    private ArrayList<VideoDBInfo> mInfoList;
    private static final int MENU_CONTEXT_DELETE = 1;
    private static final int MENU_CONTEXT_RENAME = 2;
    private static final int MENU_CONTEXT_DETAIL = 3;

    // batch
    private boolean isAllChecked = false;
    public static final int DELETE_MODE = 1;
    public static final int NORMAL_MODE = 0;
    /**
     * Either NORMAL_MODE or DELETE_MODE. getView and the tile listeners read it on every bind and
     * click to decide between toggling a selection and playing the video.
     */
    private int mCurrentMode = NORMAL_MODE;
    /**
     * Adapter positions chosen for deletion, stored as Integer objects. They stay meaningful only
     * while mInfoList is the same list they were picked from, so leaving batch mode clears them.
     */
    private ArrayList<Integer> mDeleteList = new ArrayList<Integer>();
    private RelativeLayout mOperationLayout;
    private RelativeLayout mTitlelayout;
    private RelativeLayout mBatchTablayout;
    private TextView mBatchTabTitle;
    private TextView mBatchTabCheck;
    private LinearLayout mBatchOperateLayout;
    private TextView mEmptyTv;
    private TextView mLine;
    private MenuItem mDeleItem;
    private MenuItem mRenameItem;
    private MenuItem mDetailItem;
    /**
     * Message codes for mHandler. Each background thread sends one of them, and the handler
     * applies the result on the thread that owns the handler.
     */
    private static final int EVENT_UPDATE_THUMBNAILS = 100;
    private static final int EVENT_ADDALL_COMPLETE = 101;
    private static final int EVENT_DELBATCH_COMPLETE = 102;
    private static final int EVENT_REQUEST_CURSOR_COMPLETE = 103;
    private static final int EVENT_UPDATE_INFO_AFTER_PLAY = 104;

    private View mProgressBar;
    private AmigoAlertDialog mDelDialog;
    private AmigoProgressDialog mDelProgressDialog;

    /**
     * Bitmap cache sized in bytes. It is created in onCreate and emptied and released in
     * onDestroy.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    private LayoutInflater mInflater;

    /**
     * Kept from onCreateOptionsMenu so updateOptionsMenuItem can refresh the menu after each
     * selection change.
     */
    private Menu mMenu;
    public final static int EVENT_REQUEST_CODE = 200;
    private final static int SHOW_WAIT_COUNT = 100;

    private ImageLoader mImageLoader;
    /**
     * Extra that picks the data source. "show_played_list" selects play history; "show_favor_list"
     * also trims names and hides play times in each tile.
     */
    private String mActivityType;

    /**
     * Localized delete label, shared by the menu item, the confirmation dialog title and the
     * progress dialog title.
     */
    private String mMenuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        mActionBar = getAmigoActionBar();
        setContentView(R.layout.video_data_activity);

        downLoadDBManager = new DownLoadDBManager(this);
        final Intent intent = getIntent();
        mImageLoader = ImageLoader.getInstance();
        mActivityType = intent.getStringExtra("activity");
        mTitle = intent.getStringExtra("title");
        // The framework action bar is hidden; the layout supplies its own normal title bar
        // (title_normal) and batch title bar (title_batch).
        mActionBar.hide();
        if (ChameleonColorManager.isNeedChangeColor()) {
            mActionBar.setIndicatorBackgroundColor(ChameleonColorManager.getStatusbarBackgroudColor_S1());
        }
        mContentResolver = getContentResolver();
        mContext = getApplicationContext();
        mInfoList = new ArrayList<VideoDBInfo>();

        mAllVideoList = (GridView) findViewById(R.id.video_list);
        mProgressBar = findViewById(R.id.progress_bar);

        mLine = (TextView) findViewById(R.id.line);

        TextView emptyTv = (TextView) findViewById(R.id.empty_tv);
        TextView emptyTvTwo = (TextView) findViewById(R.id.empty_tv_twoLine);
        TextView batchText = (TextView) findViewById(R.id.batch_text);
        // When the skin reports theme type 2, both empty-state texts get the translucent white
        // color 0x33FFFFFF.
        if (SkinMgr.getInstance().getThemeType() == 2) {
            emptyTv.setTextColor(0x33FFFFFF);
            emptyTvTwo.setTextColor(0x33FFFFFF);
        }
        batchText.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());

        mBatchOperateLayout = (LinearLayout) findViewById(R.id.batch_operate);
        mOperationLayout = (RelativeLayout) findViewById(R.id.operation);
        // Tapping the batch operation bar enters batch mode, the same as the title's batch button.
        mBatchOperateLayout.setOnClickListener(BatchOperateClick);

        initMemoryCache();
        View main = findViewById(R.id.video_main);
        main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        mOperationLayout.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());

        // initTabLayout also calls setOptionsMenuHideMode(true), so the delete menu stays hidden
        // until batch mode is entered.
        initTitle();
        initTabLayout();

        mMenuName = getString(R.string.delete);
    }

    /**
     * Over 300 ms, cross-fades the normal title and slides the batch bar vertically. With isBatch
     * true, the title fades from alpha 1 to 0 while the batch bar moves from Y = -height to 0;
     * with false, both run in reverse. Both layouts are made visible first and neither is hidden
     * afterwards, so the faded title stays at alpha 0 and the batch bar comes to rest just above
     * the top edge. With a height of 48 px, the batch bar sits at Y = -24 halfway through.
     */
    private void startAnim(final boolean isBatch) {
        mTitlelayout.setVisibility(View.VISIBLE);
        mBatchTablayout.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                float alpha = (Float) value.getAnimatedValue();
                if (isBatch) {
                    mTitlelayout.setAlpha(1.0f - alpha);
                } else {
                    mTitlelayout.setAlpha(alpha);
                }
            }
        });

        // Uses the title bar height as the travel distance, so the batch bar moves by exactly one
        // bar height.
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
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

        // In batch mode, back only leaves batch mode and keeps the activity open.
        if (mCurrentMode == DELETE_MODE) {
            leaveBatchMode();
            return;
        }

        if (isExecuteDeleteorRename) {
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloads the list on every resume, including the first one after onCreate, so this is
        // where data loading starts.
        initDataList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses an open delete confirmation and drops any batch selection, so the activity
        // comes back in normal mode with an empty selection.
        if (mDelDialog != null && mDelDialog.isShowing()) {
            mDelDialog.dismiss();
        }

        if (mCurrentMode == DELETE_MODE) {
            leaveBatchMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mInfoList.clear();

        clearMemoryCache();
    }

    private void initMemoryCache() {
        // Max available VM memory in bytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * The null check makes a second call do nothing, because the field is cleared after evictAll.
     */
    private void clearMemoryCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
    }

    private void initDataList() {
        // The loaded list arrives in mHandler as EVENT_REQUEST_CURSOR_COMPLETE.
        getInfoListListAsync(EVENT_REQUEST_CURSOR_COMPLETE);
    }

    /**
     * 获取视频观看历史
     */
    private List<VideoDBInfo> getPlayHistoryList() {
        List<VideoDBInfo> playedinfolist = downLoadDBManager.queryPlayHistoryInfo();

        // Reverses the query result in place, so the query's last row becomes the first tile.
        Collections.reverse(playedinfolist);
        return playedinfolist;
    }

    /**
     * 获取收藏列表
     */
    private List<VideoDBInfo> getFavorList() {
        List<VideoDBInfo> favorinfolist = downLoadDBManager.queryVideoCollectInfo();
        Collections.reverse(favorinfolist);
        return favorinfolist;
    }

    /**
     * Runs the query on a new thread and posts the list as msg.obj. removeMessages drops any
     * earlier message with the same code that is still queued, so when two loads overlap, only the
     * newest result is applied. The message just obtained is not yet queued, so it is not removed.
     */
    private void getInfoListListAsync(final int message) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoDBInfo> infos = getInfoList();

                Message msg = mHandler.obtainMessage(message);
                msg.obj = infos;
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Posts a bare message with no payload from a new thread. The handler answers it with
     * notifyDataSetChanged, so this only triggers another grid refresh.
     */
    private void downloadVideoPicAsync(final int message) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = mHandler.obtainMessage(message);
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Creates a fresh adapter for each load. An empty list hides the grid, the divider and the
     * operation bar, and shows an empty message chosen by activity type.
     */
    private void initFolderVideoView() {
        mAllListAdapter = new AllListAdapter();
        mAllVideoList.setAdapter(mAllListAdapter);

        mEmptyVideoView = (LinearLayout) findViewById(R.id.empty_video_list);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv_twoLine);
        if (mInfoList.isEmpty()) {
            mAllVideoList.setVisibility(View.GONE);
            mEmptyVideoView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.GONE);
            if (mActivityType.equals("show_played_list")) {
                mEmptyTv.setText(R.string.playlist_empty);
            } else {
                mEmptyTv.setText(R.string.favorlist_empty);
            }
            mOperationLayout.setVisibility(View.GONE);

        } else {
            mEmptyVideoView.setVisibility(View.GONE);
            mAllVideoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the operation bar and divider, then animates the normal title back and hides the
     * menu. setCurrentMode(NORMAL_MODE) clears the selection and the select-all flag.
     */
    private void leaveBatchMode() {
        mOperationLayout.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        startAnim(false);
        setOptionsMenuHideMode(true);
        setCurrentMode(NORMAL_MODE);
    }

    /**
     * The count title is set before the mode changes. The select-all label shows "cancel" when the
     * selection covers every row. For example, long-pressing the only tile of a one-row list gives
     * 1 == 1, and an empty list with an empty selection gives 0 == 0.
     */
    private void enterBatchMode() {
        mOperationLayout.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        updateDeleteTabTitle();
        if (mDeleteList.size() == mInfoList.size()) {
            changeAllCheckedState(true);
        } else {
            changeAllCheckedState(false);
        }
        setCurrentMode(DELETE_MODE);
        // Runs after setCurrentMode so the delete item's enabled state matches the selection that
        // the mode switch kept.
        updateOptionsMenuItem();
        setOptionsMenuHideMode(false);
        startAnim(true);
    }

    /**
     * Wires the normal title bar: back finishes the activity, and the batch button enters batch
     * mode.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout) findViewById(R.id.title_normal);
        TextView title = (TextView) findViewById(R.id.normal_title);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        ImageView batchview = (ImageButton) findViewById(R.id.batch_button);
        title.setText(mTitle);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExecuteDeleteorRename) {
                }
                finish();
            }
        });

        batchview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                enterBatchMode();
            }
        });

        View titleView = findViewById(R.id.title_layout);
        titleView.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        mTitlelayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        title.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());

        // Back icon tinting is applied only when the skin asks for color changes.
        if (SkinMgr.getInstance().isNeedChangeColor()) {
            SkinMgr.getInstance().changeIconColor(back);
        }

    }

    /**
     * Wires the batch title bar: the check text toggles select-all, and its back arrow leaves
     * batch mode.
     */
    private void initTabLayout() {
        mBatchTablayout = (RelativeLayout) findViewById(R.id.title_batch);
        mBatchTabTitle = (TextView) findViewById(R.id.fl_batch_titlebar);
        mBatchTabCheck = (TextView) findViewById(R.id.fl_batch_check);

        mBatchTabCheck.setOnClickListener(batch_OnClickListener);

        ImageView back = (ImageView) findViewById(R.id.title_batch_back);
        back.setOnClickListener(new OnClickListener() {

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
     * Stores the flag, then sets the label to the action the next tap will perform: "cancel select
     * all" when everything is selected, otherwise "select all". If setting the text throws, the
     * error is printed and the flag stays set.
     */
    private void changeAllCheckedState(boolean flag) {
        try {
            isAllChecked = flag;
            if (isAllChecked) {
                mBatchTabCheck.setText(getResources().getString(R.string.cancel_select_all));
            } else {
                mBatchTabCheck.setText(getResources().getString(R.string.select_all));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting all is asynchronous: the count title and menu update when EVENT_ADDALL_COMPLETE
     * arrives. Deselecting clears mDeleteList immediately and updates both in place.
     */
    private OnClickListener batch_OnClickListener = new OnClickListener() {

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

    private OnClickListener BatchOperateClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            enterBatchMode();
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructed the activity, and its cases touch views on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_UPDATE_THUMBNAILS:
                mAllListAdapter.notifyDataSetChanged();
                break;
            case EVENT_ADDALL_COMPLETE:
                // Re-checks the flag because the user may toggle select-all off before the
                // positions arrive. In that case the positions are dropped, but the grid and title
                // are still refreshed.
                if (isAllChecked) {
                    mDeleteList.clear();
                    // Clearing before addAll replaces the selection instead of appending to it, so
                    // no position appears twice.
                    mDeleteList.addAll((ArrayList<Integer>) msg.obj);
                }
                mAllListAdapter.notifyDataSetChanged();
                updateDeleteTabTitle();
                updateOptionsMenuItem();
                break;
            case EVENT_DELBATCH_COMPLETE:
                // The worker reloads the list after deleting. Positions held in mDeleteList refer
                // to the old list, and leaveBatchMode clears them.
                mInfoList = (ArrayList<VideoDBInfo>) msg.obj;
                if (mDelProgressDialog != null) {
                    mDelProgressDialog.dismiss();
                    mDelProgressDialog = null;
                }

                // leaveBatchMode makes the operation bar and divider visible, so it runs before
                // the empty check, which may hide them again.
                leaveBatchMode();
                if (mInfoList.size() == 0) {
                    mAllVideoList.setVisibility(View.GONE);
                    mEmptyVideoView.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.GONE);
                    if (mActivityType.equals("show_played_list")) {
                        mEmptyTv.setText(R.string.playlist_empty);
                    } else {
                        mEmptyTv.setText(R.string.favorlist_empty);
                    }
                    mOperationLayout.setVisibility(View.GONE);
                } else {
                    mAllListAdapter.notifyDataSetChanged();
                }
                Toast.makeText(mContext, getString(R.string.video_delete_success), Toast.LENGTH_SHORT).show();
                break;
            case EVENT_REQUEST_CURSOR_COMPLETE:
                // Replaces the list before initFolderVideoView builds the adapter, because the
                // adapter reads mInfoList directly.
                mInfoList = (ArrayList<VideoDBInfo>) msg.obj;
                initFolderVideoView();

                // Hide the progress bar after 500 ms
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 500);

                // Ends each load with one more refresh round-trip through
                // EVENT_UPDATE_INFO_AFTER_PLAY.
                downloadVideoPicAsync(EVENT_UPDATE_INFO_AFTER_PLAY);
                break;

            case EVENT_UPDATE_INFO_AFTER_PLAY:
                mAllListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Grid adapter over mInfoList. Item ids equal positions, and rows are recycled through an
     * AllViewHolder stored in the view tag.
     */
    class AllListAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // posi is captured by the listeners below. They are replaced on every bind, so a
            // recycled tile acts on its current position.
            final int posi = position;
            AllViewHolder holder;
            if (convertView == null) {
                holder = new AllViewHolder();
                convertView = mInflater.inflate(R.layout.each_folder_list_item, parent, false);
                holder.mVideoName = (TextView) convertView.findViewById(R.id.name);
                holder.mVideoDuration = (TextView) convertView.findViewById(R.id.duration);
                holder.mVideoLastPos = (TextView) convertView.findViewById(R.id.last_pos);
                holder.mVideoIcon = (ImageView) convertView.findViewById(R.id.image_file);
                holder.mVideoCheck = convertView.findViewById(R.id.check_view);
                holder.mVideoClick = convertView.findViewById(R.id.click_view);
                holder.mVideoCheckNote = convertView.findViewById(R.id.check_note);
                convertView.setTag(holder);

            } else {
                holder = (AllViewHolder) convertView.getTag();
            }

            final VideoDBInfo videoInfo = mInfoList.get(position);

            mImageLoader.displayImage(videoInfo.getVideoPic(), holder.mVideoIcon);

            if (mActivityType.equals("show_favor_list") && videoInfo.getVideoName() != null) {
                // Favorite names are cut at the first run of digits and only the part before it is
                // shown. "Drama12" gives "Drama", "24 Hours" gives "" (a leading empty part), and
                // "123" splits to an empty array, which the length check turns into "".
                String[] nameParts = videoInfo.getVideoName().split("\\d+");
                holder.mVideoName.setText(nameParts.length > 0 ? nameParts[0] : "");
            } else {
                holder.mVideoName.setText(videoInfo.getVideoName());
            }
            // Both values are scaled by 1000L before formatting, which also makes the product a
            // long. The tile shows the play position followed by "/" and the duration.
            String time = StringUtils.second2TimeString(videoInfo.getDuration() * 1000L);
            String videoPlayTime = StringUtils.second2TimeString(videoInfo.getVideoPlayTime() * 1000L);
            holder.mVideoDuration.setText("/" + time);
            holder.mVideoLastPos.setText(videoPlayTime);

            // Favorites hide both time fields. They are never set back to VISIBLE, which works
            // only because mActivityType is fixed for the activity's lifetime, so a recycled tile
            // never switches type.
            if (mActivityType.equals("show_favor_list")) {
                holder.mVideoDuration.setVisibility(View.GONE);
                holder.mVideoLastPos.setVisibility(View.GONE);
            }

            holder.mVideoName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            holder.mVideoDuration.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
            holder.mVideoLastPos.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());

            final AllViewHolder holder1 = holder;

            holder.mVideoIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In batch mode, the tap decides between select and unselect from the check
                    // view's visibility, not from mDeleteList.
                    if (mCurrentMode == DELETE_MODE) {
                        if (holder1.mVideoCheck.getVisibility() == View.GONE) {
                            holder1.mVideoCheck.setVisibility(View.VISIBLE);
                            holder1.mVideoCheckNote.setVisibility(View.GONE);
                            Log.d(TAG, "add position =" + posi);
                            mDeleteList.add(posi);
                            // Selecting the last unselected row flips the label to "cancel select
                            // all".
                            if (mDeleteList.size() == mInfoList.size()) {
                                changeAllCheckedState(true);
                            }

                        } else {
                            holder1.mVideoCheck.setVisibility(View.GONE);
                            holder1.mVideoCheckNote.setVisibility(View.VISIBLE);
                            // remove(int) removes by index, so the position is first turned into
                            // its index in the list. The contains check keeps remove(-1) from
                            // running for a position that is not stored.
                            int index = mDeleteList.indexOf(posi);
                            Log.d(TAG, "remove position =" + posi + ", index =" + index);

                            if (mDeleteList.contains(posi)) {
                                mDeleteList.remove(index);
                                changeAllCheckedState(false);
                            }
                        }
                        // Clears the pressed overlay that the touch listener showed on
                        // ACTION_DOWN.
                        holder1.mVideoClick.setVisibility(View.GONE);
                        updateDeleteTabTitle();
                        updateOptionsMenuItem();
                    } else {
                        VideoDBInfo videoInfo = mInfoList.get(posi);

                        if (VideoUtils.isInCall(mContext)) {
                            Toast.makeText(VideoDataActivity.this, getString(R.string.op_not_allowed_in_call), Toast.LENGTH_SHORT)
                                    .show();

                            Log.d(TAG, "<< play: phone call is ongoing, can not play video!");
                            return;
                        }

                        // A saved position equal to the duration restarts from 0. With a duration
                        // of 3600, a play time of 3600 becomes 0, while 1200 stays 1200.
                        long seekTime = videoInfo.getVideoPlayTime();
                        if (seekTime == videoInfo.getDuration()) {
                            seekTime = 0;
                        }

                        // The video id is passed as a string, with an empty second argument and
                        // the chosen seek time.
                        LetvUtil.StartSeekTimePlayerActivity(mContext, "" + videoInfo.getVideoId(), "", seekTime);
                    }
                }
            });

            // In normal mode, preselects the pressed row and enters batch mode, whose
            // notifyDataSetChanged redraws the row as checked. In batch mode, it toggles the row
            // like a tap.
            holder.mVideoIcon.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    holder1.mVideoClick.setVisibility(View.GONE);
                    if (mCurrentMode == NORMAL_MODE) {
                        mDeleteList.add(posi);
                        enterBatchMode();
                    } else {
                        if (holder1.mVideoCheck.getVisibility() == View.GONE) {
                            holder1.mVideoCheck.setVisibility(View.VISIBLE);
                            holder1.mVideoCheckNote.setVisibility(View.GONE);
                            mDeleteList.add(posi);
                            if (mDeleteList.size() == mInfoList.size()) {
                                changeAllCheckedState(true);
                            }

                        } else {
                            holder1.mVideoCheck.setVisibility(View.GONE);
                            holder1.mVideoCheckNote.setVisibility(View.VISIBLE);
                            int index = mDeleteList.indexOf(posi);
                            Log.d(TAG, "OnItemLongClick remove position =" + posi + ", index =" + index);
                            mDeleteList.remove(index);
                            changeAllCheckedState(false);
                        }
                        updateDeleteTabTitle();
                        updateOptionsMenuItem();
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

            // Shows the press overlay while a finger is down. Returning false lets the click and
            // long-click listeners still receive the gesture.
            holder.mVideoIcon.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder1.mVideoClick.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        holder1.mVideoClick.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                    }
                    return false;
                }
            });

            // Recycled tiles carry stale visibility, so the check state is rebuilt from
            // mDeleteList and the mode on every bind. Normal mode hides both markers.
            if (mCurrentMode == DELETE_MODE) {
                if (mDeleteList.contains(position)) {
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
    }

    /**
     * Lists every position off the main thread; three rows give [0, 1, 2]. EVENT_ADDALL_COMPLETE
     * puts them in mDeleteList and updates the title and delete item.
     */
    private void addAllToBatch() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<Integer> allPositions = new ArrayList<Integer>();
                    int count = mInfoList.size();

                    for (int i = 0; i < count; i++) {
                        allPositions.add(i);
                    }
                    mHandler.obtainMessage(EVENT_ADDALL_COMPLETE, allPositions).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clears the selection synchronously and redraws. The caller has already set isAllChecked to
     * false.
     */
    private void removeAllFromBatch() {
        mDeleteList.clear();
        mAllListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the select_count string with the current selection size; for example, 3 selected rows
     * pass 3.
     */
    private void updateDeleteTabTitle() {
        int size = mDeleteList.size();
        try {
            mBatchTabTitle.setText(getString(R.string.select_count, size));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the mode first. NORMAL_MODE also resets the select-all flag and the selection, and
     * both modes redraw the grid so tiles show or hide their markers. Before the first load,
     * mAllListAdapter is null; the resulting exception is logged and swallowed, and the new mode
     * stays stored.
     */
    private void setCurrentMode(int mode) {
        try {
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
            default:
                break;
            }

        } catch (Throwable e) {
            Log.d(TAG, "setCurrentMode e  == " + e);
            e.printStackTrace();
        }
    }

    /**
     * Enables the delete item only while at least one row is selected; with 0 selected it gets the
     * disabled icon. It then passes the saved menu to updateOptionsMenu.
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

    /**
     * Adds only the delete item and keeps references to it and to the menu for later
     * enable/disable updates.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu start!!!");
        super.onCreateOptionsMenu(menu);

        mMenu = menu;
        mDeleItem = menu.add(Menu.NONE, MENU_CONTEXT_DELETE, 0, mMenuName).setIcon(R.drawable.icon_delete);
        // The item starts disabled because nothing is
        // selected yet.
        mDeleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mDeleItem.setEnabled(false);
        return true;
    }

    /**
     * Applies the same enable rule as updateOptionsMenuItem each time the menu is prepared, so a
     * rebuilt menu matches the current selection.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(TAG, "onPrepareOptionsMenu start!!!");
        super.onPrepareOptionsMenu(menu);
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

    /**
     * Only the delete item is handled here; every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        case MENU_CONTEXT_DELETE:
            deleteFileDialog();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Indeterminate and not cancelable by back or by an outside touch. It stays up until the
     * delete-complete handler or the worker's failure path dismisses it.
     */
    private void showDeleteProgressDialog() {
        mDelProgressDialog = new AmigoProgressDialog(this);
        mDelProgressDialog.setTitle(mMenuName);
        mDelProgressDialog.setMessage(getResources().getString(R.string.video_deleting));
        mDelProgressDialog.setIndeterminate(true);
        mDelProgressDialog.setCanceledOnTouchOutside(false);
        mDelProgressDialog.setCancelable(false);
        mDelProgressDialog.show();
    }

    /**
     * mDelDialog is kept so onPause can dismiss it. The positive button starts the worker before
     * showing the progress dialog. This works because the completion message is handled on the
     * main thread only after this click callback returns, by which time mDelProgressDialog is set.
     */
    private void deleteFileDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setTitle(mMenuName);
        builder.setMessage(R.string.video_dialog_delete_msg);
        builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startBatchDelete();
                showDeleteProgressDialog();
            }
        });
        builder.setNegativeButton(R.string.video_cancel, null);

        mDelDialog = builder.create();
        mDelDialog.show();
    }

    /**
     * Copies mDeleteList and keeps the current mInfoList reference, so positions resolve against
     * the rows the user saw even if either field changes meanwhile. Each selected row is deleted
     * by its album id, with flag 1 for play history and 0 otherwise. The list is then reloaded and
     * posted as EVENT_DELBATCH_COMPLETE. On any Throwable, the progress dialog is dismissed and
     * batch mode is left on the handler's thread, without a reload.
     */
    private void startBatchDelete() {
        final ArrayList<Integer> deleteList = new ArrayList<Integer>(mDeleteList);
        final ArrayList<VideoDBInfo> infoList = mInfoList;
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < deleteList.size(); i++) {
                        int position = deleteList.get(i);
                        Log.d(TAG, "delete = "+position);

                        if (mActivityType.equals("show_played_list")) {
                            downLoadDBManager.DeletePlayHistoryInfo(infoList.get(position).getVideoAlbumId(), 1);
                        } else {
                            downLoadDBManager.DeletePlayHistoryInfo(infoList.get(position).getVideoAlbumId(), 0);
                        }

                        isExecuteDeleteorRename = true;
                    }
                    List<VideoDBInfo> infos = getInfoList();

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
                        }
                    });
                }

            };
        }.start();

    }

    /**
     * Picks the query by activity type. All shown callers run it on a worker thread.
     */
    private List<VideoDBInfo> getInfoList() {
        List<VideoDBInfo> infos;

        if (mActivityType.equals("show_played_list")) {
            infos = getPlayHistoryList();
        } else {
            infos = getFavorList();
        }
        return infos;
    }

    /**
     * Caches a tile's views. In batch mode, mVideoCheck marks a selected tile and mVideoCheckNote
     * an unselected one; mVideoClick is the press overlay.
     */
    static class AllViewHolder {
        TextView mVideoName;
        TextView mVideoDuration;
        TextView mVideoLastPos;
        ImageView mVideoIcon;
        View mVideoCheck;
        View mVideoClick;
        View mVideoCheckNote;

    }

}
