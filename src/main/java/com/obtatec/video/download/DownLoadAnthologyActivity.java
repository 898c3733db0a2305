/*
 * Shows the episodes of one video as a grid so the user can queue single episodes or all of them
 * for download at a chosen clarity. onCreate starts a background thread that asks LetvSDK for the
 * episode list through GetPlayVideoInfoList, spinning until its callback fires or 10 s pass.
 * DefinitionChange then asks the SDK to resolve a download url per episode and spins until
 * mGetDownLoadUrlFlag turns true, reloading the list from LetvSDKInit before re-enabling the grid
 * on the UI thread. Clicks feed DownloadManager, and grid cells are marked by matching episode
 * names against the downloading and downloaded rows read through DownLoadDBManager.
 */
package com.obtatec.video.download;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.changecolors.ChameleonColorManager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.download.downloadserver.DownloadManager;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.LetvSDKInit;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;
import com.letv.android.client.LetvSDK;
import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.VideoBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoadAnthologyActivity extends BaseActivtiy {

    protected static final String TAG = "liuj";
    /**
     * Vid of the video that opened this screen, from the "PLAY_ID" extra, defaulting to 0; the
     * cell whose vid equals it gets the now-playing image.
     */
    private long mPlayId;
    private GridView mGridView;
    private RelativeLayout mInfoprogress;
    /**
     * Static and shared with the SDK callback in GetPlayVideoInfoList, which sets it per list
     * source; when true, cells use the one-line layout, show full names and the grid gets one
     * column.
     */
    static boolean isGridViewShowOneLine = false;
    /**
     * Set once "download all" has queued every episode, after which every cell is drawn in the
     * highlighted downloading style.
     */
    private boolean isDownLoadAll;
    private LinearLayout mVideoHd;
    private TextView mClarityView;
    /**
     * Index 0 to 3 of the clarity dialog items, also its preselected item; it is sent to the SDK
     * as mClarity + 1.
     */
    int mClarity;
    /**
     * Both lists are read from the database in onCreate and read again after each single download
     * is queued; getView matches cells against them by video name, not by vid.
     */
    private List<DownLoadInfo> mDownloadedList;
    private List<DownLoadInfo> mDownloadingList;
    private DownloadManager mDownloadManager;
    private AnthologyAdapter mAnthologyAdapter;
    private DownLoadDBManager downLoadDBManager;
    /**
     * Written on the UI thread in onCreate and on a background thread in DefinitionChange; stays
     * null until the first lookup succeeds, which keeps getCount at 0.
     */
    ArrayList<VideoBean> mVideoBeans;
    /**
     * Reset to false before each url-resolution round; DefinitionChange loops until it reads true,
     * so the round ends only when something sets it.
     */
    public static final AtomicBoolean mGetDownLoadUrlFlag = new AtomicBoolean(false);
    private TextView mSystemSizeView;
    private String mDownLoadUrl;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mInfoprogress.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getString(R.string.get_download_list_fail), Toast.LENGTH_LONG)
                    .show();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAmigoActionBar().hide();
        if (Build.VERSION.SDK_INT >= 23) {
            int tmp = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(tmp | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The vid from the intent is the key for both the episode-list lookup and the now-playing
        // marker.
        mPlayId = getIntent().getLongExtra("PLAY_ID", 0);
        
        Log.d(TAG, "mPlayId == " + mPlayId);

        downLoadDBManager = new DownLoadDBManager(this);
        // The queries run before the adapter exists, so the first getView already finds non-null
        // lists.
        mDownloadedList = downLoadDBManager.queryDownLoadedInfo();
        mDownloadingList = downLoadDBManager.queryDownLoadingInfo();
        mDownloadManager = DownloadManager.getInstance(MyApplication.getInstance());
        setContentView(R.layout.download_anthology_activity);
        if (ChameleonColorManager.isNeedChangeColor()) {
            getAmigoActionBar().setIndicatorBackgroundColor(
                    ChameleonColorManager.getStatusbarBackgroudColor_S1());
        }
        LinearLayout videoDownAllLayout = (LinearLayout) findViewById(R.id.download_operate);
        mVideoHd = (LinearLayout) findViewById(R.id.clarity_operate);
        mClarityView = (TextView) findViewById(R.id.clarity_text);
        mInfoprogress = (RelativeLayout) findViewById(R.id.info_progress1);
        TextView textView = (TextView) findViewById(R.id.download_operate_text);
        TextView textView1 = (TextView) findViewById(R.id.clarity_text);
        TextView textView2 = (TextView) findViewById(R.id.read_system_size_tv);
        TextView textView3 = (TextView) findViewById(R.id.read_system_size_g);


        textView.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        textView1.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        textView2.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        textView3.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        
        mVideoHd.setOnClickListener(mVideoClarity);
        // Stays disabled until DefinitionChange has finished, so the clarity cannot be changed
        // while urls are still being resolved.
        mVideoHd.setEnabled(false);
        videoDownAllLayout.setOnClickListener(mVideoDownLoadAll);
        initTitleBar();

        mGridView = (GridView) findViewById(R.id.gridview);
        View operation = findViewById(R.id.operation);
      
        mGridView.setBackgroundColor(SkinMgr.getInstance()
				.getBackgroudColor());
    
        operation.setBackgroundColor(SkinMgr.getInstance()
				.getBackgroudColor());
      
        mAnthologyAdapter = new AnthologyAdapter(getApplicationContext());
        mGridView.setAdapter(mAnthologyAdapter);
        mAnthologyAdapter.notifyDataSetChanged();
        mGridView.setOnItemClickListener(itemClickListener);

        mSystemSizeView = (TextView) findViewById(R.id.read_system_size);
        try {
            // Free space is shown with a precision argument of 4; any failure in reading or
            // formatting is only logged and leaves the text as it was.
            mSystemSizeView.setText(FileUtil.FormatFileSize(VideoUtils.readSystemSize(), 4) + "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Cleared before the background lookup so a true value left from an earlier screen cannot
        // end DefinitionChange's wait at once.
        mGetDownLoadUrlFlag.set(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
            	 GetPlayVideoInfoList mGetPlayVideoInfoList = new GetPlayVideoInfoList();
                // Blocks this worker thread for up to 10 s; null means no usable list arrived in
                // that time, or the callback found no list to use.
                final ArrayList<VideoBean> videoBeans = mGetPlayVideoInfoList.getUrl(mPlayId);
               
                // A null list and an empty list get different messages: empty is what a
                // not-downloadable video yields.
                if (videoBeans == null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mInfoprogress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getString(R.string.get_download_list_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                } else if (videoBeans.size() == 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mInfoprogress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getString(R.string.get_download_url_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                } else if (videoBeans.size() == 1) {
                    // A single episode is drawn as one full-width named row instead of a numbered
                    // cell.
                    isGridViewShowOneLine = true;
                }
                LetvSDKInit.getInstance().setPlayVideoInfoList(videoBeans);
                // This runnable is posted before DefinitionChange posts its own, and the main
                // thread runs them in order, so mVideoBeans is set before the SDK loop iterates
                // it.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The grid is refreshed by DefinitionChange once the download urls are in.
                        mVideoBeans = videoBeans;
                    }
                });
                // Runs on this worker thread because it waits in a loop; only its SDK calls and
                // view updates go to the UI thread.
                DefinitionChange();

            }
        }).start();
    }
    
	private void initTitleBar()
	{
		RelativeLayout mTitlelayout = (RelativeLayout) findViewById(R.id.title_normal);
		TextView title = (TextView) findViewById(R.id.normal_title);

		ImageView back = (ImageView) findViewById(R.id.title_back);
		ImageView batchview = (ImageButton) findViewById(R.id.batch_button);
		
		title.setText(R.string.download_anthology);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The batch button gets a listener whose body is empty.
		batchview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
		mTitlelayout.setBackgroundColor(SkinMgr.getInstance()
				.getAppbarColor());
		title.setTextColor(SkinMgr.getInstance()
				.getContentColorPrimaryOnAppbar());
		// The back icon is tinted only when the skin asks for color changes.
		if (SkinMgr.getInstance().isNeedChangeColor())
		{
			SkinMgr.getInstance().changeIconColor(back);
		}

	}

    /**
     * Binds the episodes in mVideoBeans to grid cells, reading the activity's lists and flags at
     * bind time, so notifyDataSetChanged is how every state change reaches the screen.
     */
    private class AnthologyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInfalter;

        public AnthologyAdapter(Context context) {
            super();
            mContext = context;
            mInfalter = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Zero until a list has been loaded, so the grid stays empty while the lookup runs.
            return mVideoBeans == null ? 0 : mVideoBeans.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            // The id is just the position, the same index the click listener uses into
            // mVideoBeans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.d("liujia", "position == " + position);
            GridViewHolder holder;

            // The layout is chosen only when a cell is created, so recycled cells keep the layout
            // that was in force when they were inflated.
            if (convertView == null) {
                holder = new GridViewHolder();
                if (isGridViewShowOneLine) {
                    convertView = mInfalter.inflate(R.layout.download_anthology_oneline_item, null);
                } else {
                    convertView = mInfalter.inflate(R.layout.download_anthology_item, null);
                }
                holder.mTextViewBotder = (TextView)convertView.findViewById(R.id.textview_botder);
                holder.mTextView = (TextView) convertView.findViewById(R.id.anthology_tv);
                holder.mNowPlayImg = (ImageView) convertView.findViewById(R.id.now_playvideo);
                holder.mDownLoadStateImg = (ImageView) convertView.findViewById(R.id.download);
                holder.mViewBackGound = (TextView) convertView.findViewById(R.id.view_background);
                
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            holder.mTextView.setTextColor(SkinMgr.getInstance()
    				.getContentColorPrimaryOnBackgroud());
            // Every bind first resets icon, border and background to the plain style, because
            // recycled cells may still carry a highlight from another episode.
            if (mVideoBeans != null) {
                String name = mVideoBeans.get(position).getNameCn();
                if (name == null) {
                    name = mVideoBeans.get(position).getTitle();
                }
                if (isGridViewShowOneLine) {
                    holder.mTextView.setText(name);
                } else {
                    // Grid mode shows a 1-based number: position 0 reads "1", position 4 reads
                    // "5".
                    holder.mTextView.setText(String.valueOf(position + 1));
                }
                holder.mDownLoadStateImg.setVisibility(View.GONE);
                holder.mTextViewBotder.setVisibility(View.GONE);
                holder.mViewBackGound.setBackgroundColor(Color.parseColor("#08000000"));
                if (!isGridViewShowOneLine) {
                    holder.mTextView.setBackgroundColor(Color.parseColor("#08000000"));
                }
                // After "download all", every cell is highlighted regardless of what the database
                // lists say.
                if (isDownLoadAll) {
                    holder.mDownLoadStateImg.setVisibility(View.VISIBLE);
                    holder.mTextViewBotder.setVisibility(View.VISIBLE);
                    holder.mTextView.setTextColor(Color.parseColor("#ff6970c7"));
                    holder.mViewBackGound.setBackgroundColor(Color.parseColor("#206970c7"));
                    if (!isGridViewShowOneLine) {
                        holder.mTextView.setBackgroundColor(Color.parseColor("#206970c7"));
                    }
                }
                try {
                    holder.mTextView.setVisibility(View.VISIBLE);
                    // The playing episode shows its image; in grid mode its number is hidden so
                    // the image takes its place.
                    if (mVideoBeans.get(position).getVid() == mPlayId) {
                        holder.mNowPlayImg.setVisibility(View.VISIBLE);
                        if (!isGridViewShowOneLine) {
                            holder.mTextView.setVisibility(View.GONE);
                        }

                    } else {
                        holder.mNowPlayImg.setVisibility(View.GONE);
                    }

                    // Any downloading entry with the same name as this cell marks it downloading;
                    // a null name throws here and is caught below, leaving the cell in its plain
                    // style.
                    for (int i = 0; i < mDownloadingList.size(); i++) {
                        if (mDownloadingList.size() > 0 && mVideoBeans.get(position) != null
                                && name.equals(mDownloadingList.get(i).getVideoName())) {
                            holder.mDownLoadStateImg.setVisibility(View.VISIBLE);
                            holder.mDownLoadStateImg.setBackgroundResource(R.drawable.now_downloading);
                            holder.mTextViewBotder.setVisibility(View.VISIBLE);
                            holder.mTextView.setTextColor(Color.parseColor("#ff6970c7"));
                            holder.mViewBackGound.setBackgroundColor(Color.parseColor("#206970c7"));
                            if (!isGridViewShowOneLine) {
                                holder.mTextView.setBackgroundColor(Color.parseColor("#206970c7"));
                            }
                        }
                    }
                    // Runs after the downloading loop, so a name found in both lists ends up with
                    // the finished icon.
                    for (int i = 0; i < mDownloadedList.size(); i++) {
                        if (mDownloadedList.size() > 0 && mVideoBeans.get(position) != null
                                && name.equals(mDownloadedList.get(i).getVideoName())) {
                            holder.mDownLoadStateImg.setVisibility(View.VISIBLE);
                            holder.mDownLoadStateImg.setBackgroundResource(R.drawable.download_ok);
                        }
                    }

                } catch (Throwable e) {
                    Log.d(TAG, "getView e = " + e);
                    e.printStackTrace();
                }
            }
            return convertView;

        }

        /**
         * Caches the cell's sub-views in the cell's tag so recycled cells skip the findViewById
         * calls.
         */
        private class GridViewHolder {
            TextView mTextView;
            ImageView mNowPlayImg;
            ImageView mDownLoadStateImg;
            TextView mViewBackGound;
            TextView mTextViewBotder;
        }

    }

    /**
     * Opens a single-choice clarity dialog; picking a new item hides the grid and resolves every
     * download url again at that clarity.
     */
    private View.OnClickListener mVideoClarity = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            new AmigoAlertDialog.Builder(DownLoadAnthologyActivity.this)
                    .setTitle(getString(R.string.video_clarity))
                    .setSingleChoiceItems(new String[] { getString(R.string.video_speed), getString(R.string.video_fluent),
                            getString(R.string.video_sd), getString(R.string.video_hd) }, mClarity,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Re-selecting the current item only closes the dialog, with
                                    // no new resolution round.
                                    if (mClarity != which) {
                                        mGetDownLoadUrlFlag.set(false);
                                        mGridView.setEnabled(false);
                                        mVideoHd.setEnabled(false);
                                        mGridView.setVisibility(View.GONE);
                                        mInfoprogress.setVisibility(View.VISIBLE);
                                        // The worker's SDK loop is posted to the UI thread and
                                        // runs only after this click handler returns, so it
                                        // already sees the new mClarity; choosing item 2 resolves
                                        // with 3.
                                        new Thread(new Runnable() {
											
											@Override
											public void run() {
												DefinitionChange();
											}
										}).start();
                                    }
                                    // Stored after the worker starts; this is safe only because of
                                    // the posting order noted above.
                                    mClarity = which;
                                    
                                    switch (which) {
                                        case 0:
                                        	mClarityView.setText(R.string.video_speed);
                                            break;
                                        case 1:
                                        	mClarityView.setText(R.string.video_fluent);
                                            break;
                                        case 2:
                                        	mClarityView.setText(R.string.video_sd);
                                            break;
                                        case 3:
                                        	mClarityView.setText(R.string.video_hd);
                                            break;

                                        default:
                                            break;
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
        }
    };

    /**
     * Queues every loaded episode and marks the whole grid as downloading; with no list loaded a
     * click does nothing.
     */
    private View.OnClickListener mVideoDownLoadAll = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mVideoBeans != null && mVideoBeans.size() > 0) {
                String name;
                String pic;
                for (int i = 0; i < mVideoBeans.size(); i++) {
                    name = mVideoBeans.get(i).getNameCn();
                    pic = mVideoBeans.get(i).getPic320();
                    // If either the Chinese name or the 320 picture is missing, both fall back
                    // together to title and the other picture, so name and picture come from the
                    // same pair.
                    if (name == null || pic == null) {
                        name = mVideoBeans.get(i).getTitle();
                        pic = mVideoBeans.get(i).getPicHT();
                    }
                    // Each task gets the url from the last resolution round, the constant 1, the
                    // name and picture chosen above, and the episode vid.
                    mDownloadManager.addDownloadTask(mVideoBeans.get(i).getmDownloadUrl(), 1, name, pic, mVideoBeans
                            .get(i).getVid());
                }
                isDownLoadAll = true;
                Toast.makeText(getApplicationContext(), getString(R.string.start_all_cache), Toast.LENGTH_LONG).show();
                mAnthologyAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Handles a tap on one episode: checks network and url, skips names already downloaded, then
     * queues it, asking first on a non-Wi-Fi connection.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            	Toast.makeText(MyApplication.getInstance(), getString(R.string.network_exception),
                        Toast.LENGTH_LONG).show();
            return;
            }
            try {
                // A null url means resolution gave nothing for this episode, so nothing is queued.
                if (mVideoBeans.get(position).getmDownloadUrl() == null) {
                	Toast.makeText(getApplicationContext(), getString(R.string.get_download_url_fail), Toast.LENGTH_LONG).show();
	                	return;
		    	}
                // Name lookup falls back from Chinese name to title to pid name; the result is
                // what the downloaded list is matched against.
                String name = mVideoBeans.get(position).getNameCn();
                if (name == null) {
                    name = mVideoBeans.get(position).getTitle();
                    if (name == null) {
                        name = mVideoBeans.get(position).getPidname();
                    }
                }
                for (int i = 0; i < mDownloadedList.size(); i++) {

                    // The duplicate check uses only the downloaded list, so an episode still
                    // downloading can be queued again.
                    if (name.equals(mDownloadedList.get(i).getVideoName())) {
                    	
                        Toast.makeText(getApplicationContext(), getString(R.string.to_cache), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } catch (Throwable e) {
                Log.d(TAG, "itemClickListener e == " + e);
                e.printStackTrace();
            }
            if (!NetworkUtil.isWifiConnected(getApplicationContext())) {
                // Not on Wi-Fi: ask first, unless a download is already running
                if (!mDownloadManager.isRunning()) {
                    showNewVersionChooseDialog(view, position);
                } else {
                    ClickDownLoadVideo(view, position);
                }
            } else {
                ClickDownLoadVideo(view, position);
            }

        }
    };

    /**
     * Non-cancelable prompt before downloading on a non-Wi-Fi network; only the positive button
     * queues the episode, the negative one has an empty handler.
     */
    private void showNewVersionChooseDialog(final View view,final int position) {
    	LogUtil.e(TAG,"showNewVersionChooseDialog()");
		try {
			AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
			builder.setTitle(R.string.network_setting_title);
			builder.setMessage(R.string.downladvideo_network);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.downloadvideo_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    ClickDownLoadVideo(view, position);
				}
				
			});
			builder.setNegativeButton(R.string.video_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			
			AmigoAlertDialog dialog = builder.create();
			dialog.show();
			
		} catch (Throwable e) {
			LogUtil.e(TAG,"showNewVersionChooseDialog():"+e.toString());
		}
	}

	/**
	 * Queues one episode, marks the tapped cell at once, then reloads both database lists and
	 * rebinds the grid so all cells agree with the stored state.
	 */
	private void ClickDownLoadVideo(View view, int position) {

        try {
            String name = mVideoBeans.get(position).getNameCn();
            String pic = mVideoBeans.get(position).getPic320();
            // Like "download all", a missing name or picture switches both to title and the other
            // picture, but here the name can further fall back to the pid name.
            if (name == null || pic == null) {
                name = mVideoBeans.get(position).getTitle();
                pic = mVideoBeans.get(position).getPicHT();
                if (name == null) {
                    name = mVideoBeans.get(position).getPidname();
                }
            }
            mDownloadManager.addDownloadTask(mVideoBeans.get(position).getmDownloadUrl(), 1, name, pic, mVideoBeans
                    .get(position).getVid());
            // The tapped view is changed directly so feedback appears before the rebind at the end
            // of this method.
            View vv = view.findViewById(R.id.download);
            view.findViewById(R.id.textview_botder).setVisibility(View.VISIBLE);
            View tv = view.findViewById(R.id.anthology_tv);
            ((TextView)tv).setTextColor(Color.parseColor("#ff6970c7"));
            vv.setVisibility(View.VISIBLE);
            vv.setBackgroundResource(R.drawable.now_downloading);
           
            Toast.makeText(getApplicationContext(), getString(R.string.start_cache), Toast.LENGTH_LONG).show();
            mDownloadedList = downLoadDBManager.queryDownLoadedInfo();
            mDownloadingList = downLoadDBManager.queryDownLoadingInfo();
            mAnthologyAdapter.notifyDataSetChanged();
        } catch (Throwable e) {
            Log.d(TAG, "ClickDownLoadVideo e == " + e);
            e.printStackTrace();
        }
    }
 
    /**
     * Must run off the UI thread: it posts one SDK resolve call per episode, spins until
     * mGetDownLoadUrlFlag is true, reloads mVideoBeans from LetvSDKInit, then re-enables and shows
     * the grid.
     */
    private void DefinitionChange() {

        runOnUiThread(new Runnable() {

            public void run() {
                for (int i = 0; i < mVideoBeans.size(); i++) {
                    // Clarity index 0 to 3 is sent as 1 to 4; the second argument is passed as 0.
                    LetvSDK.getInstance().parseRefVidByThirdParty(DownLoadAnthologyActivity.this, mVideoBeans.get(i).getVid(), 0, mClarity + 1);
                }
            }
        });
        // No timeout here: if the flag never turns true, the thread keeps yielding and the
        // progress view stays visible.
        while (true) {
            if (mGetDownLoadUrlFlag.get()) {
            	 // The list held in LetvSDKInit replaces mVideoBeans, so it must contain the
            	 // resolved download urls the click handlers read.
            	 mVideoBeans = LetvSDKInit.getInstance().getPlayVideoInfoList();
                break;
            }
            Thread.yield();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInfoprogress.setVisibility(View.GONE);
                mAnthologyAdapter.notifyDataSetChanged();
                mGridView.setEnabled(true);
                mVideoHd.setEnabled(true);
                mGridView.setVisibility(View.VISIBLE);
                // The column count is set to one only for the one-line case; otherwise the
                // layout's own setting stays.
                if (isGridViewShowOneLine) {
                    mGridView.setNumColumns(1);
                }
            }
        });
       

    }
  

    /**
     * Turns the SDK's asynchronous episode lookup into a blocking call: getUrl starts it and waits
     * for the callback to set flag and mVideoBeans.
     */
    static class GetPlayVideoInfoList {
        AtomicBoolean flag = new AtomicBoolean(false);
        ArrayList<VideoBean> mVideoBeans = null;
        private LetvSDK.LetvSDKCallback mCallback = new LetvSDK.LetvSDKCallback() {
            @Override
            public void onEvent(int event, String name, LetvBaseBean video, String message) {
                Log.d(TAG, "event == " + event);
                TabAllDataBean allData = new TabAllDataBean();
                // A non-matching bean leaves a fresh empty TabAllDataBean, whose nested getters
                // are then called below.
                if (video instanceof TabAllDataBean) {
                    allData = (TabAllDataBean) video;
                }
                Log.d(TAG, "getVideoInfoList:  1  = " + allData.getTabVideoList().getTabIndicatorData().getVideoList().getVideoInfoList());
                Log.d(TAG, "getVideoInfoList:  2  = " + allData.getTabRelate().getTabIndicatorData().getVideoList().getRecDataList());
                Log.d(TAG, "getVideoInfoList:  3  = " + allData.getTabRelate().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());
                Log.d(TAG, "getVideoInfoList:  4  = " + allData.getTabVideoList().getTabIndicatorData().getVideoList().getAlbumNewListByDatePlayerLibs());

                ArrayList<VideoBean> arrayList = allData.getTabVideoList().getTabIndicatorData().getVideoList()
                        .getVideoInfoList();
                ArrayList<VideoBean> recArrayList = allData.getTabRelate().getTabIndicatorData().getVideoList()
                        .getRecDataList();
                AlbumNewListByDateBean relateAlbumList = allData.getTabRelate().getTabIndicatorData().getVideoList()
                        .getAlbumNewListByDatePlayerLibs();
                AlbumNewListByDateBean videoAlbumList = allData.getTabVideoList().getTabIndicatorData().getVideoList()
                        .getAlbumNewListByDatePlayerLibs();

                Log.d(TAG, "(allData.getVideoInfo().canDownload()  :" + allData.getVideoInfo().canDownload());

                // Source priority: episode list as a grid, then recommendations, then the related
                // album by date, then the video's own album by date, the last three as one-line
                // rows; if none applies, mVideoBeans stays null.
                if (allData.getVideoInfo().canDownload()) {
                    if (arrayList != null && arrayList.size() > 0) {
                        mVideoBeans = arrayList;
                        isGridViewShowOneLine = false;
                    } else if (recArrayList != null && recArrayList.size() > 0) {
                        mVideoBeans = recArrayList;
                        isGridViewShowOneLine = true;
                    } else if (relateAlbumList != null && relateAlbumList.getYearList() != null) {
                        mVideoBeans = responseJson(relateAlbumList);
                        isGridViewShowOneLine = true;
                    } else if (videoAlbumList != null && videoAlbumList.getYearList() != null) {
                        mVideoBeans = responseJson(videoAlbumList);
                        isGridViewShowOneLine = true;
                    }
                } else {
                    // A video that cannot be downloaded yields an empty list, which onCreate
                    // reports as a url failure.
                    mVideoBeans = new ArrayList<VideoBean>();
                }
                // Set only after the selection above, so if anything before it throws, getUrl
                // waits out its full 10 s.
                flag.set(true);
            }
        };

        /**
         * Returns null on timeout or when no source matched; the spin loop checks flag and elapsed
         * time on each pass.
         */
        public ArrayList<VideoBean> getUrl(long playId) {

            try {
                LetvSDK.getInstance().getPlayVideoInfoList(playId, mCallback);
                long t0 = System.currentTimeMillis();
                while (true) {
                    if (flag.get()) {
                        break;
                    }
                    long t1 = System.currentTimeMillis();
                    // 10000 ms is the upper bound on the wait; after it the current mVideoBeans,
                    // often still null, is returned.
                    if (t1 - t0 > 10000) {
                        break;
                    }
                    Thread.yield();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return mVideoBeans;
        }

        /**
         * Walks years in the map's insertion order and returns the latest non-empty month of the
         * first year that has one, scanning months 12 down to 1; with months "3" and "7" filled it
         * returns the "7" list.
         */
        final ArrayList<VideoBean> responseJson(AlbumNewListByDateBean result) {
            ArrayList<VideoBean> videoBeans = new ArrayList<VideoBean>();
            try {
                Calendar cal = Calendar.getInstance();
                LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = result.getYearList();
                Iterator<Map.Entry<String, AlbumNewListByDateBean.MonthList>> entries = yearList.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, AlbumNewListByDateBean.MonthList> entry = entries.next();
                    String key = entry.getKey();
                    AlbumNewListByDateBean.MonthList val = entry.getValue();
                    Log.d(TAG, "key == " + key + " == val ==" + val);

                    if (val != null) {
                        // Looks up the same entry again by key, so monthList is the same object as
                        // val.
                        AlbumNewListByDateBean.MonthList monthList = yearList.get(key);
                        // Take the latest month that has videos
                        for (int month = 12; month > 0; month--) {
                            if (monthList.get(String.valueOf(month)) != null
                                    && monthList.get(String.valueOf(month)).size() > 0) {
                                videoBeans = monthList.get(String.valueOf(month));
                                // Returns on the first hit, so later months of other years are
                                // never seen.
                                return videoBeans;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.d(TAG, "Throwable e" + e);
                e.printStackTrace();
            }
            // Empty when no year has a non-empty month, or when an exception was caught during the
            // walk.
            return videoBeans;
        }

    }

}
