/*
 * Shows a list of video channels as rows of three icon-and-name cells, where each ListView row
 * holds a grid. Data comes from one of two sources. A network request on a background thread posts
 * its result to a Handler. When offline, or when the request fails, four parallel string lists
 * cached in preferences are used instead. A successful response is kept in mChannelsItemInfos,
 * which the adapters check first, and is written back to the cache. When neither source has data,
 * a no-network panel is shown and clicking it retries. Tapping a cell opens
 * ChannelDetailListActivity with the channel's ci, cn and type and posts a click event.
 */
package com.obtatec.video.fragment;

import android.app.Fragment;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.activity.ChannelDetailListActivity;
import com.obtatec.video.channel.bean.ChannelIconNam;
import com.obtatec.video.channel.bean.ChannelsItem;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChannelsFragment extends Fragment {

    private static final int NUMS_PER_LINE = 3;//频道中一行列表中显示元素的个数
    /**
     * The cached channel names, ids, types and icon URLs are parallel lists: index i in each
     * describes the same channel. The success handler writes them in that order and
     * getChannelCacheInfo reads them back.
     */
    private ArrayList<String> mChannelNames;
    private ArrayList<String> mChannelIds;
    private ArrayList<String> mChannelTypes;
    private ArrayList<String> mChannelIcons;
    /**
     * Latest server response; when non-null it takes precedence over the cached lists in both
     * adapters and in the click listener.
     */
    private ChannelsItem mChannelsItemInfos;
    private ListView lv_channel;
    private LvChannelAdapter mLvChannelAdapter;
    /**
     * Holds only the grid adapter most recently created by LvChannelAdapter.getView; each bound
     * list row gets its own instance.
     */
    private GVChannelAdapter gvAdapter;
    /**
     * Message codes for mHandler: success carries the ChannelsItem in obj, failure carries
     * nothing, and the network notice re-shows the no-network panel.
     */
    private static final int REQUEST_CHANNEL_INFO_SUCCESS = 0;
    private static final int REQUEST_CHANNEL_INFO_FAILE = 1;
    private static final int MSG_NOTIFY_NETWORK = 2;
    private static final String TAG = "ChannelFragment";
    /**
     * Preference keys under which the four parallel lists are saved and loaded.
     */
    private static final String CHANNEL_NAMES = "ChannelNames";
    private static final String BITMAP_URLS = "BitmapUrls";
    private static final String CATEGORY_IDS = "CategoryIds";
    private static final String CATEGORY_TYPES = "CategoryTypes";
    private View mChannelView;
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private View mNoNetView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // Kept for inflating list rows in LvChannelAdapter, which runs after this point.
        mInflater = LayoutInflater.from(getActivity());
        // The request starts before any view exists; offline, it fills the cached lists
        // synchronously so the adapter created in onCreateView can read them at once.
        requestChannelItemsInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChannelView = inflater.inflate(R.layout.fg_channel, container, false);
        lv_channel = (ListView) mChannelView.findViewById(R.id.lv_channel);
        mLvChannelAdapter = new LvChannelAdapter();
        lv_channel.setAdapter(mLvChannelAdapter);

        // This local list is read with the names key and serves only as an emptiness test; it does
        // not touch the mChannelIcons field.
        ArrayList<String> mChannelIcons = VideoSpUtils.getChannelNamesFromPref(MyApplication.getInstance(),
                CHANNEL_NAMES);
        // The no-network panel is shown only when offline and nothing has been cached; offline
        // with a cache, the list renders the cached channels.
        if (!NetworkUtil.isNetworkConnected(getActivity())
                && (mChannelIcons == null || mChannelIcons.size() == 0)) {
            Log.d(TAG, "no net");
            showViewWithNetWork();
        }

        return mChannelView;
    }

    /**
     * Swaps the list for the info stub, then configures it for the no-network state; mNoNetView
     * must be looked up before showNoNetworkView can use it.
     */
    private void showViewWithNetWork() {
        mNoNetView = mChannelView.findViewById(R.id.info_stub);
        mNoNetView.setVisibility(View.VISIBLE);
        lv_channel.setVisibility(View.INVISIBLE);
        showNoNetworkView();
    }

    /**
     * Shows the message texts and icon, hides the progress row and traffic button, and makes the
     * whole panel act as a retry button.
     */
    private void showNoNetworkView() {
        if (mNoNetView != null) {
            TextView tv = (TextView) mNoNetView.findViewById(R.id.info_message);
            tv.setVisibility(View.VISIBLE);
            TextView tv2 = (TextView) mNoNetView.findViewById(R.id.info_message_second);
            tv2.setVisibility(View.VISIBLE);
            TextView loading = (TextView) mNoNetView.findViewById(R.id.loading_message);
            // With theme type 2 the texts get fixed colours instead of the layout defaults.
            if (SkinMgr.getInstance().getThemeType() == 2) {
                tv.setTextColor(-1426063361);
                tv2.setTextColor(1358954495);
                loading.setTextColor(-1426063361);
            }

            ImageView iv = (ImageView) mNoNetView.findViewById(R.id.info_icon);
            iv.setVisibility(View.VISIBLE);
            iv.setClickable(false);
            LinearLayout progressLayout = (LinearLayout) mNoNetView.findViewById(R.id.progresslayout);
            progressLayout.setVisibility(View.GONE);
            Button button = (Button) mNoNetView.findViewById(R.id.trafficbutton);
            button.setVisibility(View.GONE);

            mNoNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Progress is shown first in both branches; when still offline, the message
                    // after 300 ms restores the no-network view, so the spinner appears briefly as
                    // feedback.
                    showProgress();
                    if (NetworkUtil.isNetworkConnected(getActivity())) {
                        mNoNetView.setVisibility(View.INVISIBLE);
                        lv_channel.setVisibility(View.VISIBLE);
                        // Back online, the list becomes visible and a fresh request starts; its
                        // result arrives through mHandler.
                        requestChannelItemsInfo();
                        if (mLvChannelAdapter != null) {
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_NETWORK, 300);
                    }
                }
            });

        }
    }

    /**
     * Inverse of showNoNetworkView: hides the icon, messages and button, shows the progress row
     * and keeps the panel visible. Does nothing if the panel was never looked up.
     */
    public void showProgress() {
        if (mNoNetView != null) {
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
     * Online, the fetch runs on a worker thread and reports through mHandler; offline, the cache
     * is loaded on the calling thread and no message is sent.
     */
    private void requestChannelItemsInfo() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            new QueryChannelItemsThread().start();
        } else {
            getChannelCacheInfo();
        }
    }

    /**
     * Replaces all four cached-list fields; each may come back null or empty if nothing was saved
     * under that key.
     */
    private void getChannelCacheInfo() {
        mChannelNames = VideoSpUtils.getChannelNamesFromPref(MyApplication.getInstance(),
                CHANNEL_NAMES);
        mChannelIds = VideoSpUtils.getChannelNamesFromPref(MyApplication.getInstance(),
                CATEGORY_IDS);
        mChannelIcons = VideoSpUtils.getChannelNamesFromPref(MyApplication.getInstance(),
                BITMAP_URLS);
        mChannelTypes = VideoSpUtils.getChannelNamesFromPref(MyApplication.getInstance(),
                CATEGORY_TYPES);
    }

    /**
     * Performs the blocking channel request off the main thread. A null result or one with no rows
     * counts as failure, so the handler falls back to the cache.
     */
    private class QueryChannelItemsThread extends Thread {
        @Override
        public void run() {
            Log.e(TAG, "QueryArtistsThread");
            ChannelsItem channelsItemInfos = OnlineUtil.requestChannelInfo();
            if ((channelsItemInfos != null) && (channelsItemInfos.getRows().size() > 0)) {
                // The response object travels in msg.obj; the field is set only in the handler, on
                // the handler's thread, never on this worker.
                mHandler.obtainMessage(REQUEST_CHANNEL_INFO_SUCCESS, channelsItemInfos)
                        .sendToTarget();
            } else {
                mHandler.obtainMessage(REQUEST_CHANNEL_INFO_FAILE).sendToTarget();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the fragment is constructed, so it handles
     * messages on that thread's looper, where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages may arrive after the fragment is detached or its activity is closing; they
            // are then dropped so no view or context is used.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            Log.d(TAG, "msg=" + msg.what);
            switch (msg.what) {
                case REQUEST_CHANNEL_INFO_SUCCESS:
                    mChannelsItemInfos = (ChannelsItem) msg.obj;
                    if (mChannelsItemInfos != null) {
                        // Notifying first lets the list redraw from the new response right away;
                        // the cache writes below do not change what is displayed.
                        if (mLvChannelAdapter != null)
                            mLvChannelAdapter.notifyDataSetChanged();

                        // These locals shadow the fields, so the cached-list fields keep their old
                        // contents and only the preferences are rewritten. For rows A, B and C,
                        // each of the four lists gets three entries in row order.
                        ArrayList<String> mChannelNames = new ArrayList<String>();
                        ArrayList<String> mImageUrls = new ArrayList<String>();
                        ArrayList<String> mCategoryIds = new ArrayList<String>();
                        ArrayList<String> mCategoryTypes = new ArrayList<String>();

                        for (int i = 0; i < mChannelsItemInfos.getRows().size(); i++) {
                            String cn = mChannelsItemInfos.getRows().get(i).getCn();
                            String bitmapUrl = mChannelsItemInfos.getRows().get(i).getIcon();
                            String categoryId = mChannelsItemInfos.getRows().get(i).getCi();
                            String type = mChannelsItemInfos.getRows().get(i).getType();
                            mChannelNames.add(cn);
                            mImageUrls.add(bitmapUrl);
                            mCategoryIds.add(categoryId);
                            mCategoryTypes.add(type);
                        }
                        VideoSpUtils.saveChannelNamesToPref(MyApplication.getInstance(),
                                CHANNEL_NAMES, mChannelNames);
                        VideoSpUtils.saveChannelNamesToPref(MyApplication.getInstance(),
                                BITMAP_URLS, mImageUrls);
                        VideoSpUtils.saveChannelNamesToPref(MyApplication.getInstance(),
                                CATEGORY_IDS, mCategoryIds);
                        VideoSpUtils.saveChannelNamesToPref(MyApplication.getInstance(),
                                CATEGORY_TYPES, mCategoryTypes);
                    }
                    break;
                case REQUEST_CHANNEL_INFO_FAILE:
                    // On failure the cache is the only source. If it holds no names, the
                    // no-network panel replaces the list; otherwise the cached channels are drawn.
                    getChannelCacheInfo();// 获取本地缓存数据
                    if ((mChannelNames == null) || (mChannelNames.size() == 0))
                        showViewWithNetWork();
                    if (mLvChannelAdapter != null)
                        mLvChannelAdapter.notifyDataSetChanged();
                    break;
                case MSG_NOTIFY_NETWORK:
                    showViewWithNetWork();
                    break;
            }
        }
    };

    /**
     * Outer list adapter: each list row is one line of up to NUMS_PER_LINE channel cells.
     */
    class LvChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mChannelsItemInfos != null) {
                int size = mChannelsItemInfos.getRows().size();
                Log.d(TAG, "size=" + size);
                // Rounds up: 7 channels give 7 / 3 = 2 with remainder 1, so 3 rows; 6 channels
                // give exactly 2 rows.
                return size % NUMS_PER_LINE == 0 ? size / NUMS_PER_LINE : size / NUMS_PER_LINE + 1;
            } else if ((mChannelNames != null) && (mChannelNames.size() > 0)) {
                int size = mChannelNames.size();
                return size % NUMS_PER_LINE == 0 ? size / NUMS_PER_LINE : size / NUMS_PER_LINE + 1;
            } else {
                // With no data there is still one row, whose grid is left without a new adapter.
                return 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder, but the grid inside is rebound on every call.
            GvViewHolder gvViewHolder = null;
            if (convertView == null) {
                gvViewHolder = new GvViewHolder();
                convertView = mInflater.inflate(R.layout.fg_channel_lvitem, null);
                gvViewHolder.line = convertView.findViewById(R.id.line1);
                gvViewHolder.gView = (NoScrollGridView) convertView.findViewById(R.id.gv_channel);
                convertView.setTag(gvViewHolder);
            } else {
                gvViewHolder = (GvViewHolder) convertView.getTag();
            }

            if ((mChannelsItemInfos != null) || ((mChannelNames != null) && (mChannelNames.size() > 0))) {
                // A new grid adapter and click listener are made on each bind. Both capture this
                // row's position, which they use to compute absolute channel indexes.
                gvAdapter = new GVChannelAdapter(position);
                gvViewHolder.gView.setAdapter(gvAdapter);
                gvViewHolder.gView.setClickable(true);
                gvViewHolder.gView.setOnItemClickListener(new GvOnItemClickListener(position));
                gvViewHolder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    static class GvViewHolder {
        NoScrollGridView gView;
        View line;
    }

    class GVChannelAdapter extends BaseAdapter {

        /**
         * Index of the list row this grid fills; cell k shows channel alreadyLayoutLvItemNum *
         * NUMS_PER_LINE + k.
         */
        private int alreadyLayoutLvItemNum;

        public GVChannelAdapter(int position) {
            alreadyLayoutLvItemNum = position;
            Log.e(TAG, "alreadyLayoutLvItemNum=" + alreadyLayoutLvItemNum);
        }

        @Override
        public int getCount() {
            if (mChannelsItemInfos != null) {
                // Only the row whose index equals size / 3 can be partial. With 7 channels, rows 0
                // and 1 hold 3 cells and row 2 holds 7 % 3 = 1. With 6 channels, the outer adapter
                // offers only rows 0 and 1, so the zero remainder is never reached.
                if (alreadyLayoutLvItemNum == mChannelsItemInfos.getRows().size() / NUMS_PER_LINE) {
                    Log.e(TAG, "Num0=" + mChannelsItemInfos.getRows().size());
                    return mChannelsItemInfos.getRows().size() % NUMS_PER_LINE;
                } else {
                    return NUMS_PER_LINE;
                }
            } else if ((mChannelNames != null) && (mChannelNames.size() > 0)) {
                if (alreadyLayoutLvItemNum == mChannelNames.size() / NUMS_PER_LINE) {
                    Log.e(TAG, "Num1=" + mChannelNames.size());
                    return mChannelNames.size() % NUMS_PER_LINE;
                } else {
                    return NUMS_PER_LINE;
                }
            }
            Log.e(TAG, "Num=6");
            // No data from either source gives an empty grid.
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
            return getCorrectView(convertView, position);
        }

        /**
         * Chooses the source for one cell. It uses the live response if it has a row at the
         * computed index; otherwise it uses the cached names, plus cached icons when that list is
         * at least as long.
         */
        private View getCorrectView(View convertView, int position) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.fg_channel_gvitem, null);
                viewHolder.iView = (ImageView) convertView.findViewById(R.id.iv_channel_item);
                viewHolder.tView = (TextView) convertView.findViewById(R.id.tv_channel_item);
                // This tag is set only when the cell is first inflated, so on a reused view it
                // keeps the earlier position.
                viewHolder.tView.setTag(position);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text colour is reapplied on each bind so reused cells follow the current skin.
            viewHolder.tView.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());

            // Example: list row 2, cell 0 maps to 2 * 3 + 0 = 6, the seventh channel, shown only
            // if the response has more than 6 rows.
            if ((mChannelsItemInfos != null)
                    && (mChannelsItemInfos.getRows().size() > alreadyLayoutLvItemNum
                            * NUMS_PER_LINE + position)) {
                imageLoader.displayImage(mChannelsItemInfos.getRows()
                        .get(alreadyLayoutLvItemNum * NUMS_PER_LINE + position).getIcon(),
                        viewHolder.iView);
                viewHolder.tView.setText(mChannelsItemInfos.getRows()
                        .get(alreadyLayoutLvItemNum * NUMS_PER_LINE + position).getCn());
            } else if ((mChannelNames != null) && (mChannelNames.size() > 0)) {
                viewHolder.tView.setText(mChannelNames.get(alreadyLayoutLvItemNum * NUMS_PER_LINE
                        + position));
                if ((mChannelIcons != null)
                        && (mChannelIcons.size() >= mChannelNames.size())) {
                    imageLoader.displayImage(mChannelIcons.get(alreadyLayoutLvItemNum
                            * NUMS_PER_LINE + position), viewHolder.iView);
                }
            } else {
                // Placeholder text when neither source has data.
                viewHolder.tView.setText("Intenet Disconnect");
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iView;
        TextView tView;
    }

    /**
     * Built per list row with that row's position, so a grid cell position can be turned into an
     * absolute channel index.
     */
    class GvOnItemClickListener implements AdapterView.OnItemClickListener {
        int mPositionInListView;

        public GvOnItemClickListener(int position) {
            mPositionInListView = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Defaults used when the cached lists are too short for the clicked index; the detail
            // screen still opens with them.
            String ci = "0";
            String cn = "";
            String type = "1";
            // The toast only informs; the click still goes on to open the detail screen.
            if (!AppConfig.getInstance().isEnableNetwork()) {
                Toast.makeText(MyApplication.getInstance(), R.string.no_network, Toast.LENGTH_SHORT)
                        .show();
            }
            // The live response is preferred. cn, ci and type all come from the same row, at index
            // mPositionInListView * 3 + position; for example, row 1, cell 2 gives index 5.
            if (mChannelsItemInfos != null) {
                Log.e(TAG, "initGridView" + mChannelsItemInfos.getRows().get(0).getCi());
                cn = mChannelsItemInfos.getRows().get(mPositionInListView * NUMS_PER_LINE
                        + position).getCn();
                ci = mChannelsItemInfos.getRows().get(mPositionInListView * NUMS_PER_LINE
                        + position).getCi();
                type = mChannelsItemInfos.getRows().get(mPositionInListView * NUMS_PER_LINE
                        + position).getType();

                Intent intent = new Intent();
                Log.d(TAG, "ci=" + ci);
                Log.d(TAG, "cn=" + cn);
                Log.d(TAG, "type=" + type);
                intent.setClass(getActivity(), ChannelDetailListActivity.class);
                intent.putExtra("ci", ci);
                intent.putExtra("cn", cn);
                intent.putExtra("type", type);
                startActivity(intent);
            } else {
                Log.d(TAG, "mChannelNames=" + String.valueOf(mChannelNames));
                Log.d(TAG, "mChannelIds=" + String.valueOf(mChannelIds));
                Log.d(TAG, "mChannelTypes=" + String.valueOf(mChannelTypes));
                // Each cached list is checked separately, since they are saved and loaded under
                // separate keys; if any is too short, the defaults are passed on.
                if ((mChannelNames != null)
                        && (mChannelNames.size() > mPositionInListView * NUMS_PER_LINE + position)
                        && (mChannelIds != null)
                        && (mChannelIds.size() > mPositionInListView * NUMS_PER_LINE + position)
                        && (mChannelTypes != null)
                        && (mChannelTypes.size() > mPositionInListView * NUMS_PER_LINE + position)) {
                    cn = mChannelNames.get(mPositionInListView * NUMS_PER_LINE + position);
                    ci = mChannelIds.get(mPositionInListView * NUMS_PER_LINE + position);
                    type = mChannelTypes.get(mPositionInListView * NUMS_PER_LINE + position);
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChannelDetailListActivity.class);
                intent.putExtra("ci", ci);
                intent.putExtra("cn", cn);
                intent.putExtra("type", type);
                startActivity(intent);
            }
            Log.e(TAG, "------===cn" + cn + "被点击了");
            // Any Throwable from the statistics call is logged and swallowed, so a reporting
            // failure cannot interrupt the click after the detail screen has been started.
            try {
                StatisticsUtils.postClickEvent(MyApplication.getInstance(), "频道页-各栏目点击 cn=" + cn);
            } catch (Throwable e1) {
                Log.i(TAG, "channel list send event error=" + e1.toString());
            }
        }

    }

}
