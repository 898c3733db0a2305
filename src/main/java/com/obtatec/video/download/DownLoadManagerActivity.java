/*
 * Hosts a two-page download screen inside a nested pager fragment and switches between a normal
 * mode and a delete mode where items are picked in bulk. Page 0 lists completed downloads and page
 * 1 lists in-progress ones. A long click relayed by the pager, or the parameterless
 * enterBatchMode, enters delete mode: the batch title bar slides in, paging is locked and the page
 * tabs are collapsed. mDeleteList is pulled from the current page's fragment and drives the title
 * count, the select-all label and the delete menu item. Confirming a delete runs a background
 * thread that removes database rows and files, then returns to the UI thread to reload the page
 * and leave delete mode.
 */
package com.obtatec.video.download;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.app.AmigoProgressDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.ViewPageFragment;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownloadManager;
import com.obtatec.video.utils.DisplayUtils;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManagerActivity extends BaseActivtiy {

    private static final String TAG = "DownLoadManagerActivity";

    /**
     * Values stored in mCurrentMode. Only NORMAL_MODE triggers cleanup in setCurrentMode, and
     * onBackPressed checks for DELETE_MODE to decide whether back leaves delete mode or closes the
     * activity.
     */
    public static final int NORMAL_MODE = 0;
    public static final int DELETE_MODE = 1;

    private MyViewpagerFragment mFragment;

    private RelativeLayout mTitlelayout;

    private TextView mBatchTabTitle;
    private TextView mBatchTabCheck;
    private String[] mTabString = null;
    private DownloadManager mDownLoadManager;
    private int mCurrentMode = NORMAL_MODE;
    /**
     * Holds selected positions as strings. updateDeleteTabTitle replaces the reference with the
     * current page fragment's getListAllOp() result, and startBatchDelete parses each entry back
     * into an index into that page's list.
     */
    private ArrayList<String> mDeleteList = new ArrayList<String>();
    private static final int MENU_CONTEXT_DELETE = 1;
    private Menu mMenu;
    private MenuItem mDeleItem;
    private TextView mSystemSizeView;
    private AmigoProgressDialog mDelProgressDialog;
    private DownLoadDBManager downLoadDBManager;
    private RelativeLayout mBatchTablayout;
    private RelativeLayout mTabBulkShowLayout;
    private FrameLayout mTabLayout;
    /**
     * True while the batch bar is shown or sliding in; set at the start of startAnim, before the
     * animation runs.
     */
    private boolean mbIsBulk;
    /**
     * Mirrors the select-all label. The batch check listener flips it, and
     * setCurrentMode(NORMAL_MODE) resets it.
     */
    private boolean isAllChecked = false;
    private LinearLayout mSystemSizeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getAmigoActionBar().hide();
        setContentView(R.layout.download_manager_activity);

        downLoadDBManager = new DownLoadDBManager(MyApplication.getInstance());
        mDownLoadManager = DownloadManager.getInstance(MyApplication.getInstance());
        initTitleBar();
        initTabLayout();
        if (ChameleonColorManager.isNeedChangeColor()) {
            getAmigoActionBar().setIndicatorBackgroundColor(
                    ChameleonColorManager.getStatusbarBackgroudColor_S1());
        }
        // Must be built before initFragment, because the pager's getTagText returns this array for
        // its tab labels.
        mTabString = new String[] {
                getString(R.string.to_cache), getString(R.string.being_cache)
        };
        initFragment();

        // Runs after initFragment because it dereferences mFragment. The fragment commit is
        // asynchronous, so the pager may not be attached yet. In that case initBulkShowZone
        // returns early and mTabLayout is still null, and the call does nothing.
        setNowPlayingStatus(true);
        mSystemSizeView = (TextView) findViewById(R.id.read_system_size);
        mSystemSizeLayout = (LinearLayout) findViewById(R.id.system_size);
        // Any Throwable from reading or formatting the size is printed, and the label keeps its
        // layout text.
        try {
            mSystemSizeView.setText("" + FileUtil.FormatFileSize(VideoUtils.readSystemSize(), 4));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        mTitlelayout = (RelativeLayout) findViewById(R.id.title_normal);
        TextView title = (TextView) findViewById(R.id.normal_title);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        ImageView batchview = (ImageButton) findViewById(R.id.batch_button);

        title.setText(R.string.local_item2);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        batchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // setElevation exists only from API level 21, so the call is guarded and a failure is only
        // logged.
        try {
            mTitlelayout.setElevation(0);
        } catch (Throwable e) {
            Log.d(TAG, "setElevation fail");
        }
        mTitlelayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        title.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
        if (SkinMgr.getInstance().isNeedChangeColor()) {
            SkinMgr.getInstance().changeIconColor(back);
        }
    }

    /**
     * Restores the size bar and slides the batch bar out. setCurrentMode(NORMAL_MODE) clears
     * mDeleteList and isAllChecked. It then unlocks paging, clears both pages' bulk selections and
     * reloads the current page. Callers follow it with setNowPlayingStatus(true) to show the tabs
     * again.
     */
    private void leaveBatchMode() {
        mSystemSizeLayout.setVisibility(View.VISIBLE);
        startAnim(false);
        setOptionsMenuHideMode(true);
        setCurrentMode(NORMAL_MODE);
        mFragment.setScrollState(true);
        mFragment.mDownLoadedFragment.removeAllFromBulk();
        mFragment.mDownLoadingFragment.removeAllFromBulk();
        mFragment.doOnPageChange(mFragment.getCurrentPage());
    }

    /**
     * Entry point for a long click on position pos. The title is refreshed before pos is added to
     * the page's selection. The all-checked comparison then uses whatever mDeleteList holds: for
     * example, 5 items on the page and 5 selected switches the label to its cancel form. The tabs
     * are collapsed by the long-click handler, not here.
     */
    final void enterBatchMode(int pos) {
        int countNum;
        mSystemSizeLayout.setVisibility(View.GONE);

        updateDeleteTabTitle();
        if (mFragment.getCurrentPage() == 0) {
            countNum = mFragment.mDownLoadedFragment.mPathList.size();
            mFragment.mDownLoadedFragment.addSingleToBulk(pos);
        } else {
            countNum = mFragment.mDownLoadingFragment.mPathList.size();
            mFragment.mDownLoadingFragment.addSingleToBulk(pos);
        }

        if (mDeleteList.size() == countNum) {
            changeAllCheckedState(true);
        } else {
            changeAllCheckedState(false);
        }
        setCurrentMode(DELETE_MODE);

        updateOptionsMenuItem();
        setOptionsMenuHideMode(false);
        startAnim(true);

        mFragment.setScrollState(false);
    }

    /**
     * Same sequence as the positional variant, but it collapses the tabs itself and lets the page
     * fragment choose what addSingleToBulk selects.
     */
    void enterBatchMode() {
        int countNum;
        mSystemSizeLayout.setVisibility(View.GONE);
        setNowPlayingStatus(false);
        updateDeleteTabTitle();
        if (mFragment.getCurrentPage() == 0) {
            countNum = mFragment.mDownLoadedFragment.mPathList.size();
            mFragment.mDownLoadedFragment.addSingleToBulk();
        } else {
            countNum = mFragment.mDownLoadingFragment.mPathList.size();
            mFragment.mDownLoadingFragment.addSingleToBulk();
        }

        if (mDeleteList.size() == countNum) {
            changeAllCheckedState(true);
        } else {
            changeAllCheckedState(false);
        }
        setCurrentMode(DELETE_MODE);

        updateOptionsMenuItem();
        setOptionsMenuHideMode(false);

        startAnim(true);
        mFragment.setScrollState(false);
    }

    /**
     * Only leaving to NORMAL_MODE resets the selection; entering DELETE_MODE keeps whatever
     * mDeleteList already holds.
     */
    private void setCurrentMode(int mode) {
        mCurrentMode = mode;
        switch (mCurrentMode) {
            case NORMAL_MODE:
                isAllChecked = false;
                mDeleteList.clear();
                break;

            default:
                break;
        }
    }

    /**
     * Plays a fade and a vertical slide together for 300 ms with linear timing. Entering moves the
     * batch bar from y = -titlebar_height to 0 while its alpha goes from 0 to 1; leaving reverses
     * both. With a 48 px title bar, for example, the bar travels from -48 to 0.
     */
    private void startAnim(boolean isBatch) {
        setMbIsBulk(isBatch);
        mTitlelayout.setVisibility(View.VISIBLE);
        // Neither bar is hidden afterwards. On leaving, the batch bar ends fully transparent and
        // positioned above the top edge.
        mBatchTablayout.setVisibility(View.VISIBLE);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                float alpha = ((Float) (value.getAnimatedValue())).floatValue();
                if (isBatch) {
                    mBatchTablayout.setAlpha(alpha);
                } else {
                    mBatchTablayout.setAlpha(1 - alpha);
                }
            }
        });

        final int height = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        ValueAnimator transAnim = null;
        if (isBatch) {
            transAnim = ValueAnimator.ofInt(-height, 0);
        } else {
            transAnim = ValueAnimator.ofInt(0, -height);
        }
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                int y = ((Integer) (value.getAnimatedValue())).intValue();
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
     * Binds the batch bar. Its check label toggles select-all through batch_OnClickListener, and
     * its back icon leaves delete mode and shows the tabs again. The same skin colors as the
     * normal title bar are applied, plus the storage-size labels' colors.
     */
    private void initTabLayout() {
        mBatchTablayout = (RelativeLayout) findViewById(R.id.title_batch);
        mBatchTabTitle = (TextView) findViewById(R.id.fl_batch_titlebar);
        mBatchTabCheck = (TextView) findViewById(R.id.fl_batch_check);
        mBatchTabCheck.setOnClickListener(batch_OnClickListener);
        final ImageView back = (ImageView) findViewById(R.id.title_batch_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveBatchMode();
                setNowPlayingStatus(true);
            }
        });
        setOptionsMenuHideMode(true);

        mBatchTablayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        mBatchTabTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
        mBatchTabCheck.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
        if (SkinMgr.getInstance().isNeedChangeColor()) {
            SkinMgr.getInstance().changeIconColor(back);
        }
 		TextView textView2 = (TextView) findViewById(R.id.read_system_size_tv);
        TextView textView3 = (TextView) findViewById(R.id.read_system_size_g);
        textView2.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        textView3.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
    }

    /**
     * Takes the current page's selection as mDeleteList, then shows its size in the title and
     * refreshes the delete item. Any Throwable, such as one from a page fragment not yet created,
     * is printed and the title is left as it was.
     */
    public void updateDeleteTabTitle() {
        int size = 0;
        try {
            if (mFragment.getCurrentPage() == 0) {
                mDeleteList = mFragment.mDownLoadedFragment.getListAllOp();
            } else {
                mDeleteList = mFragment.mDownLoadingFragment.getListAllOp();
            }
            size = mDeleteList.size();
            Log.d("liujia","size == "+size);
            mBatchTabTitle.setText(getString(R.string.select_count, size));
            updateOptionsMenuItem();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only updates the flag and the label text (true shows the cancel-select-all text); it does
     * not change any page's selection.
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
     * Flips isAllChecked first, then applies the new state to the current page only: all items are
     * added to or removed from its bulk selection. Afterwards it pulls the resulting selection
     * back for the title and menu.
     */
    private View.OnClickListener batch_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeAllCheckedState(!isAllChecked);
            if (isAllChecked) {
                if (mFragment.getCurrentPage() == 0) {
                    mFragment.mDownLoadedFragment.addAllToBulk();
                } else {
                    mFragment.mDownLoadingFragment.addAllToBulk();
                }
            } else {
                if (mFragment.getCurrentPage() == 0) {
                    mFragment.mDownLoadedFragment.removeAllFromBulk();
                } else {
                    mFragment.mDownLoadingFragment.removeAllFromBulk();
                }
            }
            updateDeleteTabTitle();
            updateOptionsMenuItem();
        }
    };

    /**
     * commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
     * activity's state has been saved.
     */
    private void initFragment() {
        mFragment = new MyViewpagerFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.download_center_ll, mFragment).commitAllowingStateLoss();
    }

    /**
     * Pager with two child pages whose order defines the page numbers used throughout the
     * activity: 0 is the completed list and 1 the in-progress list. mCurrentPage changes only in
     * doOnPageChange.
     */
    public static class MyViewpagerFragment extends ViewPageFragment {

        private List<Fragment> mFragmentList;
        DownLoadManagerActivity mActivity = null;
        private DownLoadedFragment mDownLoadedFragment;
        private DownLoadingFragment mDownLoadingFragment;
        private int mCurrentPage = 0;

        public int getCurrentPage() {
            return mCurrentPage;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the host is DownLoadManagerActivity. Both pages are created here with that
            // activity and share one long-click handler.
            mActivity = (DownLoadManagerActivity) getActivity();

            mDownLoadingFragment = new DownLoadingFragment(mActivity);
            mDownLoadedFragment = new DownLoadedFragment(mActivity);
            mDownLoadedFragment.setLongClickEvent(mEvent);
            mDownLoadingFragment.setLongClickEvent(mEvent);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // mActivity.mFragment is this pager when it is added by initFragment. The tab strip
            // height is fixed at 40 dp, converted to pixels.
            if (mActivity.mFragment != null && mActivity.mFragment.getTabLayout() != null) {
                ViewGroup.LayoutParams lp = mActivity.mFragment.getTabLayout().getLayoutParams();
                lp.height = DisplayUtils.dip2px(mActivity, 40);
                mActivity.mFragment.getTabLayout().setLayoutParams(lp);
            }
            return v;
        }

        @Override
        protected List<Fragment> initFragmentList() {
            // Called while the pager builds its pages, so the activity gets the tab layout
            // reference and a reset select-all label at that point. The list order here fixes page
            // 0 and page 1.
            initBulkShowZone();
            mFragmentList = new ArrayList<Fragment>();
            mFragmentList.add(mDownLoadedFragment);
            mFragmentList.add(mDownLoadingFragment);

            return mFragmentList;
        }

        private void initBulkShowZone() {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Stores the tab strip so setNowPlayingStatus can show or collapse it.
            mActivity.mTabLayout = this.getTabLayout();
            mActivity.changeAllCheckedState(false);
        }

        @Override
        protected String[] getTagText() {
            return mActivity.mTabString;
        }

        @Override
        protected List<View> initLayoutList() {
            return null;
        }

        @Override
        protected View.OnTouchListener getTabOnTouchListener() {
            return null;
        }

        /**
         * Records the page and reloads that page's data. Numbers other than 0 or 1 only update
         * mCurrentPage.
         */
        @Override
        protected void doOnPageChange(int pageNo) {
            mCurrentPage = pageNo;
            if (pageNo == 0) {
                mDownLoadedFragment.getQueryDownLoadedInfo();
            } else if (pageNo == 1) {
                mDownLoadingFragment.getQueryDownLoadingInfo();
            }
        }

        /**
         * A long press on an item enters delete mode with that position preselected, then
         * collapses the tabs.
         */
        private LongClickEvent mEvent = new LongClickEvent() {
            @Override
            public void onLongClickListener(int pos) {
                Log.d("liuj", "pos == " + pos);
                mActivity.enterBatchMode(pos);
                mActivity.setNowPlayingStatus(false);
            }
        };
    }

    /**
     * The delete item is enabled, with its active icon, only while the selection is non-empty.
     * mDeleItem is null until onCreateOptionsMenu has run, and then only the menu refresh applies.
     */
    public void updateOptionsMenuItem() {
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
        super.onCreateOptionsMenu(menu);
        mMenu = menu;
        // The screen's single menu item starts disabled until something is selected.
        mDeleItem = menu.add(0, MENU_CONTEXT_DELETE, 0, R.string.delete).setIcon(
                R.drawable.icon_delete);
        mDeleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mDeleItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case MENU_CONTEXT_DELETE:
                deleteFileDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteFileDialog() {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setTitle(R.string.video_delete);
        builder.setMessage(R.string.video_dialog_delete_msg);

        // The thread starts before the progress dialog is shown. Its completion runnable is posted
        // to the UI thread, so it runs after this click handler returns and therefore finds the
        // dialog already shown.
        builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startBatchDelete();
                showDeleteProgressDialog();
            }
        });

        // A null listener lets the cancel button just close the dialog.
        builder.setNegativeButton(R.string.video_cancel, null);
        AmigoAlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        return;
    }

    /**
     * Not cancelable, so the screen stays blocked until a runnable posted by startBatchDelete
     * dismisses it.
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
     * For each selected position on the current page, it reads the video id and name. On page 0
     * the file is name + ".mp4". On page 1 the file is name + ".tmp", and the running task for
     * that item's path is cancelled first. The database row keyed by the id is then removed, and
     * the file is deleted under DOWNLOAD_VIDEO_PATH. For example, entry "2" on page 0 whose name
     * is "clip" deletes DOWNLOAD_VIDEO_PATH + "clip.mp4".
     */
    private void startBatchDelete() {

        new Thread() {
            @Override
            public void run() {
                long vid = 0;
                String path;
                int i, pos;
                boolean flog = false;
                try {

                    for (i = 0; i < mDeleteList.size(); i++) {
                        // A non-numeric entry throws here and jumps to the catch, which stops the
                        // loop; items already processed stay deleted.
                        pos = Integer.valueOf(mDeleteList.get(i));
                        if (mFragment.getCurrentPage() == 0) {
                            vid = mFragment.mDownLoadedFragment.mPathList.get(pos).getVid();
                            path = mFragment.mDownLoadedFragment.mPathList.get(pos)
                                    .getVideoName() + ".mp4";

                        } else {
                            vid = mFragment.mDownLoadingFragment.getDownLoadInfos().get(pos)
                                    .getVid();
                            path = mFragment.mDownLoadingFragment.getDownLoadInfos().get(pos)
                                    .getVideoName() + ".tmp";

                            mDownLoadManager.cancelTask(mFragment.mDownLoadingFragment.mPathList
                                    .get(pos).getPath());

                        }
                        downLoadDBManager.DownLoadDelete(String.valueOf(vid));
                        String Path = new StringBuffer(FilePathUtils.DOWNLOAD_VIDEO_PATH)
                                .append(path).toString();
                        // The delete result is only logged, and the loop continues whether or not
                        // the file existed.
                        flog = FileUtil.deleteFile(Path);
                        Log.d("liuj", "flog == " + flog);
                    }
                    // The list and view changes must happen on the UI thread. This dismisses the
                    // dialog, reloads the current page, leaves delete mode, shows the tabs and
                    // reads the storage size again.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mDelProgressDialog != null) {
                                mDelProgressDialog.dismiss();
                                mDelProgressDialog = null;
                            }
                            if (mFragment.getCurrentPage() == 1) {
                                mFragment.doOnPageChange(1);
                            } else if (mFragment.getCurrentPage() == 0) {
                                mFragment.doOnPageChange(0);
                            }
                            leaveBatchMode();
                            setNowPlayingStatus(true);
                            mSystemSizeView.setText(""
                                    + FileUtil.FormatFileSize(VideoUtils.readSystemSize(), 4));
                        }
                    });

                } catch (Throwable e) {
                    Log.d("liuj", "Throwable == " + e);
                    // On any failure it still unblocks the screen and leaves delete mode, but it
                    // does not reload the page or the storage size.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mDelProgressDialog != null) {
                                mDelProgressDialog.dismiss();
                                mDelProgressDialog = null;
                            }
                            leaveBatchMode();
                            setNowPlayingStatus(true);
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Reports whether the batch bar was last slid in rather than out.
     */
    public boolean isMbIsBulk() {
        return mbIsBulk;
    }

    public void setMbIsBulk(boolean mbIsBulk) {
        this.mbIsBulk = mbIsBulk;
    }

    /**
     * Showing first re-fetches the tab strip via initBulkShowZone, then sets it visible at full
     * width and 40 dp high. Hiding makes it invisible and sizes it 1 by 0 so it takes no vertical
     * space. Both branches replace the layout params with new RelativeLayout ones that carry no
     * layout rules.
     */
    final void setNowPlayingStatus(boolean bShow) {
        if (bShow) {
            mFragment.initBulkShowZone();
            if (mTabLayout != null) {
                mTabLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2px(getApplicationContext(), 40));
                mTabLayout.setLayoutParams(params);
            }
        } else {
            if (mTabLayout != null) {
                mTabLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 0);
                mTabLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (mCurrentMode == DELETE_MODE) {
            leaveBatchMode();
            setNowPlayingStatus(true);
        } else {
            super.onBackPressed();
        }
    }

}
