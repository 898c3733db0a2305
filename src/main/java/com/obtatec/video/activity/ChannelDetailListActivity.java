/*
 * Shows one channel's videos as a two-column list that loads more pages as the user scrolls. A
 * background thread fetches a page of up to 20 items for the current category type, id, page
 * number and filter. It posts the result to a main-thread handler, which appends it to a shared
 * item list and switches between the list, footer, no-content and no-network panels. The list
 * adapter makes one row per pair of items and gives each row a grid adapter for its two cells, and
 * a click on a cell opens the player for that item. A filter picked in the sort screen resets
 * paging and reloads from page one.
 */
package com.obtatec.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.channel.bean.DetailItem;
import com.obtatec.video.channel.bean.DetailItems;
import com.obtatec.video.search.SearchActivity;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.videosort.VideoSortActivity;
import com.obtatec.video.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelDetailListActivity extends BaseActivtiy {

	private String TAG = "ChannelDetailListActivity";

	private String mCategoryName = "";
	/**
	 * Category id sent with every request and passed to the sort screen, set from the "ci" extra.
	 */
	private String mCategoryId = "0";
	/**
	 * Type sent with each request; a filter result swaps it between "1" and "2", while
	 * mOrigCategoryType keeps the launch value to swap from and return to.
	 */
	private String mCategoryType = "1";
	private String mOrigCategoryType = "1";
	/**
	 * Filter query from the sort screen; null until one is chosen, then compared with each new
	 * result to decide whether to reload.
	 */
	private String mFilterString = null;
	/**
	 * Filter tags for display, with each "&" replaced by " · "; the tag bar shows only when this
	 * is non-empty.
	 */
	private String mFilterTag = null;
	
	/**
	 * Set once a page comes back empty or shorter than a full page; it stops the scroll listener
	 * from asking for more until a new filter clears it.
	 */
	private boolean isDownloadEnd=false;

	private static final int NUM_ONE_PAGE = 20;
	/**
	 * Page to request next; atomic because the worker thread reads it while the main thread bumps
	 * it on scroll and steps it back on an empty result.
	 */
	private AtomicInteger mCurPage = new AtomicInteger(1);
	/**
	 * True while a scroll-started request is in flight; the scroll listener sets it and the
	 * handler clears it, so one scroll stop starts at most one request.
	 */
	private AtomicBoolean mIsDownloadFlag = new AtomicBoolean(false);
	/**
	 * All items loaded so far, shared by the handler, both adapters and the click listener; null
	 * means nothing is loaded yet or a new filter just reset it.
	 */
	private DetailItems mChannelDetailItems = null;
	private ProgressBar mInfoprogress; 
	private ListView mListView;
	private LinearLayout mFootView;
	private View mFilterTagView;
	private TextView mFilterTv;
	private LinearLayout mNonet;
	private LinearLayout mNocontent;
	// 自定义图片加载器
	private ImageLoader mImageLoader;
	// 加载/缓存图片的配置信息
	private DisplayImageOptions mWidthOptions;
	// 自定义的适配器
	private LVChannelDetailWidthPicAdapter mLvChannelDetailWidthPicAdapter;
	private static final int CHANNEL_DETAIL_INFO_COMPLETE = 0;
	private static final String FILTER_STRING = "filterString";
	private static final String FILTER_TAG = "tagname";
	private static final String FILTER_TYPE_STRING = "videotype";
	/**
	 * Runs one page request off the main thread; it reads the type, id, page and filter when it
	 * runs, so values set before start() are the ones sent.
	 */
	private class QueryChannelDetailItemsThread extends Thread{
		@Override
		public void run() {
			Log.d(TAG, "QueryChannelDetailItemsThread mCategoryType="
					+ mCategoryType);
			Log.d(TAG, "QueryChannelDetailItemsThread mCategoryId="
					+ mCategoryId);
			Log.d(TAG, "QueryChannelDetailItemsThread mFilterString ="
					+ mFilterString);
			DetailItems resultList = null;
			try {

				resultList = OnlineUtil.requestDetailItemInfo(mCategoryType,
						mCategoryId, mCurPage.get(), NUM_ONE_PAGE,
						mFilterString);
				Log.e(TAG, "QueryChannelDetailItemsThread success");
		
				Message msg = mHandler.obtainMessage(CHANNEL_DETAIL_INFO_COMPLETE);
				msg.obj = resultList;
				// Drops any result still queued and not yet handled, so only this newest result is
				// delivered.
				mHandler.removeMessages(CHANNEL_DETAIL_INFO_COMPLETE);
				mHandler.sendMessage(msg);

			} catch (Throwable e) {
				Log.d(TAG, "QueryChannelDetailItemsThread error e=" + e);
				// Handled as an empty page: the spinner goes, a bumped page counter steps back and
				// the flag is cleared.
				mHandler.sendEmptyMessage(CHANNEL_DETAIL_INFO_COMPLETE);
			}
		}
		
	};
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper and all view changes below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case CHANNEL_DETAIL_INFO_COMPLETE:
					Log.d(TAG, "CHANNEL_DETAIL_INFO_NEW_SUCCESS mCurPage.get()="
							+ mCurPage.get());
					DetailItems resultList = (DetailItems) msg.obj;
					Log.d(TAG, "resultList=" + resultList);
					// Null comes from a failed request; a total of zero means the page was empty.
					if (resultList == null || resultList.getTotal() == 0) {
						// With nothing shown yet the no-content panel replaces the list; otherwise
						// earlier pages stay visible and the footer reports that there is no more.
						if (mCurPage.get() <= 1
								|| (mChannelDetailItems == null || mChannelDetailItems
										.getTotal() <= 0)) {
							mInfoprogress.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							if (mFootView != null) {
								mFootView.setVisibility(View.GONE);
							}
							mFilterTagView.setVisibility(View.GONE);
							mNonet.setVisibility(View.GONE);
							mNocontent.setVisibility(View.VISIBLE);
						} else {
							if(mFootView != null){
								mFootView.setVisibility(View.VISIBLE);
							}
							isDownloadEnd=true;
							changeFootViewState(R.string.rllistview_footer_no_more_content,false);
						}
						// The scroll listener bumped the page before requesting, and this undoes
						// the bump; an empty page 3 leaves the counter at 2.
						if (mCurPage.get() > 1) {
							mCurPage.set(mCurPage.get() - 1);
							Log.d(TAG, "asyncSearch fail mCurPage.get()="
									+ mCurPage.get());
						}
						mIsDownloadFlag.set(false);
						break;
					}
					
					
					boolean scrolltoTop = false;
					// First page after launch or after a filter reset becomes the list and scrolls
					// to the top; later pages are appended and their totals summed, so 20 plus 20
					// gives 40.
					if (mChannelDetailItems == null
							|| mChannelDetailItems.getData() == null) {
						mChannelDetailItems = resultList;
						scrolltoTop = true;
					} else {
						mChannelDetailItems
								.setTotal(mChannelDetailItems.getTotal()
										+ resultList.getTotal());
						mChannelDetailItems.getData().addAll(
								resultList.getData());
					}
					if (mLvChannelDetailWidthPicAdapter != null) {
						mLvChannelDetailWidthPicAdapter.notifyDataSetChanged();
						if (scrolltoTop == true) {
							mListView.setSelection(0);
						}
					}
					mInfoprogress.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mFilterTag)) {
						mFilterTagView.setVisibility(View.VISIBLE);
						mFilterTv.setText(mFilterTag);
					} else {
						mFilterTagView.setVisibility(View.GONE);
					}

					// The footer shows only when more than six items are loaded in total.
					if (mChannelDetailItems.getTotal() > 6) {
						if (mFootView != null) {
							mFootView.setVisibility(View.VISIBLE);
						}
					} else {
						if (mFootView != null) {
							mFootView.setVisibility(View.GONE);
						}
					}
					
					// A page shorter than NUM_ONE_PAGE is taken as the last one; 13 items returned
					// where 20 were asked marks the end and hides the footer spinner.
					if (resultList.getTotal() < NUM_ONE_PAGE) {
						
						isDownloadEnd=true;
						changeFootViewState(R.string.rllistview_footer_no_more_content,false);
					} else {
						changeFootViewState(R.string.rllistview_footer_loading_for_you,true);
					}

					mNonet.setVisibility(View.GONE);
					mNocontent.setVisibility(View.GONE);
					mIsDownloadFlag.set(false);
					break;
				}
			} catch (Throwable e) {
				Log.e(TAG, "CHANNEL_DETAIL_INFO error=" + e);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAmigoActionBar().hide();
		mImageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_chan_detail);
		// Extras are read before the title bar shows the name, the list exists before the footer
		// is added to it, and the image options are set before any row is drawn, because getView
		// cannot run until onCreate returns.
		receiveDataFromOtherPage();
		initTitleBar();
		initView();
		initFootView();
		// Without network the no-network panel is shown and nothing is requested; tapping the
		// label image retries later.
		if (!AppConfig.getInstance().isEnableNetwork()) {
			showNoNetInfo();
		} else {
			requestChannelDetailItemsInfo();
		}
		initImageLoaderOptions();
		

	}
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mChannelDetailItems == null
					|| mChannelDetailItems.getData() == null||mChannelDetailItems.getData().size()==0) {
				return;
			}
			// Position of the first row past the data, which is where the footer sits: 20 items
			// give rows 0 to 10, so the footer is at 11 and loading starts when it is the last
			// visible position.
			int lastPosition=mChannelDetailItems.getData().size()/2+1;
			Log.d(TAG, "mOnScrollListener lastPosition=" + lastPosition);
			Log.d(TAG, "mOnScrollListener view.getLastVisiblePosition()="
					+ view.getLastVisiblePosition());
			Log.d(TAG, "mOnScrollListener mIsDownloadFlag=" + mIsDownloadFlag.get());
			Log.d(TAG, "mOnScrollListener scrollState=" + scrollState);
			Log.d(TAG, "mOnScrollListener isDownloadEnd=" + isDownloadEnd);
			// All four must hold: scrolling has stopped, the end is not reached, no request is
			// running and the footer is at the bottom of the screen.
			if (scrollState == SCROLL_STATE_IDLE && !isDownloadEnd
					&& !mIsDownloadFlag.get()&& view.getLastVisiblePosition() == lastPosition) {
				// The flag is raised before the page is bumped and the thread started, so a second
				// idle event cannot start another request.
				mIsDownloadFlag.set(true);
				doWhenScrolltoDown();
				requestChannelDetailItemsInfo();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ChannelDetailListActivity.this.finish();
		}
	};
	
	private OnClickListener filterOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Passes the category id under "sort_tga"; the chosen filter comes back in
			// onActivityResult under request code 1.
			intent.putExtra("sort_tga", mCategoryId);
			intent.setClass(getApplicationContext(), VideoSortActivity.class);
			Log.d(TAG, "start VideoSortActivity mCategoryId=" + mCategoryId);
			startActivityForResult(intent, 1);
			// The sort screen is already started, so a failure posting the statistic is only
			// logged.
			try {
				StatisticsUtils.postClickEvent(MyApplication.getInstance(),
						"各频道列表页-筛选点击");
			} catch (Throwable e) {
				Log.i(TAG, "channel filter send event error=" + e.toString());
			};
		}
	};

	private OnClickListener searchOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChannelDetailListActivity.this, SearchActivity.class);
			startActivity(intent);
			// The search screen is already started, so a failure posting the statistic is only
			// logged.
			try {
				StatisticsUtils.postClickEvent(MyApplication.getInstance(),
						"各频道列表页-搜索点击");
			} catch (Throwable e) {
				Log.i(TAG, "channel search send event error=" + e.toString());
			};
		}
	};

	/**
	 * 初始化标题栏
	 * */
	private void initTitleBar() {
		ImageButton ib_tracklist_back = (ImageButton) findViewById(R.id.ib_tracklist_back);
		TextView tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		ImageButton ib_search_icon = (ImageButton) findViewById(R.id.ib_search_icon);
		ImageButton ib_filter = (ImageButton)findViewById(R.id.ib_filter);
		ib_tracklist_back.setOnClickListener(backOnClickListener);
		tv_titlebar.setText(mCategoryName);
		ib_search_icon.setOnClickListener(searchOnClickListener);
		ib_filter.setOnClickListener(filterOnClickListener);
		//设置换肤背景和颜色
		View titleLayout = findViewById(R.id.channel_detail_actionbar);
		titleLayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
		tv_titlebar.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
		// Icons are recolored only when the current skin asks for it.
		if(SkinMgr.getInstance().isNeedChangeColor()){
			SkinMgr.getInstance().changeIconColor(ib_tracklist_back);
			SkinMgr.getInstance().changeIconColor(ib_search_icon);
			SkinMgr.getInstance().changeIconColor(ib_filter);
		}
	}

	private void initView() {
		View main = findViewById(R.id.chan_main);
		//设置换肤背景和颜色
		main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
		mInfoprogress = (ProgressBar) findViewById(R.id.info_progress1);
		mListView = (ListView) findViewById(R.id.lv_channel_detail);
		mFilterTagView = this.findViewById(R.id.filter_tags);
		mFilterTv = (TextView) findViewById(R.id.filter_tv);
		mFilterTv.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		mNonet = (LinearLayout) findViewById(R.id.ll_layout_nonet);
		mNocontent = (LinearLayout) findViewById(R.id.ll_layout_nocontent);
		ImageView iv_lable= (ImageView) findViewById(R.id.iv_lable);
		
		mLvChannelDetailWidthPicAdapter = new LVChannelDetailWidthPicAdapter();
		mListView.setAdapter(mLvChannelDetailWidthPicAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		iv_lable.setOnClickListener(mRefreshOnclickListener);
		
		// mChannelDetailItems is still null on first creation, so this branch does nothing then.
		if (mChannelDetailItems != null) {
			mInfoprogress.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Retries with the current page number and shows the progress bar; without network a tap does
	 * nothing.
	 */
	private OnClickListener mRefreshOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (AppConfig.getInstance().isEnableNetwork()) {
				requestChannelDetailItemsInfo();
				mInfoprogress.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mNonet.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Starts hidden with the loading text and spinner; the handler shows it, and
	 * changeFootViewState switches it to the end message.
	 */
	private void initFootView() {
		mFootView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channellist_footer_layout, null);
		TextView headerText = (TextView) mFootView
				.findViewById(R.id.footer_tv);	
		headerText.setText( R.string.rllistview_footer_loading_for_you);
		headerText.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
		ProgressBar progressBar = (ProgressBar) mFootView
				.findViewById(R.id.rllistview_footer_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		mFootView.setVisibility(View.GONE);
		mListView.addFooterView(mFootView);
	}
	
	/**
	 * Looks up the footer's text and spinner on each call, so initFootView must have inflated
	 * mFootView first.
	 */
	private void changeFootViewState(int stringId, boolean hasprogress){
		TextView headerText = (TextView) mFootView
				.findViewById(R.id.footer_tv);
		headerText.setText(stringId);
		
		ProgressBar progressBar = (ProgressBar) mFootView
				.findViewById(R.id.rllistview_footer_progressbar);
		
		if(hasprogress){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_CANCELED:
			break;
		// On RESULT_OK the returned intent's extras carry the filter query, filter type and tags.
		case RESULT_OK:
			Bundle extras = data.getExtras();
			String filterString = extras.getString(FILTER_STRING);
			Log.d(TAG, "filterString =" + filterString);
			int filtertype = extras.getInt(FILTER_TYPE_STRING, 0);
			Log.d(TAG, "filtertype =" + filtertype);
			String filterTags = extras.getString(FILTER_TAG);
			Log.d(TAG, "filterTags =" + filterTags);
			boolean needRequest = false;
			
			Log.d(TAG, "mFilterString =" + mFilterString);
			// A non-empty query that differs from the current one triggers a reload; the same
			// query again, or an empty one, leaves the list as it is. Tags are reformatted for
			// display, so "A&B" becomes "A · B".
			if (filterString != null && !filterString.equals("")) {
				if(mFilterString != null){
					if(mFilterString.equals(filterString)){
						needRequest = false;
					}else{
						mFilterString = filterString;
						mFilterTag = filterTags.replaceAll("&", " · ");
						needRequest = true;
					}
				}else{
					mFilterString = filterString;
					mFilterTag = filterTags.replaceAll("&", " · ");
					needRequest = true;
				}
				
			}
			// Filter type 1 flips the launch type between "1" and "2", and any other type restores
			// it; the new type is only sent with the next request, and a type change alone does
			// not start one.
			if (filtertype == 1) {
				if (mOrigCategoryType != null
						&& mOrigCategoryType.equals("1")) {
					mCategoryType = "2";
				} else if (mOrigCategoryType != null
						&& mOrigCategoryType.equals("2")) {
					mCategoryType = "1";
				}
			} else {
				mCategoryType = mOrigCategoryType;
			}
			// 筛选条件不为空时才进行筛选的请求
			Log.d(TAG, "needRequest =" + needRequest);
			Log.d(TAG, "mFilterString =" + mFilterString);
			if (needRequest == true) {
				// 发送请求
				mCurPage.set(1);

				if (!AppConfig.getInstance().isEnableNetwork()) {
					showNoNetInfo();
				} else {
					requestChannelDetailItemsInfo();
					mInfoprogress.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mNonet.setVisibility(View.GONE);
				}
				isDownloadEnd=false;
				mChannelDetailItems=null;
				if (mLvChannelDetailWidthPicAdapter != null) {
					mLvChannelDetailWidthPicAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	
	/**
	 * Leaves only the no-network panel, hiding the list, footer, tag bar and no-content panel.
	 */
	private void showNoNetInfo() {
		mInfoprogress.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		if (mFootView != null) {
			mFootView.setVisibility(View.GONE);
		}
		mFilterTagView.setVisibility(View.GONE);
		mNonet.setVisibility(View.VISIBLE);
		mNocontent.setVisibility(View.GONE);
	}
	
	/**
	 * Only bumps the page; the caller starts the request afterwards.
	 */
	private void doWhenScrolltoDown() {
		mCurPage.set(mCurPage.get() + 1);
		Log.d(TAG, "doWhenScrolltoDown mCurPage.get()=" + mCurPage.get());
	}

	private void receiveDataFromOtherPage() {
		Intent intent = getIntent();
		if (intent != null) {
			// Falls back to a fixed default title when "cn" is missing; the type is copied into
			// both fields so filter swaps have the launch value to return to.
			mCategoryName = intent.hasExtra("cn") ? intent.getStringExtra("cn") : "热播中";
			mCategoryId = intent.getExtras().getString("ci");
			mCategoryType = intent.getStringExtra("type");
			mOrigCategoryType = intent.getStringExtra("type");
		}
	}

	private void initImageLoaderOptions() {
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; one placeholder is shown while
		// loading, for an empty URI and on failure.
		mWidthOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.video_wid_pic)
				.showImageForEmptyUri(R.drawable.video_wid_pic)
				.showImageOnFail(R.drawable.video_wid_pic).build();
	}
	
	/**
	 * Each call starts a new thread; only the scroll path checks mIsDownloadFlag first.
	 */
	private void requestChannelDetailItemsInfo() {
		new QueryChannelDetailItemsThread().start();
	}

	// -------------------------------------------------------------------------
	// 自定义的加载数据的适配器
	// -------------------------------------------------------------------------

	private class LVChannelDetailWidthPicAdapter extends BaseAdapter {
		public LVChannelDetailWidthPicAdapter() {
		}

		@Override
		public int getCount() {
			if (mChannelDetailItems != null
					&& mChannelDetailItems.getData() != null) {
				
				// One row per two items plus one: 7 items give 4 rows (three pairs and a single),
				// and 20 items give 11 rows, the last of which has no cells.
				return mChannelDetailItems.getData().size() / 2 + 1;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LvViewHolder lvViewHolder;
			if (convertView == null) {
				lvViewHolder = new LvViewHolder();
				convertView = View.inflate(ChannelDetailListActivity.this,
						R.layout.activity_channel_detail_width_lv_item_gv, null);
				lvViewHolder.mGridView = (NoScrollGridView) convertView
						.findViewById(R.id.gv_chaneel_detail_width_pic);
				convertView.setTag(lvViewHolder);
			} else {
				lvViewHolder = (LvViewHolder) convertView.getTag();
			}

			// Recycled row views get a new grid adapter for this row's position, so the grid
			// always shows this row's pair.
			lvViewHolder.mGridView.setAdapter(new GVChannelDetailWidthPicAdapter(
					 position,lvViewHolder.mGridView));
			return convertView;
		}

	}

	static class LvViewHolder {
		NoScrollGridView mGridView;
	}
	
	class GVChannelDetailWidthPicAdapter extends BaseAdapter {
		private int mPositionInLV;

		public GVChannelDetailWidthPicAdapter(int positionInLV,GridView gridView) {
			mPositionInLV = positionInLV;
		}

		@Override
		public int getCount() {
			if (mChannelDetailItems != null
					&& mChannelDetailItems.getData() != null) {
				// Cells in this row are the items left from index 2 times the row, capped at 2, so
				// with 7 items row 3 gets 1. With no data it reports 2, though the list then has
				// no rows.
				if(mChannelDetailItems.getData().size()-mPositionInLV*2<2){
					return mChannelDetailItems.getData().size()-mPositionInLV*2;
				}else{
					return 2;
				}
			}
			
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ChannelDetailListActivity.this,
						R.layout.activity_channel_detail_width_gv_item, null);
				viewHolder.rlLayout = convertView.findViewById(R.id.rl_pic);
				viewHolder.iView = (ImageView) convertView
						.findViewById(R.id.iv_video_new_pic);
				viewHolder.tViewDes = (TextView) convertView
						.findViewById(R.id.tv_score);
				viewHolder.tViewName = (TextView) convertView
						.findViewById(R.id.tv_video_name);
				viewHolder.tViewDes1 = (TextView) convertView
						.findViewById(R.id.tv_video_wid_des);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The absolute item index goes on the clickable layout for JumpToPlayOnclickListener;
			// row 4, cell 1 gives 9.
			viewHolder.rlLayout.setTag(mPositionInLV*2 + position);
			
			//设置换肤背景和颜色
			viewHolder.tViewName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
			viewHolder.tViewDes1.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
			
			if (mChannelDetailItems != null
					&& mChannelDetailItems.getData() != null) {
				String textNameString = null;
				// Type "1" items show getAn as the name and getRc as a badge, with the score
				// suffix only for category "1"; other types show getVn and no badge.
				if (mCategoryType.equals("1")) {
					String des = mChannelDetailItems.getData().get(mPositionInLV*2 + position)
							.getRc();
					textNameString = mChannelDetailItems.getData()
							.get(mPositionInLV*2 + position).getAn();
					if (TextUtils.isEmpty(des)) {
						viewHolder.tViewDes.setVisibility(View.GONE);
					} else {
						if (mCategoryId.equals("1")) {
							 viewHolder.tViewDes.setText(des +
							 getResources().getString(R.string.Score));
						} else {
							viewHolder.tViewDes.setText(des);
						}
						viewHolder.tViewDes.setVisibility(View.VISIBLE);
					}
				} else {
					textNameString = mChannelDetailItems.getData()
							.get(mPositionInLV*2 + position).getVn();
					viewHolder.tViewDes.setVisibility(View.GONE);
				}
				viewHolder.tViewName.setText(textNameString);

				String desString = mChannelDetailItems.getData()
						.get(mPositionInLV*2 + position).getSc();
				// With no getSc text the name takes two lines in place of the sub-line; otherwise
				// the name is one line with the sub-line under it.
				if (TextUtils.isEmpty(desString)) {
					 viewHolder.tViewName.setMaxLines(2);
					 viewHolder.tViewName.setLines(2);
					viewHolder.tViewDes1.setVisibility(View.GONE);
				} else {
					 viewHolder.tViewName.setMaxLines(1);
					viewHolder.tViewDes1.setText(desString);
					viewHolder.tViewDes1.setVisibility(View.VISIBLE);
				}
			}

			// 显示图片
			if (mChannelDetailItems != null
					&& mChannelDetailItems.getData() != null) {
				// Loads the getPicW image with the options built in onCreate.
				mImageLoader.displayImage(mChannelDetailItems.getData()
						.get(mPositionInLV*2 +  position).getPicW(),
						viewHolder.iView, mWidthOptions);
			}
			// 设置图片的点击监听事件
			viewHolder.rlLayout.setOnClickListener(new JumpToPlayOnclickListener());
			return convertView;
		}

	}

	static class ViewHolder {
		View rlLayout;
		ImageView iView;
		TextView tViewDes;
		TextView tViewDes1;
		TextView tViewName;
	}

	/**
	 * Opens the player with the ids of the item whose absolute index is in the clicked view's tag,
	 * then posts a click statistic either way.
	 */
	class JumpToPlayOnclickListener implements OnClickListener {
		int mPostionInAllItems =-1;
		@Override
		public void onClick(View v) {
			mPostionInAllItems = ((Integer) v
					.getTag());

			// If a new filter has just cleared the list, a toast is shown in place of playback.
			if (mChannelDetailItems != null
					&& mChannelDetailItems.getData() != null) {
				String aid = mChannelDetailItems.getData()
						.get(mPostionInAllItems).getAi();
				String vid = mChannelDetailItems.getData()
						.get(mPostionInAllItems).getVi();
				Log.d(TAG, "vid=" + vid);
				Log.d(TAG, "aid=" + aid);
				LetvUtil.StartPlayerActivity(ChannelDetailListActivity.this, vid, aid,
						"", false);
			} else {
				Toast.makeText(ChannelDetailListActivity.this, "您请求的视频不存在",
						Toast.LENGTH_SHORT).show();
			}
			
			// Statistics failures are only logged.
			try{
				StatisticsUtils.postClickEvent(MyApplication.getInstance(),"各频道列表页内容点击");
			}catch(Throwable e){
				Log.i(TAG, "channel content send event error=" + e.toString());
			}
		}
	}

}
