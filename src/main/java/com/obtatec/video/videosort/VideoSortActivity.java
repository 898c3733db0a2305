/*
 * Shows a filter screen of groups, each a list row with a grid of child options, and returns the
 * chosen filter to the caller. A background thread loads the groups for the tag passed in the
 * "sort_tga" extra and hands them to a main-thread Handler, which preselects the first child of
 * every group in parallel arrays indexed by group. Tapping a grid cell overwrites that group's
 * entries, and the grids highlight cells by comparing their item ids with mTagIds. The confirm
 * button joins the arrays into the "filterString", "videotype" and "tagname" result extras and
 * finishes.
 */
package com.obtatec.video.videosort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSortActivity extends BaseActivtiy
{

    private final static String FILTER_STRING = "filterString";

    private final static String LOG_TGA = "VideoSortActivity";
    private static final int MSG_VIDEO_LIST_COMPLETE = 0;
    private Button mSortOk;
    private RelativeLayout mTitlelayout;
    private ListView mListView;
    private String mSortTag;
    private VideoSortListAdapter mVideoSortListAdapter;
    /**
     * Groups loaded by the background thread; stays null until the Handler receives them, so the
     * list shows no rows before then.
     */
    private ArrayList<VideoSortItem> mVideoSortItems;
    private List<List<SortItem>> mSortItems;
    private GridViewAdapter mGridViewAdapter;
    /**
     * Parallel per-group arrays, all created by the Handler with one slot per group: mTag holds
     * the chosen child's tag plus "&", mTagNames its "&key=value" string, mTagIds its item id
     * (group * 100 + child) and mVideoTypes its parsed type. All are null until data arrives.
     */
    private String[] mTag;
    private String[] mTagNames;
    private long[] mTagIds;
    private int[] mParentIds;
    private int[] mVideoTypes;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main thread
     * and can touch the adapter and the arrays that the click handlers read.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_VIDEO_LIST_COMPLETE:
                    // msg.obj is the non-empty list sent by GetVideoSortThread.
                    mVideoSortItems = (ArrayList<VideoSortItem>) msg.obj;
                    mTagNames = new String[mVideoSortItems.size()];
                    mTagIds = new long[mVideoSortItems.size()];
                    mParentIds = new int[mVideoSortItems.size()];
                    mVideoTypes = new int[mVideoSortItems.size()];
                    mTag = new String[mVideoSortItems.size()];
                    // Preselect the first child of every group
                    for (int i = 0; i < mVideoSortItems.size(); i++)
                    {
                       StringBuffer sb = new StringBuffer();
                        // get(0) requires each group to have at least one child; a group with an
                        // empty child list throws here.
                        String tagname = mVideoSortItems.get(i).getSortList().get(0).getVideoChildTag();
                        for (int j = 0; j<mVideoSortItems.get(i).getSortList().get(0).getList().size(); j++)
                        {
                            String key = mVideoSortItems.get(i).getSortList().get(0).getList().get(j).getVideoChildKey();
                            String value = mVideoSortItems.get(i).getSortList().get(0).getList().get(j).getVideoChildValue();
                            // Pairs (k1, a) and (k2, b) build "&k1=a&k2=b", in list order; a child
                            // with no pairs yields "".
                            sb.append("&").append(key).append("=").append(value);
                        }
                        String type = mVideoSortItems.get(i).getSortList().get(0).getVideoType();
                        mTagNames[i] = sb.toString();
                        mTag[i] = tagname+"&";
                        // Id of child 0 in group i, matching GridViewAdapter.getItemId, so that
                        // cell starts highlighted; group 3 gives 300.
                        mTagIds[i] = i*100;
                        mParentIds[i] = -1;
                        // The type string must parse as a decimal integer, or Integer.valueOf
                        // throws NumberFormatException.
                        mVideoTypes[i] = Integer.valueOf(type);
                    }
                    // Redraws the list now that getCount returns the group count and the selection
                    // arrays exist.
                    mVideoSortListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        };

    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getAmigoActionBar().hide();
        // Tag that the loader passes to OnlineUtil.getAllVideoSortList; it is read before the
        // thread starts.
        mSortTag = getIntent().getStringExtra("sort_tga");
        setContentView(R.layout.video_sort_activity);
        mSortOk = (Button) findViewById(R.id.sort_ok);
        mSortOk.setOnClickListener(SortOkOnClick);
        initTitle();
        mListView = (ListView) findViewById(R.id.sort_list);
        // The adapter is set before the loader starts, so the Handler's notifyDataSetChanged finds
        // it non-null.
        mVideoSortListAdapter = new VideoSortListAdapter(this);
        mListView.setAdapter(mVideoSortListAdapter);
        new GetVideoSortThread().start();
    }

    private void initTitle()
    {
        View main = findViewById(R.id.sort_main);
        main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
        TextView title = (TextView) findViewById(R.id.normal_title);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        TextView batchview = (TextView) findViewById(R.id.batch_button);
        title.setText(getString(R.string.video_filtrate));
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Hidden, yet wired to the same result-building steps as mSortOk.
        batchview.setVisibility(View.GONE);
        batchview.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String string = ArrayToString(mTagNames);
                int type = ArrayToInt(mVideoTypes);
                String tagString = ArrayToString(mTag);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("filterString", string);
                bundle.putInt("videotype", type);
                if (tagString.length() > 0) {
                	bundle.putString("tagname", tagString.substring(0,tagString.length() - 1));
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        View titleLayout = findViewById(R.id.title_normal);
        titleLayout.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());
        title.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
        batchview.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnAppbar());
        if(SkinMgr.getInstance().isNeedChangeColor()){
            SkinMgr.getInstance().changeIconColor(back);
        }
    } 

    /**
     * Confirms the selection by joining the per-group strings and types into the result extras and
     * closing the screen. Before the groups load the arrays are null, which gives an empty filter
     * string, type 0 and no "tagname" extra.
     */
    private View.OnClickListener SortOkOnClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            String string = ArrayToString(mTagNames);
            int type = ArrayToInt(mVideoTypes);
            String tagaString = ArrayToString(mTag);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(FILTER_STRING, string);
            bundle.putInt("videotype",type);
            // Every mTag entry ends in "&", so the last one is cut: "A&" and "B&" join to "A&B&"
            // and send "A&B".
            if (tagaString.length() > 0) {
            	bundle.putString("tagname", tagaString.substring(0,tagaString.length() - 1));
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private boolean mLoopTag = false;

    /**
     * Concatenates the entries in order, skipping any equal to "-1"; {"&k=a", "&j=b"} gives
     * "&k=a&j=b". A null array gives "".
     */
    private String ArrayToString(String[] array)
    {
        if (array == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++)
        {
            if(!array[i].equals("-1")){
            sb.append(array[i]);
            }
        }
        Log.d("jdoe", "" + sb.toString());
        return sb.toString();
    }
    
    /**
     * Sums the per-group types, but returns 1 as soon as an entry is 1: {2, 3} gives 5, while {0,
     * 2, 1} gives 1. A null array gives 0.
     */
    private int ArrayToInt(int[] mVideoTypes) {
   	 int type = 0;
        if (mVideoTypes == null)
        {
            return 0;
        }
        for (int i = 0; i < mVideoTypes.length; i++)
        {
        	type += mVideoTypes[i];
        	// Replaces the running sum with 1 and stops scanning.
        	if (mVideoTypes[i] == 1) {
        		type = 1;
        		break;
        	}
        }
        Log.d("jdoe", "" + type);
        return type;
   }

    /**
     * Loads the groups off the main thread and posts them to mHandler; nothing is posted for an
     * empty list, so the screen stays blank.
     */
    private class GetVideoSortThread extends Thread
    {

        private Context mContext;

        public GetVideoSortThread()
        {
            mContext = MyApplication.getInstance().getApplicationContext();
        }

        @Override
        public void run()
        {
            try
            {
                ArrayList<VideoSortItem> arrayList = getVideoSort();
                if (arrayList.size() != 0)
                {
                    Message msg = mHandler.obtainMessage(MSG_VIDEO_LIST_COMPLETE);
                    msg.obj = arrayList;
                    // Drops any result still queued from an earlier run so that only this list is
                    // applied.
                    mHandler.removeMessages(MSG_VIDEO_LIST_COMPLETE);
                    mHandler.sendMessage(msg);
                }
            }
            catch (Throwable e)
            {
                // Any failure, including one thrown by the loader, is only logged; the screen then
                // keeps no groups.
                e.printStackTrace();
                Log.d(LOG_TGA, "GetVideoSortThread == " + e);
            }
        }

        private ArrayList<VideoSortItem> getVideoSort() throws Throwable
        {
            return OnlineUtil.getAllVideoSortList(mContext,mSortTag);
        }
    }

    /**
     * Builds one row per group: the group's parent tag as a header and a grid of its children
     * backed by a fresh GridViewAdapter.
     */
    private class VideoSortListAdapter extends BaseAdapter
    {

        private class ListViewHolder
        {
            TextView mTextView;
            GridView mGridView;
        }

        private Context mContext;
        private LayoutInflater mInfalter;

        @SuppressWarnings("unchecked")
        public VideoSortListAdapter(Context context)
        {
            mContext = context;
            mInfalter = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount()
        {
            // Zero until the Handler stores the loaded groups.
            return mVideoSortItems == null ? 0 : mVideoSortItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            final ListViewHolder holder;
            // Reuses the row's holder when the ListView recycles a view, which skips inflating and
            // view lookups.
            if (view == null)
            {
                holder = new ListViewHolder();
                view = mInfalter.inflate(R.layout.video_sort_item, null);
                holder.mGridView = (GridView) view.findViewById(R.id.child_tag);
                holder.mTextView = (TextView) view.findViewById(R.id.parent_tag);
                view.setTag(holder);
            }
            else
            {
                holder = (ListViewHolder) view.getTag();
            }
            holder.mTextView.setText(mVideoSortItems.get(position).getVideoParentTag());
            holder.mTextView.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            holder.mTextView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    
                }
            });
            for (int i = 0; i < mParentIds.length; i++)
            {
                Log.d(LOG_TGA, i+"GridViewAdapter mTagList.get(i) == " + mParentIds[i]);
                if (mParentIds[i] == position)
                {
                    break;
                }
            }

                holder.mTextView.setBackgroundColor(Color.parseColor("#10000000"));
            // Passes the group's id base, position * 100, from which the grid derives both its
            // group (base / 100) and its item ids (base + child index). A new adapter is made on
            // every bind, so a recycled row does not keep another group's grid.
            mGridViewAdapter = new GridViewAdapter(mContext,position*100);
            holder.mGridView.setAdapter(mGridViewAdapter);

            holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Item ids encode the group index * 100 plus the child index
                    int bigtag = ((int)id)/100;
                    // Id 203 gives bigtag 2 and littletag 3; this decoding holds only while a
                    // group has fewer than 100 children.
                    int littletag = ((int)id)%100;
                    StringBuffer sb = new StringBuffer();
                    String tagname = mVideoSortItems.get(bigtag).getSortList().get(littletag).getVideoChildTag();
                    for (int i = 0; i<mVideoSortItems.get(bigtag).getSortList().get(littletag).getList().size(); i++)
                    {
                        String key = mVideoSortItems.get(bigtag).getSortList().get(littletag).getList().get(i).getVideoChildKey();
                        String value = mVideoSortItems.get(bigtag).getSortList().get(littletag).getList().get(i).getVideoChildValue();
                        sb.append("&").append(key).append("=").append(value);
                    }
                    String type = mVideoSortItems.get(bigtag).getSortList().get(littletag).getVideoType();
                    Log.d("jdoe", "value == " + sb.toString());
                    Log.d("jdoe", "key == " + type);
                    // A child whose tag equals the group's current choice leaves the state
                    // untouched, even if its id differs; otherwise the group's filter string, id,
                    // type and tag are replaced together.
                    if (!mTag[bigtag].equals(tagname+"&")) {
                        mTagNames[bigtag] = sb.toString();
                        mTagIds[bigtag] = id;
                        mParentIds[bigtag] = -1;
                        mVideoTypes[bigtag] = Integer.valueOf(type);
                        mTag[bigtag] = tagname+"&";
                    }
                    
                    Log.d(LOG_TGA, "onItemClickposition == " + position+"id == "+id);
                    // Rebinds all rows, so each grid re-reads mTagIds and moves its highlight.
                    mVideoSortListAdapter.notifyDataSetChanged();
                    try
                    {
                        // A failure to send the analytics event is caught here, so it does not
                        // undo the selection already made.
                        StatisticsUtils.postClickEvent(MyApplication.getInstance(), "各频道列表页-筛选页-各筛选项点击");
                    }
                    catch (Throwable e)
                    {
                        Log.i(LOG_TGA, "filter item send event error=" + e.toString());
                    }
                }
            });

            return view;
        }

    }

    /**
     * Grid of one group's children; upposition holds the group's id base (group * 100), not a list
     * position.
     */
    private class GridViewAdapter extends BaseAdapter
    {

        private class GridViewHolder
        {
            TextView mTextView;
        }

        private Context mContext;
        private LayoutInflater mInfalter;
        int upposition;

        @SuppressWarnings("unchecked")
        public GridViewAdapter(Context context,int position)
        {
            mContext = context;
            upposition = position;
            mInfalter = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount()
        {
            // Child count of group upposition / 100; base 200 reads group 2.
            return mVideoSortItems.get(upposition/100).getSortList().size();
        }

        @Override
        public Object getItem(int position)
        {
            Log.d(LOG_TGA, "getItemposition == " + position);
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // Matches the ids that the Handler and the click handler store in mTagIds.
            return upposition + position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            GridViewHolder holder;
            if (view == null)
            {
                holder = new GridViewHolder();
                view = mInfalter.inflate(R.layout.sort_item, null);
                holder.mTextView = (TextView) view.findViewById(R.id.sort_item_text);
                view.setTag(holder);
            }
            else
            {
                holder = (GridViewHolder) view.getTag();
            }
            Log.d(LOG_TGA, "GridViewAdapter upposition + position == " + (upposition + position));
            holder.mTextView.setText(mVideoSortItems.get(upposition/100).getSortList().get(position).getVideoChildTag().toString());
            
            boolean hasView = false;
            // A cell is highlighted when any group's stored id equals its own; ids stay distinct
            // across groups as long as each group has fewer than 100 children.
            for (int i = 0; i < mTagIds.length; i++)
            {
                Log.d(LOG_TGA, i+"GridViewAdapter mTagList.get(i) == " + mTagIds[i]);
                if (mTagIds[i] == upposition + position)
                {
                    hasView = true;
                    break;
                }
            }
            if (hasView)
            {

                view.setBackgroundColor(Color.parseColor("#336970c7"));
                holder.mTextView.setTextColor(Color.parseColor("#cc6970c7"));
            }
            else
            {
                view.setBackgroundColor(Color.parseColor("#10000000"));
                holder.mTextView.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
            }
            return view;
        }

    }



}
