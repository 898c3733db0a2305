/*
 * Builds the home "hot" page as one list: row 0 is an auto-sliding banner gallery, row 1 is a
 * four-tile "hot" section, and each further row is a four-tile channel section. onCreate starts
 * background loads (network threads when connected, otherwise parsers of the cached strings), and
 * each load posts its result to mHandler on the main thread, which swaps the matching field and
 * refreshes the adapter. Network results are flattened into separator-delimited strings and stored
 * through VideoSpUtils; the offline readers split those strings back with the same separators. The
 * banner loads only when the gallery row is first built, and the next build after its result
 * arrives rebuilds the page views from the downloaded bitmaps.
 */
package com.obtatec.video.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.adapters.SpreadAdapter;
import com.obtatec.video.bean.Banner;
import com.obtatec.video.bean.HotItemBean;
import com.obtatec.video.bean.MainItems;
import com.obtatec.video.bean.OperationItem;
import com.obtatec.video.jumpManager.JumpManager;
import com.obtatec.video.search.SearchActivity;
import com.obtatec.video.utils.ApkInstallUtils;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.DeviceUtil;
import com.obtatec.video.utils.DownloadBitmapUtils;
import com.obtatec.video.utils.ImageUtil;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.utils.XmlHelper;
import com.obtatec.video.view.BannerGallery;
import com.obtatec.video.view.SpecialOverScrollAmigoListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHotFragment extends Fragment {
    private static final String TAG = "MainHotFragment";
    /**
     * Delay in milliseconds between auto-slide ticks and before the first tick after
     * (re)scheduling.
     */
    private static final int BANNER_GALLERY_SLIDE_TIME = 5000;
    /**
     * Message codes for mHandler; MSG_VIDEO_COMPLETE also forms the channel cache key
     * "hot_channel_2".
     */
    private static final int MSG_BANNER_DATA_CHANGED = 0;
    private static final int MSG_HOT_DATA_COMPLETE = 1;
    private static final int MSG_VIDEO_COMPLETE = 2;
    private static final int MSG_NOTIFY_NETWORK = 3;
    /**
     * Cache separators, from outermost to innermost: "::" between records, ";;" between a record's
     * fields, ",," between a channel's nested items, and "@@" between a nested item's fields. None
     * contains a regex metacharacter, so String.split treats each one literally.
     */
    private static final String SEPARATOR="::";
    private static final String SUBSEPARATOR=";;";
    private static final String SUBSEPARATOR1="@@";
    private static final String SUBSEPARATOR2=",,";
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_HOT = 1;
    /**
     * While false, the next build of the gallery row resets the banner state and starts a banner
     * load; it is set true after that build and cleared again by the retry click in the no-network
     * view.
     */
    private boolean mGalleryInitFlat = false;
    /**
     * Index of the banner last reported as selected by the gallery; it restores the selection when
     * the row is rebuilt and is the base the auto-slide advances from.
     */
    private int mCurrentBanner = 0;
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private Handler mGalleryAutoSlideHandler = new Handler();
    private AutoSlideRunnable mGalleryAutoSlide;
    /**
     * Page views handed to SpreadAdapter; first filled with default images, then trimmed and
     * refilled by initBannerPage to match mBanner.items.
     */
    private ArrayList<ImageView> mBannerViews = new ArrayList<ImageView>();
    private TextView mIVDescLeft;
    private View mBannerItemDesc;
    /**
     * Scaled banner pictures, appended by the loader threads in the same order as the items they
     * add to the banner, so index i pairs with mBanner.items.get(i).
     */
    private ArrayList<Bitmap> mBannerBitmaps = new ArrayList<Bitmap>();
    private int mBannerHeight;
    /**
     * Screen width in pixels, used with mBannerHeight as the target size when scaling banner
     * pictures; it stays 0 if no window manager or display is available.
     */
    private int mScreenWidth = 0;
    private BannerGallery mGallery;
    private MainHotAdapter mMainHotAdapter;
    private SpecialOverScrollAmigoListView mAmigoListView;
    private SpreadAdapter mSpreadAdapter;
    private LinearLayout mLLTab;
    private RelativeLayout mSearchView;
    private View mMainHotView;
    private Bitmap mDefaultBinnerBitmap = null;
    /**
     * Four parallel id arrays: index i of each names the picture, corner label and two caption
     * views of the same tile in mainhot_wpic_layout.
     */
    private int mWPicIv[] = {
            R.id.iv_11, R.id.iv_21, R.id.iv_31, R.id.iv_41
    };
    private int mWPicIvRightTv[] = {
            R.id.tv_11, R.id.tv_21, R.id.tv_31, R.id.tv_41
    };
    private int mWPicBottomTv1[] = {
            R.id.tv_13, R.id.tv_23, R.id.tv_33, R.id.tv_43
    };
    private int mWPicBottomTv2[] = {
            R.id.tv_14, R.id.tv_24, R.id.tv_34, R.id.tv_44
    };
    /**
     * Section titles; getHotView reads it at position - TYPE_HOT, which for its only row, position
     * 1, is index 0.
     */
    private String mTitleArr[] = {
            "今日热点", "电视剧", "电影", "综艺", "动漫", "娱乐", "音乐", "纪录片", "体育", "游戏"
    };
    /**
     * The hot list and the channel list are replaced wholesale by mHandler on the main thread; the
     * adapter reads them from there.
     */
    private List<HotItemBean> mHotItemList = new ArrayList<HotItemBean>();
    private ArrayList<MainItems> mVideoList = new ArrayList<MainItems>();
    private View mNoNetView;
    private JumpManager mManager;

    /**
     * Guards against results arriving before onCreateView has created the adapter.
     */
    private void notifyDataSetChanged() {
        if (mMainHotAdapter != null) {
            mMainHotAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Decodes display resources first, because the offline cache readers started by initData scale
     * banner pictures to the sizes it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        initDisplayInfo();
        initData();
    }
    /**
     * Online, both lists come from the server and are written to cache; offline, they are parsed
     * from the last cached strings. Both paths finish by posting to mHandler.
     */
    private void initData() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            new GetHotThread().start();
            new GetChannelThread().start();
        }
        else {
            getHotNativeCache();
            getChannelNativeCache();
        }
    }
    private void getChannelNativeCache() {
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    int what=MSG_VIDEO_COMPLETE;
                    String spKey="hot_channel_"+what;
                    List<MainItems> infoList=new ArrayList<MainItems>();
                    String res = VideoSpUtils.getHotChannelData(MyApplication.getInstance(),spKey);
                    Log.d(TAG,"get savechannel="+spKey);
                    Log.d(TAG,"savechannel res="+res);
                    // No cache yet means nothing is posted and the lists keep their current
                    // contents.
                    if (res == null || res.length() == 0) {
                        return;
                    }
                    String strs[] = res.split(SEPARATOR);
                    for(int j=0;j<strs.length;j++){
                        MainItems item = new MainItems();
                        String[] strsSub = strs[j].split(SUBSEPARATOR);
                        item.setCn(strsSub[0]);
                        item.setCi(strsSub[1]);
                        item.setType(strsSub[2]);
                        // The fourth field holds all nested items of this channel, joined by ",,".
                        String[] strsSub1 = strsSub[3].split(SUBSEPARATOR2);
                        List<HotItemBean> itemList = new ArrayList<HotItemBean>();
                        for (int i=0;i<strsSub1.length;i++){
                            HotItemBean subitem = new HotItemBean();
                            Log.d(TAG,"getChannelNativeCache savechannel size = "+strsSub1.length);
                            // Field order must match the append order in setChannelNativeCache; a
                            // record with fewer fields throws, and the catch below drops the whole
                            // load.
                            String[] strsSub2=strsSub1[i].split(SUBSEPARATOR1);
                            Log.d(TAG,"getChannelNativeCache savechannel strssub2 len="+strsSub2.length);
                            subitem.mAlbumId=strsSub2[0];
                            subitem.mVideoId=strsSub2[1];
                            subitem.mTargetName=strsSub2[2];
                            subitem.mCatetoryId=strsSub2[3];
                            subitem.mSubName=strsSub2[4];
                            subitem.mRightCorner=strsSub2[5];
                            subitem.mCatetoryName=strsSub2[6];
                            subitem.mPicUrlH=strsSub2[7];
                            subitem.mPicUrlW=strsSub2[8];
                            itemList.add(subitem);
                        }
                        item.setData(itemList);
                        infoList.add(item);
                    }
                    // Dropping an undelivered older result first means only the newest channel
                    // list reaches the handler.
                    mHandler.removeMessages(what);
                    Message msg = mHandler.obtainMessage(what, infoList);
                    msg.sendToTarget();
                } catch (Throwable e) {
                    Log.i(TAG, "getChannelNativeCache e="+e.toString());
                }
            }
        }).start();
    }
    /**
     * Loads the fallback banner picture, the banner height and the inflater used by every row
     * builder, then reads the screen width; the early returns leave mScreenWidth at 0.
     */
    private void initDisplayInfo() {
       mDefaultBinnerBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner_0_bg);
       mBannerHeight=(int) getResources().getDimension(R.dimen.music_gallery_page_height);
       mInflater = LayoutInflater.from(getActivity());
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return;
        }
        mScreenWidth = display.getWidth();
    }
    /**
     * Builds the list and search bar; when offline with no cached hot data there is nothing to
     * show, so the no-network view replaces the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        mMainHotView = inflater.inflate(R.layout.mainhot_fragment,container, false);
        initView();
        initSearch();
        String hotCacheData = VideoSpUtils.getHotData(getActivity());
        if(!NetworkUtil.isNetworkConnected(getActivity())&& TextUtils.isEmpty(hotCacheData)){
        showViewWithNetWork();
        }
        return mMainHotView;
    }
    /**
     * The auto-slide runs only while resumed; onPause cancels it and onResume posts it again after
     * one full delay.
     */
    @Override
    public void onResume() {
       super.onResume();
       startBannerChangeAuto();
    }
    @Override
    public void onPause() {
       super.onPause();
       stopBannerChangeAuto();
    }
    public void stopBannerChangeAuto() {
        mGalleryAutoSlideHandler.removeCallbacks(mGalleryAutoSlide);
    }
    /**
     * Removing first keeps at most one pending tick, so repeated resumes cannot make the banner
     * advance several times per period.
     */
    public void startBannerChangeAuto() {
        mGalleryAutoSlideHandler.removeCallbacks(mGalleryAutoSlide);
        mGalleryAutoSlideHandler.postDelayed(mGalleryAutoSlide, BANNER_GALLERY_SLIDE_TIME);
    }
    /**
     * Hides the list and search bar behind the info stub; it is called from onCreateView and again
     * by MSG_NOTIFY_NETWORK after a failed retry.
     */
    private void showViewWithNetWork() {
        mNoNetView = mMainHotView.findViewById(R.id.info_stub);
        mNoNetView.setVisibility(View.VISIBLE);
        mAmigoListView.setVisibility(View.INVISIBLE);
        mSearchView.setVisibility(View.INVISIBLE);  
        showNoNetworkView();
    }
    /**
     * Puts the stub into its message state: icon and both texts shown, progress and traffic button
     * hidden, and a click on the stub used as the retry action.
     */
    public void showNoNetworkView(){
        if (mNoNetView != null) {
            TextView tv = (TextView) mNoNetView.findViewById(R.id.info_message);
            tv.setVisibility(View.VISIBLE);
            TextView tv2 = (TextView) mNoNetView.findViewById(R.id.info_message_second);
            tv2.setVisibility(View.VISIBLE);
            TextView loading = (TextView) mNoNetView.findViewById(R.id.loading_message);
            // Theme type 2 gets light translucent text colours instead of the layout defaults.
            if(SkinMgr.getInstance().getThemeType() == 2){
                tv.setTextColor(0xAAFFFFFF);
                tv2.setTextColor(0x50FFFFFF);
                loading.setTextColor(0xAAFFFFFF);
            }
            ImageView iv = (ImageView) mNoNetView.findViewById(R.id.info_icon);
            iv.setVisibility(View.VISIBLE);
            iv.setClickable(false);
            LinearLayout progressLayout = (LinearLayout) mNoNetView.findViewById(R.id.progresslayout);
            progressLayout.setVisibility(View.GONE);
            Button button = (Button) mNoNetView.findViewById(R.id.trafficbutton);
            button.setVisibility(View.GONE);
            // A click shows the progress state first; if still offline the message state returns
            // after 300 ms, so the user sees a brief loading indicator either way.
            mNoNetView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showProgress();
                    // Clearing mGalleryInitFlat makes the next gallery build start a fresh banner
                    // load alongside the reload of both lists.
                    if (NetworkUtil.isNetworkConnected(getActivity())){
                        mNoNetView.setVisibility(View.INVISIBLE);
                        mSearchView.setVisibility(View.VISIBLE);
                        mAmigoListView.setVisibility(View.VISIBLE);
                        mGalleryInitFlat = false;
                        initData();
                    }else{
                        mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_NETWORK,300);
                    }
                }
            });
        }
    }
    /**
     * Switches the stub to its loading state by hiding the message views and showing the progress
     * layout.
     */
    public void showProgress(){
        if(mNoNetView!=null){
            ImageView iv = (ImageView) mNoNetView.findViewById(R.id.info_icon);
            iv.setVisibility(View.GONE);
            TextView tv = (TextView) mNoNetView.findViewById(R.id.info_message);
            tv.setVisibility(View.GONE);
            TextView tv2 = (TextView) mNoNetView.findViewById(R.id.info_message_second);
            tv2.setVisibility(View.GONE);
            Button button = (Button) mNoNetView.findViewById(R.id.trafficbutton);
            button.setVisibility(View.GONE);
            LinearLayout progressLayout = (LinearLayout) mNoNetView.findViewById(R.id.progresslayout);
            progressLayout.setVisibility(View.VISIBLE);
            mNoNetView.setVisibility(View.VISIBLE); 
        }   
    }
    /**
     * The adapter is created here, so any result posted before onCreateView is kept in the fields
     * and shown when the list first asks for rows.
     */
    private void initView() {
        mAmigoListView=(SpecialOverScrollAmigoListView) mMainHotView.findViewById(R.id.mainhot_listview);
        mMainHotAdapter = new MainHotAdapter();
        mAmigoListView.setAdapter(mMainHotAdapter);
    }
    
    /**
     * Row 0 is the banner gallery, row 1 the hot section, and row n from 2 up the channel at
     * mVideoList index n - 2.
     */
    class MainHotAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The two fixed rows are always present, so an empty channel list still yields the
            // gallery and hot rows.
            return mVideoList.size()+2;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            switch (position) {
                case 0:
                    view = getGalleryView();
                    break;
                case 1:
                    view = getHotView(convertView, position);
                    break;
                default:
                    view = getWidthView(convertView, position);
            }
            return view;
        }
        /**
         * No row data is exposed through getItem; rows read the fragment's fields directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    
    
    /**
     * Runs on the main thread and is the only place the loaded lists and banner are swapped in, so
     * the adapter never sees a half-built list from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity is gone or finishing are dropped.
            if(getActivity() == null || getActivity().isFinishing()){           
                return;
            }
            switch (msg.what) {
              case MSG_BANNER_DATA_CHANGED:
                mBanner= (Banner) msg.obj;
                notifyDataSetChanged();
              break;
              case MSG_HOT_DATA_COMPLETE:
                  mHotItemList=(ArrayList<HotItemBean>) msg.obj;
                  notifyDataSetChanged();
                  break;
              case MSG_VIDEO_COMPLETE:
                  mVideoList = (ArrayList<MainItems>) msg.obj;
                  notifyDataSetChanged();
                  break;
              case MSG_NOTIFY_NETWORK:
                  showViewWithNetWork();
                  break;

            default:
                break;
            }
        }
    };

    /**
     * Grows or shrinks the indicator dots to iSize and selects the current one. Example: 5
     * existing dots and iSize 3 removes two from the front; 1 existing dot and iSize 3 adds two.
     */
    private void initLLTab(int iSize) {
        if (mLLTab == null) {
            return;
        }
        int size = mLLTab.getChildCount();
        float dm = getResources().getDisplayMetrics().density;
        // New dots are added at indices size to iSize - 1; they share the selector drawable, so
        // selection state alone marks the current dot.
        for (int i = size; i < iSize; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.spread_mark_selector);
            imageView.setPadding((int) (5 * dm), 0, (int) (5 * dm), 0);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            int pointSizePix=getResources().getDimensionPixelOffset(R.dimen.hot_banner_point_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSizePix, pointSizePix, 1);
            imageView.setLayoutParams(layoutParams);
            mLLTab.addView(imageView, i);
        }
        while (mLLTab.getChildCount() > iSize) {
            mLLTab.removeViewAt(0);
        }
        // The modulo folds the gallery position into the dot range, e.g. position 4 with 3 banners
        // selects dot 1; it is skipped for zero banners to avoid dividing by zero.
        if (iSize != 0) {
            setTabWidgetPos(mGallery.getSelectedItemPosition() % iSize);
        }
        // A single dot carries no information, so the strip shows only for two or more banners.
        if (mLLTab.getChildCount() > 1) {
            mLLTab.setVisibility(View.VISIBLE);
        }else{
            mLLTab.setVisibility(View.GONE);
        }
    }
    
    /**
     * Marks only the dot at pos as selected; a negative pos, such as the gallery's invalid
     * position, leaves every dot unchanged.
     */
    private void setTabWidgetPos(int pos) {
        try {
            if (pos < 0 || mLLTab == null)
                return;
            for (int i = 0; i < mLLTab.getChildCount(); i++) {
                mLLTab.getChildAt(i).setSelected(i == pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fits mBannerViews to the current items: extra views are removed from the front, existing
     * ones are reused, missing ones are created, and each shows its matching bitmap or the default
     * picture when no bitmap exists at that index.
     */
    private void initBannerPage() {
        if (mBanner == null || mBanner.items == null) {
            return;
        }
        // The size check is repeated each pass, so the loop stops once the list is no longer than
        // the item list.
        while (mBannerViews.size() != 0 && mBannerViews.size() > mBanner.items.size()) {
            mBannerViews.remove(0);
        }
        int length = mBanner.items.size();
        for (int i = 0; i < length; i++) {
            ImageView image = null;
            if (i < mBannerViews.size()) {
                image = mBannerViews.get(i);
            } else {
                image = new ImageView(getActivity().getApplicationContext());
                mBannerViews.add(image);
            }
            LayoutParams lp = new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            image.setLayoutParams(lp);
            image.setScaleType(ScaleType.FIT_XY);
            // Bitmaps are matched to views by index only, so this relies on the loader having
            // added a bitmap and an item together for every kept banner.
            if (i < mBanner.items.size() && mBannerBitmaps != null && i < mBannerBitmaps.size()) {
                image.setImageBitmap(mBannerBitmaps.get(i));
            } else {
                image.setImageBitmap(mDefaultBinnerBitmap);
            }
        }
    }
    /**
     * Offline banner load: parses the string written by setGalleryNativeCache (eight ";;" fields
     * per "::" record), then keeps only the items whose cached picture file exists and scales, and
     * posts the result like the network path.
     */
    private void getGalleryNativeCache() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<OperationItem> infoList=new  ArrayList<OperationItem>();
                    String res = VideoSpUtils.getGalleryData(MyApplication.getInstance());
                    if (res == null || res.length() == 0) {
                        return;
                    }
                    String strs[] = res.split(SEPARATOR);
                    for(int i = 0;i < strs.length; i++) {
                        OperationItem item = new OperationItem();
                        String[] strsSub = strs[i].split(SUBSEPARATOR);
                        item.setBannerId(strsSub[0]);
                        item.setAlbumId(strsSub[1]);
                        item.setVideoId(strsSub[2]);
                        item.setCategoryId(strsSub[3]);
                        item.setTargetName(strsSub[4]);
                        // The link type is stored as decimal text; a non-number throws here and
                        // the catch abandons the offline banner load.
                        item.setLinkType(Integer.valueOf(strsSub[5]));
                        item.setTitle(strsSub[6]);
                        // "nocontent" is the placeholder written for an empty link, so it is
                        // turned back into no link.
                        if(!"nocontent".equals(strsSub[7])){
                            item.setLinkUrl(strsSub[7]);    
                        }
                        infoList.add(item);
                    }
                    // An item is added only together with its bitmap, keeping index i of both
                    // lists paired for initBannerPage.
                    Banner banner = new Banner();
                    banner.count = infoList.size();
                    for (int i = 0; i < infoList.size(); i++) {
                        OperationItem oi = infoList.get(i);
                        String path = DownloadBitmapUtils.getBannerPicPath(oi);
                        if(path != null && !path.isEmpty()){
                            Bitmap bitmap = ImageUtil.getScaledPic(path,mScreenWidth,mBannerHeight);
                            if(bitmap !=null){
                                mBannerBitmaps.add(bitmap);
                                banner.items.add(oi);                                            
                            }
                        }                               
                    }
                    // Removing older pending banner results first means the handler installs only
                    // this banner.
                    Message message = mHandler.obtainMessage();
                    message.obj = banner;
                    message.what = MSG_BANNER_DATA_CHANGED;
                    mHandler.removeMessages(MSG_BANNER_DATA_CHANGED);
                    mHandler.sendMessage(message);
                } catch (Throwable e) {
                    Log.i(TAG, "getGalleryNativeCache e="+e.toString());
                }
            }
        }).start();
    }
    
    /**
     * Banner currently shown; it starts as the default list from initSpreadAdapter and is replaced
     * on the main thread by MSG_BANNER_DATA_CHANGED.
     */
    private Banner mBanner;
    /**
     * Fills the gallery with default pictures from XmlHelper so the row has content before any
     * load finishes; it needs mSpreadAdapter to exist already.
     */
    private void initSpreadAdapter() {
        mBanner = new Banner();
        mBanner.items = XmlHelper.getDefaultBannerList(getActivity());
        mBanner.count = mBanner.items == null ? 0 : mBanner.items.size();
        for (int i = 0; i < mBanner.count; i++) {
            ImageView imageView = new ImageView(getActivity());
            LayoutParams flp = new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(flp);
            imageView.setImageResource(mBanner.items.get(i).getImageId());
            imageView.setScaleType(ScaleType.FIT_XY);
            mBannerViews.add(imageView);
        }
        mSpreadAdapter.setData(mBannerViews);
    }
    
    /**
     * Opens the clicked banner through JumpManager, using the adapter id as the index into
     * mBanner.items; out-of-range ids and an empty list are ignored.
     */
    AdapterView.OnItemClickListener mBannerPageClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<OperationItem> list = mBanner.items;
            if (list.size() <= id || list.size() <= 0) {
                return;
            }
            // Offline only adds a toast; the jump still happens below.
            if(!AppConfig.getInstance().isEnableNetwork()){
                Toast.makeText(MyApplication.getInstance(),R.string.no_network, Toast.LENGTH_SHORT).show();
            }
            mManager.setCurrentOperationItem(list.get((int) id));
            mManager.handleOperationJumpEvent();
            try{
                StatisticsUtils.postEvent(MyApplication.getInstance(), "Clickbanner", "bannerId=" + String.valueOf(id));
            }catch(Throwable e){
                Log.d(TAG, "mBannerPageClick error id=" + id);
            }          
        }
    };
    /**
     * Serialises the kept banner items for getGalleryNativeCache; an empty list returns early, so
     * an empty network result leaves the previous cache in place.
     */
    private void setGalleryNativeCache(List<OperationItem> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        StringBuilder builder=new StringBuilder();    
        for (int i = 0; i < infoList.size(); i++) {
            OperationItem item = infoList.get(i);
            builder.append(item.getBannerId()).append(SUBSEPARATOR);
            builder.append(item.getAlbumId()).append(SUBSEPARATOR);
            builder.append(item.getVideoId()).append(SUBSEPARATOR);
            builder.append(item.getCategoryId()).append(SUBSEPARATOR);
            builder.append(item.getTargetName()).append(SUBSEPARATOR);
            builder.append(item.getLinkType()).append(SUBSEPARATOR);
            builder.append(item.getTitle()).append(SUBSEPARATOR);
            // An empty field would leave a gap the reader could not tell apart, so an empty link
            // is written as "nocontent".
            String linkUrl = item.getLinkUrl();
            if(linkUrl!=null&&linkUrl.length()!=0){
                builder.append(linkUrl).append(SUBSEPARATOR);    
            }else{
                builder.append("nocontent").append(SUBSEPARATOR);
            }
            // "::" goes only between records, so the string never ends with a record separator.
            if(i<infoList.size()-1){
                builder.append(SEPARATOR);
            }
        }
        String str=builder.toString();
        VideoSpUtils.setGalleryData(MyApplication.getInstance(), str);
    }

    /**
     * Builds row 0. The first build after mGalleryInitFlat is cleared resets the slide timer,
     * default pictures and jump manager and starts a banner load; later builds only refit the page
     * views to the loaded banner.
     */
    private View getGalleryView() {
        if (!mGalleryInitFlat) {
            mGalleryAutoSlideHandler.removeCallbacks(mGalleryAutoSlide);
            mGalleryAutoSlide = new AutoSlideRunnable();
            // The adapter must exist before initSpreadAdapter, which hands it the default views.
            mSpreadAdapter = new SpreadAdapter(mBannerViews);
            initSpreadAdapter();
            mManager=new JumpManager(getActivity());
            mGalleryAutoSlideHandler.postDelayed(mGalleryAutoSlide, BANNER_GALLERY_SLIDE_TIME);
            
            // An earlier load's bitmaps go: this load appends its own, matched to its items by index.
            mBannerBitmaps.clear();
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                new RequestBannerThread().start();
            }else{
                getGalleryNativeCache();
            }
            mGalleryInitFlat = true;
        }else{
            // Reached when a loaded banner triggers a refresh, so the new items and bitmaps are
            // applied to the page views here.
            initBannerPage();
        }
        // Each build inflates a new layout and repoints the gallery, dot strip and description
        // fields at it, so the auto-slide and dot updates follow the newest row.
        View view = mInflater.inflate(R.layout.mainhot_gallery_layout, null);
        mLLTab = (LinearLayout) view.findViewById(R.id.daily_tab);
        mGallery = (BannerGallery) view.findViewById(R.id.spread_gallery);
        mBannerItemDesc = view.findViewById(R.id.ll_banner_item_desc);
        mIVDescLeft = (TextView) view.findViewById(R.id.iv_desc_left);
        // Must run after mGallery is assigned, because initLLTab reads the gallery's selected
        // position.
        initLLTab(mBanner.count);
        mGallery.setAdapter(mSpreadAdapter);
        // Restores the last selected banner so a rebuilt row does not jump back to the first page.
        mGallery.setSelection(mCurrentBanner);
        mSpreadAdapter.setData(mBannerViews);
        mGallery.setOnItemClickListener(mBannerPageClick);
        // On selection, the index is recorded for the auto-slide, the title text is updated and
        // the matching dot is marked.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentBanner = (int) id;
                initDesc((int) id);
                setTabWidgetPos(mCurrentBanner);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }
    /**
     * Shows the selected banner's title; positions past the item list are ignored.
     */
    private void initDesc(int position) {
        if (mBanner != null && mBanner.items != null && mBanner.items.size() > position) {
            OperationItem oi = mBanner.items.get(position);
            if (oi != null) {
                mIVDescLeft.setText(oi.getTitle());
                // The description area is made visible only when the title has text.
                if(!TextUtils.isEmpty(oi.getTitle())){
                    mBannerItemDesc.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Builds row 1 with the first four hot items; with an empty list, the tiles keep their layout
     * defaults and have no click action.
     */
    private View getHotView(View convertView, int position) {
        View view = mInflater.inflate(R.layout.mainhot_wpic_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        View llMore = view.findViewById(R.id.more_ll);
        View divider=view.findViewById(R.id.divider_line);
        // position is always 1 here, so this reads the first title.
        tvTitle.setText(mTitleArr[position - TYPE_HOT]);
        tvTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        llMore.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if(mHotItemList.size()>0){
            for (int i = 0; i < mWPicIv.length; i++) {
                ImageView iv = (ImageView) view.findViewById(mWPicIv[i]);
                TextView ivRightTv = (TextView) view.findViewById(mWPicIvRightTv[i]);
                TextView ivBottomTv1 = (TextView) view.findViewById(mWPicBottomTv1[i]);
                TextView ivBottomTv2 = (TextView) view.findViewById(mWPicBottomTv2[i]);
                ivBottomTv1.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
                ivBottomTv2.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
                // When fewer than four items exist, the remaining tiles stay empty.
                if (mHotItemList.size()>i) {
                    final HotItemBean hotItemBean = mHotItemList.get(i);
                    iv.setScaleType(ScaleType.FIT_XY);
                    imageLoader.displayImage(hotItemBean.mPicUrlW, iv);
                    // The corner label is shown only when the item has one, so tiles without it
                    // keep the layout's default visibility.
                    if (!TextUtils.isEmpty(hotItemBean.mRightCorner)) {
                        ivRightTv.setVisibility(View.VISIBLE);
                        ivRightTv.setText(hotItemBean.mRightCorner);
                    }
                    ivBottomTv1.setText(hotItemBean.mTargetName);
                    ivBottomTv2.setText(hotItemBean.mSubName);
                    final String albumId = hotItemBean.mAlbumId;
                    final String tvid = hotItemBean.mVideoId;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          // Offline shows a toast instead of opening the player; the click
                          // statistic is posted in both cases.
                          if(!AppConfig.getInstance().isEnableNetwork()){
                              Toast.makeText(MyApplication.getInstance(),R.string.no_network, Toast.LENGTH_SHORT).show();
                          }
                          else{
                              LetvUtil.StartPlayerActivity(getActivity(), tvid, albumId, "" ,false);
                          }
                          try{
                              StatisticsUtils.postClickEvent(MyApplication.getInstance(), "推荐页各板块内容点击、更多点击 todayhot");
                          }catch(Throwable e){
                          Log.i(TAG, "hot send event error="+e.toString());
                          }
                        }
                    });
                }
            }
        }
        return view;
    }
    
    /**
     * Offline hot load: each "::" record splits on ";;" into nine fields in the order
     * setHotNativeCache writes them, and the list is posted as MSG_HOT_DATA_COMPLETE.
     */
    private void getHotNativeCache() {
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    List<HotItemBean> infoList=new ArrayList<HotItemBean>();
                    String res = VideoSpUtils.getHotData(MyApplication.getInstance());
                    if (res == null || res.length() == 0) {
                        return;
                    }
                    // Example: "a1;;v1;;t1;;c1;;s1;;r1;;n1;;h1;;w1;;::a2;;…" yields two records of
                    // nine fields each.
                    String strs[] = res.split(SEPARATOR);
                    Log.d(TAG,"getHotNativeCache res="+res);
                    for(int i = 0; i<strs.length;i++){
                        HotItemBean item = new HotItemBean();
                        String[] strsSub=strs[i].split(SUBSEPARATOR);
                        Log.d(TAG,"getHotNativeCache strssub len="+strsSub.length);
                        item.mAlbumId=strsSub[0];
                        item.mVideoId=strsSub[1];
                        item.mTargetName=strsSub[2];
                        item.mCatetoryId=strsSub[3];
                        item.mSubName=strsSub[4];
                        item.mRightCorner=strsSub[5];
                        item.mCatetoryName=strsSub[6];
                        item.mPicUrlH=strsSub[7];
                        item.mPicUrlW=strsSub[8];
                        infoList.add(item);
                    }
                    mHandler.removeMessages(MSG_HOT_DATA_COMPLETE);
                    Message msg = mHandler.obtainMessage(MSG_HOT_DATA_COMPLETE, infoList);
                    msg.sendToTarget();
                } catch (Throwable e) {
                    Log.i(TAG, "getHotNativeCache e="+e.toString());
                }
            }
        }).start();
    }
    /**
     * Builds a channel row from mVideoList at position - 2, setting its title, its "more" link and
     * up to four tiles that open the player.
     */
    private View getWidthView(View convertView, int position) {
        ViewHolder holder = null;
        View view = mInflater.inflate(R.layout.mainhot_wpic_layout, null);
        if(mVideoList != null && mVideoList.size() > 0){
            String cn = "";
            String ci = "0";
            String type = "1";
            List<HotItemBean> list = null;
            // If that channel entry is null, the defaults above are used: empty title, channel id
            // "0", type "1" and no tiles.
            if (mVideoList.get(position-2) != null) {
                cn = mVideoList.get(position-2).getCn();
                ci = mVideoList.get(position-2).getCi();
                type = mVideoList.get(position-2).getType();
                list = mVideoList.get(position-2).getData();
            }
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            tvTitle.setText(cn);
            tvTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            TextView tvMore = (TextView) view.findViewById(R.id.tv_more);
            tvMore.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            View llMore = view.findViewById(R.id.more_ll);
            handleClickMore(llMore, cn, ci, type);
            for (int i = 0; i < mWPicIv.length; i++) {
                holder = new ViewHolder();
                holder.iv = (ImageView) view.findViewById(mWPicIv[i]);
                holder.ivRightTv = (TextView) view.findViewById(mWPicIvRightTv[i]);
                holder.ivBottomTv1 = (TextView) view.findViewById(mWPicBottomTv1[i]);
                holder.ivBottomTv2 = (TextView) view.findViewById(mWPicBottomTv2[i]);
                holder.ivBottomTv1.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
                holder.ivBottomTv2.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
                if (list!=null&&list.size()>i) {
                    final HotItemBean channelItemBean = list.get(i);
                    holder.iv.setScaleType(ScaleType.FIT_XY);
                    imageLoader.displayImage(channelItemBean.mPicUrlW, holder.iv);
                    if (!TextUtils.isEmpty(channelItemBean.mRightCorner)) {
                        holder.ivRightTv.setVisibility(View.VISIBLE);
                        // For channel id "1" the corner value is shown with the Score string
                        // appended.
                        if (ci.equals("1")) {
                            holder.ivRightTv.setText(channelItemBean.mRightCorner+getResources().getString(R.string.Score));
                        }
                        else {
                            holder.ivRightTv.setText(channelItemBean.mRightCorner);
                        }
                    }
                    holder.ivBottomTv1.setText(channelItemBean.mTargetName);
                    holder.ivBottomTv2.setText(channelItemBean.mSubName);
                    playVideo(holder.iv, channelItemBean.mAlbumId, channelItemBean.mVideoId, cn);
                }
            }
        }
        // The tag holds only the holder of the last tile, or null when there was no data; no row
        // reads it back because rows are not recycled.
        view.setTag(holder);
        return view;
    }
    
    /**
     * Groups the four views of one tile while getWidthView fills it.
     */
    static class ViewHolder {
        ImageView iv;
        TextView ivRightTv;
        TextView ivBottomTv1;
        TextView ivBottomTv2;
    }
    /**
     * Opens the channel's full list, passing ci, cn and type as extras; offline only adds a toast
     * before the activity still starts.
     */
    private void handleClickMore(View tv, final String cn, final String ci, final String type) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(!AppConfig.getInstance().isEnableNetwork()){
                  Toast.makeText(MyApplication.getInstance(),R.string.no_network, Toast.LENGTH_SHORT).show();
              }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChannelDetailListActivity.class);
                intent.putExtra("ci", ci);
                intent.putExtra("cn", cn);
                intent.putExtra("type", type);
                startActivity(intent);
                try{
                    StatisticsUtils.postClickEvent(MyApplication.getInstance(), "推荐页各板块内容点击、更多点击 more="+cn);
                }catch(Throwable e){
                    Log.i(TAG, "clickmore send event error="+e.toString());
                }
            }
        });
    }
    
    /**
     * Network banner load: fetches the banner items, drops those whose link names a package that
     * is missing or older than its minVersion, downloads and scales each remaining picture, then
     * caches and posts the banner.
     */
    class RequestBannerThread extends Thread {
        @Override
        public void run() {
            try {
                List<OperationItem> infoList = OnlineUtil.getBannerInfo();
                Log.i(TAG, "BannerinfoList infoList="+infoList);
                // A null list ends the load without posting, so the default banner stays.
                if (infoList == null) {
                    Log.i(TAG, "BannerinfoList null");
                    return ;
                }
                Banner banner = new Banner();
                for (int i = 0; i < infoList.size(); i++) {
                    OperationItem oi = infoList.get(i);
                    String linkUrl = oi.getLinkUrl();
                    boolean isConManager = true;
                    // Items without a link, or whose link has no pkg query parameter, pass this
                    // filter.
                    if(linkUrl!=null&&!TextUtils.isEmpty(linkUrl)){
                        Uri uri=Uri.parse(linkUrl);
                        String pkgName=uri.getQueryParameter("pkg");
                        String minVersion=uri.getQueryParameter("minVersion");
                        // A named package must be installed for its banner to show.
                        if(pkgName!=null&&!TextUtils.isEmpty(pkgName)){
                            isConManager=VideoUtils.isPackageExist(MyApplication.getInstance(),pkgName);    
                        }
                        if(!isConManager){
                            Log.d(TAG, "requestbanner0 i="+i);
                        }else{
                            // A negative compare result means the installed version is below
                            // minVersion, so the banner is dropped.
                            if(minVersion!=null&&!TextUtils.isEmpty(minVersion)){
                                String currentVersion=DeviceUtil.getVersionName(pkgName);
                                int result=ApkInstallUtils.versionCompare(currentVersion, minVersion);
                                if(result<0){
                                    isConManager=false;
                                    Log.d(TAG, "requestbanner1 i="+i);
                                }
                            }
                        }
                    }
                    // The item is kept only if its picture downloaded, its path is known and it
                    // scales, and then it is added together with its bitmap to keep the index
                    // pairing.
                    if (isConManager) {
                      boolean res=DownloadBitmapUtils.downloadBitmap(oi);
                      if(res){
                          String path=DownloadBitmapUtils.getBannerPicPath(oi);
                          if(path!=null&&!path.isEmpty()){ 
                              Bitmap bitmap = ImageUtil.getScaledPic(path,mScreenWidth,mBannerHeight);
                              if(bitmap==null){
                              Log.d(TAG, "requestbanner2 i="+i);
                              }else{
                                  mBannerBitmaps.add(bitmap);
                                  Log.d(TAG, "add requestbanner i="+i);
                                  banner.items.add(oi);                                            
                              }    
                          }else{
                              Log.d(TAG, "requestbanner3 i="+i);
                          }
                      }
                    }
                }
                // count is set from the kept items, so it matches the number of bitmaps this load
                // added.
                banner.count = banner.items.size();
                // Only the kept items are cached, so the offline load shows the same filtered set.
                setGalleryNativeCache(banner.items);
                Message message = mHandler.obtainMessage();
                message.obj = banner;
                message.what = MSG_BANNER_DATA_CHANGED;
                mHandler.removeMessages(MSG_BANNER_DATA_CHANGED);
                mHandler.sendMessage(message);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Advances the gallery one page per period, wrapping to the first page after the last. If the
     * selection changed since the previous tick, as after a swipe, that tick only records it,
     * which delays the next automatic move by one period.
     */
    private class AutoSlideRunnable implements Runnable {
        /**
         * Gallery position seen at the previous tick.
         */
        private int mAutoPos;       
        @Override
        public void run() {
            try {
                if (mGallery == null)
                    return;
                int select = mGallery.getSelectedItemPosition();
                // Example: the last tick left mAutoPos 1; a swipe to 2 gives select 2, which is
                // only recorded; at the next tick select is still 2, so the gallery advances.
                if (select != mAutoPos) {
                    mAutoPos = select;
                } else {
                    mAutoPos = select + 1;
                    // An invalid selection of -1 gives mAutoPos 0 and no move; a single banner
                    // never moves.
                    if (mAutoPos > 0&&mBanner!=null&&mBanner.items!=null&&mBanner.items.size()>1) {
                        int tmp = mCurrentBanner + 1;
                        // Example: with 3 page views and mCurrentBanner 2, tmp becomes 3 and wraps
                        // to 0.
                        if (tmp >= mBannerViews.size()) {
                            tmp = 0;
                        }
                        mGallery.setSelection(tmp, true);
                    }
                }
                // The tick reposts itself, so the cycle runs until stopBannerChangeAuto removes
                // it.
                mGalleryAutoSlideHandler.postDelayed(this, BANNER_GALLERY_SLIDE_TIME);
            } catch (Throwable e) {
                e.toString();
            }
        }
    }
    
    /**
     * Fetches the hot list over HTTPS with the app version, model and IMEI as query parameters,
     * parses it, caches it and always posts the result, even an empty list.
     */
    private class GetHotThread extends Thread {
        public GetHotThread() {
        }
        @Override
        public void run() {
            List<HotItemBean> hotItemList = new ArrayList<HotItemBean>();
            String hotResponseJson = OnlineUtil.getResponseStringByHttpsURLConnection(new StringBuilder(
                    OnlineUtil.getTestOrProductAps()).append("/video/api/hotListGet.do?v=")
                    .append(DeviceUtil.getVersionName()).append("&mt=")
                    .append(DeviceUtil.getModelTpye()).append("&imei=")
                    .append(DeviceUtil.getIMEI())
                    .toString(), "GET");
            
                Log.i(TAG, "hotResponseJson="+hotResponseJson);
                // Parse failures return whatever items were read before the failure.
                hotItemList = getHotItemListFromJsonString(hotResponseJson,hotItemList);
                // An empty list is not cached, so the previous cache remains for offline use.
                setHotNativeCache(hotItemList);
                mHandler.removeMessages(MSG_HOT_DATA_COMPLETE);
                Message msg = mHandler.obtainMessage(MSG_HOT_DATA_COMPLETE, hotItemList);
                msg.sendToTarget();   
        }    
    }
    /**
     * Writes each item's nine fields, each followed by ";;", with "::" between items;
     * getHotNativeCache reads them back in this order. A null field is written as the text "null"
     * by StringBuilder.
     */
    private void setHotNativeCache(List<HotItemBean> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < infoList.size(); i++) {
            HotItemBean item = infoList.get(i);
            builder.append(item.mAlbumId).append(SUBSEPARATOR);
            builder.append(item.mVideoId).append(SUBSEPARATOR);
            builder.append(item.mTargetName).append(SUBSEPARATOR);
            builder.append(item.mCatetoryId).append(SUBSEPARATOR);
            builder.append(item.mSubName).append(SUBSEPARATOR);
            builder.append(item.mRightCorner).append(SUBSEPARATOR);
            builder.append(item.mCatetoryName).append(SUBSEPARATOR);
            builder.append(item.mPicUrlH).append(SUBSEPARATOR);
            builder.append(item.mPicUrlW).append(SUBSEPARATOR);
            if (i < infoList.size() - 1) {
                builder.append(SEPARATOR);
            }
        }
        String str=builder.toString();
        Log.d(TAG,"setHotNativeCache str="+str);
        VideoSpUtils.setHotData(MyApplication.getInstance(),str);
    }

    /**
     * Fetches the channel list; a null or empty result posts nothing and keeps both the cache and
     * the shown list.
     */
    private class GetChannelThread extends Thread {
        public GetChannelThread() {
        }
        @Override
        public void run() {
            int what=MSG_VIDEO_COMPLETE;
            ArrayList<MainItems> channelItems=OnlineUtil.requestMainItemInfo();
            if (channelItems != null && channelItems.size() > 0) {
                setChannelNativeCache(what,channelItems);
                mHandler.removeMessages(what);
                Message msg = mHandler.obtainMessage(what, channelItems);
                msg.sendToTarget();   
            }
        }    
    }
    /**
     * Nested items are written with "@@" after each field and ",," between items, and the block is
     * closed with ";;" so the reader sees it as the fourth field of the record; the key is built
     * as in getChannelNativeCache.
     */
    private void setChannelNativeCache(int what,List<MainItems> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < infoList.size(); i++) {
            MainItems mainItem = infoList.get(i);
            builder.append(mainItem.getCn()).append(SUBSEPARATOR);
            builder.append(mainItem.getCi()).append(SUBSEPARATOR);
            builder.append(mainItem.getType()).append(SUBSEPARATOR);
            // getData is read without a null check, so every channel passed here needs a non-null
            // item list.
            for(int j=0;j<mainItem.getData().size();j++){
                HotItemBean item=mainItem.getData().get(j);
                builder.append(item.mAlbumId).append(SUBSEPARATOR1);
                builder.append(item.mVideoId).append(SUBSEPARATOR1);
                builder.append(item.mTargetName).append(SUBSEPARATOR1);
                builder.append(item.mCatetoryId).append(SUBSEPARATOR1);
                builder.append(item.mSubName).append(SUBSEPARATOR1);
                builder.append(item.mRightCorner).append(SUBSEPARATOR1);
                builder.append(item.mCatetoryName).append(SUBSEPARATOR1);
                builder.append(item.mPicUrlH).append(SUBSEPARATOR1);
                builder.append(item.mPicUrlW).append(SUBSEPARATOR1);
                if(j<mainItem.getData().size()-1){
                    builder.append(SUBSEPARATOR2);
                }
            }
            // This ";;" ends the item block; the reader's split drops the empty piece after it.
            builder.append(SUBSEPARATOR);
            if (i < infoList.size() - 1) {
                builder.append(SEPARATOR);
            }
        }
        String str=builder.toString();
        Log.d(TAG,"setChannelNativeCache str="+str);
        String spKey="hot_channel_"+what;
        VideoSpUtils.setHotChannelData(MyApplication.getInstance(),str,spKey);    
    }
    
    /**
     * Appends one item per entry of the "data" array to hotItemList and returns that same list;
     * each missing key becomes an empty string.
     */
    public List<HotItemBean> getHotItemListFromJsonString(String hotResponseJson,List<HotItemBean> hotItemList) {
        try {
            JSONObject jObject = new JSONObject(hotResponseJson);
            JSONArray jsonArray=jObject.getJSONArray("data");
            // getJSONArray throws when "data" is absent or not an array, so that case lands in the
            // catch rather than here.
            if(jsonArray==null){
             return hotItemList;
            }
            int size=jsonArray.length();
            for (int i = 0; i < size; i++) {
                HotItemBean hotItemBean=new HotItemBean(); 
                JSONObject jo = jsonArray.getJSONObject(i);
                hotItemBean.mAlbumId= jo.has("aid") ? jo.getString("aid"): "";
                hotItemBean.mVideoId= jo.has("vid") ? jo.getString("vid"): "";
                hotItemBean.mTargetName= jo.has("tn") ? jo.getString("tn"): "";
                hotItemBean.mCatetoryId= jo.has("ci") ? jo.getString("ci"): "";
                hotItemBean.mCatetoryName= jo.has("cn") ? jo.getString("cn"): "";
                hotItemBean.mPicUrlH= jo.has("picH") ? jo.getString("picH"): "";
                hotItemBean.mPicUrlW= jo.has("picW") ? jo.getString("picW"): "";
                hotItemBean.mSubName= jo.has("sc") ? jo.getString("sc"): "";
                hotItemBean.mRightCorner= jo.has("rc") ? jo.getString("rc"): "";
                hotItemList.add(hotItemBean);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hotItemList;
    }
    
    
    /**
     * Banner bitmaps are freed when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleBitmap();
    }
    /**
     * Recycles every loaded banner bitmap, empties the list and recycles the default picture; the
     * catch keeps teardown going if a recycle throws.
     */
    private void recycleBitmap() {
        try {
            for (int i = 0; i < mBannerBitmaps.size(); i++) {
                Log.i(TAG, "recycleBitmap mBannerBitmaps.get(i)=" + mBannerBitmaps.get(i));
                mBannerBitmaps.get(i).recycle();
            }
            mBannerBitmaps.clear();
            
            if(mDefaultBinnerBitmap!=null)
            {
                Log.i(TAG, "recycleBitmap mDefaultBinnerBitmap=" + mDefaultBinnerBitmap);
                mDefaultBinnerBitmap.recycle();      
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the tile click: online it opens the player with the video and album ids, offline it
     * shows a toast, and the click statistic is posted in both cases.
     */
    private void playVideo(ImageView iv, final String albumId, final String tvId, final String cn){
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(!AppConfig.getInstance().isEnableNetwork()){
                  Toast.makeText(MyApplication.getInstance(),R.string.no_network, Toast.LENGTH_SHORT).show();
              }
              else{
                  LetvUtil.StartPlayerActivity(getActivity(), tvId, albumId, "" ,false);  
              }
              try{
                  StatisticsUtils.postClickEvent(MyApplication.getInstance(), "推荐页各板块内容点击、更多点击 "+cn);
              }catch(Throwable e){
              Log.i(TAG, "play send event error="+e.toString());
              }
            }
        });
    }
     
    /**
     * Wires the search box; theme type 2 gets a translucent light hint colour and alternate icon
     * and background.
     */
    private void initSearch(){
        mSearchView = (RelativeLayout) mMainHotView.findViewById(R.id.search_title);
        View search = mMainHotView.findViewById(R.id.search_view);
        search.setOnClickListener(onSearchClickListener);
        TextView search_tv =(TextView) mMainHotView.findViewById(R.id.search_tv);
        ImageView search_iv =(ImageView) mMainHotView.findViewById(R.id.search_iv);
        if(SkinMgr.getInstance().getThemeType() == 2){
            search_tv.setTextColor(0x66FFFFFF);
            search_iv.setImageResource(R.drawable.search);
            search.setBackgroundResource(R.drawable.search_background);
        }
    }
    
    /**
     * Opens SearchActivity with the input method requested and a custom enter and exit animation,
     * then posts a click statistic.
     */
    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("showInputMethod", true);
            intent.setClass(getActivity(), SearchActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.search_activity_enter,R.anim.search_result_acitivy_exit);
            try{
                StatisticsUtils.postClickEvent(MyApplication.getInstance(), "搜索框点击");
            }catch(Throwable e){
                Log.i(TAG, "search event error="+e.toString());
            }
        }
    };
}
