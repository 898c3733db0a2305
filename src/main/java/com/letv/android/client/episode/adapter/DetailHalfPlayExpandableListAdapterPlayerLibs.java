/*
 * Adapts a paged episode list to an expandable list: each group is one page of pageSize items,
 * labelled by its 1-based index range, and videosMap holds the loaded pages keyed by page number.
 * Through isList it runs in one of two modes. In list mode a group's children are the single
 * VideoBean rows of that page. In grid mode each group has exactly one child, a grid view whose
 * own DetailVideosGridAdapterPlayerLibs shows the whole page. Callers push state through the
 * setters (total, pageSize, videosMap, curVid, mode, loading flags) and then refresh the list;
 * getGroupView records each drawn group's range in groupRangceMap. The pinned-header callback
 * repeats the range arithmetic for the floating header, and the most recently bound grid holder is
 * shared with the group views and the grid scroll listener.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.episode.callback.PinnedHeaderExpListViewCallBack;
import com.letv.android.client.episode.utils.EpisodeUtils;
import com.letv.android.client.episode.widget.ExpandableHeightGridViewPlayerLibs;
import com.letv.android.client.utils.UIs;
import com.letv.android.client.widget.LetvImageView;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoListBean;
import com.letv.core.image.ImageDownloader;
import com.letv.core.utils.LogInfo;

import java.util.HashMap;

/**
 * Implements PinnedHeaderExpListViewCallBack so the hosting list can ask configurePinnedHeader to
 * draw the floating header for whichever group is at the top.
 */
public class DetailHalfPlayExpandableListAdapterPlayerLibs extends BaseExpandableListAdapter implements PinnedHeaderExpListViewCallBack {

    private Context mContext;
    private LayoutInflater layoutInflater = null;
    /**
     * Page number to loaded page, 1-based: group position p reads key p + 1. A missing key means
     * that page is not loaded yet, which gives zero list children and an empty item count.
     */
    public HashMap<Integer, VideoListBean> videosMap;
    private int pageSize;
    private int total;
    private int curPage;
    private long aid;
    private long curVid;
    /**
     * Located inside a page with indexOf, so matching depends on VideoBean.equals, not on
     * identity.
     */
    private VideoBean currVideoPlayerLibs;

    private boolean lock;
    /**
     * Chooses the mode; getChild, getChildrenCount and getChildView all branch on it, so it must
     * match the views the list is about to request.
     */
    private boolean isList = false;

    private int mCurGridItemHeight = 0;

    /**
     * Filled only by getGroupView, so only groups that have been drawn have entries; each value is
     * {start, end}, 1-based and inclusive.
     */
    private SparseArray<int[]> groupRangceMap = new SparseArray<int[]>();

    /**
     * Holder of the grid child bound most recently; every grid bind overwrites it, and the scroll
     * listener and the loading branch of getGroupView act on this holder rather than on one tied
     * to their own row.
     */
    private ViewChildHolderGridView mViewHolder = null;

    private boolean isDownload;

    /**
     * Applied when a grid is created and again on every rebind in createVideosGrid.
     */
    private int mNumColumns = 5;

    private boolean isLandscape = false;

    AlbumNew mAlbumNewPlayerLibs = null;

    private VideoListBean mCurVideoList;

    /**
     * Resolved once in the constructor; configurePinnedHeader rebuilds it with a varying alpha
     * while the header fades.
     */
    private int mPinnedHeaderBackgroundColor;

    private int mPinnedHeaderTextColor;

    /**
     * Set together with loadProgressingFlag through setProgressingParam and read only when drawing
     * group views.
     */
    private int loadGroupPosition;
    private boolean loadProgressingFlag;

    /**
     * Starts in grid mode because isList defaults to false; the pinned-header colours are looked
     * up from resources here, once.
     */
    public DetailHalfPlayExpandableListAdapterPlayerLibs(Context context,int total,int curPage,int pageSize,long curVid, VideoBean currVideoPlayerLibs,HashMap<Integer, VideoListBean> videosMap ) {
        this.mContext = context;
        this.total = total;
        this.curPage= curPage;
        this.pageSize= pageSize;
        this.curVid= curVid;
        this.videosMap=videosMap;
        this.currVideoPlayerLibs = currVideoPlayerLibs;
        layoutInflater = LayoutInflater.from(context);
        mPinnedHeaderBackgroundColor = mContext.getResources().getColor(R.color.letv_color_ffdfdfdf);
        mPinnedHeaderTextColor = mContext.getResources().getColor(R.color.letv_color_ff969696);
    }

    /**
     * Replaces the page map and current page without refreshing; as with any
     * BaseExpandableListAdapter, the caller must notify the list for the change to show.
     */
    public void setList(int curPage,HashMap<Integer, VideoListBean> videosMap) {
        this.curPage = curPage;
        this.videosMap=videosMap;

    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the adapter's own map, so callers see ranges added by later group draws.
     */
    public SparseArray<int[]> getGroupRangceMap() {
        return groupRangceMap;

    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * List mode returns the VideoBean at childPosition of page groupPosition + 1, or null when
     * that page is absent or too short. Grid mode ignores childPosition and returns the whole
     * VideoListBean, or null. Example: group 0 reads key 1.
     */
    public Object getChild(int groupPosition, int childPosition) {
        if (isList) {

            if (videosMap != null) {
                VideoListBean videos = videosMap.get(groupPosition + 1);
                if (videos != null && videos.size() > childPosition) {
                    return videos.get(childPosition);
                }
            }
        } else {

            if (videosMap != null) {
                VideoListBean videosGroup = videosMap.get(groupPosition + 1);
                if (videosGroup != null) {
                    return videosGroup;
                }
            }
        }
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The spinner shows only when this position matches the group being drawn, the flag is true,
     * the group is expanded and its page holds no items; the list must redraw group views for a
     * change to appear.
     */
    public void setProgressingParam(int groupPosition, boolean loadProgressingFlag) {
        this.loadGroupPosition = groupPosition;
        this.loadProgressingFlag = loadProgressingFlag;
    }

    public void setEpisodes(String episodes) {
    }

    public void setAlbumNewPlayerLibs(AlbumNew albumNew) {
        mAlbumNewPlayerLibs = albumNew;
    }

    /**
     * Rebinds a recycled grid to a new page. The column count is set again so that a later
     * setNumColumn reaches reused grids. When the current video is found (indexOf does not return
     * -1), the grid scrolls it into view.
     */
    private void createVideosGrid(long curId, VideoListBean videos, ViewChildHolderGridView mHolder) {
        mHolder.expandChildGridView.setNumColumns(mNumColumns);
        mHolder.expandChildGridViewAdapter.setList(videos);
        mHolder.expandChildGridViewAdapter.setCurId(curId);
        mHolder.expandChildGridViewAdapter.notifyDataSetChanged();
        if (videos != null && videos.size() > 0 && currVideoPlayerLibs != null) {
            int index = videos.indexOf(currVideoPlayerLibs);
            if (index != -1) {
                mHolder.expandChildGridView.setSelection(index);
            }
        }
    }

    /**
     * Fills one list row. The switch on getCid picks which fields go into title, subtitle and
     * time; the play count, poster and highlight are then set the same way for every cid.
     */
    private void createVideosList(long curId, ViewChildHolderListView viewHolder, VideoBean video, View convertView) {
        boolean isNodata = false;

        // Cids 1, 2001 and 1001 show name, an optional subtitle, the duration and a score. The
        // 4/14/20/22/23/1004 group shows only a two-line title. Cid 9 adds the singer, 3 and 16
        // show the episode field, 11 shows the guest, and any other cid shows title plus duration.
        switch (video.getCid()) {
        case 1:
        case 2001:
        case 1001:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(video.getNameCn());
            // Without a subtitle the title may use two lines; with one, both are held to a single
            // line so the row height stays the same.
            if (TextUtils.isEmpty(video.getSubTitle())) {
                viewHolder.subTitleView.setVisibility(View.GONE);
                viewHolder.titleView.setMaxLines(2);
            }
            else {
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                viewHolder.subTitleView.setText(video.getSubTitle());
                viewHolder.subTitleView.setSingleLine();
                viewHolder.titleView.setSingleLine();
            }

            String temp = video.getDuration() + "";
            if (TextUtils.isEmpty(temp)) {
                viewHolder.videoTime.setVisibility(View.GONE);
            }
            else {
                viewHolder.videoTime.setVisibility(View.VISIBLE);
                // Duration times 1000L is computed in long arithmetic, so large values cannot
                // overflow int; for example 95 becomes 95000L.
                viewHolder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(video.getDuration() * 1000L));
            }
            viewHolder.videoScore.setVisibility(View.VISIBLE);
            viewHolder.videoScore.setText("8.9分");
            break;
        case 4:
        case 14:
        case 20:
        case 22:
        case 23:
        case 1004:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setMaxLines(2);
            // Falls back to the subtitle when the Chinese name is empty, so the title line is not
            // left blank.
            if (TextUtils.isEmpty(video.getNameCn())) {
                viewHolder.titleView.setText(video.getSubTitle());
            }
            else {
                viewHolder.titleView.setText(video.getNameCn());
            }
            break;
        case 9:

            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(video.getNameCn());
            if (TextUtils.isEmpty(video.getSinger())) {
                viewHolder.subTitleView.setVisibility(View.GONE);
                viewHolder.titleView.setMaxLines(2);
            }
            else {
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                viewHolder.subTitleView.setText(video.getSinger());
                viewHolder.subTitleView.setMaxLines(1);
                viewHolder.titleView.setMaxLines(1);
            }
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(video.getDuration() * 1000L));
            break;
        case 3:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setMaxLines(2);
            if (TextUtils.isEmpty(video.getNameCn())) {
                viewHolder.titleView.setText(video.getSubTitle());
            }
            else {
                viewHolder.titleView.setText(video.getNameCn());
            }
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(video.getEpisode());
            break;
        case 11:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            // For cid 11 the subtitle is preferred as the title and the name is the fallback, the
            // reverse of the other branches.
            if (TextUtils.isEmpty(video.getSubTitle())) {
                viewHolder.titleView.setText(video.getNameCn());
            }
            else {
                viewHolder.titleView.setText(video.getSubTitle());
            }
            if (TextUtils.isEmpty(video.getGuest())) {
                viewHolder.subTitleView.setVisibility(View.GONE);
                viewHolder.titleView.setMaxLines(2);
            }
            else {
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                viewHolder.subTitleView.setText(video.getGuest());
                viewHolder.subTitleView.setMaxLines(1);
                viewHolder.titleView.setMaxLines(1);
            }
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(video.getEpisode());
            break;
        case 16:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setMaxLines(2);
            if (TextUtils.isEmpty(video.getNameCn())) {
                viewHolder.titleView.setText(video.getSubTitle());
            }
            else {
                viewHolder.titleView.setText(video.getNameCn());
            }
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(video.getEpisode());
            break;
        default:
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setMaxLines(2);
            if (TextUtils.isEmpty(video.getNameCn())) {
                viewHolder.titleView.setText(video.getSubTitle());
            }
            else {
                viewHolder.titleView.setText(video.getNameCn());
            }
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(video.getDuration() * 1000L));
            break;
        }

        // A play count of zero or less hides the play-count view instead of showing a zero.
        isNodata = video.getPlayCount() > 0 ? false : true;
        if (!isNodata) {
            viewHolder.playNumView.setVisibility(View.VISIBLE);
            viewHolder.playNumView.setText(EpisodeUtils.getPlayCountsToStr(video.getPlayCount()));
        }
        else {
            viewHolder.playNumView.setVisibility(View.GONE);
        }
        String imgurl1 = getImageUrl(video);
        if (TextUtils.isEmpty(imgurl1)) {
            viewHolder.videoImageView.setImageResource(R.drawable.letv_poster_defualt_pic);
        }
        else {
            // The default poster is set before the download starts, so a recycled row shows the
            // placeholder rather than the previous row's picture while the image loads.
            viewHolder.videoImageView.setImageResource(R.drawable.letv_poster_defualt_pic);
            ImageDownloader.getInstance(mContext).download(viewHolder.videoImageView, imgurl1);
        }

        // The background is reset first and then replaced in either branch below, so no earlier
        // highlight survives on a recycled row.
        convertView.setBackgroundResource(R.color.letv_color_00ffffff);
        // The row whose id equals the current video id gets the highlight text colours, the
        // selected play-count icon and a solid background; every other row gets the normal colours
        // and a selector drawable.
        if (curId == video.getId()) {
            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            viewHolder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            viewHolder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            viewHolder.videoScore.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffff0000));
            viewHolder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_select, 0, 0, 0);
            convertView.setBackgroundResource(R.color.letv_color_ff00a0e9);
        }
        else {
            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
            viewHolder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
            viewHolder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_normal, 0, 0, 0);
            viewHolder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
            viewHolder.videoScore.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff08c809));
            convertView.setBackgroundResource(R.drawable.letv_half_play_relate_item_selecter);
        }
    }

    /**
     * Picks the first non-empty of pic320, pic300 and pic, in that order; a null video, or one
     * with all three empty, gives "", which makes the caller keep the default poster.
     */
    private String getImageUrl(VideoBean video) {
        String imgurl = "";
        if (video != null) {
            if (TextUtils.isEmpty(video.getPic320())) {
                if (TextUtils.isEmpty(video.getPic300())) {
                    if (!TextUtils.isEmpty(video.getPic())) {
                        imgurl = video.getPic();
                    }
                }
                else {
                    imgurl = video.getPic300();
                }
            }
            else {
                imgurl = video.getPic320();
            }
        }
        return imgurl;
    }

    /**
     * Affects grids bound after the call, both new grids and rebinds.
     */
    public void setNumColumn(int numColumn) {
        mNumColumns = numColumn;
    }

    /**
     * List mode: a recycled row reuses its tagged holder and is cleared before rebinding; a
     * missing child returns null. Grid mode: the page list (possibly null) goes to a grid adapter,
     * either the one already in the recycled view or a new one wired with download and landscape
     * flags, the current id, the click listener and the scroll listener.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        if (isList) {
            final VideoBean videos = (VideoBean) getChild(groupPosition, childPosition);
            if (videos == null) {
                return null;
            }
            ViewChildHolderListView mHolder = null;
            if (convertView != null) {
                mHolder = (ViewChildHolderListView) convertView.getTag();
                clearViewData(mHolder);
            }
            else {
                mHolder = new ViewChildHolderListView();
                convertView = layoutInflater.inflate(R.layout.letv_detailplay_half_list_item_playerlibs, null);
                mHolder.localTextView = (TextView) convertView.findViewById(R.id.videos_list_item_download_state_txt);
                mHolder.titleView = (TextView) convertView.findViewById(R.id.videos_list_item_title);
                mHolder.subTitleView = (TextView) convertView.findViewById(R.id.videos_list_item_subtitle);
                mHolder.playNumView = (TextView) convertView.findViewById(R.id.videos_list_item_playnum);
                mHolder.videoTime = (TextView) convertView.findViewById(R.id.video_time);
                mHolder.videoScore = (TextView) convertView.findViewById(R.id.videos_list_item_score);
                mHolder.videoImageView = (LetvImageView) convertView.findViewById(R.id.detail_half_video_image);
                convertView.setTag(mHolder);
            }
            createVideosList(curVid, mHolder, videos, convertView);
        }
        else {
            // Kept in a field as well as passed on, and may be null when the page has not loaded.
            mCurVideoList = (VideoListBean) getChild(groupPosition, childPosition);
            if (convertView != null) {
                mViewHolder = (ViewChildHolderGridView) convertView.getTag();
                int padding = UIs.dipToPx(mContext, 10);
                int padding_top = 0;
                // Only the reuse path sets this 10dp side padding with no top padding; a newly
                // inflated grid keeps its layout padding until it is recycled.
                mViewHolder.expandChildGridView.setPadding(padding, padding_top, padding, 0);
                createVideosGrid(curVid, mCurVideoList, mViewHolder);
            }
            else {
                mViewHolder = new ViewChildHolderGridView();
                // Inflating against the parent without attaching gives the row proper layout
                // params while leaving attachment to the list.
                convertView = layoutInflater.inflate(R.layout.letv_detail_half_expand_child_gridview_selecter_playerlibs, parent, false);
                mViewHolder.expandChildGridView = (ExpandableHeightGridViewPlayerLibs) convertView.findViewById(R.id.detailplay_half_video_expand_child_gridview);
                mViewHolder.top = convertView.findViewById(R.id.top);
                mViewHolder.bottom = convertView.findViewById(R.id.bottom);
                // Top and bottom views start hidden; the scroll listener shows them once the grid
                // reaches its end, and the loading branch in getGroupView hides them again.
                mViewHolder.top.setVisibility(View.GONE);
                mViewHolder.bottom.setVisibility(View.GONE);
                mViewHolder.expandChildGridView.setNumColumns(mNumColumns);
                mViewHolder.expandChildGridViewAdapter = new DetailVideosGridAdapterPlayerLibs(mContext);
                mViewHolder.expandChildGridViewAdapter.setList(mCurVideoList);
                mViewHolder.expandChildGridViewAdapter.setDownload(isDownload);
                mViewHolder.expandChildGridViewAdapter.setCurId(curVid);
                mViewHolder.expandChildGridViewAdapter.setIsLandscape(isLandscape);
                mViewHolder.expandChildGridView.setAdapter(mViewHolder.expandChildGridViewAdapter);
                // Only new grids receive the listener, so a grid built before
                // setOnItemClickListener keeps whatever listener it had.
                mViewHolder.expandChildGridView.setOnItemClickListener(onItemClickListener);

                mViewHolder.expandChildGridView.setOnScrollListener(onGirdViewScrollListener);
                convertView.setTag(mViewHolder);
            }
        }
        return convertView;
    }

    /**
     * Returns 0 for no items; otherwise itemCount * columns plus (itemCount - 1) *
     * gridViewVErticalPadding plus twice childViewHeight. Example: 3 items, 5 columns, height 100,
     * padding 10 gives 15 + 20 + 200 = 235.
     */
    private int getGridViewHeight(int itemCount, int columns, int childViewHeight, int gridViewVErticalPadding) {
        if (itemCount == 0) {
            return 0;
        }
        int verticalSpace = 0;
        if (itemCount > 1) {
            verticalSpace = (itemCount - 1) * gridViewVErticalPadding;
        }
        int innerHeight = itemCount * columns;
        return innerHeight + verticalSpace + (childViewHeight * 2);
    }

    /**
     * Grid mode reports one child per group whenever there is any data, even for an unloaded page,
     * so expanding the group still binds a grid. List mode reports the page size, or 0 when the
     * page is missing.
     */
    public int getChildrenCount(int groupPosition) {
        if (!isList) {
            if (total == 0 || pageSize == 0) {
                return 0;
            }
            return 1;
        }
        else {
            if (videosMap != null) {
                VideoListBean videos = videosMap.get(groupPosition + 1);
                if (videos != null) {
                    return videos.size();
                }
            }
        }
        return 0;
    }

    /**
     * Counts the loaded items of a page in either mode; getGroupView uses a result of 0 to decide
     * that the page is still loading.
     */
    public int getChildrenItemCount(int groupPosition) {
        if (videosMap != null) {
            VideoListBean videos = videosMap.get(groupPosition + 1);
            if (videos != null) {
                return videos.size();
            }
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Zero total or zero pageSize gives no groups before the row count is asked from
     * EpisodeUtils.calculateRows.
     */
    public int getGroupCount() {
        if (total == 0 || pageSize == 0) {
            return 0;
        }
        return EpisodeUtils.calculateRows(total, pageSize);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * The layout is chosen by isLandscape only when a view is inflated; a recycled view keeps the
     * layout it was created with.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView != null) {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        else {
            holder = new ViewHolderGroup();
            if (!isLandscape) {
                convertView = layoutInflater.inflate(R.layout.letv_detail_half_expand_parent_selecter_playerlibs, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_text);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.progressBarView = (ProgressBar) convertView.findViewById(R.id.play_epsiode_progress);
            }
            else {
                convertView = layoutInflater.inflate(R.layout.letv_detail_full_expand_parent_selecter_playerlibs, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_text);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.progressBarView = (ProgressBar) convertView.findViewById(R.id.play_epsiode_progress);
            }
            convertView.setTag(holder);
        }
        // Group g covers items g * pageSize + 1 through (g + 1) * pageSize, clipped to total.
        // Example: pageSize 20 and group 2 give 41-60; with total 55 it becomes 41-55.
        int startIndex = groupPosition * pageSize + 1;
        int endIndex = (groupPosition + 1) * pageSize;
        if (endIndex > total) {
            endIndex = total;
        }
        groupRangceMap.put(groupPosition, new int[] { startIndex, endIndex });

        // Only the group that ends at total, and only when an album is set, gets the album's
        // channel-type suffix after its range.
        if (endIndex == total && mAlbumNewPlayerLibs != null) {
            holder.titleView.setText(startIndex + "-" + endIndex + mAlbumNewPlayerLibs.getMultiPageChannelTypeTitle());
        }
        else {
            holder.titleView.setText(startIndex + "-" + endIndex);
        }

        // Show the loading indicator only for the expanded group whose page is still being fetched
        boolean isShow = isExpanded && getChildrenItemCount(groupPosition) == 0 && loadGroupPosition == groupPosition && loadProgressingFlag;
        if (isShow) {
            // Hides the end markers of the last bound grid while the spinner shows, so they do not
            // appear around a page that is still empty.
            if (mViewHolder != null) {
                mViewHolder.top.setVisibility(View.GONE);
                mViewHolder.bottom.setVisibility(View.GONE);
            }
            holder.progressBarView.setVisibility(View.VISIBLE);
        }
        else {
            holder.progressBarView.setVisibility(View.GONE);

        }

        // The arrow reflects the expanded state on every bind, since recycled group views may come
        // from a group in the other state.
        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.letv_arrow_up_new);
            LogInfo.log("hong6", "setBackgroundResource(R.drawable.letv_arrow_up_new)");
        }
        else {
            holder.arrowView.setBackgroundResource(R.drawable.letv_arrow_down_new);
            LogInfo.log("hong6", "setBackgroundResource(R.drawable.letv_arrow_down_new)");
        }

        return convertView;
    }

    /**
     * Ids are plain positions, which change when pages change, so they are reported as unstable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Reveals the grid's top and bottom views once it has been scrolled to the end
    private AbsListView.OnScrollListener onGirdViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last item is visible: first visible 10 plus 5 visible reaches a total
            // of 15. A total of 0 never counts as reaching the end.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount)) {
                // Posting defers the visibility change until after the current scroll callback.
                // new Handler() binds to the calling thread's Looper, which here is the UI thread
                // that delivers scroll events.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewHolder != null) {
                            mViewHolder.top.setVisibility(View.VISIBLE);
                            mViewHolder.bottom.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Read at bind time, so the new highlight shows only after rows and grids are rebound.
     */
    public void setCurVid(long curVid) {
        this.curVid = curVid;

    }

    public void setCurPage(int pagePosition) {

        curPage = pagePosition;
    }

    public void setTotal(int total) {
        this.total = total;

    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setVideosMap(HashMap<Integer, VideoListBean> videosMap2) {
        this.videosMap = videosMap2;

    }

    public void setCurrVideoPlayerLibs(VideoBean currVideo) {
        currVideoPlayerLibs = currVideo;
    }

    public void setBoolList(boolean isList) {
        this.isList = isList;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void lock() {
        this.lock = true;
    }

    public void unLock() {
        this.lock = false;
    }

    /**
     * Blanks every text field and the image so a recycled row does not show values that the new
     * row's cid branch leaves unset, such as the subtitle for cid 4.
     */
    public void clearViewData(ViewChildHolderListView mHolder) {
        if (mHolder.videoImageView != null)
            mHolder.videoImageView.setImageDrawable(null);
        mHolder.localTextView.setText("");
        mHolder.titleView.setText("");
        mHolder.subTitleView.setText("");
        mHolder.playNumView.setText("");
        mHolder.videoTime.setText("");
        mHolder.videoScore.setText("");
    }

    public final class ViewHolderGroup {
        public TextView titleView;
        public ImageView arrowView;
        public ProgressBar progressBarView;
    }

    /**
     * Built once per inflated grid child and stored as its tag; the adapter also keeps the last
     * one in mViewHolder.
     */
    public class ViewChildHolderGridView {
        public ExpandableHeightGridViewPlayerLibs expandChildGridView;
        public DetailVideosGridAdapterPlayerLibs expandChildGridViewAdapter;

        public View top;
        public View bottom;
    }

    public static class ViewChildHolderListView {
        public TextView localTextView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView playNumView;
        public TextView videoTime;
        public LetvImageView videoImageView;
        public TextView videoScore;

    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int startIndex = position * pageSize + 1;
        int endIndex = (position + 1) * pageSize;
        if (endIndex > total) {
            endIndex = total;
        }

        TextView headerTextView = (TextView) header;
        headerTextView.setText(startIndex + "-" + endIndex);

        if (alpha != 255) {
            headerTextView.setVisibility(View.GONE);
            // Color.argb takes the red, green and blue channels of the stored colour and replaces
            // its alpha, for example 128 for a header halfway faded.
            headerTextView.setBackgroundColor(Color.argb(alpha, Color.red(mPinnedHeaderBackgroundColor), Color.green(mPinnedHeaderBackgroundColor), Color.blue(mPinnedHeaderBackgroundColor)));
            headerTextView.setTextColor(Color.argb(alpha, Color.red(mPinnedHeaderTextColor), Color.green(mPinnedHeaderTextColor), Color.blue(mPinnedHeaderTextColor)));
        }
        else {
            headerTextView.setBackgroundColor(mPinnedHeaderBackgroundColor);
            headerTextView.setTextColor(mPinnedHeaderTextColor);
            headerTextView.setVisibility(View.VISIBLE);
        }
    }

}
