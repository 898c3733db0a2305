/*
 * Shows the unfinished downloads stored in the download database, mirrors the shared download
 * manager's progress in each row, and lets the user pause, resume or queue tasks one at a time or
 * all together, or select rows for bulk actions. onCreateView must run first: it fetches the
 * manager singleton, builds the database helper, loads the list, registers the mediator callback
 * and creates the adapter that every other method reads. Each callback event is posted to the UI
 * thread, where it updates the matching row's state text and often reloads the list from the
 * database. A row's state is a localized string compared against resource strings, and getView
 * maps it to an icon. The selection set mBulkList holds row positions shared with the host
 * activity, which must be a DownLoadManagerActivity because the fragment casts its context to that
 * type.
 */
package com.obtatec.video.download;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.widget.AmigoCheckBox;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.download.downloadserver.DownloadManager;
import com.obtatec.video.download.downloadserver.DownloadMediatorCallback;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.SkinMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownLoadingFragment extends Fragment {

    private static final String TAG = "liuj";
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * The list loaded in onCreateView, which starts out as the same object the adapter holds;
     * getQueryDownLoadingInfo gives the adapter a fresh list, so after a reload this field may
     * still point at the older one.
     */
    public List<DownLoadInfo> mPathList;
    private DownLoadingAdapter mDownLoadingAdapter;
    private DownloadManager mDownloadManager;
    private ListView mDownLoadingListView;
    private ImageView mDownloadOperateImg;
    private TextView mDownloadOperateText;
    private DownLoadDBManager downLoadDBManager;
    private RelativeLayout mOperationLayout;
    /**
     * URL and percentage from the latest progress or finish event; they are stored before the UI
     * update is posted, and getView uses them to override the progress bar of the row whose path
     * equals this URL.
     */
    private String mDownLoadUrl;
    private int mProgress;
    private LinearLayout mEmptyVideoList;
    /**
     * Indices into the adapter's list of rows checked in bulk mode, not paths, so a selection only
     * matches the rows the user picked while the list order stays unchanged; the values are
     * Integer objects, so contains and remove work by value.
     */
    private ArrayList<Integer> mBulkList = new ArrayList<Integer>();
    /**
     * Long-press handler supplied by the host; while it is null, neither a long press nor the
     * batch button can start batch mode.
     */
    private LongClickEvent mEvent;

    /**
     * Keeps the host context, which is later cast to Activity for runOnUiThread and to
     * DownLoadManagerActivity for the bulk-mode calls.
     */
    public DownLoadingFragment(Context context) {
        this.mContext = context;
    }

    /**
     * getActivity() returns null before the fragment is attached, so mContext is null here until
     * onCreateView replaces it.
     */
    public DownLoadingFragment() {
        this.mContext = this.getActivity();
    }

    /**
     * Per-row tap handling: with no network it only shows a toast; otherwise it flips the global
     * button, then acts on the task at the tapped position according to whether the manager is
     * busy and what state that task is in.
     */
    private AdapterView.OnItemClickListener mDownLoadingListViewClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            try {
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    Toast.makeText(MyApplication.getInstance(),
                            getString(R.string.network_exception),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The global button is set to the opposite of the manager's current state: when
                // the manager is idle it shows the stop-all label, and when it is running it shows
                // start-all.
                if (!mDownloadManager.isRunning()) {
                    mDownloadOperateImg
                            .setBackgroundResource(R.drawable.video_download_suspend);
                    mDownloadOperateText
                            .setText(R.string.download_stop_all);
                } else {
                    mDownloadOperateImg
                            .setBackgroundResource(R.drawable.video_download_start);
                    mDownloadOperateText
                            .setText(R.string.download_start_all);
                }

                // While the manager is running, a task that is downloading is paused, one that is
                // only waiting in the queue is cancelled, and one that is neither is added and
                // queued.
                if (mDownloadManager.isRunning()) {
                    if (mDownloadManager
                            .isRunning(mDownLoadingAdapter.mDownLoadPathList
                                    .get(position).getPath())) {
                        mDownloadManager
                                .pauseTask(
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getPath(),
                                        1);
                    } else if (mDownloadManager
                            .isInQueue(mDownLoadingAdapter.mDownLoadPathList
                                    .get(position).getPath())) {
                        mDownloadManager
                                .cancelTask(mDownLoadingAdapter.mDownLoadPathList
                                        .get(position).getPath());
                    } else {
                        mDownloadManager
                                .addDownloadTask(
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getPath(),
                                        1,
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getVideoName(),
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getVideoPic(),
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getVid());
                        // Both calls are made, add first and then queue, only for a row that the
                        // manager is neither running nor queueing.
                        mDownloadManager
                                .addTask(mDownLoadingAdapter.mDownLoadPathList
                                        .get(position).getPath());
                    }
                } else {
                    // With the manager idle and no Wi-Fi, the restart waits for the user to
                    // confirm in the dialog; on Wi-Fi it restarts straight away.
                    if (!NetworkUtil.isWifiConnected(mContext)) {
                        showNewVersionChooseDialog(position);
                    } else {
                        DownLoadingFragment.this.ReStartTask(position);
                    }
                }
                mDownLoadingAdapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtil.e(TAG, "mDownLoadingListViewClick e == " + e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks before downloading over a non-Wi-Fi connection; the dialog cannot be dismissed by back
     * or outside taps, the positive button restarts the task at pos, and the negative button does
     * nothing. The position is captured when the dialog opens, so if the list changes before the
     * user confirms, whichever row is now at that index is restarted.
     */
    private void showNewVersionChooseDialog(final int pos) {
        LogUtil.e(TAG, "showNewVersionChooseDialog()");
        try {
            AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mContext);
            builder.setTitle(R.string.network_setting_title);
            builder.setMessage(R.string.downladvideo_network);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.downloadvideo_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownLoadingFragment.this.ReStartTask(pos);
                        }
                    });
            builder.setNegativeButton(R.string.video_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } catch (Throwable e) {
            LogUtil.e(TAG, "showNewVersionChooseDialog():" + e.toString());
        }
    }

    /**
     * The global start/stop control delegates to operateStateShow, which toggles every listed task
     * at once.
     */
    private View.OnClickListener operateLayoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            operateStateShow();
        }
    };

    /**
     * Only when a long-press handler exists and bulk mode is off does this start batch mode, hide
     * the operation bar and, if anything is downloading, pause every listed task and set the
     * button to start-all.
     */
    private View.OnClickListener batchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (mEvent != null&&!((DownLoadManagerActivity)mContext).isMbIsBulk()){
                ((DownLoadManagerActivity)mContext).enterBatchMode();
                mOperationLayout.setVisibility(View.GONE);
                if (mDownloadManager.isRunning()) {
                    mDownloadOperateImg
                            .setBackgroundResource(R.drawable.video_download_start);
                    mDownloadOperateText
                            .setText(R.string.download_start_all);
                    for (int position = 0; position < mDownLoadingAdapter.mDownLoadPathList
                            .size(); position++) {
                        mDownloadManager
                                .pauseTask(
                                        mDownLoadingAdapter.mDownLoadPathList
                                                .get(position).getPath(),
                                        1);
                    }
                }
            }
        }
    };

    /**
     * Receives download events from the manager; every handler that touches views posts its work
     * through runOnUiThread, matches rows by exact path equality, and stops at the first match
     * because of the break.
     */
    private DownloadMediatorCallback mMediatorCallback = new DownloadMediatorCallback() {
        @Override
        public void waitingWifi(String url) {

        }

        @Override
        public void progressChange(final String url, final int progress,
                long downloadSize) {
            // The latest URL and percent are recorded before posting, then the matching row is
            // marked as downloading and given the new percent. Example: progressChange(url, 42)
            // sets that row's progress to 42 and redraws it.
            Log.d(TAG, "progress == " + progress);
            mDownLoadUrl = url;
            mProgress = progress;
            ( (Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0;
                             i < mDownLoadingAdapter.mDownLoadPathList.size();
                             i++) {
                        if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                .getPath().equals(url)) {
                            mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .setState(( (Activity) mContext)
                                            .getString(R.string
                                                    .download_download));
                            mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .setProgress(
                                            progress);
                            break;
                        }
                    }
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void downloadWaiting(final String url) {
            // The try catches a failure to post the update, for example when mContext is still
            // null.
            try{
                ( (Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0;
                                 i < mDownLoadingAdapter.mDownLoadPathList.size();
                                 i++) {
                            if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .getPath().equals(url)) {
                                mDownLoadingAdapter.mDownLoadPathList.get(i)
                                        .setState(( (Activity) mContext)
                                                .getString(R.string
                                                        .download_wait));
                                break;
                            }
                        }
                        mDownLoadingAdapter.notifyDataSetChanged();
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }

        }

        @Override
        public void downloadStart(final String url, final long totalSize) {

            // After marking the row as downloading, the list is reloaded from the database, so
            // what ends up on screen is the reloaded data.
            Log.d(TAG, "  downloadStart  url == " + url);
            ( (Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0;
                             i < mDownLoadingAdapter.mDownLoadPathList.size();
                             i++) {
                        if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                .getPath().equals(url)) {
                            mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .setState(( (Activity) mContext)
                                            .getString(R.string
                                                    .download_download));
                            break;
                        }
                    }

                    getQueryDownLoadingInfo();
                }
            });

        }

        @Override
        public void downloadPrepare(String url, long totalSize) {
            // Only a redraw; no row state changes on prepare.
            Log.d(TAG, "  downloadPrepare  url == " + url);
            ( (Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDownLoadingAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void downloadPause(final String url) {
            // The row shows the stop text, then the list is redrawn and reloaded from the
            // database.
            Log.d(TAG, "  downloadPause  url == " + url);
            ( (Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    for (int i = 0;
                             i < mDownLoadingAdapter.mDownLoadPathList.size();
                             i++) {
                        if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                .getPath().equals(url)) {
                            mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .setState(("" + ( (Activity) mContext)
                                            .getString(R.string.download_stop)));
                            break;
                        }
                    }

                    mDownLoadingAdapter.notifyDataSetChanged();
                    getQueryDownLoadingInfo();
                }
            });
        }

        @Override
        public void downloadFinish(final String url) {
            // A finished URL counts as 100 percent; its row is removed from the list, the database
            // entry for that URL is written with state code 2, and the list is reloaded.
            mDownLoadUrl = url;
            mProgress = 100;
            ( (Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0;
                             i < mDownLoadingAdapter.mDownLoadPathList.size();
                             i++) {
                        if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                .getPath().equals(url)) {
                            mDownLoadingAdapter.mDownLoadPathList.remove(i);
                            mDownLoadingAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // This runs even when no row matched the URL.
                    downLoadDBManager.DownLoadUpdateState(url,
                            2);
                    getQueryDownLoadingInfo();
                }
            });
        }

        @Override
        public void downloadFailed(String url, int errorCode) {

        }

        // A cancelled task shows the same stop text as a paused one, and unlike pause the list is
        // not reloaded from the database.
        @Override
        public void downloadCancel(final String url) {
            try {
                Log.d(TAG, " downloadCancel  url == " + url);
                ( (Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < mDownLoadingAdapter.mDownLoadPathList
                                .size(); i++) {
                            if (mDownLoadingAdapter.mDownLoadPathList.get(i)
                                    .getPath().equals(url)) {
                                mDownLoadingAdapter.mDownLoadPathList.get(i)
                                        .setState("" + ( (Activity) mContext)
                                                .getString(R.string.download_stop));
                                break;
                            }
                        }
                        mDownLoadingAdapter.notifyDataSetChanged();

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The handler is kept in mEvent and used by the batch button and the row long press.
     */
    public void setLongClickEvent(LongClickEvent event) {
        this.mEvent = event;
    }

    /**
     * Syncs the global button with the manager every time the fragment resumes: a running manager
     * shows the suspend image and stop-all label, an idle one shows start-all. This relies on
     * onCreateView having already created the views and the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("liujia", "onResume");
        if (mDownloadManager.isRunning()) {
            mDownloadOperateImg.setBackgroundResource(R.drawable.video_download_suspend);
            mDownloadOperateText.setText(R.string.download_stop_all);
        }else{
            mDownloadOperateImg.setBackgroundResource(R.drawable.video_download_start);
            mDownloadOperateText.setText(R.string.download_start_all);
        }
        mDownLoadingAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Covers the no-argument constructor, whose context is null until the fragment is
        // attached.
        if (mContext == null) {
            mContext = getActivity();
        }
        View view = inflater.inflate(R.layout.downloading_fragment, container,
                false);
        mDownloadOperateImg = ( (ImageView) view
                .findViewById(R.id.download_operate_img));
        mDownloadOperateText = ( (TextView) view
                .findViewById(R.id.download_operate_text));
        mEmptyVideoList = ((LinearLayout)view.findViewById(R.id.empty_video_list));
        view.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        TextView emptyTv = (TextView) view.findViewById(R.id.empty_tv);
        TextView emptyTvTwo = (TextView) view.findViewById(R.id.empty_tv_two);
        // Under theme type 2, both empty-list texts are drawn in white at alpha 0x33 (about 20
        // percent), given as an ARGB value.
        if (SkinMgr.getInstance().getThemeType() == 2) {
            emptyTv.setTextColor(0x33FFFFFF);
            emptyTvTwo.setTextColor(0x33FFFFFF);
        }
        mDownloadOperateText.setTextColor(SkinMgr.getInstance()
                .getContentColorSecondaryOnBackgroud());
        TextView batchtext = (TextView) view.findViewById(R.id.batch_text);
        batchtext.setTextColor(SkinMgr.getInstance()
                .getContentColorSecondaryOnBackgroud());

        // The manager is a singleton obtained with the application context, so it outlives this
        // fragment; onDestroy removes the callback registered below.
        mDownloadManager = DownloadManager
                .getInstance(MyApplication.getInstance());
        downLoadDBManager = new DownLoadDBManager(getActivity());
        LinearLayout operateLayout = ( (LinearLayout) view
                .findViewById(R.id.download_operate));
        operateLayout.setOnClickListener(operateLayoutClickListener);

        mImageLoader = ImageLoader.getInstance();
        LinearLayout batch_layout = (LinearLayout) view
                .findViewById(R.id.batch_operate);
        mOperationLayout = (RelativeLayout) view.findViewById(R.id.operation);
        batch_layout.setOnClickListener(batchClickListener);

        mDownLoadingListView = ( (ListView) view
                .findViewById(R.id.downloading_listview));
        // The list is read before the adapter exists. Callback events from another thread reach
        // views only through runOnUiThread, so they cannot run before this method returns on the
        // UI thread.
        mPathList = downLoadDBManager.queryDownLoadingInfo();
        mDownloadManager.setDownloadMediatorCallback(mMediatorCallback);
        // mOperationLayout and mEmptyVideoList must already be assigned, which is why this call
        // comes after the findViewById lookups.
        showTmptyVideoBg(mPathList);
        mDownLoadingAdapter = new DownLoadingAdapter(mContext, mPathList);
        mDownLoadingListView.setAdapter(mDownLoadingAdapter);

        return view;
    }

    /**
     * Toggles all tasks at once: when running it cancels every listed task, not pauses, and shows
     * start-all; when idle it adds, queues and restarts every row and shows stop-all. An exception
     * partway through stops the loop, so rows before it have already changed and later rows have
     * not.
     */
    private void operateStateShow() {
        try {
            if (mDownloadManager.isRunning()) {
                mDownloadOperateImg.setBackgroundResource(R.drawable.video_download_start);
                mDownloadOperateText.setText(R.string.download_start_all);
                for (int position = 0;
                         position < mDownLoadingAdapter.mDownLoadPathList.size();
                         position++) {
                    mDownloadManager.cancelTask(mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getPath());
                }
            } else {
                mDownloadOperateImg.setBackgroundResource(R.drawable.video_download_suspend);
                mDownloadOperateText.setText(R.string.download_stop_all);
                for (int position = 0;
                         position < mDownLoadingAdapter.mDownLoadPathList.size();
                         position++) {
                    mDownloadManager.addDownloadTask(mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getPath(), 1
                            , mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getVideoName(), mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getVideoPic(), mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getVid());
                    mDownloadManager.addTask(mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getPath());
                    mDownloadManager.restartTask(mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getPath(), 1);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }



    }

    /**
     * A non-null, non-empty list shows the operation bar and hides the empty view, while a null or
     * empty list does the reverse. Bulk mode hides the bar in either case, and a failed cast of
     * the context is caught.
     */
    private void showTmptyVideoBg(List<DownLoadInfo> pathList) {
        try {
            if (pathList != null && pathList.size() > 0) {
                mOperationLayout.setVisibility(View.VISIBLE);
                mEmptyVideoList.setVisibility(View.GONE);
            } else {
                mOperationLayout.setVisibility(View.GONE);
                mEmptyVideoList.setVisibility(View.VISIBLE);
            }
            if (((DownLoadManagerActivity)mContext).isMbIsBulk()){
                mOperationLayout.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the rows from the database, updates the empty and operation views, and hands the new
     * list to the adapter, which recomputes the states of rows that are not running. Callers
     * inside the callback already run on the UI thread.
     */
    public void getQueryDownLoadingInfo() {
        try {
            List<DownLoadInfo> pathList = downLoadDBManager.queryDownLoadingInfo();
            showTmptyVideoBg(pathList);
            mDownLoadingAdapter.notifyDataSetChanged(pathList);
        } catch (Throwable e) {
            Log.d(TAG, "getQueryDownLoadedInfo e ==" + e);
            e.printStackTrace();
        }

    }

    /**
     * Returns the adapter's current list, the same object, not a copy, or null before onCreateView
     * has created the adapter.
     */
    public List<DownLoadInfo> getDownLoadInfos(){
        return mDownLoadingAdapter!=null?mDownLoadingAdapter.mDownLoadPathList:null;
    }

    /**
     * Binds DownLoadInfo rows to item views; its list is replaced on each reload and edited in
     * place by the callback.
     */
    private class DownLoadingAdapter extends BaseAdapter {

        List<DownLoadInfo> mDownLoadPathList;
        /**
         * The inflater comes from getActivity() when the adapter is built, which happens in
         * onCreateView while the fragment is attached.
         */
        private LayoutInflater mInfalter = LayoutInflater
                .from(getActivity());

        public DownLoadingAdapter(Context context, List<DownLoadInfo> list) {
            this.mDownLoadPathList = list;
        }

        /**
         * Swaps in the reloaded list, then overwrites the state only of rows the manager is not
         * running: queued rows get the wait text and all others the stop text, while running rows
         * keep the state read from the database. Example: if A is running, B is queued and C is
         * neither, A is unchanged, B shows wait and C shows stop.
         */
        public void notifyDataSetChanged(List<DownLoadInfo> pathList) {
            mDownLoadPathList = pathList;
            // mDownLoadingAdapter is this same adapter instance, so these reads go to the list
            // that was just assigned.
            for (int position = 0; position < mDownLoadingAdapter.mDownLoadPathList.size(); position++) {
                if (!mDownloadManager.isRunning(mDownLoadingAdapter.mDownLoadPathList
                        .get(position).getPath())) {
                    if (mDownloadManager.isInQueue(mDownLoadingAdapter.mDownLoadPathList
                            .get(position).getPath())) {
                        mDownLoadingAdapter.mDownLoadPathList
                                .get(position).setState(("" + ( (Activity) mContext)
                                        .getString(R.string.download_wait)));
                    } else {
                        mDownLoadingAdapter.mDownLoadPathList
                                .get(position).setState(("" + ( (Activity) mContext)
                                        .getString(R.string.download_stop)));
                    }
                }
            }
            this.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows.
            return mDownLoadPathList == null ? 0 : mDownLoadPathList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever rows are removed or reloaded.
            return position;
        }

        /**
         * Reuses recycled views through ViewHolder; listeners are attached once when a view is
         * inflated, while the position tags are reset on every bind so recycled views report their
         * current row.
         */
        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInfalter.inflate(R.layout.downloading_item, null);
                holder.mVideoImg = (ImageView) view.findViewById(R.id.img);
                holder.mVideoDownStateTv = (TextView) view
                        .findViewById(R.id.download_state_tv);
                holder.mVideoDownStateImg = (ImageView) view
                        .findViewById(R.id.download_state);
                holder.mVideoTitle = (TextView) view
                        .findViewById(R.id.video_title);
                holder.mProgressBar = (ProgressBar) view
                        .findViewById(R.id.progress_image);
                holder.mVideoSize = (TextView) view.findViewById(R.id.video_size);
                holder.mBulkzone = (RelativeLayout) view.findViewById(R.id.bulkzone);
                holder.mCheckBox = (AmigoCheckBox)view.findViewById(R.id.bulk_checkbox);
                holder.mVideoProgressTv = (TextView)view.findViewById(R.id.progress_tv);
                holder.mLayouyZone = (RelativeLayout)view.findViewById(R.id.layout_zone);
                holder.mLayouyZone.setOnClickListener(bulkOnClick);
                holder.mLayouyZone.setOnLongClickListener(longClickListener);
                holder.mCheckBox.setOnClickListener(onClickListener);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                mImageLoader.displayImage(mDownLoadPathList.get(position)
                        .getVideoPic(), holder.mVideoImg);
                holder.mVideoTitle.setText(mDownLoadPathList.get(position)
                        .getVideoName());
                holder.mVideoProgressTv.setText(mDownLoadPathList.get(position)
                        .getProgress() + "%");

                // The downloading state gets its own label and the start icon; any other state
                // shows its text as is, with the pause icon for the stop text and the wait icon
                // for everything else. A null state throws, which the catch below swallows,
                // leaving the row partly bound.
                if (mDownLoadPathList
                        .get(position)
                        .getState()
                        .equals( ( (Activity) mContext)
                                .getString(R.string.download_download))) {
                    holder.mVideoDownStateTv
                            .setText(R.string.download_download);
                    holder.mVideoDownStateImg.setBackgroundResource(R.drawable.download_start);
                } else {
                    holder.mVideoDownStateTv.setText(mDownLoadPathList.get(
                            position).getState());
                    if (mDownLoadPathList.get(position).getState()
                            .equals( ( (Activity) mContext)
                                    .getString(R.string.download_stop))) {
                        holder.mVideoDownStateImg.setBackgroundResource(R.drawable.download_pause);
                    } else {
                        holder.mVideoDownStateImg.setBackgroundResource(R.drawable.download_wait);
                    }
                }
                holder.mProgressBar.setProgress(mDownLoadPathList.get(position)
                        .getProgress());
                // Shows the row's done value after FileUtil.FormatFileSize with argument 3,
                // followed by "MB".
                holder.mVideoSize.setText(FileUtil.FormatFileSize(mDownLoadPathList.get(position).getDone(), 3) + "MB");
                holder.mVideoTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
                holder.mVideoSize.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());

                if (mDownLoadUrl == null) {

                }
                // Overrides the stored progress for the row whose path matches the latest event.
                // equals(null) is false, so nothing is overridden before the first event. Example:
                // after progressChange(url, 42), the row with that path shows 42 even if its list
                // entry holds an older value.
                if (mDownLoadPathList.get(position).getPath()
                        .equals(mDownLoadUrl)) {
                    holder.mProgressBar.setProgress(mProgress);

                }
                // In bulk mode a row's checkbox is checked exactly when its position is in
                // mBulkList; outside bulk mode the checkbox area is hidden.
                if (((DownLoadManagerActivity)mContext).isMbIsBulk()){
                    holder.mBulkzone.setVisibility(View.VISIBLE);
                    holder.mCheckBox.setChecked(mBulkList.contains(position));
                }else{
                    holder.mBulkzone.setVisibility(View.GONE);
                }
                holder.mLayouyZone.setTag(position);
                holder.mCheckBox.setTag(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Caches the child views of one row so that getView avoids repeated findViewById calls on
     * recycled views.
     */
    static class ViewHolder {
        ImageView mVideoImg;
        TextView mVideoDownStateTv;
        ImageView mVideoDownStateImg;
        TextView mVideoTitle;
        ProgressBar mProgressBar;
        TextView mVideoSize;
        RelativeLayout mBulkzone;
        AmigoCheckBox mCheckBox;
        TextView mVideoProgressTv;
        RelativeLayout mLayouyZone;
    }

    /**
     * Only outside bulk mode and with a handler set does a long press pass the row position to
     * mEvent, hide the operation bar and return true to consume the press; otherwise it returns
     * false so normal click handling goes on.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View v) {

            if (v instanceof RelativeLayout){
                RelativeLayout layout = (RelativeLayout) v;
                Integer position = (Integer)(layout).getTag();
                if (mEvent != null&&!((DownLoadManagerActivity)mContext).isMbIsBulk()){
                        mEvent.onLongClickListener(position);
                        mOperationLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
            return false;
            }
    };

    /**
     * Tells the activity whether every row is selected: fewer selections than rows gives false,
     * otherwise true. Example: 2 of 3 selected gives false, 3 of 3 gives true. The delete tab
     * title is refreshed either way.
     */
    private void setActivityMenuStatus(){
        if (mBulkList != null){
            if (mBulkList.size() < mDownLoadingAdapter.mDownLoadPathList.size()){
                ((DownLoadManagerActivity)mContext).changeAllCheckedState(false);
            }else {
                ((DownLoadManagerActivity)mContext).changeAllCheckedState(true);
            }
        }
        ((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
    }

    /**
     * Checkbox taps outside bulk mode are ignored. Inside it, the checkbox's new checked state
     * decides whether its position is added, with a contains check to avoid duplicates, or removed
     * by value.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Casting null gives null, so with no context the bulk-mode check is skipped and the
            // tap is still handled.
            if (((DownLoadManagerActivity)mContext) != null){
                if (!((DownLoadManagerActivity)mContext).isMbIsBulk())
                    return;
            }

            if (v instanceof AmigoCheckBox){
                AmigoCheckBox checkBox = (AmigoCheckBox)v;
                Integer pos = (Integer)checkBox.getTag();
                if (checkBox.isChecked()){
                    if (!mBulkList.contains(pos)){
                        mBulkList.add(pos);
                    }
                }else{
                    if (mBulkList.contains(pos)){
                        // pos is an Integer, so this calls remove(Object) and removes that value,
                        // not the element at that index.
                        mBulkList.remove(pos);
                    }
                }
                setActivityMenuStatus();
            }
        }
    };

    /**
     * A row tap in bulk mode toggles that position in the selection by value. Outside bulk mode it
     * runs the same per-row pause, cancel, queue or restart logic as the list item listener. Both
     * paths then refresh the activity menu and redraw, except after the no-network return, which
     * skips them.
     */
    private View.OnClickListener bulkOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
           if (v instanceof RelativeLayout){
               RelativeLayout layout = (RelativeLayout) v;
               Integer position = (Integer)(layout).getTag();
               if (((DownLoadManagerActivity)mContext).isMbIsBulk()){

                   if (mBulkList.contains(position)){
                       mBulkList.remove(position);
                   }else{
                       mBulkList.add(position);
                   }
               }else{
                   try {
                       if (!NetworkUtil.isNetworkConnected(getActivity())) {
                           Toast.makeText(MyApplication.getInstance(),
                                   getString(R.string.network_exception),
                                   Toast.LENGTH_LONG).show();
                           return;
                       }
                       if (!mDownloadManager.isRunning()) {
                           mDownloadOperateImg
                                   .setBackgroundResource(R.drawable.video_download_suspend);
                           mDownloadOperateText
                                   .setText(R.string.download_stop_all);
                       } else {
                           mDownloadOperateImg
                                   .setBackgroundResource(R.drawable.video_download_start);
                           mDownloadOperateText
                                   .setText(R.string.download_start_all);
                       }

                       if (mDownloadManager.isRunning()) {
                           if (mDownloadManager
                                   .isRunning(mDownLoadingAdapter.mDownLoadPathList
                                           .get(position).getPath())) {
                               mDownloadManager
                                       .pauseTask(
                                               mDownLoadingAdapter.mDownLoadPathList
                                                       .get(position).getPath(),
                                               1);
                           } else if (mDownloadManager
                                   .isInQueue(mDownLoadingAdapter.mDownLoadPathList
                                           .get(position).getPath())) {
                               mDownloadManager
                                       .cancelTask(mDownLoadingAdapter.mDownLoadPathList
                                               .get(position).getPath());
                           } else {
                               mDownloadManager
                                       .addDownloadTask(
                                               mDownLoadingAdapter.mDownLoadPathList
                                                       .get(position).getPath(),
                                               1,
                                               mDownLoadingAdapter.mDownLoadPathList
                                                       .get(position).getVideoName(),
                                               mDownLoadingAdapter.mDownLoadPathList
                                                       .get(position).getVideoPic(),
                                               mDownLoadingAdapter.mDownLoadPathList
                                                       .get(position).getVid());
                               mDownloadManager
                                       .addTask(mDownLoadingAdapter.mDownLoadPathList
                                               .get(position).getPath());
                           }
                       } else {
                           if (!NetworkUtil.isWifiConnected(mContext)) {
                               showNewVersionChooseDialog(position);
                           } else {
                               DownLoadingFragment.this.ReStartTask(position);
                           }
                       }
                       mDownLoadingAdapter.notifyDataSetChanged();
                   } catch (Throwable e) {
                       LogUtil.e(TAG, "mDownLoadingListViewClick e == " + e);
                       e.printStackTrace();
                   }
               }
               setActivityMenuStatus();
               mDownLoadingAdapter.notifyDataSetChanged();
            }else{
               return;
           }
        }
    };

    /**
     * Starts a selection from a long-pressed row: pauses every listed task if the manager is
     * running, adds pos without checking for duplicates, redraws, and updates the delete tab
     * title.
     */
    public void addSingleToBulk(int pos){
        if (mDownloadManager.isRunning()) {
            mDownloadOperateImg.setBackgroundResource(R.drawable.video_download_start);
            mDownloadOperateText
                    .setText(R.string.download_start_all);
            for (int position = 0; position < mDownLoadingAdapter.mDownLoadPathList
                    .size(); position++) {
                mDownloadManager
                        .pauseTask(
                                mDownLoadingAdapter.mDownLoadPathList
                                        .get(position).getPath(),
                                1);
            }
        }
        mBulkList.add(pos);
        mDownLoadingAdapter.notifyDataSetChanged();
        ((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
    }
    /**
     * Clears the whole selection, redraws the rows and updates the delete tab title.
     */
    public void addSingleToBulk(){
        mBulkList.clear();
        mDownLoadingAdapter.notifyDataSetChanged();
        ((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
    }

    /**
     * Selects every row by index. Example: three rows give [0, 1, 2]. Unlike the other selection
     * methods, it does not update the delete tab title.
     */
    public void addAllToBulk(){
        mBulkList.clear();
        int num = mDownLoadingAdapter.mDownLoadPathList.size();
        for (int i=0;i<num;i++){
            mBulkList.add(i);
        }
        mDownLoadingAdapter.notifyDataSetChanged();
    }
    
    /**
     * Clears the selection and redraws; the activity's title is left unchanged.
     */
    public void removeAllFromBulk(){
        mBulkList.clear();
        mDownLoadingAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the selected positions as decimal strings in the order they were selected. Example:
     * selections [2, 0] give ["2", "0"].
     */
    public  ArrayList<String> getListAllOp(){
        ArrayList<String> list = new ArrayList<String>();
        for (int i =0; i<mBulkList.size();i++){
            list.add(mBulkList.get(i)+"");
        }
        return list;
    }

    /**
     * Resumes the task at position: a task the manager already queues is only restarted, while any
     * other task is added, queued and then restarted, in that order. The list is redrawn
     * afterward.
     */
    private void ReStartTask(int position)
    {
        //如果该任务已经在下载队列中，则恢复该任务
        if (mDownloadManager.isInQueue(mDownLoadingAdapter.mDownLoadPathList
                .get(position).getPath())) {
            mDownloadManager.restartTask(mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getPath(), 1);
        }
        //否则重新添加该任务到下载队列中
        else {
            mDownloadManager.addDownloadTask(mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getPath(), 1
                    ,mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getVideoName(),mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getVideoPic(),mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getVid());
            mDownloadManager.addTask(mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getPath());
            mDownloadManager.restartTask(mDownLoadingAdapter.mDownLoadPathList
                    .get(position).getPath(), 1);
        }
        mDownLoadingAdapter.notifyDataSetChanged();
    }

    /**
     * Removes this fragment's callback from the singleton manager so that no further events reach
     * views that no longer exist; this is skipped when onCreateView never ran and the manager is
     * still null.
     */
    @Override
    public void onDestroy() {
        if (mDownloadManager != null) {
            mDownloadManager.delDownloadMediatorCallback(mMediatorCallback);
            mMediatorCallback = null;
        }
        super.onDestroy();
    }
}
