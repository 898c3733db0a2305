/*
 * Loads external-storage videos from MediaStore on a worker thread and fills two pages: an album
 * tab, which groups videos lying directly in the camera directory by day, and a folder tab, which
 * counts videos per parent directory. refreshDataList refills the shared lists and posts the view
 * rebuild to the main thread, and the caller's message to mHandler then updates the adapters.
 * After the first load, getIcon writes thumbnails to disk and stops when exitFlag is set. The
 * adapters keep these list objects, so the lists are refilled in place. Batch mode shows a
 * selection bar, locks paging and enables menu items by selection count.
 */
package com.obtatec.video;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.app.AmigoProgressDialog;
import lorrotia.widget.AmigoListView;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.adapters.AlbumListAdapter;
import com.obtatec.video.adapters.AllFolderListAdapter;
import com.obtatec.video.adapters.MainPageAdapter;
import com.obtatec.video.player.VideoCaptureUtils;
import com.obtatec.video.record.VideoRecordProvider;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StringUtils;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.view.VideoViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoActivity extends BaseActivtiy {
    private static final String TAG = "VideoActivity";
    /**
     * The directory whose direct children form the album tab: refreshDataList compares each
     * video's parent path with this string exactly, so videos in its subdirectories appear only on
     * the folder tab.
     */
    public static final String CAMERA_DEFAULT_BUCKET_NAMES = Environment
            .getExternalStorageDirectory().getPath()
            + "/"
            + Environment.DIRECTORY_DCIM + "/Camera";
    private LayoutInflater mInflater;
    private VideoViewPager mViewPager;
    private ImageView mStrip;
    private List<View> mViewList;
    private View mVideoView;
    private View mAlbumView;
    private View mFolderView;

    private Context mContext;
    private ContentResolver mContentResolver;
    private AlbumListAdapter mAlbumListAdapter;
    private AllFolderListAdapter mAllFolderListAdapter;

    private int mTabWidth;
    /**
     * Margin in dp on both sides of the tab row. It is converted with dip2px, subtracted twice
     * when the tab width is worked out, and used as the strip's resting x on tab 0.
     */
    private static final int TEXTVIEW_STRIP_SPACE = 30;
    private static final int TEXTVIEW_STRIP_HEIGHT = 2;
    private RelativeLayout mTitlelayout;
    private RelativeLayout mBatchTablayout;

    /**
     * Every video from the MediaStore query, in query order (datetaken DESC). getIcon walks it by
     * index, and mLoadIconIndex counts into it.
     */
    private ArrayList<VideoInfo> mInfoList;
    /**
     * The subset of mInfoList whose parent directory equals CAMERA_DEFAULT_BUCKET_NAMES; the same
     * VideoInfo objects are shared, not copies.
     */
    private ArrayList<VideoInfo> mAlbumInfoList;
    /**
     * One parent-directory string per video row, duplicates included, in query order;
     * updateAllFolderView counts the repeats to get per-folder totals.
     */
    private ArrayList<String> mDirPathList;
    /**
     * One list of video ids per distinct directory, in the order each directory is first seen, so
     * group i lines up with entry i of mFolderList.
     */
    private ArrayList<ArrayList<Integer>> mFolderIconList;
    /**
     * Day key (yyyy.MM.dd) mapped to the number of album videos on that day, in first-seen order;
     * mAlbumItemList is parallel to it.
     */
    private ArrayList<Map.Entry<String, Integer>> mAlbumList;
    private ArrayList<Map.Entry<String, Integer>> mFolderList;
    private ArrayList<ArrayList<VideoInfo>> mAlbumItemList;
    /**
     * The column order here is what the TAG_INDEX_* constants index into, so reordering this array
     * silently changes what each getString/getLong call reads.
     */
    private String[] mProjection = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_TAKEN};
    /**
     * Positions in mProjection: index 1 is the DATA column, the file path that refreshDataList
     * splits into directory and file name, and index 8 is DATE_TAKEN, read before the modified
     * date.
     */
    private static final int TAG_INDEX_VIDEO_ID = 0;
    private static final int TAG_INDEX_VIDEO_DATE = 1;
    private static final int TAG_INDEX_VIDEO_DURATION = 2;
    private static final int TAG_INDEX_VIDEO_NAME = 3;
    private static final int TAG_INDEX_VIDEO_NAME_INCLUDE_EXT = 4;
    private static final int TAG_INDEX_VIDEO_SIZE = 5;
    private static final int TAG_INDEX_VIDEO_MIMETYPE = 6;
    private static final int TAG_INDEX_VIDEO_MODIFYDATE = 7;
    private static final int TAG_INDEX_VIDEO_TAKEN = 8;
    /**
     * 0 is the album page and 1 the folder page, matching the order of views added to mViewList
     * and the keys of mTVMap.
     */
    private int mCurrentTab = 0;
    /**
     * The pixel offset passed to the previous onPageScrolled call; 0 means no earlier value in
     * this drag, and onPageScrollStateChanged resets it when the pager goes idle.
     */
    private float mLastX = 0;
    /**
     * Tab labels keyed by page index (0 album, 1 folder), used both to colour the selected label
     * and to map a tapped label back to its page.
     */
    private Map<Integer, TextView> mTVMap = new HashMap<Integer, TextView>();

    private TextView mBatchTabTitle;
    private TextView mBatchTabCheck;
    private boolean isAllChecked = false;
    private boolean mIsCanScroll;
    private View mflTablayout;
    /**
     * Set in onStop and onDestroy and cleared in onStart; the getIcon worker checks it before each
     * item and stops early, recording where it stopped.
     */
    private AtomicBoolean exitFlag = new AtomicBoolean(false);
    /**
     * The index the next getIcon pass starts from. It is set to i when a pass is interrupted and
     * to size when a pass completes.
     */
    private int mLoadIconIndex = 0;
    /**
     * True only between onCreate and the first onResume, so the onStart that follows creation does
     * not start getIcon; the first pass is started by EVENT_REQUEST_CURSOR_COMPLETE instead.
     */
    private boolean isOnCreate = false;
    /**
     * Message codes handled by mHandler; the worker threads send them with removeMessages first,
     * so at most one of each code is queued.
     */
    private static final int EVENT_UPDATE_THUMBNAILS = 100;
    private static final int EVENT_ADDALL_COMPLETE = 101;
    private static final int EVENT_DELBATCH_COMPLETE = 102;
    private static final int EVENT_DELALBUM_BATCH_COMPLETE = 103;
    private static final int EVENT_REQUEST_CURSOR_COMPLETE = 104;
    private static final int EVENT_REQUEST_CURSOR_AFTER_DELETE = 105;
    private static final int EVENT_UPDATE_INFO_AFTER_PLAY = 106;
    private static final int MENU_CONTEXT_DELETE = 1;
    private static final int MENU_CONTEXT_RENAME = 2;
    private static final int MENU_CONTEXT_DETAIL = 3;
    private static final int DELETE_MODE_BOTTOM_MARGIN_OFFSET_IN_DP = 8;
    private static final int NORMAL_MODE_BOTTOM_MARGIN_OFFSET_IN_DP = 0;
    /**
     * Values of mCurrentMode; DELETE_MODE is the batch-selection state entered through
     * enterBatchMode.
     */
    public static final int NORMAL_MODE = 0x0;
    public static final int DELETE_MODE = 0x1;
    /**
     * When the initial count query returns more than this many rows, paging is locked and the
     * progress bar shown until the first load completes.
     */
    private static final int SHOW_WAIT_COUNT = 10;
    /**
     * Request code for VideoListActivity; onActivityResult acts only on results carrying it.
     */
    public static final int EVENT_REQUEST_CODE = 200;
    public static final int EVENT_REFRESH_CODE = 300;
    private AmigoProgressDialog mDelProgressDialog;
    private AmigoListView mAllAlbumList;
    private GridView mAllFolderList;
    private LinearLayout mEmptyAlbumView;
    private LinearLayout mEmptyFolderView;
    private View mProgressBar;
    /**
     * Decoded thumbnails keyed by the icon file path from VideoCaptureUtils.getVideoIconPath,
     * sized in bytes by sizeOf; it is null after onDestroy.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Row count of the initial query, used only for the progress bar decision in initDataList and
     * EVENT_REQUEST_CURSOR_COMPLETE.
     */
    private int mCursorCount = 0;
    private int mCurrentMode = NORMAL_MODE;
    private ArrayList<Integer> mDeleteList = new ArrayList<Integer>();
    /**
     * The album items selected in batch mode; AlbumListAdapter receives this same list in its
     * constructor, so both sides see each change.
     */
    private ArrayList<VideoInfo> mDeleteAlbumList = new ArrayList<VideoInfo>();
    /**
     * Menu and item references stay null until onCreateOptionsMenu runs, which is why every use
     * checks them first.
     */
    private Menu mMenu;
    private MenuItem mDeleItem;
    private MenuItem mRenameItem;
    private MenuItem mDetailItem;

    /**
     * The init calls depend on order: initViewPager inflates mAlbumView and mFolderView, which
     * initView and initColor then search, and initDataList comes last because its worker later
     * posts updates that use those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        setContentView(R.layout.video_main);
        mContext = getApplicationContext();
        mContentResolver = getContentResolver();
        mInfoList = new ArrayList<VideoInfo>();
        mAlbumList = new ArrayList<Map.Entry<String, Integer>>();
        mAlbumItemList = new ArrayList<ArrayList<VideoInfo>>();
        mAlbumInfoList = new ArrayList<VideoInfo>();
        mDirPathList = new ArrayList<String>();
        mFolderList = new ArrayList<Map.Entry<String, Integer>>();
        mFolderIconList = new ArrayList<ArrayList<Integer>>();
        mProgressBar = findViewById(R.id.progress_bar);
        isOnCreate = true;
        mLoadIconIndex = 0;
        initMemoryCache();
        initTitle();
        initTabLayout();
        initStrip();
        initViewPager();
        initView();
        initDataList();
        initColor();
    }

    /**
     * Wires the back arrow and the batch button. The batch button enters batch mode only from
     * normal mode on the album tab and only when there is at least one album video, so the
     * selection bar never opens on an empty list.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout) findViewById(R.id.title_normal);
        TextView title = (TextView) findViewById(R.id.normal_title);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        title.setText(R.string.title_local_video);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });

        // setElevation exists only on newer platform levels; catching Throwable also catches the
        // NoSuchMethodError thrown on older ones, so the title still gets its colours.
        try {
            mTitlelayout.setElevation(0);
        } catch (Throwable e) {
            Log.d(TAG, "setElevation fail");
        }
        mTitlelayout.setBackgroundColor(SkinMgr.getInstance()
                .getAppbarColor());
        title.setTextColor(SkinMgr.getInstance()
                .getContentColorPrimaryOnAppbar());
        if (SkinMgr.getInstance().isNeedChangeColor()) {
            SkinMgr.getInstance().changeIconColor(back);
        }
        ImageButton batchbutton = (ImageButton) findViewById(R.id.batch_button);
        batchbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(TAG, "start batch");
                if (mCurrentMode == NORMAL_MODE && mCurrentTab == 0) {
                    if (mAlbumInfoList != null && mAlbumInfoList.size() > 0) {
                        enterBatchMode();
                    }
                }
            }
        });
    }

    /**
     * Prepares the batch-mode bar: its check label toggles select-all through
     * batch_OnClickListener, and its back arrow leaves batch mode the same way the back key does.
     */
    private void initTabLayout() {
        mflTablayout = findViewById(R.id.fl_tab);
        mBatchTablayout = (RelativeLayout) findViewById(R.id.title_batch);
        mBatchTabTitle = (TextView) findViewById(R.id.fl_batch_titlebar);
        mBatchTabCheck = (TextView) findViewById(R.id.fl_batch_check);
        mBatchTabCheck.setOnClickListener(batch_OnClickListener);
        ImageView back = (ImageView) findViewById(R.id.title_batch_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                leaveBatchMode();
            }
        });
        // Called with true here and in leaveBatchMode, and with false in enterBatchMode, so the
        // options menu follows the batch state.
        setOptionsMenuHideMode(true);

        mBatchTablayout.setBackgroundColor(SkinMgr.getInstance()
                .getAppbarColor());
        mBatchTabTitle.setTextColor(SkinMgr.getInstance()
                .getContentColorPrimaryOnAppbar());
        mBatchTabCheck.setTextColor(SkinMgr.getInstance()
                .getContentColorPrimaryOnAppbar());
        if (SkinMgr.getInstance().isNeedChangeColor()) {
            SkinMgr.getInstance().changeIconColor(back);
        }
    }

    /**
     * Applies the SkinMgr colours to every page and bar; each view is null-checked because this
     * can run with only some views created. Theme type 2 gives the empty-list text the fixed ARGB
     * colour 0x33ffffff.
     */
    private void initColor() {
        View main = findViewById(R.id.video_main);
        main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        if (mAlbumView != null) {
            mAlbumView.setBackgroundColor(SkinMgr.getInstance()
                    .getBackgroudColor());
            if (SkinMgr.getInstance().getThemeType() == 2) {
                TextView emptytv = (TextView) mAlbumView
                        .findViewById(R.id.empty_tv);
                emptytv.setTextColor(0x33ffffff);
            }
        }
        if (mFolderView != null) {
            mFolderView.setBackgroundColor(SkinMgr.getInstance()
                    .getBackgroudColor());
            if (SkinMgr.getInstance().getThemeType() == 2) {
                TextView emptytv = (TextView) mFolderView
                        .findViewById(R.id.empty_tv);
                emptytv.setTextColor(0x33ffffff);
            }
        }

        View tablayout = findViewById(R.id.tab0);
        if (tablayout != null) {
            tablayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        }
        if (mBatchTablayout != null) {
            mBatchTablayout
                    .setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        }
        if (mStrip != null) {
            mStrip.setBackgroundColor(SkinMgr.getInstance()
                    .getViewPagerSelectedColor());
        }
        if (mBatchTabTitle != null) {
            mBatchTabTitle.setTextColor(SkinMgr.getInstance()
                    .getContentColorPrimaryOnAppbar());
        }
        if (mBatchTabCheck != null) {
            mBatchTabCheck.setTextColor(SkinMgr.getInstance()
                    .getContentColorPrimaryOnAppbar());
        }
    }

    /**
     * In batch mode the back key only leaves batch mode; the activity finishes only from normal
     * mode.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentMode == DELETE_MODE) {
            leaveBatchMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-registers the folder click listener, which mFolderItemClickListener removes after
     * launching VideoListActivity, then puts the strip and pager back on mCurrentTab. Example: tab
     * 1, tab width 450 and margin 90 px give x = 1 * 450 + 90 = 540.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Log.v(TAG, "onResume isOnCreate= " + isOnCreate);
        Log.v(TAG, "onResume mLoadIconIndex= " + mLoadIconIndex);
        // Clearing the flag here lets later onStart calls resume an interrupted thumbnail pass.
        if (isOnCreate) {
            isOnCreate = false;
        }
        mAllFolderList.setOnItemClickListener(mFolderItemClickListener);

        int firstP = VideoUtils.dip2px(this, TEXTVIEW_STRIP_SPACE);
        float x = mCurrentTab * mTabWidth + firstP;
        if (mStrip != null) {
            mStrip.setX(x);
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mCurrentTab);
        }
    }

    /**
     * Resumes thumbnail extraction after the activity is stopped and started again: a pass cut
     * short by exitFlag leaves mLoadIconIndex below the list size, and getIcon continues from that
     * index.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart mLoadIconIndex= " + mLoadIconIndex);
        exitFlag.set(false);
        try {
            if (!isOnCreate && !mInfoList.isEmpty()) {
                if (mLoadIconIndex != mInfoList.size()) {
                    getIcon();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the getIcon worker at its next item; it stores the index it reached so onStart can
     * continue from it.
     */
    @Override
    public void onStop() {
        super.onStop();
        exitFlag.set(true);
        Log.d(TAG, "onStop");
    }

    /**
     * Recycles only the bitmaps still held in VideoInfo (the ones whose save to disk failed) and
     * skips any already recycled, then empties the list and drops the memory cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        exitFlag.set(true);
        if (mInfoList != null) {
            Log.d(TAG, "mInfoList release size=" + mInfoList.size());
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i) != null
                        && mInfoList.get(i).mVideoBitmap != null
                        && !mInfoList.get(i).mVideoBitmap.isRecycled()) {
                    Log.d(TAG, "release bitmap i= " + i);
                    mInfoList.get(i).mVideoBitmap.recycle();
                }
            }
            mInfoList.clear();
        }
        clearMemoryCache();
    }


    /**
     * Sizes the underline to one tab. Example: a 1080 px wide display with a 30 dp margin at
     * density 3 gives space 90 and tab width (1080 - 180) / 2 = 450, and the strip starts at x =
     * 90.
     */
    private void initStrip() {
        mStrip = (ImageView) findViewById(R.id.down_strip);
        int space = VideoUtils.dip2px(VideoActivity.this, TEXTVIEW_STRIP_SPACE);
        Display display = getWindowManager().getDefaultDisplay();
        mTabWidth = (display.getWidth() - space * 2) / 2;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStrip.getLayoutParams();
        lp.width = mTabWidth;
        lp.height = VideoUtils.dip2px(this, TEXTVIEW_STRIP_HEIGHT);
        mStrip.setX(space);
        mStrip.setLayoutParams(lp);

        mCurrentTab = 0;

        TextView albumTv = (TextView) findViewById(R.id.albumtv);
        TextView folderTv = (TextView) findViewById(R.id.foldertv);
        albumTv.setOnClickListener(tv_OnClickListener);
        folderTv.setOnClickListener(tv_OnClickListener);
        mTVMap.put(0, albumTv);
        mTVMap.put(1, folderTv);
        setTextView(mCurrentTab);
    }

    /**
     * The order of mViewList sets the page index: album first (0), folder second (1), which the
     * tab-label map and mCurrentTab rely on.
     */
    private void initViewPager() {
        try {
            mViewPager = (VideoViewPager) findViewById(R.id.main_pager);
            mViewList = new ArrayList<View>();
            mAlbumView = mInflater.inflate(R.layout.activity_album_all, null);
            mFolderView = mInflater.inflate(R.layout.activity_folder_all, null);
            mViewList.add(mAlbumView);
            mViewList.add(mFolderView);
            mViewPager.setAdapter(new MainPageAdapter(mViewList));
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        } catch (Throwable e) {
            Log.d(TAG, "initViewPager == " + e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps mCurrentTab, the label colours and the strip position in step with the pager's swipes
     * and page changes.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            mCurrentTab = position;
            setTextView(position);
            Log.d(TAG, "onPageSelected mCurrentTab =" + mCurrentTab);
        }

        // Moves the strip while a page is dragged. percent is the fraction scrolled from page
        // position toward the next, so temp = margin + tabWidth * percent; for tab 0 with width
        // 450, margin 90 and percent 0.5 the strip sits at 315. On tab 1, a swipe back toward tab
        // 0 reports position 0 and keeps temp at or below the tab-1 resting x, so the strip
        // follows temp. At exactly the resting x it moves 1 px toward the drag direction taken
        // from the offset change. Past that it uses temp plus one tab width.
        public void onPageScrolled(int position, float percent, int offset) {
            if (offset != 0) {
                float x = 0;
                int firstP = VideoUtils.dip2px(mContext, TEXTVIEW_STRIP_SPACE);
                float temp = firstP + mTabWidth * percent;
                if (mCurrentTab == 0) {
                    x = temp;
                } else if (mCurrentTab == 1) {
                    if (mTabWidth + firstP > mStrip.getX()) {
                        x = temp;
                    } else {
                        if (mTabWidth + firstP == mStrip.getX()) {
                            if (mLastX > offset && mLastX != 0) {
                                x = mStrip.getX() - 1;
                            } else if (mLastX < offset && mLastX != 0) {
                                x = mStrip.getX() + 1;
                            } else {
                                x = mStrip.getX();
                            }
                        } else {
                            x = temp + mTabWidth;
                        }
                    }
                } else if (mCurrentTab == 2) {
                    if (mTabWidth * 2 + firstP > mStrip.getX()) {
                        x = temp + mTabWidth;
                    } else {
                        if (mTabWidth * 2 + firstP == mStrip.getX()) {
                            if (mLastX > offset && mLastX != 0) {
                                x = mStrip.getX() - 1;
                            } else if (mLastX < offset && mLastX != 0) {
                                x = mStrip.getX() + 1;
                            } else {
                                x = mStrip.getX();
                            }
                        } else {
                            x = temp + mTabWidth * 2;
                        }
                    }
                } else {
                    x = temp + mTabWidth * 2;
                }
                mStrip.setX(x);
                mLastX = offset;
                Log.d(TAG, "onPageScrolled mCurrentTab =" + mCurrentTab);
            }
        }

        // When scrolling settles, the strip snaps to the exact resting x of the current tab,
        // removing any drift from the per-frame updates, and mLastX is reset for the next drag.
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int firstP = VideoUtils.dip2px(mContext, TEXTVIEW_STRIP_SPACE);
                if (mCurrentTab == 0) {
                    mStrip.setX(firstP);
                } else if (mCurrentTab == 1) {
                    mStrip.setX(mTabWidth + firstP);
                } else if (mCurrentTab == 2) {
                    mStrip.setX(mTabWidth * 2 + firstP);
                } else {
                    mStrip.setX(mTabWidth * 3 + firstP);
                }
                mLastX = 0;
            }
            Log.d(TAG, "onPageScrollStateChanged mCurrentTab =" + mCurrentTab);
        }
    };
    /**
     * Finds the page by matching the tapped label's text; an unmatched label yields -1, which is
     * handed to setCurrentItem unchanged.
     */
    private View.OnClickListener tv_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v instanceof TextView) {
                mViewPager.setCurrentItem(getTextViewPos((TextView) v));
            }
        }
    };

    /**
     * Gives the selected page's label the pager-selected colour and every other label the
     * third-level appbar text colour.
     */
    private void setTextView(int pos) {
        for (int i = 0; i < mTVMap.size(); i++) {
            TextView tv = mTVMap.get(i);
            if (i == pos) {
                tv.setTextColor(SkinMgr.getInstance()
                        .getViewPagerSelectedColor());
            } else {
                tv.setTextColor(SkinMgr.getInstance()
                        .getContentColorThirdlyOnAppbar());
            }
        }
    }

    /**
     * Compares label text, not view identity, so if two labels carried the same text the lower
     * index would win.
     */
    private int getTextViewPos(TextView tv) {
        String str = tv.getText().toString();
        int len = 0;
        if (mTVMap != null) {
            len = mTVMap.size();
        }
        for (int i = 0; i < len; i++) {
            if (mTVMap.get(i).getText().equals(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created on the main thread as a field initializer, so every message and posted runnable runs
     * on the UI thread. The worker threads route all view work through it. Each case is wrapped in
     * a catch so a failure is logged rather than crashing the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Sent by getIcon after new thumbnails are written; both adapters redraw so
                    // their cells can read the new icon files.
                    case EVENT_UPDATE_THUMBNAILS:
                        mAlbumListAdapter.notifyDataSetChanged();
                        mAllFolderListAdapter.notifyDataSetChanged();
                        break;
                    // addAllToBatch posts the selection runnable before sending this message from
                    // the same thread, so the queue runs the selection first and the title and
                    // menu here see the full count.
                    case EVENT_ADDALL_COMPLETE:
                        if (mCurrentTab == 0) {
                            mAlbumListAdapter.notifyDataSetChanged();
                        }
                        updateDeleteTabTitle();
                        updateOptionsMenuItem();
                        break;
                    // Clears the progress dialog, leaves batch mode and shows either the folder
                    // grid or its empty view, based on the refreshed mDirPathList.
                    case EVENT_DELBATCH_COMPLETE:
                        if (mDelProgressDialog != null) {
                            mDelProgressDialog.dismiss();
                            mDelProgressDialog = null;
                        }
                        leaveBatchMode();
                        if (mDirPathList.isEmpty()) {
                            mAllFolderList.setVisibility(View.GONE);
                            mEmptyFolderView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyFolderView.setVisibility(View.GONE);
                            mAllFolderList.setVisibility(View.VISIBLE);
                            mAllFolderListAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(mContext, getString(R.string.video_delete_success), Toast.LENGTH_SHORT).show();
                        break;
                    // Sent by startAlbumBatchDelete after refreshDataList, whose posted list
                    // rebuild is already ahead of this message, so both tabs are redrawn from the
                    // post-delete lists.
                    case EVENT_DELALBUM_BATCH_COMPLETE:
                        if (mDelProgressDialog != null) {
                            mDelProgressDialog.dismiss();
                            mDelProgressDialog = null;
                        }
                        leaveBatchMode();
                        if (mAlbumList.isEmpty()) {
                            mAllAlbumList.setVisibility(View.GONE);
                            mEmptyAlbumView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyAlbumView.setVisibility(View.GONE);
                            mAllAlbumList.setVisibility(View.VISIBLE);
                            mAlbumListAdapter.notifyDataSetChanged();
                        }

                        if (mDirPathList.isEmpty()) {
                            mAllFolderList.setVisibility(View.GONE);
                            mEmptyFolderView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyFolderView.setVisibility(View.GONE);
                            mAllFolderList.setVisibility(View.VISIBLE);
                            mAllFolderListAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(mContext, getString(R.string.video_delete_success), Toast.LENGTH_SHORT).show();
                        break;
                    // First load finished: the adapters are created here over the shared lists. If
                    // the progress bar was shown it is hidden, and paging unlocked, after 500 ms.
                    // Then the first thumbnail pass starts.
                    case EVENT_REQUEST_CURSOR_COMPLETE:
                        initAllAlbumView();
                        initAllFolderView();
                        if (mCursorCount > SHOW_WAIT_COUNT) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    setScrollState(true);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        getIcon();
                        break;
                    // Reload after VideoListActivity reported a delete: the adapters already
                    // exist, so only visibility and data-change notifications are needed.
                    case EVENT_REQUEST_CURSOR_AFTER_DELETE:
                        if (mAlbumList.isEmpty()) {
                            mAllAlbumList.setVisibility(View.GONE);
                            mEmptyAlbumView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyAlbumView.setVisibility(View.GONE);
                            mAllAlbumList.setVisibility(View.VISIBLE);
                            mAlbumListAdapter.notifyDataSetChanged();
                        }
                        if (mDirPathList.isEmpty()) {
                            mAllFolderList.setVisibility(View.GONE);
                            mEmptyFolderView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyFolderView.setVisibility(View.GONE);
                            mAllFolderList.setVisibility(View.VISIBLE);
                            mAllFolderListAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Only playback fields (last position, newest mark) change after playing, so
                    // just the album list is redrawn.
                    case EVENT_UPDATE_INFO_AFTER_PLAY:
                        mAlbumListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(TAG, "handlemsg error=" + e);
            }
        }
    };

    /**
     * Opens VideoListActivity for the tapped folder's path, then removes this listener so further
     * taps do nothing until onResume sets it again.
     */
    private AdapterView.OnItemClickListener mFolderItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Map.Entry<String, Integer> entry = mFolderList.get(position);
            Intent intent = new Intent(VideoActivity.this, VideoListActivity.class);
            String videoPath = entry.getKey();
            intent.putExtra("title", "");
            intent.putExtra("path", videoPath);
            startActivityForResult(intent, EVENT_REQUEST_CODE);
            mAllFolderList.setOnItemClickListener(null);
        }
    };

    /**
     * The cache limit is one eighth of the maximum heap, measured in bytes through sizeOf.
     * Example: a 256 MB heap gives a 32 MB cache.
     */
    private void initMemoryCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        int mCacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Evicts all entries and nulls the field; getCacheBitmap then hits a NullPointerException,
     * catches it and returns null.
     */
    private void clearMemoryCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
    }

    /**
     * Runs a count-only query on the main thread just to decide whether to show the progress bar;
     * the cursor is closed at once and the real load runs on a worker through
     * refreshDataListAsync.
     */
    private void initDataList() {
        Cursor videoCursor = null;
        try {
            videoCursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
                    "mime_type !=? and mime_type != ?",
                    new String[]{"video/mp2p", "video/x-ms-wmv"},
                    "datetaken DESC");
            if (videoCursor != null) {
                mCursorCount = videoCursor.getCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }

        // Large libraries lock paging and show the spinner until EVENT_REQUEST_CURSOR_COMPLETE
        // undoes both.
        if (mCursorCount > SHOW_WAIT_COUNT) {
            setScrollState(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        refreshDataListAsync(EVENT_REQUEST_CURSOR_COMPLETE);
    }

    /**
     * Runs on a worker thread and rebuilds every list from MediaStore. Bitmaps held in VideoInfo
     * are recycled before the list is cleared. mAlbumList, mAlbumItemList and mFolderList are
     * rebuilt at the end through the update methods, posted to the main thread.
     */
    private void refreshDataList() {
        // While recycling each held bitmap, its memory-cache entry is removed too, so
        // getCacheBitmap cannot return a recycled bitmap for that id.
        if (mInfoList != null) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i) != null
                        && mInfoList.get(i).mVideoBitmap != null
                        && !mInfoList.get(i).mVideoBitmap.isRecycled()) {
                    Log.d(TAG, "refreshDataList release bitmap i= " + i);
                    if (mMemoryCache != null) {
                        mMemoryCache.remove(VideoCaptureUtils.getVideoIconPath(mInfoList.get(i).mVideoId));
                    }
                    mInfoList.get(i).mVideoBitmap.recycle();
                }
            }
            mInfoList.clear();
        }
        if (mAlbumInfoList != null) {
            mAlbumInfoList.clear();
        }
        if (mDirPathList != null) {
            mDirPathList.clear();
        }
        if (mFolderIconList != null) {
            mFolderIconList.clear();
        }
        Cursor videoCursor = null;
        try {
            videoCursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
                    "mime_type !=? and mime_type != ?",
                    new String[]{"video/mp2p", "video/x-ms-wmv"},
                    "datetaken DESC");
            if (videoCursor != null) {
                ArrayList<Integer> arrayListForEveryFolder = new ArrayList<Integer>();
                ArrayList<String> folderOrder = new ArrayList<String>();
                // Each row produces one VideoInfo, one mDirPathList entry and one id placed in its
                // folder's group.
                while (videoCursor.moveToNext()) {
                    String namePath = videoCursor.getString(TAG_INDEX_VIDEO_DATE);
                    // Example: "/sdcard/DCIM/Camera/a.mp4" gives nameIncludeExt "a.mp4", minus =
                    // 25 - 5 - 1 = 19 and name "/sdcard/DCIM/Camera". A path with no slash makes
                    // minus -1, substring throws, and the outer catch ends the whole load without
                    // posting the view rebuild.
                    String[] split = namePath.split("/");
                    String nameIncludeExt = split[split.length - 1];
                    int minus = namePath.length() - nameIncludeExt.length() - 1;
                    String name = namePath.substring(0, minus);
                    Log.i(TAG, "namePath = " + namePath + ",nameIncludeExt=" + nameIncludeExt + ",name=" + name);
                    // dirPath is cut at the first place the file name occurs in the path; for the
                    // example above it equals name.
                    String dirPath = namePath.substring(0, namePath.indexOf(nameIncludeExt) - 1);

                    // A new id group in mFolderIconList opens only the first time a directory is
                    // seen. Rows of a directory already seen are appended to that directory's
                    // group. For the very first row the open group is still empty, so the
                    // id is just added to it.
                    if (!mDirPathList.contains(dirPath)) {
                        if (arrayListForEveryFolder.size() == 0) {
                            Log.i(TAG, "namePath = " + namePath + ",arrayListForEveryFolder=" + arrayListForEveryFolder);
                        } else {
                            Log.i(TAG, "arrayListForEveryFolder size= " + arrayListForEveryFolder.size());
                            mFolderIconList.add(arrayListForEveryFolder);
                            Log.i(TAG, "mFolderIconList size= " + mFolderIconList.size());
                            arrayListForEveryFolder = new ArrayList<Integer>();
                            Log.i(TAG, "clear mFolderIconList size= " + mFolderIconList.size());
                        }
                        arrayListForEveryFolder.add(videoCursor.getInt(TAG_INDEX_VIDEO_ID));
                        folderOrder.add(dirPath);
                    } else {
                        // folderOrder records directories in first-seen order, parallel to the
                        // groups. An index below mFolderIconList.size() is a closed group; an
                        // index equal to it is the group still open. Example with rows A, B, A:
                        // the first A opens [1], B closes it as group 0 and opens [2], and the
                        // second A is appended to group 0.
                        int folderIndex = folderOrder.indexOf(dirPath);
                        if (folderIndex >= 0 && folderIndex < mFolderIconList.size()) {
                            mFolderIconList.get(folderIndex).add(videoCursor.getInt(TAG_INDEX_VIDEO_ID));
                        } else if (arrayListForEveryFolder != null) {
                            arrayListForEveryFolder.add(videoCursor.getInt(TAG_INDEX_VIDEO_ID));
                        }
                    }
                    // Added for every row, duplicates included; the contains test above therefore
                    // sees any directory met earlier, and updateAllFolderView counts these
                    // repeats.
                    mDirPathList.add(dirPath);

                    VideoInfo info = new VideoInfo();
                    info.mVideoId = videoCursor.getInt(TAG_INDEX_VIDEO_ID);
                    info.mPlayPath = "file://"
                            + namePath;
                    info.mVideoPath = namePath;
                    info.mVideoMimeType = videoCursor.getString(TAG_INDEX_VIDEO_MIMETYPE);
                    info.mVideoSize = videoCursor.getString(TAG_INDEX_VIDEO_SIZE);
                    // DATE_TAKEN is in milliseconds; when it is 0 the fallback DATE_MODIFIED is in
                    // seconds, hence the * 1000 (1000 s becomes 1,000,000 ms). This value drives
                    // the album's day grouping.
                    info.mModifyDate = videoCursor.getLong(TAG_INDEX_VIDEO_TAKEN);
                    if (info.mModifyDate == 0) {
                        Log.i(TAG, "info.mModifyDate == 0");
                        info.mModifyDate = videoCursor.getLong(TAG_INDEX_VIDEO_MODIFYDATE) * 1000;
                    }
                    info.mVideoName = videoCursor.getString(TAG_INDEX_VIDEO_NAME);
                    Cursor cursor = null;
                    try {
                        // The playback record is matched by the file URI string. Columns 2 and 3
                        // are read by position, the saved position in seconds and the newest mark.
                        // A saved 65 becomes the formatted time plus two spaces, and with no row
                        // the position is empty and the mark "false". A non-numeric position
                        // throws into the catch below, leaving both fields at their prior values.
                        cursor = mContentResolver.query(
                                VideoRecordProvider.VideoRecord.CONTENT_URI,
                                null, "uri=?",
                                new String[]{Uri.fromFile(new File(info.mVideoPath)).toString()},
                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            String lastPos = cursor.getString(2);
                            String mark = cursor.getString(3);
                            if ("".equals(lastPos)) {
                                info.mVideoLastPos = "";
                            } else {
                                String markPos = StringUtils.second2TimeString(Long.parseLong(lastPos));
                                info.mVideoLastPos = markPos + "  ";
                            }
                            info.mVideoNewest = mark;
                            cursor.close();
                        } else {
                            info.mVideoLastPos = "";
                            info.mVideoNewest = "false";
                        }
                    } catch (Throwable e) {
                        Log.d(TAG, "error");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    info.mVideoDuration = videoCursor.getLong(TAG_INDEX_VIDEO_DURATION);
                    mInfoList.add(info);
                    // Only videos whose parent directory equals the camera path exactly join the
                    // album list.
                    if (CAMERA_DEFAULT_BUCKET_NAMES.equals(name)) {
                        Log.i(TAG, "add mAlbumInfoList");
                        mAlbumInfoList.add(info);
                    }
                }
                // Closes the last open group. With an empty cursor this still adds one empty
                // group, so mFolderIconList has one entry while mDirPathList and mFolderList are
                // empty.
                mFolderIconList.add(arrayListForEveryFolder);
                // The rebuild is posted before refreshDataListAsync or startAlbumBatchDelete sends
                // its completion message, so the main thread always rebuilds mAlbumList,
                // mAlbumItemList and mFolderList before handling that message.
                mHandler.post(new Runnable() {
                    public void run() {
                        updateAllAlbumView();
                        updateAllFolderView();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
    }

    /**
     * Rebuilds the lists on a new thread and then sends the given message; removeMessages drops
     * any queued copy of that code, so only this latest one is handled.
     */
    private void refreshDataListAsync(final int message) {
        new Thread(new Runnable() {
            public void run() {
                refreshDataList();
                Message msg = mHandler.obtainMessage(message);
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Starts a worker that extracts missing thumbnails from mLoadIconIndex onward. Items whose
     * icon file already exists are skipped. For the rest it tries MediaMetadataRetriever first and
     * falls back to ThumbnailUtils at MICRO_KIND. Each result is shrunk if large and written to
     * the icon path. When the write fails, the bitmap is kept on the VideoInfo so getCacheBitmap
     * can still show it. The retriever is released in finally even when the pass exits early.
     */
    private void getIcon() {
        new Thread(new Runnable() {
            public void run() {
                MediaMetadataRetriever mediaRetriver = null;
                try {
                    mediaRetriver = new MediaMetadataRetriever();

                    boolean loadnewpic = false;

                    for (int i = mLoadIconIndex; i < mInfoList.size(); i++) {
                        if (exitFlag.get()) {
                            Log.i(TAG, "exit geticon mLoadIconIndex=" + i);
                            mLoadIconIndex = i;
                            return;
                        }
                        if (mInfoList.get(i) != null && !VideoUtils.IsCachePicExist(mInfoList.get(i).mVideoId)) {
                            Bitmap bitmap = null;
                            try {
                                mediaRetriver.setDataSource(mInfoList.get(i).mVideoPath);
                                bitmap = mediaRetriver.getFrameAtTime();
                            } catch (Throwable e) {
                                Log.i(TAG, "get frame fail i=" + i);
                            }
                            if (bitmap == null) {
                                bitmap = ThumbnailUtils.createVideoThumbnail(mInfoList.get(i).mVideoPath,
                                        MediaStore.Images.Thumbnails.MICRO_KIND);
                            }

                            if (bitmap != null) {
                                String path = VideoCaptureUtils.getVideoIconPath(mInfoList.get(i).mVideoId);
                                Bitmap sbitmap = null;
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                Log.i(TAG, "get Bitmap width=" + width + ",height=" + height);
                                // scale down so the longer side is at most 500px
                                if (width > 500 || height > 500) {
                                    // Example: 1920x1080 is wider than tall, so sheight = 1080 *
                                    // 500 / 1920 = 281 and the saved icon is 500x281; a 720x1280
                                    // portrait frame becomes 281x500.
                                    if (width > height) {
                                        int sheight = (int) (height * 500.0 / width);
                                        sbitmap = VideoUtils.getScaledBitmap(bitmap, 500, sheight);
                                    } else {
                                        int swidth = (int) (width * 500.0 / height);
                                        sbitmap = VideoUtils.getScaledBitmap(bitmap, swidth, 500);
                                    }
                                }
                                // sbitmap is non-null only when scaling happened; otherwise the
                                // original frame is saved at its own size.
                                if (sbitmap != null) {
                                    if (VideoCaptureUtils.saveVideoIcon(sbitmap, path)) {
                                        Log.i(TAG, "save sBitmap success path=" + path);
                                        sbitmap.recycle();
                                    } else {
                                        Log.i(TAG, "save sBitmap fail path=" + path);
                                        mInfoList.get(i).mVideoBitmap = sbitmap;
                                    }
                                } else {
                                    if (VideoCaptureUtils.saveVideoIcon(bitmap, path)) {
                                        Log.i(TAG, "save Bitmap success path=" + path);
                                        bitmap.recycle();
                                    } else {
                                        Log.i(TAG, "save Bitmap fail path=" + path);
                                        mInfoList.get(i).mVideoBitmap = bitmap;
                                    }
                                }
                                loadnewpic = true;
                            }
                            Log.i(TAG, "mVideoBitmap i=" + i);
                        }
                        Log.i(TAG, "mVideoBitmap id=" + mInfoList.get(i).mVideoId);
                        // Once item 30 is done, a redraw is sent early so the first screen of
                        // thumbnails shows before the pass ends; it is sent only if some new
                        // picture was made by then.
                        if (loadnewpic && i == 30) {
                            Message msg = mHandler
                                    .obtainMessage(EVENT_UPDATE_THUMBNAILS);
                            mHandler.removeMessages(EVENT_UPDATE_THUMBNAILS);
                            mHandler.sendMessage(msg);
                        }
                    }
                    // Marks the pass as complete. onStart compares mLoadIconIndex with size to
                    // decide whether a new pass is needed.
                    mLoadIconIndex = mInfoList.size();
                    // Final redraw at the end of the pass, skipped when every icon was already on
                    // disk.
                    if (loadnewpic) {
                        Message msg = mHandler.obtainMessage(EVENT_UPDATE_THUMBNAILS);
                        mHandler.removeMessages(EVENT_UPDATE_THUMBNAILS);
                        mHandler.sendMessage(msg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (mediaRetriver != null) {
                        try {
                            mediaRetriver.release();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up the memory cache by icon path, then decodes the icon file at maxsize and caches it;
     * returns null when neither has it or when any step throws.
     */
    public Bitmap getCacheBitmap(int itemid, int maxsize) {
        Bitmap bitmap = null;
        try {
            String path = VideoCaptureUtils.getVideoIconPath(itemid);
            bitmap = mMemoryCache.get(path);
            if (bitmap == null && VideoUtils.isFileExist(path)) {
                bitmap = VideoUtils.getBitmapFromFilePath(path, maxsize);
                if (bitmap != null) {
                    Log.d(TAG, "showCacheBitmap path= " + path);
                    mMemoryCache.put(path, bitmap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same lookup as the id overload, plus a last fallback: the bitmap left on the matching
     * VideoInfo when saving failed. The VideoInfo is located in mInfoList through contains and
     * indexOf. Whatever is found is put into the cache under the icon path.
     */
    public Bitmap getCacheBitmap(VideoInfo item, int maxsize) {
        if (item == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            String path = VideoCaptureUtils.getVideoIconPath(item.mVideoId);
            bitmap = mMemoryCache.get(path);
            if (bitmap == null && VideoUtils.isFileExist(path)) {
                bitmap = VideoUtils.getBitmapFromFilePath(path, maxsize);
                if (bitmap != null) {
                    Log.d(TAG, "showCacheBitmap path= " + path);
                    mMemoryCache.put(path, bitmap);
                }
            }
            if (bitmap == null && mInfoList.contains(item)) {
                Log.d(TAG, "showCacheBitmap use videobitmap");
                int index = mInfoList.indexOf(item);
                if (mInfoList.get(index) != null && mInfoList.get(index).mVideoBitmap != null) {
                    bitmap = mInfoList.get(index).mVideoBitmap;
                }
                if (bitmap != null) {
                    mMemoryCache.put(path, bitmap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same pattern as refreshDataListAsync, but running the lighter updateDataList.
     */
    private void updateDataListAsync(final int message) {
        new Thread(new Runnable() {
            public void run() {
                updateDataList();
                Message msg = mHandler.obtainMessage(message);
                mHandler.removeMessages(message);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Re-reads only the playback record fields for each video already loaded, with no MediaStore
     * query, so list order and ids stay the same. The VideoInfo objects are updated in place; set
     * writes back the same object. A failure on one item is logged and the loop goes on.
     */
    private void updateDataList() {
        if (mInfoList != null) {
            for (int i = 0; i < mInfoList.size(); i++) {
                Cursor cursor = null;
                try {
                    VideoInfo info = mInfoList.get(i);
                    cursor = mContentResolver.query(
                            VideoRecordProvider.VideoRecord.CONTENT_URI,
                            null, "uri=?",
                            new String[]{Uri.fromFile(new File(info.mVideoPath)).toString()},
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String lastPos = cursor.getString(2);
                        String mark = cursor.getString(3);
                        Log.d(TAG, "uri= " + info.mPlayPath + ",lastPos=" + lastPos);
                        if ("".equals(lastPos)) {
                            info.mVideoLastPos = "";
                        } else {
                            String markPos = StringUtils.second2TimeString(Long.parseLong(lastPos));
                            info.mVideoLastPos = markPos + "  ";
                        }
                        info.mVideoNewest = mark;
                        cursor.close();
                    } else {
                        info.mVideoLastPos = "";
                        info.mVideoNewest = "false";
                    }
                    mInfoList.set(i, info);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Must run after initViewPager, because it searches inside the two inflated page views.
     */
    private void initView() {
        mAllAlbumList = (AmigoListView) mAlbumView.findViewById(R.id.album_list);
        mEmptyAlbumView = (LinearLayout) mAlbumView.findViewById(R.id.empty_album_list);
        mAllFolderList = (GridView) mFolderView.findViewById(R.id.folder_list);
        mEmptyFolderView = (LinearLayout) mFolderView.findViewById(R.id.empty_folder_list);
    }

    /**
     * The adapter is built over mAlbumList, mAlbumItemList and mDeleteAlbumList themselves; later
     * reloads refill those lists and call notifyDataSetChanged rather than building a new adapter.
     */
    private void initAllAlbumView() {
        if (mAlbumList.isEmpty()) {
            mAllAlbumList.setVisibility(View.GONE);
            mEmptyAlbumView.setVisibility(View.VISIBLE);
        } else {
            mEmptyAlbumView.setVisibility(View.GONE);
            mAllAlbumList.setVisibility(View.VISIBLE);
        }
        mAlbumListAdapter = new AlbumListAdapter(mAlbumList, mAlbumItemList, this, mDeleteAlbumList);
        mAllAlbumList.setAdapter(mAlbumListAdapter);
    }

    /**
     * Groups album videos by calendar day in first-seen order. Because the query sorts by
     * datetaken descending, days usually come newest first. Example: three videos on day X and one
     * on day Y give entries X=3, Y=1, and mAlbumItemList[0] holds the three X videos. The inner
     * scan visits every album video for each day.
     */
    private void updateAllAlbumView() {
        if (mAlbumList != null) {
            mAlbumList.clear();
        }
        if (mAlbumItemList != null) {
            mAlbumItemList.clear();
        }
        LinkedHashMap<String, Integer> mMap = new LinkedHashMap<String, Integer>();

        if (mAlbumInfoList.size() > 0) {
            // Formats in the device's default time zone, so the day a video falls on follows the
            // device setting.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            for (int i = 0; i < mAlbumInfoList.size(); i++) {
                Long date = mAlbumInfoList.get(i).mModifyDate;
                String key = simpleDateFormat.format(new Date(date));
                Log.i(TAG, "updateAllAlbumView i=" + i + ",key=" + key);

                if (!mMap.containsKey(key)) {
                    mMap.put(key, 1);
                } else {
                    Integer integer = mMap.get(key);
                    mMap.put(key, integer + 1);
                }
            }
            mAlbumList.addAll(mMap.entrySet());
            int size = mAlbumList.size();

            for (int i = 0; i < size; i++) {
                Map.Entry<String, Integer> entry = mAlbumList.get(i);
                String key = entry.getKey();
                Log.i(TAG, "add initAllAlbumView i=" + i + ",key=" + key);
                ArrayList<VideoInfo> arrayListForEveryGridView = new ArrayList<VideoInfo>();

                for (int j = 0; j < mAlbumInfoList.size(); j++) {
                    Long date = mAlbumInfoList.get(j).mModifyDate;
                    String datestring = simpleDateFormat.format(new Date(date));
                    if (key.equals(datestring)) {
                        arrayListForEveryGridView.add(mAlbumInfoList.get(j));
                    }
                }
                mAlbumItemList.add(arrayListForEveryGridView);
            }
        }
    }

    /**
     * Also attaches the folder click listener, since this runs on the first load after the
     * onResume that follows creation has already registered it.
     */
    private void initAllFolderView() {
        if (mDirPathList.isEmpty()) {
            mAllFolderList.setVisibility(View.GONE);
            mEmptyFolderView.setVisibility(View.VISIBLE);
        } else {
            mEmptyFolderView.setVisibility(View.GONE);
            mAllFolderList.setVisibility(View.VISIBLE);
        }
        mAllFolderListAdapter = new AllFolderListAdapter(mFolderList, this);
        mAllFolderList.setAdapter(mAllFolderListAdapter);
        mAllFolderList.setOnItemClickListener(mFolderItemClickListener);
    }

    /**
     * Counts videos per directory in first-seen order. This matches the group order of
     * mFolderIconList, so entry i and group i describe the same folder. Example: A, B, A gives
     * A=2, B=1.
     */
    private void updateAllFolderView() {
        if (mFolderList != null) {
            mFolderList.clear();
        }
        LinkedHashMap<String, Integer> mMap = new LinkedHashMap<String, Integer>();

        if (mDirPathList.size() != 0) {
            for (int i = 0; i < mDirPathList.size(); i++) {
                String key = mDirPathList.get(i);
                if (!mMap.containsKey(key)) {
                    mMap.put(key, 1);
                } else {
                    Integer integer = mMap.get(key);
                    mMap.put(key, integer + 1);
                }
            }
        }
        if (mFolderList != null) {
            mFolderList.addAll(mMap.entrySet());
        }
    }

    /**
     * Stores the flag and passes it to VideoViewPager, which blocks swiping between pages while it
     * is false.
     */
    private void setScrollState(boolean isScroll) {
        this.mIsCanScroll = isScroll;
        if (mViewPager != null) {
            mViewPager.setScrollState(mIsCanScroll);
        }
    }

    /**
     * setCurrentMode(NORMAL_MODE) also empties the selection lists and redraws the album, so
     * leaving always discards the selection.
     */
    private void leaveBatchMode() {
        startAnim(false);
        setTabLayoutVisible(false);
        setScrollState(true);
        setOptionsMenuHideMode(true);
        setCurrentMode(NORMAL_MODE);
    }

    /**
     * The check label starts as cancel-select-all only when every album video is already selected;
     * otherwise it reads select-all.
     */
    public void enterBatchMode() {
        setTabLayoutVisible(true);
        updateDeleteTabTitle();

        if (mCurrentTab == 0) {
            if (mDeleteAlbumList.size() == mAlbumInfoList.size()) {
                changeAllCheckedState(true);
            } else {
                changeAllCheckedState(false);
            }
        }
        setScrollState(false);
        setCurrentMode(DELETE_MODE);
        updateOptionsMenuItem();
        setOptionsMenuHideMode(false);
        startAnim(true);
    }

    /**
     * Both bars are made visible and the batch bar is animated over 300 ms. Entering slides it
     * from -height to 0 while fading in; leaving slides it back to -height while fading out, so
     * afterwards it stays VISIBLE but transparent and off-screen.
     */
    private void startAnim(final boolean isBatch) {
        mTitlelayout.setVisibility(View.VISIBLE);
        mBatchTablayout.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator value) {
                float alpha = (Float) value.getAnimatedValue();
                if (isBatch) {
                    mBatchTablayout.setAlpha(alpha);
                } else {
                    mBatchTablayout.setAlpha(1 - alpha);
                }
            }
        });
        int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        ValueAnimator transAnim;
        if (isBatch) {
            transAnim = ValueAnimator.ofInt(-height, 0);
        } else {
            transAnim = ValueAnimator.ofInt(0, -height);
        }
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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

    /**
     * Only sets the flag and the check label; the selection itself is changed by the callers.
     */
    public void changeAllCheckedState(boolean flag) {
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
     * Toggles first, then acts on the new state. Select-all updates the title and menu later
     * through EVENT_ADDALL_COMPLETE; deselect updates them at once.
     */
    private View.OnClickListener batch_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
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

    /**
     * The worker only queues work: the selection is refilled from mAlbumInfoList inside a runnable
     * on the main thread, and the completion message is queued after it.
     */
    private void addAllToBatch() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (mCurrentTab == 0) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                mDeleteAlbumList.clear();
                                int count = mAlbumInfoList.size();
                                for (int i = 0; i < count; i++) {
                                    mDeleteAlbumList.add(mAlbumInfoList.get(i));
                                }
                            }
                        });
                    }
                    mHandler.obtainMessage(EVENT_ADDALL_COMPLETE).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Empties the album selection and redraws so the cells drop their check marks; on the folder
     * tab it does nothing.
     */
    public void removeAllFromBatch() {
        if (mCurrentTab == 0) {
            mDeleteAlbumList.clear();
            mAlbumListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the album tab has a selection, so any other tab shows a count of 0.
     */
    public void updateDeleteTabTitle() {
        int size = 0;
        if (mCurrentTab == 0) {
            size = mDeleteAlbumList.size();
        }
        try {
            mBatchTabTitle.setText(getString(R.string.select_count, size));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setTabLayoutVisible(boolean isbatch) {
        if (isbatch) {
            if (mflTablayout != null) {
                mflTablayout.setVisibility(View.GONE);
            }
        } else {
            if (mflTablayout != null) {
                mflTablayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entering normal mode clears isAllChecked and both selection lists. Either mode redraws the
     * album tab so cells can switch their check display.
     */
    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
        switch (mCurrentMode) {
            case NORMAL_MODE:
                isAllChecked = false;
                mDeleteList.clear();
                mDeleteAlbumList.clear();
                if (mCurrentTab == 0) {
                    // the cells show their check marks again from the emptied selection
                    mAlbumListAdapter.notifyDataSetChanged();
                } else if (mCurrentTab == 1) {
                }
                break;
            case DELETE_MODE:
                if (mCurrentTab == 0) {
                    mAlbumListAdapter.notifyDataSetChanged();
                } else if (mCurrentTab == 1) {
                }
                break;
            default:
                break;
        }
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Returns the live list, not a copy; it is cleared whenever normal mode is set.
     */
    public ArrayList<Integer> getDeleteList() {
        return mDeleteList;
    }

    public ArrayList<VideoInfo> getAlbumInfoList() {
        return mAlbumInfoList;
    }

    public ArrayList<ArrayList<Integer>> getFolderIconList() {
        return mFolderIconList;
    }

    /**
     * Delete needs at least one selected video; rename and detail need exactly one, because those
     * actions use only mDeleteAlbumList.get(0). The menu is refreshed only when it already exists.
     */
    public void updateOptionsMenuItem() {
        Log.i(TAG, "updateOptionsMenuItem");
        int size = 0;
        if (mCurrentTab == 0) {
            size = mDeleteAlbumList.size();
        }
        if (mDeleItem != null) {
            if (size > 0) {
                mDeleItem.setIcon(R.drawable.icon_delete);
                mDeleItem.setEnabled(true);
            } else {
                mDeleItem.setIcon(R.drawable.icon_delete_disable);
                mDeleItem.setEnabled(false);
            }
        }
        if (mRenameItem != null) {
            if (size == 1) {
                mRenameItem.setIcon(R.drawable.icon_rename);
                mRenameItem.setEnabled(true);
            } else {
                mRenameItem.setIcon(R.drawable.icon_rename_disable);
                mRenameItem.setEnabled(false);
            }
        }
        if (mDetailItem != null) {
            if (size == 1) {
                mDetailItem.setIcon(R.drawable.icon_info);
                mDetailItem.setEnabled(true);
            } else {
                mDetailItem.setIcon(R.drawable.icon_info_disable);
                mDetailItem.setEnabled(false);
            }
        }
        if (mMenu != null) {
            updateOptionsMenu(mMenu);
        }
    }

    /**
     * All three items start disabled; updateOptionsMenuItem and onPrepareOptionsMenu enable them
     * as the selection grows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu start!!!");
        super.onCreateOptionsMenu(menu);
        mMenu = menu;
        mDeleItem = menu.add(0, MENU_CONTEXT_DELETE, 0, R.string.delete).setIcon(R.drawable.icon_delete);
        mDeleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mDeleItem.setEnabled(false);
        mRenameItem = menu.add(0, MENU_CONTEXT_RENAME, 0, R.string.video_rename).setIcon(R.drawable.icon_rename);
        mRenameItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mRenameItem.setEnabled(false);
        mDetailItem = menu.add(0, MENU_CONTEXT_DETAIL, 0, R.string.video_detail).setIcon(R.drawable.icon_info);
        mDetailItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mDetailItem.setEnabled(false);
        return true;
    }

    /**
     * Applies the same count rules as updateOptionsMenuItem each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(TAG, "onPrepareOptionsMenu start!!!");
        super.onPrepareOptionsMenu(menu);
        int size = 0;
        if (mCurrentTab == 0) {
            size = mDeleteAlbumList.size();
        }
        if (mDeleItem != null) {
            if (size > 0) {
                mDeleItem.setIcon(R.drawable.icon_delete);
                mDeleItem.setEnabled(true);
            } else {
                mDeleItem.setIcon(R.drawable.icon_delete_disable);
                mDeleItem.setEnabled(false);
            }
        }
        if (mRenameItem != null) {
            if (size == 1) {
                mRenameItem.setIcon(R.drawable.icon_rename);
                mRenameItem.setEnabled(true);
            } else {
                mRenameItem.setIcon(R.drawable.icon_rename_disable);
                mRenameItem.setEnabled(false);
            }
        }
        if (mDetailItem != null) {
            if (size == 1) {
                mDetailItem.setIcon(R.drawable.icon_info);
                mDetailItem.setEnabled(true);
            } else {
                mDetailItem.setIcon(R.drawable.icon_info_disable);
                mDetailItem.setEnabled(false);
            }
        }
        updateOptionsMenu(mMenu);
        return true;
    }

    /**
     * Rename and detail act on the first selected video; the menu rules enable them only when
     * exactly one is selected. leaveBatchMode runs right after and clears the selection, but the
     * VideoInfo has already been passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CONTEXT_DELETE:
                deleteFileDialog();
                break;
            case MENU_CONTEXT_RENAME:
                if (mCurrentTab == 0) {
                    VideoUtils.renameFile(mDeleteAlbumList.get(0), mInflater, mContext, mContentResolver,
                            mAlbumInfoList, this, mAlbumListAdapter);
                }
                leaveBatchMode();
                break;
            case MENU_CONTEXT_DETAIL:
                if (mCurrentTab == 0) {
                    VideoUtils.showFileDetailInfo(mDeleteAlbumList.get(0), mInflater, this);
                }
                leaveBatchMode();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Handles the result from VideoListActivity. Its EVENT_RESULT_CODE (after a delete) triggers a full reload
        // from MediaStore. Any other result only re-reads the playback records, for example after
        // a video was played. The work is posted with a 50 ms delay.
        if (requestCode == EVENT_REQUEST_CODE) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (resultCode == VideoListActivity.EVENT_RESULT_CODE) {
                        refreshDataListAsync(EVENT_REQUEST_CURSOR_AFTER_DELETE);
                    } else {
                        updateDataListAsync(EVENT_UPDATE_INFO_AFTER_PLAY);
                    }
                }
            }, 50);
        }
    }

    /**
     * Cannot be cancelled by the user; it is closed only by the EVENT_DELBATCH_COMPLETE and
     * EVENT_DELALBUM_BATCH_COMPLETE cases.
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
     * On confirm the delete worker starts before the dialog is created. Its completion message is
     * handled on the main thread, which cannot run until this click returns, so mDelProgressDialog
     * is always set by then.
     */
    private void deleteFileDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setTitle(R.string.video_delete);
        builder.setMessage(R.string.video_dialog_delete_msg);
        builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mCurrentTab == 0) {
                    startAlbumBatchDelete();
                }
                showDeleteProgressDialog();
            }
        });
        builder.setNegativeButton(R.string.video_cancel, null);
        builder.create().show();
    }

    /**
     * Deletes each selected file on a worker. Only when File.delete succeeds are the MediaStore
     * row and the cached icon removed as well, so a file that fails to delete stays and shows up
     * again after the refresh.
     */
    private void startAlbumBatchDelete() {
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < mDeleteAlbumList.size(); i++) {
                        VideoInfo info = mDeleteAlbumList.get(i);
                        if (info != null) {
                            String mVideoPath = info.mVideoPath;
                            File file = new File(mVideoPath);
                            if (file.delete()) {
                                VideoUtils.deleteFileInDB(mVideoPath, mContentResolver);
                                Log.d(TAG, "delete list release bmp id =" + info.mVideoId);
                                VideoUtils.deleteCacheBitmap(info.mVideoId);
                            }
                        }
                    }
                    // The lists are rebuilt before the completion message is handled, so the
                    // handler updates the views from fresh data.
                    refreshDataList();
                    Message msg = mHandler.obtainMessage(EVENT_DELALBUM_BATCH_COMPLETE);
                    mHandler.removeMessages(EVENT_DELALBUM_BATCH_COMPLETE);
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
