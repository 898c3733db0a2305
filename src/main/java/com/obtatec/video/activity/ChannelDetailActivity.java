/*
 * Shows one channel category as a two-page swipe view, with the newest items on page 0 and the
 * hottest on page 1, plus tab labels and a sliding underline strip kept in step with the pager.
 * onCreate reads the category name and id from the launching intent, starts a background thread
 * that fetches both lists, and then builds the title bar, tabs, strip and pager. The thread posts
 * its results to mHandler, which stores them in mChannelDetailItemsNew and mChannelDetailItemsHot
 * and calls notifyDataSetChanged. VPChannelDetailAdapter then rebuilds each page as a spinner, a
 * list of two-wide image rows, or a no-network panel with a retry control. Tapping a cell looks up
 * the item by the index stored in the view's tag and passes its ids to
 * IqiyiUtil.StartPlayerActivity.
 */
package com.obtatec.video.activity;

import lorrotia.changecolors.ChameleonColorManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.R;
import com.obtatec.video.channel.bean.ChannelDetailItem;
import com.obtatec.video.channel.bean.ChannelDetailItems;
import com.obtatec.video.search.SearchActivity;
import com.obtatec.video.utils.IqiyiUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.videosort.VideoSortActivity;
import com.obtatec.video.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class ChannelDetailActivity extends BaseActivtiy {
    
    /**
     * Title shown in the bar. It is filled from the "cn" extra, or from a fixed default label when
     * that extra is absent.
     */
    private String mCategoryName = "";
    
    /**
     * Hottest list, written only on the main thread by mHandler. It is set only by a successful
     * reply, and a later failure leaves the previous value in place. getCorrectView treats null as
     * no data for page 1.
     */
    ChannelDetailItems mChannelDetailItemsHot = null;
    
    /**
     * Newest list for page 0, with the same rules as the hottest list: it is set by mHandler on
     * success, and null means page 0 has no data.
     */
    ChannelDetailItems mChannelDetailItemsNew = null;
    
    /**
     * Message codes posted by QueryChannelDetailItemsThread. One success or failure code is sent
     * per list, so each fetch produces exactly two messages, newest first.
     */
    private static final int CHANNEL_DETAIL_INFO_NEW_SUCCESS = 0;
    
    private static final int CHANNEL_DETAIL_INFO_HOT_SUCCESS = 1;
    
    private static final int CHANNEL_DETAIL_INFO_NEW_FAILE = 2;
    
    private static final int CHANNEL_DETAIL_INFO_HOT_FAILE = 3;
    
    private static final String FILTER_STRING = "filterString";
    
    private static final String CI = "categoryId";
    
    /**
     * Category id from the "ci" extra. Both cell adapters run Integer.parseInt on it. It is also
     * sent as the same string to OnlineUtil and to VideoSortActivity.
     */
    private String mCategoryId = "0";
    
    private ImageLoader mImageLoader;
    
    /**
     * Options for the tall images in the three-column rows, while mWidthOptions serves the wide
     * cells. Both are built in initImageLoaderOptions and differ only in their placeholder
     * drawable.
     */
    private DisplayImageOptions mHeightOptions;
    
    private DisplayImageOptions mWidthOptions;
    
    /**
     * Gate for onPageSelected and onPageScrolled. While it is false, swipes neither recolor the
     * labels nor move the strip during the drag. It starts as true.
     */
    private boolean mIsCanScroll = true;
    
    private LVChannelDetailWidthPicAdapter mLvChannelDetailWidthPicAdapter;
    
    private VPChannelDetailAdapter mVPChannelDetailAdapter;
    
    /**
     * Index of the selected page, 0 for newest and 1 for hottest. It changes only in
     * onPageSelected and is read to find the strip's base position.
     */
    private int mCurrentTab = 0;
    
    private static final int NEW = 0, HOT = 1;
    
    private ImageView mStrip;
    
    /**
     * Pixel width of one tab and of the strip. initStrip computes it once from the display width.
     */
    private int mTabWidth;
    
    /**
     * Pixel offset from the previous onPageScrolled call, not a strip position. It is reset to 0
     * when scrolling goes idle, and 0 also means there was no previous frame, which the one-pixel
     * nudge branches check for.
     */
    private float mLastX = 0;
    
    /**
     * Opaque white, used for the selected label and the strip. The unselected color below is the
     * same white at about half alpha.
     */
    private static final int TEXTVIEW_SEL_COLOR = 0xffffffff;
    
    private static final int TEXTVIEW_UNSEL_COLOR = 0x80ffffff;
    
    /**
     * Left margin of the strip in dp. It is converted to pixels with dip2px wherever the strip
     * position is computed, and the height constant below is also in dp.
     */
    private static final int TEXTVIEW_STRIP_SPACE = 30;
    
    private static final int TEXTVIEW_STRIP_HEIGHT = 2;
    
    private ViewPager vp_channel_detail;
    
    private TextView tv_newest;
    
    private TextView tv_hottest;
    
    /**
     * Maps a tab index to its label. The keys are NEW and HOT, that is 0 and 1, so setTextView can
     * look labels up with its loop counter.
     */
    private Map<Integer, TextView> mTVMap;
    
    private String TAG = "ChannelDetailActivity";
    
    private boolean isAlreadyRequestNetNew = false;// 默认最新加载情况为没有加载过
    
    /**
     * Built while the activity is constructed on the main thread, so the list fields and the pager
     * adapter are only touched from that thread. Replies are handled after onCreate returns, by
     * which time mVPChannelDetailAdapter exists. notifyDataSetChanged has visible effect because
     * getItemPosition returns POSITION_NONE, which makes the pager discard both pages and
     * re-create them through getCorrectView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CHANNEL_DETAIL_INFO_NEW_SUCCESS:
                mChannelDetailItemsNew = (ChannelDetailItems) msg.obj;
                if (mChannelDetailItemsNew != null) {
                    Log.e(TAG, "mHandler接收视频二级最新信息成功---------" + mChannelDetailItemsNew);
                    if (mVPChannelDetailAdapter != null) {
                        mVPChannelDetailAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case CHANNEL_DETAIL_INFO_HOT_SUCCESS:
                // Unlike the newest case, there is no null check here. The thread sends this code
                // only with a non-null object.
                mChannelDetailItemsHot = (ChannelDetailItems) msg.obj;
                if (mVPChannelDetailAdapter != null) {
                    Log.e(TAG, "mHandler接收视频二级最热信息成功---------" + mChannelDetailItemsHot);
                    mVPChannelDetailAdapter.notifyDataSetChanged();
                }
                break;
            case CHANNEL_DETAIL_INFO_NEW_FAILE:
                Log.e(TAG, "mHandler接收视频二级最新信息失败---------" + mChannelDetailItemsNew);
                // This is set on a newest or hottest failure. getCorrectView then swaps the spinner for
                // the no-network panel on any page still without data.
                isAlreadyRequestNetNew = true;
                if (mVPChannelDetailAdapter != null) {
                    mVPChannelDetailAdapter.notifyDataSetChanged();
                }
                break;
            case CHANNEL_DETAIL_INFO_HOT_FAILE:
                Log.e(TAG, "mHandler接收视频二级最热信息失败---------" + mChannelDetailItemsHot);
                isAlreadyRequestNetNew = true;
                if (mVPChannelDetailAdapter != null) {
                    mVPChannelDetailAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        setContentView(R.layout.activity_channel_detail);
        // The intent must be read before the fetch starts, because the thread reads mCategoryId.
        // The views are set up afterwards, and that is fine because mHandler cannot deliver a
        // reply until onCreate has returned on the same thread.
        receiveDataFromOtherPage();
        requestChannelDetailItemsInfo();
        
		View titleLayout = findViewById(R.id.channel_detail_actionbar);
		View tabLayout = findViewById(R.id.fl_tab);

		// When the skin manager asks for recoloring, both the title bar and the tab area take the
		// app bar color. Otherwise they keep the backgrounds from the layout.
		if (SkinMgr.getInstance().isNeedChangeColor()) {
			titleLayout.setBackgroundColor(ChameleonColorManager
					.getAppbarColor_A1());
			tabLayout.setBackgroundColor(ChameleonColorManager
					.getAppbarColor_A1());
		}
		
        initTitleBar();
        initTextView();
        initStrip();
        initViewPager();
        // Building the image options last is fine, because the adapters only use them in getView,
        // which runs during layout after onCreate.
        initImageLoaderOptions();
    }
    
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    
    private View.OnClickListener filterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // Opens the sort screen for this category, passing the id under "sort_tga" with
            // request code 1. onActivityResult returns without reading any result.
            intent.putExtra("sort_tga", mCategoryId);
            intent.setClass(getApplicationContext(), VideoSortActivity.class);
            startActivityForResult(intent, 1);
        }
    };
    
    private View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(ChannelDetailActivity.this, SearchActivity.class);
            startActivity(intent);
        }
    };
    
    private void initTitleBar() {
        ImageButton ib_tracklist_back = (ImageButton) this.findViewById(R.id.ib_tracklist_back);
        TextView tv_titlebar = (TextView) this.findViewById(R.id.tv_titlebar);
        ImageButton ib_search_icon = (ImageButton) this.findViewById(R.id.ib_search_icon);
        ImageButton ib_filter = (ImageButton) this.findViewById(R.id.ib_filter);
        ib_tracklist_back.setOnClickListener(backOnClickListener);
        // mCategoryName must already be set here, which is why receiveDataFromOtherPage runs
        // earlier in onCreate.
        tv_titlebar.setText(mCategoryName);
        ib_search_icon.setOnClickListener(searchOnClickListener);
        ib_filter.setOnClickListener(filterOnClickListener);
    }
    
    private void initViewPager() {
        vp_channel_detail = (ViewPager) findViewById(R.id.vp_channel_detail);
        mVPChannelDetailAdapter = new VPChannelDetailAdapter();
        vp_channel_detail.setAdapter(mVPChannelDetailAdapter);
        // This listener keeps the labels and strip in step with swipes. Label taps call
        // setCurrentItem, so they also reach this listener.
        vp_channel_detail.setOnPageChangeListener(onPageChangeListener);
    }
    
    /**
     * 从频道详情页面的上一个页面获得数据
     */
    private void receiveDataFromOtherPage() {
        Intent intent = this.getIntent();
        if(intent != null) {
            // The name falls back to a fixed label when "cn" is missing. The id is taken as given,
            // and the adapters later pass it to Integer.parseInt, so it is expected to be a
            // decimal string.
            mCategoryName = intent.hasExtra("cn") ? intent.getStringExtra("cn") : "热播中";
            mCategoryId = intent.getExtras().getString("ci");
        }
    }
    
    /**
     * 初始化imageloader 选项
     */
    private void initImageLoaderOptions() {
        // Both option sets cache in memory and on disk, decode as RGB_565 and fade in over 100 ms.
        // The placeholder shown while loading, or for an empty URI, is the tall drawable here and
        // the wide one in mWidthOptions.
        mHeightOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100))
                        .showImageOnLoading(R.drawable.video_length_pic).showImageForEmptyUri(R.drawable.video_length_pic).build();
        mWidthOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100))
                        .showImageOnLoading(R.drawable.video_wid_pic).showImageForEmptyUri(R.drawable.video_wid_pic).build();
    }
    
    /**
     * Outer list adapter for one pager page. Each row is a non-scrolling grid of up to two wide
     * cells, filled by GVChannelDetailWidthPicAdapter. getCorrectView creates it only once the
     * page's list is non-null, and getCount relies on that.
     */
    private class LVChannelDetailWidthPicAdapter extends BaseAdapter {
        private int mPageNum;
        
        public LVChannelDetailWidthPicAdapter(int pageNum) {
            this.mPageNum = pageNum;
        }
        
        @Override
        public int getCount() {
            if (mPageNum == 0) {
                // The row count is size / 2 + 1. With 5 items that gives 3 rows: rows 0 and 1 hold
                // two cells each, and row 2 holds item 4. With 4 items it is also 3 rows, and the
                // grid for row 2 counts 4 - 4 = 0 cells.
                return (mChannelDetailItemsNew.getData().size()) / 2 + 1;
            }
            return (mChannelDetailItemsHot.getData().size()) / 2 + 1;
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
                convertView = View.inflate(ChannelDetailActivity.this, R.layout.activity_channel_detail_width_lv_item_gv, null);
                lvViewHolder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.gv_chaneel_detail_width_pic);
                convertView.setTag(lvViewHolder);
            } else {
                lvViewHolder = (LvViewHolder) convertView.getTag();
            }
            // A new grid adapter is set on every bind, because a recycled row may have shown a
            // different row index. The adapter keeps the row index so it can compute item indexes.
            lvViewHolder.mGridView.setAdapter(new GVChannelDetailWidthPicAdapter(position, mPageNum, lvViewHolder.mGridView));
            return convertView;
        }
    }
    
    /**
     * Alternative page content that lays items out three to a row with tall images. It captures
     * the page's list when constructed, while getCount reads the activity fields on each call.
     */
    class LVChannelDetailLengthPicAdapter extends BaseAdapter {
        int mPageNum;
        
        ChannelDetailItems mChannelDetailItems;
        
        int mCi;
        
        public LVChannelDetailLengthPicAdapter(int pageNum) {
            this.mPageNum = pageNum;
            if (mPageNum == 0) {
                mChannelDetailItems = mChannelDetailItemsNew;
            } else {
                mChannelDetailItems = mChannelDetailItemsHot;
            }
            mCi = Integer.parseInt(mCategoryId);
        }
        
        @Override
        public int getCount() {
            if (mPageNum == 0) {
                // Integer division drops an incomplete last row. For example, 7 items give 2 rows,
                // so item 6 is not shown.
                return mChannelDetailItemsNew.getData().size() / 3;
            }
            return mChannelDetailItemsHot.getData().size() / 3;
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
            LvLengthHolder lengthHolder;
            if (convertView == null) {
                lengthHolder = new LvLengthHolder();
                convertView = View.inflate(ChannelDetailActivity.this, R.layout.activity_channel_detail_length_lv_item, null);
                lengthHolder.imgView1 = (ImageView) convertView.findViewById(R.id.iv_length_pic1);
                lengthHolder.imgView2 = (ImageView) convertView.findViewById(R.id.iv_length_pic2);
                lengthHolder.imgView3 = (ImageView) convertView.findViewById(R.id.iv_length_pic3);
                lengthHolder.scoreView1 = (TextView) convertView.findViewById(R.id.tv_length_score1);
                lengthHolder.scoreView2 = (TextView) convertView.findViewById(R.id.tv_length_score2);
                lengthHolder.scoreView3 = (TextView) convertView.findViewById(R.id.tv_length_score3);
                lengthHolder.name1 = (TextView) convertView.findViewById(R.id.tv_length_name1);
                lengthHolder.name2 = (TextView) convertView.findViewById(R.id.tv_length_name2);
                lengthHolder.name3 = (TextView) convertView.findViewById(R.id.tv_length_name3);
                convertView.setTag(lengthHolder);
            } else {
                lengthHolder = (LvLengthHolder) convertView.getTag();
            }
            // Recycled rows are reset to the placeholder before loading, so a cell that gets no
            // new image does not keep an older one.
            lengthHolder.imgView1.setImageResource(R.drawable.video_length_pic);
            lengthHolder.imgView2.setImageResource(R.drawable.video_length_pic);
            lengthHolder.imgView3.setImageResource(R.drawable.video_length_pic);
            if (mChannelDetailItems != null) {
                Log.e(TAG, "totalsize=" + mChannelDetailItems.getData().size());
                Log.e(TAG, "position=" + position);
                
                // For this fixed set of category ids the score line shows getSs, and every other
                // id shows getSc. Each index position * 3 + k is checked against the list size
                // before it is read.
                if (mCi == 2 || mCi == 4 || mCi == 13 || mCi == 11 || mCi == 22 || mCi == 24 || mCi == 3 || mCi == 27) {
                    if (mChannelDetailItems.getData().size() > position * 3 + 0) {
                        lengthHolder.scoreView1.setText(mChannelDetailItems.getData().get(position * 3 + 0).getSs());
                    }
                    if (mChannelDetailItems.getData().size() > position * 3 + 1) {
                        lengthHolder.scoreView2.setText(mChannelDetailItems.getData().get(position * 3 + 1).getSs());
                    }
                    if (mChannelDetailItems.getData().size() > position * 3 + 2) {
                        lengthHolder.scoreView3.setText(mChannelDetailItems.getData().get(position * 3 + 2).getSs());
                    }
                } else {
                    if (mChannelDetailItems.getData().size() > position * 3 + 0) {
                        String des1 = mChannelDetailItems.getData().get(position * 3 + 0).getSc();
                        lengthHolder.scoreView1.setText(des1);
                    }
                    if (mChannelDetailItems.getData().size() > position * 3 + 1) {
                        String des2 = mChannelDetailItems.getData().get(position * 3 + 1).getSc();
                        lengthHolder.scoreView2.setText(des2);
                    }
                    if (mChannelDetailItems.getData().size() > position * 3 + 2) {
                        String des3 = mChannelDetailItems.getData().get(position * 3 + 2).getSc();
                        lengthHolder.scoreView3.setText(des3);
                    }
                }
                
                // Cell k of row position maps to item position * 3 + k; for example, row 2, cell 1
                // is item 7. That index is stored as the image's tag, and
                // JumpToPlayOnclickListener reads it on click to find the item.
                if (mChannelDetailItems.getData().size() > position * 3 + 0) {
                    String name1 = mChannelDetailItems.getData().get(position * 3 + 0).getAn();
                    lengthHolder.name1.setText(name1);
                    mImageLoader.displayImage(mChannelDetailItems.getData().get(position * 3 + 0).getPicH(), lengthHolder.imgView1, mHeightOptions);
                    lengthHolder.imgView1.setTag(position * 3 + 0);
                    lengthHolder.imgView1.setOnClickListener(new JumpToPlayOnclickListener(mPageNum));
                }
                if (mChannelDetailItems.getData().size() > position * 3 + 1) {
                    String name2 = mChannelDetailItems.getData().get(position * 3 + 1).getAn();
                    lengthHolder.name2.setText(name2);
                    mImageLoader.displayImage(mChannelDetailItems.getData().get(position * 3 + 1).getPicH(), lengthHolder.imgView2, mHeightOptions);
                    lengthHolder.imgView2.setTag(position * 3 + 1);
                    lengthHolder.imgView2.setOnClickListener(new JumpToPlayOnclickListener(mPageNum));
                }
                if (mChannelDetailItems.getData().size() > position * 3 + 2) {
                    String name3 = mChannelDetailItems.getData().get(position * 3 + 2).getAn();
                    lengthHolder.name3.setText(name3);
                    mImageLoader.displayImage(mChannelDetailItems.getData().get(position * 3 + 2).getPicH(), lengthHolder.imgView3, mHeightOptions);
                    lengthHolder.imgView3.setTag(position * 3 + 2);
                    lengthHolder.imgView3.setOnClickListener(new JumpToPlayOnclickListener(mPageNum));
                }
            }
            return convertView;
        }
        
    }
    
    /**
     * Caches the three image, score and name views of one three-column row, so a recycled row
     * skips findViewById.
     */
    static class LvLengthHolder {
        ImageView imgView1;
        
        ImageView imgView2;
        
        ImageView imgView3;
        
        TextView scoreView1;
        
        TextView scoreView2;
        
        TextView scoreView3;
        
        TextView name1;
        
        TextView name2;
        
        TextView name3;
    }
    
    /**
     * Fills one row of the wide layout. Cell position maps to item mPositionInLV * 2 + position;
     * for example, row 3, cell 1 is item 7. The list is chosen by page number when the adapter is
     * built, so each bind uses the data current at that moment.
     */
    class GVChannelDetailWidthPicAdapter extends BaseAdapter {
        private int mPositionInLV;
        
        private int mPageNum;
        
        int mCi;
        
        private ChannelDetailItems mChannelDetailItems;
        
        public GVChannelDetailWidthPicAdapter(int positionInLV, int pageNum, GridView gridView) {
            this.mPositionInLV = positionInLV;
            this.mPageNum = pageNum;
            mCi = Integer.parseInt(mCategoryId);
            if (mPageNum == 0) {
                mChannelDetailItems = mChannelDetailItemsNew;
            } else {
                mChannelDetailItems = mChannelDetailItemsHot;
            }
        }
        
        @Override
        public int getCount() {
            if (mChannelDetailItems != null) {
                // Returns two unless fewer items remain from this row's start. With 5 items, row 2
                // gets 5 - 4 = 1 cell. A null list also gives 2.
                if ((mChannelDetailItems.getData().size() - mPositionInLV * 2) < 2) {
                    return (mChannelDetailItems.getData().size() - mPositionInLV * 2);
                }
                return 2;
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
                convertView = View.inflate(ChannelDetailActivity.this, R.layout.activity_channel_detail_width_gv_item, null);
                viewHolder.rlLayout = convertView.findViewById(R.id.rl_pic);
                viewHolder.iView = (ImageView) convertView.findViewById(R.id.iv_video_new_pic);
                viewHolder.tViewDes = (TextView) convertView.findViewById(R.id.tv_score);
                viewHolder.tViewName = (TextView) convertView.findViewById(R.id.tv_video_name);
                viewHolder.tViewDes1 = (TextView) convertView.findViewById(R.id.tv_video_wid_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The absolute item index is stored on the clickable container. The listener attached
            // below reads it back to find the item.
            viewHolder.rlLayout.setTag(mPositionInLV * 2 + position);
            if (mChannelDetailItems != null) {
                String textNameString = mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getAn();
                // The same id set as the three-column adapter shows getSs. Id 6 shows the
                // characters at indexes 5 to 9 of getcT followed by the "期" suffix. Every other id
                // shows the Score string resource followed by getSc.
                if (mCi == 2 || mCi == 4 || mCi == 13 || mCi == 11 || mCi == 22 || mCi == 24 || mCi == 3 || mCi == 27) {
                    String des = mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getSs();
                    viewHolder.tViewDes.setText(des);
                } else if (mCi == 6) {
                    String updateTime = mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getcT().substring(5, 10);
                    String content = updateTime + "期";
                    viewHolder.tViewDes.setText(content);
                } else {
                    String des = mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getSc();
                    viewHolder.tViewDes.setText(getResources().getString(R.string.Score) + des);
                }
                viewHolder.tViewName.setText(textNameString);
                // The second text line always shows getFc, whatever the category.
                viewHolder.tViewDes1.setText(mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getFc());
            }
            if (mChannelDetailItems != null) {
                mImageLoader.displayImage(mChannelDetailItems.getData().get(mPositionInLV * 2 + position).getPicW(), viewHolder.iView, mWidthOptions);
            }
            viewHolder.rlLayout.setOnClickListener(new JumpToPlayOnclickListener(mPageNum));
            return convertView;
        }
        
    }
    
    /**
     * Looks up the list at click time rather than at construction, so it uses whichever list
     * mHandler stored last for its page. The clicked view's tag must be an Integer index into that
     * list, set by the adapter that bound it.
     */
    class JumpToPlayOnclickListener implements View.OnClickListener {
        private ChannelDetailItems mChannelDetailItems;
        
        private int mPageNum = -1;
        
        int mPostionInAllItems = -1;
        
        public JumpToPlayOnclickListener(int pageNum) {
            this.mPageNum = pageNum;
        }
        
        @Override
        public void onClick(View v) {
            if (mPageNum == 0) {
                mChannelDetailItems = mChannelDetailItemsNew;
            } else {
                mChannelDetailItems = mChannelDetailItemsHot;
            }
            mPostionInAllItems = (Integer) v.getTag();
            if (mChannelDetailItems != null) {
                String tvids = mChannelDetailItems.getData().get(mPostionInAllItems).getTs();
                Log.e(TAG, "=====================" + tvids);
                // getTs is trimmed by dropping its first and last characters, then split on
                // commas. The first piece becomes the episode id for the player; for example,
                // "[a,b]" gives "a".
                String[] tStrings = tvids.substring(1, tvids.length() - 1).split(",");
                String tvid = tStrings[0];
                Log.e(TAG, "=====================" + tvid);
                // The id from getAi goes to the player as a decimal string.
                int ai = mChannelDetailItems.getData().get(mPostionInAllItems).getAi();
                String sai = ai + "";
                IqiyiUtil.StartPlayerActivity(ChannelDetailActivity.this, sai, tvid);
            } else {
                // If the page's list is null, a short toast appears and playback does not start.
                Toast.makeText(ChannelDetailActivity.this, "您请求的视频不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Holds the grid of one outer list row, so rebinding only swaps the grid adapter.
     */
    static class LvViewHolder {
        NoScrollGridView mGridView;
    }
    
    /**
     * Holds the views of one wide cell. rlLayout is the clickable container that carries the item
     * index tag.
     */
    static class ViewHolder {
        ImageView iView;
        
        TextView tViewName;
        
        TextView tViewDes;
        
        TextView tViewDes1;
        
        View rlLayout;
    }
    
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (!mIsCanScroll) {
                return;
            }
            // Labels are recolored only when the page actually changes. mCurrentTab is recorded
            // here and then serves as the strip's base in the two scroll callbacks.
            if (mCurrentTab != position) {
                mCurrentTab = position;
                setTextView(position);
            }
        }
        
        @Override
        public void onPageScrolled(int position, float percent, int offset) {
            // An offset of 0 means the page has settled, and the idle callback places the strip at
            // that point.
            if (offset == 0) {
                return;
            }
            if (!mIsCanScroll) {
                return;
            }
            
            // temp follows the drag: firstP plus the completed fraction of one tab width. With
            // firstP at 60 px, mTabWidth at 480 and percent at 0.25, temp is 180, so on tab 0 the
            // strip is a quarter of the way toward tab 1.
            int firstP = VideoUtils.dip2px(ChannelDetailActivity.this, TEXTVIEW_STRIP_SPACE);
            float temp = firstP + mTabWidth * percent;
            float x = 0;
            if (mCurrentTab == 0) {
                x = temp;
            } else if (mCurrentTab == 1) {
                // On tab 1 the strip's x is compared with its resting x, mTabWidth + firstP. Left
                // of it, x follows temp. Exactly on it, x moves one pixel left or right depending
                // on whether the offset shrank or grew since mLastX, and it stays put on the first
                // frame. Right of it, x is temp shifted by one tab width.
                if (mTabWidth + firstP > mStrip.getX()) {
                    x = temp;
                } else if (mTabWidth + firstP == mStrip.getX()) {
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
            } else if (mCurrentTab == 2) {
                // Uses the same rule as tab 1, with the resting x two tab widths from the margin.
                // Any other tab index places the strip at temp plus two tab widths.
                if (mTabWidth * 2 + firstP > mStrip.getX()) {
                    x = temp + mTabWidth;
                } else if (mTabWidth * 2 + firstP == mStrip.getX()) {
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
            } else {
                x = temp + mTabWidth * 2;
            }
            
            // mLastX stores this frame's offset for the direction check on the next frame.
            mStrip.setX(x);
            mLastX = offset;
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once a swipe settles, the strip snaps to the
            // exact resting x of the current tab, which removes drift left by the per-frame
            // updates.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // The resting x for tab n is firstP + n * mTabWidth. With firstP at 60 and
                // mTabWidth at 480, tab 1 rests at 540.
                int firstP = VideoUtils.dip2px(ChannelDetailActivity.this, TEXTVIEW_STRIP_SPACE);
                if (mCurrentTab == 0) {
                    mStrip.setX(firstP);
                } else if (mCurrentTab == 1) {
                    mStrip.setX(mTabWidth + firstP);
                } else if (mCurrentTab == 2) {
                    mStrip.setX(mTabWidth * 2 + firstP);
                } else {
                    mStrip.setX(mTabWidth * 3 + firstP);
                }
                // Clearing mLastX makes the first frame of the next drag take the branch that
                // leaves x in place.
                mLastX = 0;
            }
        }
    };
    
    /**
     * Fixed two-page adapter, with page 0 for newest and page 1 for hottest. Pages are built fresh
     * in instantiateItem and removed in destroyItem, and the page view itself serves as the key
     * object.
     */
    class VPChannelDetailAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 设置分页的页数
            return 2;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged discard both pages and rebuild them.
            // That is how replies from mHandler and the retry control reach the screen.
            return POSITION_NONE;
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mPageView = getCorrectView(position);
            container.addView(mPageView);
            return mPageView;
        }
        
        private View.OnClickListener mRefreshOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears the failure flag and starts a new fetch thread. The rebuild that
                // follows shows pages without data in the layout's default visibility until new
                // messages arrive.
                isAlreadyRequestNetNew = false;
                requestChannelDetailItemsInfo();
                if (mVPChannelDetailAdapter != null) {
                    mVPChannelDetailAdapter.notifyDataSetChanged();
                }
            }
        };
        
        /*
         * 根据position取出正确的view
         * @param position
         */
        private View getCorrectView(int position) {
            View mPageView = View.inflate(ChannelDetailActivity.this, R.layout.activity_channel_detail_page, null);
            ProgressBar info_progress = (ProgressBar) mPageView.findViewById(R.id.info_progress1);
            ListView lv_channel_detail = (ListView) mPageView.findViewById(R.id.lv_channel_detail);
            LinearLayout ll_layout_nonet = (LinearLayout) mPageView.findViewById(R.id.ll_layout_nonet);
            ImageView iv_lable = (ImageView) mPageView.findViewById(R.id.iv_lable);
            // Page 0 is ready when the newest list is non-null, and page 1 when the hottest list
            // is. A ready page hides the spinner and gets a new wide-picture list adapter, which
            // is also stored in mLvChannelDetailWidthPicAdapter.
            if ((position == 0 && mChannelDetailItemsNew != null) || (position == 1 && mChannelDetailItemsHot != null)) {
                info_progress.setVisibility(View.GONE);
                lv_channel_detail.setVisibility(View.VISIBLE);
                mLvChannelDetailWidthPicAdapter = new LVChannelDetailWidthPicAdapter(position);
                lv_channel_detail.setAdapter(mLvChannelDetailWidthPicAdapter);
            } else {
                // A failed newest or hottest request sets this flag, and it applies to both pages. While
                // it is false and data is still missing, the views keep the visibility the page
                // layout declares.
                if (isAlreadyRequestNetNew) { //如果有加载过
                    info_progress.setVisibility(View.GONE);
                    lv_channel_detail.setVisibility(View.GONE);
                    ll_layout_nonet.setVisibility(View.VISIBLE);
                    
                    // The retry handler is attached only to iv_lable, not to the whole panel.
                    iv_lable.setOnClickListener(mRefreshOnclickListener);
                }
            }
            return mPageView;
        }
        
    }
    
    /**
     * 设置textView 的值
     * @param pos
     */
    private void setTextView(int pos) {
        
        // Paints the label at pos in the selected color and every other label in the unselected
        // color. The loop counter is used as a map key, so the keys must run from 0 to size - 1.
        for (int i = 0; i < mTVMap.size(); i++) {
            TextView tv = mTVMap.get(i);
            if (i == pos) {
                tv.setTextColor(TEXTVIEW_SEL_COLOR);
            } else {
                tv.setTextColor(TEXTVIEW_UNSEL_COLOR);
            }
        }
    }
    
    /**
     * 初始化导航条textview
     */
    private void initTextView() {
        tv_hottest = (TextView) findViewById(R.id.tv_hottest);
        tv_newest = (TextView) findViewById(R.id.tv_newest);
        mTVMap = new HashMap<Integer, TextView>();
        
        // Each label's tag is its page index, which tv_OnClickListener passes to the pager. The
        // map uses the same indexes so setTextView can find the labels, and the first setTextView
        // call colors them for page 0.
        tv_newest.setTag(NEW);
        tv_newest.setOnClickListener(tv_OnClickListener);
        tv_hottest.setTag(HOT);
        tv_hottest.setOnClickListener(tv_OnClickListener);
        mTVMap.put(NEW, tv_newest);
        mTVMap.put(HOT, tv_hottest);
        setTextView(mCurrentTab);
    }
    
    /**
     * 导航条点击事件监听器
     */
    private View.OnClickListener tv_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be an Integer page index, as set in initTextView. Scrolling smoothly to
            // that page fires onPageSelected, which recolors the labels.
            int postion = (Integer) view.getTag();
            if (view instanceof TextView) {
                vp_channel_detail.setCurrentItem(postion, true);
            }
        }
    };
    /**
     * Worker that fetches both lists for mCategoryId off the main thread and reports through
     * mHandler. It touches no views and no list fields.
     */
    private class QueryChannelDetailItemsThread extends Thread {
        @Override
        public void run() {
            Log.i(TAG, "QueryArtistsThread == " + mCategoryId);
            // The same limit string "100" is sent with both requests. NEW or HOT is passed first
            // to tell the two requests apart.
            String LIMIT = "100";
            // The two requests run one after the other on this thread, so no reply is posted until
            // both have returned. The results are held in locals here, and mHandler assigns the
            // fields from msg.obj on the main thread.
            ChannelDetailItems mChannelDetailItemsNew = OnlineUtil.requestChannelDetailInfo(NEW, LIMIT, mCategoryId, ChannelDetailActivity.this);
            ChannelDetailItems mChannelDetailItemsHot = OnlineUtil.requestChannelDetailInfo(HOT, LIMIT, mCategoryId, ChannelDetailActivity.this);
            // A null result from OnlineUtil is reported with the failure code for that list. A
            // non-null result travels to mHandler as msg.obj.
            if (mChannelDetailItemsNew != null) {
                Log.e(TAG, "频道二级最新的请求结果成功-----" + mChannelDetailItemsNew);
                mHandler.obtainMessage(CHANNEL_DETAIL_INFO_NEW_SUCCESS, mChannelDetailItemsNew).sendToTarget();
            } else {
                Log.e(TAG, "频道二级最新的请求结果失败------------");
                mHandler.obtainMessage(CHANNEL_DETAIL_INFO_NEW_FAILE).sendToTarget();
            }
            if (mChannelDetailItemsHot != null) {
                Log.e(TAG, "频道二级最热的请求结果成功-----" + mChannelDetailItemsHot);
                mHandler.obtainMessage(CHANNEL_DETAIL_INFO_HOT_SUCCESS, mChannelDetailItemsHot).sendToTarget();
            } else {
                Log.e(TAG, "频道二级最热的请求结果失败------------");
                mHandler.obtainMessage(CHANNEL_DETAIL_INFO_HOT_FAILE).sendToTarget();
            }
        }
    }
    
    /*
     * 请求频道分类信息
     */
    private void requestChannelDetailItemsInfo() {
        // Each call starts a new thread. It is called from onCreate and from the retry control.
        QueryChannelDetailItemsThread queryChannelDetailItemsThread = new QueryChannelDetailItemsThread();
        queryChannelDetailItemsThread.start();
    }
    
    /**
     * 初始化移动的颜色条
     */
    private void initStrip() {
        mStrip = (ImageView) findViewById(R.id.down_strip);
        
        int space = VideoUtils.dip2px(this, TEXTVIEW_STRIP_SPACE);
        Display display = getWindowManager().getDefaultDisplay();
        // The tab width is the display width minus the margin on both sides, split in two. On a
        // 1080 px display with a 60 px margin, that is (1080 - 120) / 2 = 480. The strip takes
        // that width, is 2 dp tall, and starts at x = margin under tab 0.
        mTabWidth = (display.getWidth() - space * 2) / 2;
        
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStrip.getLayoutParams();
        lp.width = mTabWidth;
        lp.height = VideoUtils.dip2px(this, TEXTVIEW_STRIP_HEIGHT);
        mStrip.setX(space);
        mStrip.setLayoutParams(lp);
        mStrip.setBackgroundColor(TEXTVIEW_SEL_COLOR);
    }
    
    /**
     * Moves the pager to page 0 with a smooth scroll, which fires onPageSelected like a label tap
     * does.
     */
    class ClickForChangerViewPager0 implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            vp_channel_detail.setCurrentItem(0, true);
        }
    }
    
    /**
     * Moves the pager to page 1 with a smooth scroll, the counterpart of the listener above.
     */
    class ClickForChangerViewPager1 implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            vp_channel_detail.setCurrentItem(1, true);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code falls to the default branch and returns, so the sort screen's reply
        // changes nothing here.
        switch (resultCode) {
        default:
            return;
        }
    }
}
