/*
 * Shows paged online search results for the keyword passed in the launching intent's SEARCH_STR
 * extra. onCreate builds the views and calls asyncSearch. That method fetches one page on a worker
 * thread, parses the JSON in jsonStr2List and posts the list to mHandler. The handler appends the
 * list to mInfoList, and ResultListAdapter renders it as album rows (POSITIVE) or single-video
 * rows (HIGHLIGHTS). When the list comes to rest with the footer row visible, the scroll listener
 * bumps mCurPage and requests the next page; mIsDownloadFlag blocks a second scroll-started
 * request and isDownloadEnd stops paging after a short or empty page. Tapping a row, an episode
 * cell or the play view opens the player through LetvUtil.
 */
package com.obtatec.video.search;

import lorrotia.widget.AmigoListView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.utils.LetvUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.view.DiscolorTextView;
import com.obtatec.video.view.QueryTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivtiy{

    private static final String TAG = "SearchResultActivity";
    public static final String SEARCH_STR = "searchStr";
    /**
     * Item type for rows built from the "vl" array; drawn with highlights_list_item and also used
     * as the fallback for a null item or unknown type.
     */
    private static final int HIGHLIGHTS = 2;
    /**
     * Item type for album rows from the "al" array, which only page one reads; drawn with
     * positive_list_item and its episode cells.
     */
    private static final int POSITIVE = 1;

    private LayoutInflater mInflater;
    private QueryTextView mQueryText;
    private AmigoListView mResultListView;
    /**
     * Every row loaded so far, in display order. It is created in onCreate before the adapter is
     * attached, only appended to by mHandler on the main thread, and never cleared.
     */
    private ArrayList<SearchAlbumItems> mInfoList;
    private ResultListAdapter mResultListAdapter;

    /**
     * Page size sent to the server. It is also the cap on page-one rows and the threshold below
     * which a page counts as the last one.
     */
    private static final int NUM_ONE_PAGE = 10;
    private static final int EVENT_SEARCH_COMPLETE = 100;
    private static final int EVENT_GETICON_COMPLETE = 101;
    /**
     * Set once a page comes back shorter than NUM_ONE_PAGE or empty; after that the scroll
     * listener never requests again.
     */
    private boolean isDownloadEnd=false;
    /**
     * 1-based page number of the latest request. It is incremented before a scroll-started load
     * and stepped back by the handler when that page comes back empty.
     */
    private AtomicInteger mCurPage =new AtomicInteger(1);
    /**
     * True while a scroll-started page is loading; set by the scroll listener and cleared by the
     * handler or by the worker's catch block.
     */
    private AtomicBoolean mIsDownloadFlag = new AtomicBoolean(false);
    private String mKeyword;
    private DisplayImageOptions mDefaultOptionsW;
    private DisplayImageOptions mDefaultOptionsH;
    private ImageLoader mImageLoader;
    private View mProgressBar;
    private LinearLayout mFootView;
    /**
     * Adapter position of the one highlights row that shows the other_note view; -1 until the
     * first highlights row is bound.
     */
    private int mShowOtherPosition = -1;

    /**
     * Enter with non-empty text saves the text to search history and hides the keyboard. It does
     * not start a new search, and returning false leaves the key to the view's default handling.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener()
    {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            Log.d(TAG, "onKeyListener keyCode=" + keyCode + ",event=" + event);
            if(keyCode == KeyEvent.KEYCODE_ENTER)
            {
                String str = mQueryText.getText().toString();
                if ((str != null) && (str.length() > 0))
                {
                    SearchHistory.getInstance(SearchResultActivity.this).addHistoryWord(
                            SearchResultActivity.this, str);
                    mQueryText.hideInputMethod();
                }
            }
            return false;
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener=new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // With no rows yet there is nothing to page past, and the footer is still hidden.
            if((mInfoList==null) || (0==mInfoList.size()))
            {
                return;
            }
            // The footer is added after the items, so its adapter position equals
            // mInfoList.size(): with 10 rows, positions 0–9 are rows and 10 is the footer.
            int lastPosition = mInfoList.size();
            Log.d(TAG, "mOnScrollListener lastPosition=" + lastPosition);
            Log.d(TAG, "mOnScrollListener view.getLastVisiblePosition()=" + view.getLastVisiblePosition());
            Log.d(TAG, "mOnScrollListener mIsDownloadFlag=" + mIsDownloadFlag.get());
            Log.d(TAG, "mOnScrollListener scrollState=" + scrollState);
            Log.d(TAG, "mOnScrollListener isDownloadEnd=" + isDownloadEnd);
            
            // Load the next page once the footer row is reached and the list stops scrolling
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (!isDownloadEnd)
                    && (!mIsDownloadFlag.get()) && (view.getLastVisiblePosition() == lastPosition))
            {
                // The flag is set before the worker starts, so another idle event during the load
                // cannot pass the check above.
                mIsDownloadFlag.set(true);
                doWhenScrolltoDown();
                asyncSearch();
            }
        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        }
    };

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper; all mInfoList changes and view updates happen here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_SEARCH_COMPLETE:
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "EVENT_SEARCH_COMPLETE mCurPage.get()=" + mCurPage.get());
                // The parsed list, or null when the worker failed on page one.
                List<SearchAlbumItems> resultList =(List<SearchAlbumItems>) msg.obj;
                if ((resultList == null)
                        || (resultList.size() == 0))
                {
                    // This empty page came from a scroll that had already incremented the counter,
                    // so the counter steps back to the last page that had rows. Page one is never
                    // lowered.
                    if (mCurPage.get() > 1)
                    {
                        mCurPage.set(mCurPage.get() - 1);
                        Log.d(TAG, "asyncSearch fail mCurPage.get()=" + mCurPage.get());
                    }

                    // Rows already on screen mean earlier pages succeeded, so an empty page marks
                    // the end; with nothing loaded the no-result view is shown instead.
                    if (mInfoList.size() > 0)
                    {
                        if (mFootView != null)
                        {
                            mFootView.setVisibility(View.VISIBLE);
                        }
                        isDownloadEnd = true;
                        
                        changeFootViewState(R.string.rllistview_footer_no_more_content, false);
                    }
                    else
                    {
                        showNoResultInfo();
                    }
                    mIsDownloadFlag.set(false);
                }
                else
                {
                    mInfoList.addAll(resultList);
                    mResultListAdapter.notifyDataSetChanged();
                    // A short page is taken as the last: page one with 3 albums and 4 videos gives
                    // 7 rows, below 10, so paging stops.
                    if (resultList.size() < NUM_ONE_PAGE)
                    {
                        isDownloadEnd = true;
                        changeFootViewState(R.string.rllistview_footer_no_more_content, false);
                    }
                    else
                    {
                        // A full page leaves the footer spinning, so the next idle scroll onto it
                        // loads more.
                        changeFootViewState(R.string.rllistview_footer_loading_for_you, true);
                    }
                    if (mFootView != null)
                    {
                        mFootView.setVisibility(View.VISIBLE);
                    }
                    mIsDownloadFlag.set(false);
                }
                break;
            case EVENT_GETICON_COMPLETE:
                mResultListAdapter.notifyDataSetChanged();
                mIsDownloadFlag.set(false);
                break;
            default:
                    break;
            }
        }
    };
    
    /**
     * Order matters: mKeyword is read before initTextView fills the query box, initTextView finds
     * mQueryText before initSkin styles it, and mInfoList exists before the adapter reads it. The
     * image options are built after asyncSearch starts; that is fine because the result is handled
     * on this thread only after onCreate returns, and getView is not called while the list is
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The layout supplies its own title bar, search_result_title, so the action bar is hidden.
        getAmigoActionBar().hide();
        mInflater = getLayoutInflater();
        setContentView(R.layout.search_result);
        mKeyword = (String) getIntent().getExtra(SEARCH_STR);
        mImageLoader = ImageLoader.getInstance();
        initTextView();
        initBackBtn();
        initSearchBtn();
        initSkin();
        
        mProgressBar = findViewById(R.id.progress_bar);
        // This progress bar stays up until the first page's message arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mInfoList = new ArrayList<SearchAlbumItems>();
        initSearchResultListView();
        Log.d(TAG, "mKeyword = " + mKeyword);
        // With no keyword, no search runs and the progress bar stays visible.
        if (mKeyword != null)
        {
            Log.d(TAG, "mKeyword = ");
            asyncSearch();
        }
        
        // Options for highlights-row icons (picW). One placeholder covers loading, empty URL and
        // failure, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        mDefaultOptionsW = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.search_default_wid)
                .showImageForEmptyUri(R.drawable.search_default_wid)
                .showImageOnFail(R.drawable.search_default_wid)
                .build();
        // Options for album-row posters (picH): the same caching, with the video_length_pic
        // placeholder.
        mDefaultOptionsH = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.video_length_pic)
                .showImageForEmptyUri(R.drawable.video_length_pic)
                .showImageOnFail(R.drawable.video_length_pic)
                .build();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Colors the title bar and background from SkinMgr, and either has SkinMgr tint the back and
     * search icons or swaps in white variants. Theme type 2 also restyles the query box.
     */
    private void initSkin()
    {
        View titlebar = findViewById(R.id.search_result_title);
        titlebar.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        View main = findViewById(R.id.sr_bg);
        main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        ImageView back = (ImageView)findViewById(R.id.search_back);
        ImageView search = (ImageView)findViewById(R.id.search_button);
        if (SkinMgr.getInstance().isNeedChangeColor())
        {
            SkinMgr.getInstance().changeIconColor(back);
            SkinMgr.getInstance().changeIconColor(search);
        }
        else
        {
            back.setImageResource(R.drawable.icon_title_back_skin_white);
            search.setImageResource(R.drawable.icon_title_search_skin_white);
        }
        if (SkinMgr.getInstance().getThemeType() == 2)
        {
            mQueryText.setBackgroundResource(R.drawable.search_background);
            mQueryText.setTextColor(0xccffffff);
            mQueryText.setHintTextColor(0x66ffffff);
        }
    }
    
    /**
     * Makes the query box a shortcut back to SearchActivity instead of an editable field here. A
     * failure while wiring it is only logged, and the rest of the block is skipped.
     */
    private void initTextView()
    {
        boolean searchRelateFunctionIsOpen = true;
        try
        {
            mQueryText = (QueryTextView)findViewById(R.id.search_text);
            if (mKeyword != null)
            {
                mQueryText.setText(mKeyword);
                // Puts the cursor after the keyword.
                mQueryText.setSelection(mKeyword.length());
            }
            if(searchRelateFunctionIsOpen)
            {
                mQueryText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mQueryText.hideInputMethod();
                        // finish removes this result screen, so it is not left under the new
                        // search screen.
                        finish();
                        Intent i = new Intent();
                        // 跳转到手动搜索界面,并传入一个标志位，以指定app启动后需要主动弹出输入法。
                        i.putExtra("showInputMethod", true);
                        i.setClass(SearchResultActivity.this, SearchActivity.class);
                        SearchResultActivity.this.startActivity(i);
                        // Custom enter and exit animations replace the default transition.
                        SearchResultActivity.this.overridePendingTransition(R.anim.search_activity_enter,
                                R.anim.search_result_acitivy_exit);
                    }
                });
            }
            mQueryText.setOnKeyListener(onKeyListener);
        }
        catch (Throwable e)
        {
            Log.e(TAG, "error="+e);
        }
    }

    /**
     * The button is hidden; a click reruns asyncSearch for the current keyword and mCurPage.
     */
    private void initSearchBtn()
    {
        ImageButton search = (ImageButton) findViewById(R.id.search_button);
        search.setVisibility(View.INVISIBLE);
        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mKeyword != null)
                {
                    Log.d(TAG, "search button");
                    asyncSearch();
                }
            }
        });
    }

    private void initBackBtn()
    {
        ImageButton back = (ImageButton) findViewById(R.id.search_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    /**
     * The footer is attached before the adapter is set, and the scroll listener relies on it
     * sitting at position mInfoList.size().
     */
    private void initSearchResultListView()
    {
        mResultListView = (AmigoListView) findViewById(R.id.sr_list);
        mResultListView.setOnScrollListener(mOnScrollListener);
        initFootView();
        mResultListAdapter = new ResultListAdapter();
        mResultListView.setAdapter(mResultListAdapter);
    }

    /**
     * Inflated without a parent and hidden until the handler shows it with the first result. It
     * starts in the loading state: text plus spinner.
     */
    private void initFootView() 
    {
        mFootView = (LinearLayout)mInflater.inflate(R.layout.listview_footer_layout, null);
        TextView headerText = (TextView)mFootView.findViewById(R.id.rllistview_footer_tip);
        headerText.setText(R.string.rllistview_footer_loading_for_you);
        headerText.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
        ProgressBar progressBar = (ProgressBar)mFootView.findViewById(R.id.rllistview_footer_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        mFootView.setVisibility(View.GONE);
        mResultListView.addFooterView(mFootView);
    }

    /**
     * The handler uses this to switch between the loading state (text plus spinner) and the end
     * state (text only).
     */
    private void changeFootViewState(int stringId, boolean showProgress)
    {
        TextView headerText = (TextView)mFootView.findViewById(R.id.rllistview_footer_tip);
        headerText.setText(stringId);
        ProgressBar progressBar = (ProgressBar)mFootView.findViewById(R.id.rllistview_footer_progressbar);
        if (showProgress)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Only moves the counter. asyncSearch reads it on the worker thread, and the handler steps it
     * back if that page is empty.
     */
    private void doWhenScrolltoDown() 
    {
        mCurPage.set(mCurPage.get()+1);
        Log.d(TAG, "doWhenScrolltoDown mCurPage.get()="+mCurPage.get());
    }
    
    /**
     * Each call runs the network request and JSON parsing on a new thread and hands the list to
     * the main thread through mHandler. The page number is read when the thread runs, so it
     * includes any increment made before the call.
     */
    private void asyncSearch()
    {
        Thread t = new Thread(new Runnable() 
        {
            @Override
            public void run()
            {
                try
                {
                    Log.d(TAG, "asyncSearch");
                    // The same page number goes to parsing, so only page one yields album rows.
                    String responseStr=OnlineUtil.searchByKeyword(MyApplication.getInstance(), mKeyword,mCurPage.get() ,NUM_ONE_PAGE);
                    ArrayList<SearchAlbumItems> resultList = jsonStr2List(responseStr, mCurPage.get());
                    Message msg = mHandler.obtainMessage(EVENT_SEARCH_COMPLETE);
                    msg.obj = resultList;
                    // Any earlier completion still waiting in the queue is removed, so this list
                    // is the one handled next.
                    mHandler.removeMessages(EVENT_SEARCH_COMPLETE);
                    mHandler.sendMessage(msg);
                }
                catch (Throwable e) 
                {
                    // A failed first page is reported as an empty result. On later pages only the
                    // flag is cleared, so a later idle scroll can request again.
                    e.printStackTrace();
                    Log.d(TAG, "asyncSearch error e="+e);
                    mIsDownloadFlag.set(false);
                    if (mCurPage.get() == 1)
                    {
                        mHandler.sendMessage(mHandler.obtainMessage(EVENT_SEARCH_COMPLETE));
                    }
                }
            }
        });
        t.start();
    }
    
    // The first page lists the albums ("al") and fills the rest of the page with videos ("vl");
    // later pages only list videos.
    private ArrayList<SearchAlbumItems> jsonStr2List(String JsonStr, int pagenum)
    {
        // A null response yields an empty list. On a parse error the error is logged and the rows
        // built before it are returned.
        ArrayList<SearchAlbumItems> res = new ArrayList<SearchAlbumItems>();

        if (JsonStr == null)
        {
            return res;
        }
        try
        {
            // getJSONArray throws when the key is missing, so a response lacking either "al" or
            // "vl" returns an empty list through the catch.
            JSONObject jsonObjet = new JSONObject(JsonStr);
            JSONArray jsonArray = jsonObjet.getJSONArray("al");
            JSONArray jsonArray2 = jsonObjet.getJSONArray("vl");
            
            if( (jsonArray==null) && (jsonArray2==null))
            {
                return res;
            }
            
            int size=0;
            int size2=0;
            if(jsonArray != null)
            {
                size = jsonArray.length();
            }
            if(jsonArray2 != null)
            {
                size2 = jsonArray2.length();
            }
            
            // Albums are read only on page one. Each becomes a POSITIVE row with its episode list
            // taken from its own "vl" array, and missing fields become empty strings.
            if(pagenum==1)
            {
                Log.e(TAG, "search result al size="+size);
                for (int i = 0; i < size; i++)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SearchAlbumItems albumitem = new SearchAlbumItems();
                    albumitem.setAi(object.has("ai") ? object.getString("ai") : "");
                    albumitem.setAn(object.has("an") ? object.getString("an") : "");
                    albumitem.setRd(object.has("rd") ? object.getString("rd") : "");
                    albumitem.setVi(object.has("vi") ? object.getString("vi") : "");
                    albumitem.setVn(object.has("vn") ? object.getString("vn") : "");
                    albumitem.setCi(object.has("ci") ? object.getString("ci") : "");
                    albumitem.setCn(object.has("cn") ? object.getString("cn") : "");
                    albumitem.setPicW(object.has("picW") ? object.getString("picW") : "");
                    albumitem.setPicH(object.has("picH") ? 
                            object.getString("picH") : "");
                    albumitem.setSc(object.has("sc") ? object.getString("sc") : "");
                    albumitem.setSt(object.has("st") ? object.getString("st") : "");
                    albumitem.setDc(object.has("dc") ? object.getString("dc") : "");
                    albumitem.setCs(object.has("cs") ? object.getString("cs") : "");
                    albumitem.setCm(object.has("cm") ? object.getString("cm") : "");
                    albumitem.setType(POSITIVE);
                    // optJSONArray returns null when the key is absent, leaving the album with no
                    // episode cells.
                    JSONArray jsonArrayChild = object.optJSONArray("vl");
                    if( jsonArrayChild != null)
                    {
                        int jsonArrayChildLength = jsonArrayChild.length();
                        List<VideoItem> videoitemlist = new ArrayList<VideoItem>();
                        for (int j = 0; j < jsonArrayChildLength; j++)
                        {
                            VideoItem videoitem = new VideoItem();
                            JSONObject objectChild = jsonArrayChild.getJSONObject(j);
                            videoitem.setAorder(objectChild.has("aorder") ? objectChild.getString("aorder") : "");
                            // name and url default to null rather than an empty string;
                            // getPositiveView uses a non-null first name to choose named rows over
                            // numbered cells.
                            videoitem.setName(objectChild.has("name") ? objectChild.getString("name") : null);
                            videoitem.setVid(objectChild.has("vid") ? objectChild.getString("vid") : "");
                            videoitem.setUrl(objectChild.has("url") ? objectChild.getString("url") : null);
                            videoitemlist.add(videoitem);
                            Log.d(TAG, "search result videoitemlist add j=" + j);
                        }
                        Log.d(TAG, "search result videoitemlist=" + videoitemlist);
                        albumitem.setVideoList(videoitemlist);
                    }
                    else
                    {
                        albumitem.setVideoList(null);
                    }
                    res.add(albumitem);
                }                
            }
            
            // Caps page one at NUM_ONE_PAGE rows: with 3 albums and 12 videos, size2 becomes 7,
            // giving 3 + 7 = 10.
            if((pagenum==1) && (size < NUM_ONE_PAGE) && (size2 > (NUM_ONE_PAGE-size)))
            {
                size2 = NUM_ONE_PAGE - size;
            }
            
            // Page one adds videos only when the albums leave room, so 10 or more albums means no
            // video rows. Later pages add every video.
            if(((pagenum==1) && (size < NUM_ONE_PAGE)) || (pagenum>1))
            {
                Log.e(TAG, "search result vl size2="+size2);
                for (int i = 0; i < size2; i++)
                {
                    JSONObject object = jsonArray2.getJSONObject(i);
                    SearchAlbumItems albumitem = new SearchAlbumItems();
                    albumitem.setAi(object.has("ai") ? object.getString("ai") : "");
                    albumitem.setAn(object.has("an") ? object.getString("an") : "");
                    albumitem.setRd(object.has("rd") ? object.getString("rd") : "");
                    albumitem.setVi(object.has("vi") ? object.getString("vi") : "");
                    albumitem.setVn(object.has("vn") ? object.getString("vn") : "");
                    albumitem.setCi(object.has("ci") ? object.getString("ci") : "");
                    albumitem.setCn(object.has("cn") ? object.getString("cn") : "");
                    albumitem.setPicW(object.has("picW") ? object.getString("picW") : "");
                    albumitem.setPicH(object.has("picH") ? object.getString("picH") : "");
                    albumitem.setSc(object.has("sc") ? object.getString("sc") : "");
                    albumitem.setSt(object.has("st") ? object.getString("st") : "");
                    albumitem.setDc(object.has("dc") ? object.getString("dc") : "");
                    albumitem.setCs(object.has("cs") ? object.getString("cs") : "");
                    albumitem.setCm(object.has("cm") ? object.getString("cm") : "");
                    // Each video becomes its own HIGHLIGHTS row with no episode list.
                    albumitem.setType(HIGHLIGHTS);
                    res.add(albumitem);
                }                
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "parseConfigJsonStr e=" + e.toString());
        }
        return res;
    }
    
    /**
     * Shows the no-result view if the layout has one; the list stays empty.
     */
    private void showNoResultInfo()
    {
        View noResult = findViewById(R.id.no_result);
        if (noResult != null)
        {
            noResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders mInfoList without overriding getViewTypeCount, so a recycled view may come from the
     * other layout. Each builder checks the ViewHolder type and inflates a new view on a mismatch.
     */
    class ResultListAdapter extends BaseAdapter
    {
        public ResultListAdapter()
        {

        }

        @Override
        public int getCount()
        {
            // Counts only rows; the list view adds the footer itself.
            return mInfoList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getCorrectView(position, convertView, parent);
        }

        private View getCorrectView(int position, View convertView, ViewGroup parent)
        {
            View view;
            int type = getViewType(position);
            Log.d(TAG, "getCorrectView type="+type); 
            switch (type)
            {
                case POSITIVE:
                    view = getPositiveView(position, convertView, parent);
                    break;
                case HIGHLIGHTS:
                    view = getHighLightsView(position, convertView, parent);
                    break;
                default:
                    view = getHighLightsView(position, convertView, parent);
                    break;
            }
            return view;
        }
        
        /**
         * Maps the stored type to a layout. A null item or any value other than POSITIVE falls
         * back to HIGHLIGHTS.
         */
        private int getViewType(int position)
        {
            int itemtype = -1;
            int type;
            SearchAlbumItems item = mInfoList.get(position);
            if(item != null)
            {
                itemtype = item.getType();
            }

            switch (itemtype)
            {
                case POSITIVE:
                    type = POSITIVE;
                    break;
                case HIGHLIGHTS:
                    type = HIGHLIGHTS;
                    break;
                default:
                    type = HIGHLIGHTS;
                    break;
            }

            return type;
        }
        
        /**
         * Binds a single-video row: a title from vn with keyword matches colored, an icon from
         * picW, and a tap that plays the row's item.
         */
        private View getHighLightsView(final int position, View convertView, final ViewGroup parent)
        {
            ViewHolder highLightsViewHolder;
            if (convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).type != HIGHLIGHTS)
            {
                convertView = mInflater.inflate(R.layout.highlights_list_item, parent, false);
                highLightsViewHolder = new ViewHolder();
                highLightsViewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.image_icon);
                highLightsViewHolder.itemName = (DiscolorTextView) convertView.findViewById(R.id.item_name);
                highLightsViewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_time);
                highLightsViewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_type);
                highLightsViewHolder.type = HIGHLIGHTS;
                highLightsViewHolder.otherNote = convertView.findViewById(R.id.other_note);
                highLightsViewHolder.item = convertView.findViewById(R.id.highlights_view);
                convertView.setTag(highLightsViewHolder);
            }
            else
            {
                highLightsViewHolder = (ViewHolder)convertView.getTag();
            }
            // Reset on every bind, because a recycled row may have been the note row.
            highLightsViewHolder.otherNote.setVisibility(View.GONE);
            highLightsViewHolder.itemName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            highLightsViewHolder.tv1.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            highLightsViewHolder.tv2.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            // Looked up on each bind, since the holder has no field for it.
            TextView othertv = (TextView) convertView.findViewById(R.id.other_tv);
            othertv.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            if (mInfoList != null && mInfoList.get(position) != null)
            {
                if (mInfoList.get(position).getVn() != null)
                {
                    // Parts of vn that match mKeyword are drawn in the fixed accent color.
                    highLightsViewHolder.itemName.setSpecifiedTextsColor(mInfoList.get(position).getVn(),
                            mKeyword, Color.parseColor("#ff6970c7"));
                }

                highLightsViewHolder.picUrl = mInfoList.get(position).getPicW();
                // The placeholder is set first, so a recycled row never shows the previous row's
                // image while the new one loads.
                highLightsViewHolder.itemIcon.setImageResource(R.drawable.search_default_wid);
                
                mImageLoader.displayImage(highLightsViewHolder.picUrl, highLightsViewHolder.itemIcon, mDefaultOptionsW);
                
                // A new listener is set on each bind with the current position, so a recycled row
                // plays its current item.
                final int pos = position;
                highLightsViewHolder.item.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startPlayItem(pos);
                    }
                });

                // Only the first highlights row shows the "other" note
                if (mShowOtherPosition == -1)
                {
                    // On page one the album rows come first, so the first highlights row bound is
                    // normally the first video row after them. Its position is kept and never
                    // reset, so later pages do not move the note.
                    mShowOtherPosition = position;
                    highLightsViewHolder.otherNote.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (mShowOtherPosition == position)
                    {
                        highLightsViewHolder.otherNote.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }
        
        /**
         * Binds an album row: title, category and release text, director and actor or compere
         * lines, episode cells, poster, and play actions.
         */
        private View getPositiveView(final int position, View convertView, final ViewGroup parent)
        {
            ViewHolder positiveViewHolder;
            if (convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).type != POSITIVE)
            {
                convertView = mInflater.inflate(R.layout.positive_list_item, parent, false);
                positiveViewHolder = new ViewHolder();
                positiveViewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.image_icon);
                positiveViewHolder.itemName = (DiscolorTextView) convertView.findViewById(R.id.item_name);
                positiveViewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                positiveViewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                positiveViewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                positiveViewHolder.type = POSITIVE;
                positiveViewHolder.item = convertView.findViewById(R.id.item_info);
                convertView.setTag(positiveViewHolder);
            }
            else
            {
                positiveViewHolder = (ViewHolder)convertView.getTag();
            }
            
            LinearLayout tvSets_one = (LinearLayout)convertView.findViewById(R.id.tvset_oneline);
            // The episode containers are emptied on every bind, because a recycled row still holds
            // the cells added for its previous album.
            tvSets_one.removeAllViews();
            LinearLayout tvSets_two = (LinearLayout)convertView.findViewById(R.id.tvset_twoline);
            tvSets_two.removeAllViews();
            LinearLayout zongyiSets_one = (LinearLayout)convertView.findViewById(R.id.zongyiset_oneline);
            zongyiSets_one.removeAllViews();
            positiveViewHolder.itemName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            positiveViewHolder.tv1.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            positiveViewHolder.tv2.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            positiveViewHolder.tv3.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
            if (mInfoList != null && mInfoList.get(position) != null)
            {
                SearchAlbumItems item = mInfoList.get(position);
                
                if (item.getAn() != null)
                {
                    positiveViewHolder.itemName.setSpecifiedTextsColor(item.getAn(), mKeyword,
                            Color.parseColor("#ff6970c7"));
                }
                if(item.getCn() != null)
                {
                    // Category name and rd are joined with no separator; parsing leaves rd as an
                    // empty string when it is missing.
                    positiveViewHolder.tv1.setText(item.getCn()+item.getRd());
                }
                else
                {
                    positiveViewHolder.tv1.setText("");
                }
                
                // A director line takes precedence and is followed by actors. Without a director,
                // a compere line is shown and the third line stays empty.
                if((item.getDc() != null) && !item.getDc().equals(""))
                {
                    positiveViewHolder.tv2.setText(getString(R.string.director)+item.getDc());
                    if ((item.getSt() != null) && !item.getSt().equals(""))
                    {
                        positiveViewHolder.tv3.setText(getString(R.string.actor)+item.getSt());
                    }
                    else
                    {
                        positiveViewHolder.tv3.setText("");
                    }
                }
                else
                {
                    if ((item.getCm() != null) && !item.getCm().equals(""))
                    {
                        positiveViewHolder.tv2.setText(getString(R.string.compere)+item.getCm());
                        positiveViewHolder.tv3.setText("");
                    }
                    else
                    {
                        positiveViewHolder.tv2.setText("");
                        positiveViewHolder.tv3.setText("");
                    }
                }
                
                // Named episodes are shown as variety items, unnamed ones as numbered TV sets
                List<VideoItem> videoitemlist = item.getVideoList();
                // Only the first episode decides the layout: a non-null name sends the list to
                // addZongyiView (at most 3 rows). Otherwise numbered cells fill one line, plus a
                // second line when there are more than 5.
                if((videoitemlist != null) && (videoitemlist.size() > 0) && (videoitemlist.get(0) != null))
                {
                    if(videoitemlist.get(0).getName() != null)
                    {
                        addZongyiView(zongyiSets_one,videoitemlist);
                    }
                    else
                    {
                        int sets = videoitemlist.size();
                        
                        if(sets > 0)
                        {
                            addTvSetsView(tvSets_one, sets, true, videoitemlist);
                            if(sets > 5)
                            {
                                addTvSetsView(tvSets_two, sets, false, videoitemlist);
                            }
                        }
                    }
                }

                // Album rows use the picH poster with their own placeholder.
                positiveViewHolder.picUrl = mInfoList.get(position).getPicH();
                positiveViewHolder.itemIcon.setImageResource(R.drawable.video_length_pic);
                mImageLoader.displayImage(positiveViewHolder.picUrl, positiveViewHolder.itemIcon, mDefaultOptionsH);
                
                // Both the info area and the play view play the album's vi within ai.
                final int pos = position;
                positiveViewHolder.item.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startPlayItem(pos);
                    }
                });
                View play = convertView.findViewById(R.id.play_view);
                play.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startPlayItem(pos);
                    }
                });
            }
            return convertView;
        }
        
        /**
         * Adds one clickable numbered cell per episode to a line. Each cell plays its episode by
         * vid, with no album id.
         */
        private void addTvSetsView(LinearLayout layout,int sets,boolean firstline,List<VideoItem> videolist)
        {
            Log.d(TAG, "sets=" + sets);

            // First line shows the first five sets; the second line shows the rest, or the last five when there are more than ten
            int count;
            int start;
            if (firstline)
            {
                if (sets > 5)
                    count = 5;
                else
                    count = sets;
                start = 0;
            }
            else
            {
                // Past 10 sets the second line shows the last five: with 20 sets, i runs 15 to 19
                // and shows 16 to 20. With 8 sets, i runs 5 to 7 and shows 6 to 8.
                if (sets > 10)
                {
                    count = sets;
                    start = sets - 5;
                }
                else
                {
                    count = sets;
                    start = 5;
                }
            }
            // count is an exclusive end index, not a number of cells.
            for (int i = start; i < count; i++)
            {
                View item = mInflater.inflate(R.layout.one_tv_item, null);
                TextView tv = (TextView) item.findViewById(R.id.tvset);

                // With more than 10 sets, the fifth cell of the first line reads "..." for the
                // skipped middle; it still plays episode 5.
                if (i == 4 && sets > 10)
                {
                    tv.setText("...");
                }
                else
                {
                    tv.setText("" + (i + 1));
                }
                
                // Theme type 2 gives the cells their own text and background colors.
                if (SkinMgr.getInstance().getThemeType() == 2)
                {
                    tv.setTextColor(0x99ffffff);
                    tv.setBackgroundResource(R.color.tvset_color);
                }

                final String vid = videolist.get(i).getVid();
                item.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View arg0)
                    {
                        try
                        {
                            LetvUtil.StartPlayerActivity(SearchResultActivity.this, vid, null,
                                    "", false);
                        }
                        catch (Throwable e)
                        {
                            Log.i(TAG, "addTextView e=" + e.toString());
                        }
                    }
                });

                // The view is added before its layout params are read. It was inflated with no
                // parent, and addView gives it the LinearLayout's default params, which are margin
                // params.
                layout.addView(item);
                int margin_left = VideoUtils.dip2px(getApplicationContext(), 5.0f);
                int margin_bottom = VideoUtils.dip2px(getApplicationContext(), 15.0f);
                // The first cell of each line gets a 10dp left margin, the others 5dp.
                if (i == 0 || i == start)
                {
                    margin_left = VideoUtils.dip2px(getApplicationContext(), 10.0f);
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) item
                        .getLayoutParams();
                layoutParams.leftMargin = margin_left;
                if (firstline)
                {
                    layoutParams.topMargin = 0;
                }
                else
                {
                    layoutParams.topMargin = VideoUtils.dip2px(getApplicationContext(), 5.0f);
                }
                // The bottom gap goes under the second line, or under the first when fewer than 5
                // sets mean no second line follows.
                if (!firstline || sets < 5)
                    layoutParams.bottomMargin = margin_bottom;
                item.setLayoutParams(layoutParams);
            }
        }
        
        /**
         * Lists at most the first three named episodes, one row each, and each row plays its own
         * vid.
         */
        private void addZongyiView(LinearLayout layout,List<VideoItem> videolist)
        {
            int count = videolist.size();
            Log.d(TAG, "count="+count);

            if (count > 3) 
            {
                count = 3;
            } 
            for(int i=0;i<count;i++) 
            {
                View item = mInflater.inflate(R.layout.one_zongyi_item, null);
                TextView tv = (TextView) item.findViewById(R.id.tv);
                tv.setText(videolist.get(i).getName());
                tv.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
                final String vid = videolist.get(i).getVid();
                item.setOnClickListener(new View.OnClickListener() 
                {
                    public void onClick(View arg0) 
                    {
                        try 
                        {
                            LetvUtil.StartPlayerActivity(SearchResultActivity.this, vid, null,
                                    "", false);
                        } catch (Throwable e) {
                            Log.i(TAG, "addTextView e=" + e.toString());
                        }
                    }
                });
                Log.d(TAG, "add item i=" + i);
                layout.addView(item);
                int margin_bottom = VideoUtils.dip2px(getApplicationContext(), 5.0f);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)item.getLayoutParams();
                // Only the last row gets the 15dp gap, which separates the episode list from what
                // follows.
                if (i == count - 1) 
                {
                    margin_bottom = VideoUtils.dip2px(getApplicationContext(), 15.0f);
                }
                layoutParams.bottomMargin=margin_bottom;
                item.setLayoutParams(layoutParams);
            }
        }
        
        /**
         * Ignores positions past the end and refuses to play during a phone call, showing a toast.
         * Otherwise it opens the player for the item's vi and ai with the application context; any
         * failure is only logged.
         */
        private void startPlayItem(int position)
        {
            try
            {
                if(position > mInfoList.size() - 1)
                {
                    return;
                }
                if (VideoUtils.isInCall(getApplicationContext()))
                {
                    Toast.makeText(SearchResultActivity.this, getString(R.string.op_not_allowed_in_call),
                            Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "<< play: phone call is ongoing, can not play video!");
                }
                else
                {

                    SearchAlbumItems info = mInfoList.get(position);
                    LetvUtil.StartPlayerActivity(getApplicationContext(), info.getVi(),
                            info.getAi(), "", false);
                }
            }
            catch (Throwable e)
            {
                Log.d(TAG, "start play fail");
            }
        }
    }

    /**
     * Caches a row's views. type records which layout the holder was built from, so a recycled
     * view is reused only for the same layout; tv3 is set only for album rows and otherNote only
     * for highlights rows.
     */
    static class ViewHolder
    {
        ImageView itemIcon;
        DiscolorTextView itemName;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        /**
         * URL last passed to the image loader for this row; set on every bind.
         */
        String picUrl;
        int type;
        View item;

        View otherNote;
    }

}
