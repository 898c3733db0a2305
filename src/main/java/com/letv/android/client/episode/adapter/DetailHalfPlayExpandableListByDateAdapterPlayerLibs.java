/*
 * Backs an ExpandableListView of an album's videos grouped by year and month, showing each video
 * either as a portrait row (thumbnail, title, subtitle, duration or date, play count) or as a
 * compact landscape row. setData or setList hand it an AlbumNewListByDateBean. parseData flattens
 * the bean's year-to-month map into a list of group titles and a list of video lists, both indexed
 * by group position. addDataToGroup refills one group from the same bean. The row whose id equals
 * curId is highlighted. For the video passed to notifyWatchFocusView, the portrait row gains
 * watch-focus entries; tapping one seeks through WatchFocusSeekToCallBack. The adapter also draws
 * the pinned group header, fading its colours by the alpha it is given.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.episode.callback.PinnedHeaderExpListViewCallBack;
import com.letv.android.client.episode.callback.WatchFocusSeekToCallBack;
import com.letv.android.client.episode.utils.EpisodeUtils;
import com.letv.android.client.widget.LetvImageView;
import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.image.ImageDownloader;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DetailHalfPlayExpandableListByDateAdapterPlayerLibs extends BaseExpandableListAdapter implements PinnedHeaderExpListViewCallBack {

    private LayoutInflater layoutInflater = null;

    /**
     * Video whose watch-focus list is drawn under its portrait row; a row shows the list only when
     * its video id matches this one's id.
     */
    private VideoBean mVideoPlayerLibs;
    /**
     * Child index inside the watch-focus layout, not an entry index: the text rows sit at even
     * indexes because a divider follows every row except the last.
     */
    private int oldSelectedIndexView = 0;//上次选中的观看焦点
    /**
     * Views of one landscape row, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewChildLandscapeHoler {
        public View linearlayout_root;
        public TextView  titleView;
        public ImageView checkView;
        public TextView  localView;
        public TextView video_title_singer;
    }

    /**
     * Views of one portrait row, stored as the row's tag; getChildView checks the tag's type
     * before reusing a row.
     */
    public static class ViewChildPortraitHoler {
        public TextView          localTextView;
        public TextView          titleView;
        public TextView          subTitleView;
        public TextView          playNumView;
        public TextView          videoTime;
        public LinearLayout watchFocusView;
        public LetvImageView videoImageView;
    }

    private Context mContext;

    /**
     * Picks the holder and layout used for rows and group headers; views built for the other
     * orientation are inflated again because the tag type check fails.
     */
    private boolean             isLandscape = false;
    private WatchFocusSeekToCallBack mWatchFocusSeekToCallBack;

    /**
     * Number of groups reported to the list; parseData recomputes it and it should equal
     * groupTitles.size().
     */
    private int     groupCount  = 0;

    /**
     * Group titles in "year年month月" form, one per group position; addDataToGroup parses the year
     * and month back out of these strings.
     */
    private LinkedList<String> groupTitles = new LinkedList<String>();

    /**
     * Videos of each group, kept parallel to groupTitles so that the same index refers to the same
     * month in both lists.
     */
    private ArrayList<ArrayList<VideoBean>> groupItems;

    private long    aid;
    /**
     * Id of the video to highlight; createPortraitVideosList and createLandscapeVideosList compare
     * each row's video id against it.
     */
    private long    curId;
    /**
     * Together with loadGroupPosition, decides whether a group header shows its loading spinner;
     * set through setProgressingParam.
     */
    private boolean loadProgressingFlag;
    private int     loadGroupPosition;

    //用于展开指定分组
    private ExpandableListView listView;

    //分组头部显示信息
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;

    /**
     * Reads the two pinned-header colours once, so configurePinnedHeader can rebuild them with a
     * different alpha on every call.
     */
    public DetailHalfPlayExpandableListByDateAdapterPlayerLibs(Context context) {
        super();
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        mPinnedHeaderBackgroundColor = mContext.getResources().getColor(R.color.letv_color_ffdfdfdf);
        mPinnedHeaderTextColor = mContext.getResources().getColor(R.color.letv_color_ff969696);
        groupItems = new ArrayList<ArrayList<VideoBean>>();

    }

    public void setIsDownLoad(boolean isDownLoad) {

    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * 设置listview
     *
     * @param listView
     */
    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    private AlbumNewListByDateBean albumNewListByDatePlayerLibs;

    /**
     * Requires setListView to have been called first, because listView is dereferenced here.
     * addDataToGroup runs against the titles left by the previous parse, the group is expanded,
     * and then parseData rebuilds every group from the new bean.
     */
    public void setList(AlbumNewListByDateBean albumNewListByDatePlayerLibs,int position) {
        this.albumNewListByDatePlayerLibs = albumNewListByDatePlayerLibs;
        addDataToGroup(position);
        listView.expandGroup(position);
        parseData();
    }

    /**
     * Resets the selected watch-focus entry to child 0, the full-version header row, so the next
     * list built starts with that row highlighted. The callback is kept for the row click
     * handlers.
     */
    public void notifyWatchFocusView(VideoBean video,WatchFocusSeekToCallBack mWatchFocusSeekToCallBack) {
        this.oldSelectedIndexView = 0;
        this.mVideoPlayerLibs = video;
        this.mWatchFocusSeekToCallBack = mWatchFocusSeekToCallBack;
    }

    /**
     * Returns null instead of throwing when the group's list is null or empty, or when
     * childPosition is past its end; getChildView then returns no view.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupItems == null || groupItems.get(groupPosition) == null || groupItems.get(groupPosition).size() <= 0 ||
                childPosition >= groupItems.get(groupPosition).size()) {
            return null;
        }
        return groupItems.get(groupPosition).get(childPosition);
    }

    /**
     * Child and group ids are plain positions; hasStableIds reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Only stores the values; getGroupView reads them the next time the header for
     * loadGroupPosition is drawn.
     */
    public void setProgressingParam(int loadGroupPosition, boolean loadProgressingFlag) {
        this.loadGroupPosition = loadGroupPosition;
        this.loadProgressingFlag = loadProgressingFlag;
    }

    /**
     * Fills a portrait row. Category-dependent title, subtitle and time text come first, then the
     * watch-focus block, play count, thumbnail and highlight colours. Every branch sets visibility
     * explicitly because the holder may have shown another video before.
     */
    private void createPortraitVideosList(ViewChildPortraitHoler holder, VideoBean videoItem,
                                          View convertView, int groupPosition, int childPosition) {
        if (videoItem == null) {
            return;
        }

        // Each category id chooses which fields fill titleView, subTitleView and videoTime; any id
        // not listed falls through to default.
        switch (videoItem.getCid()) {
            case 1:
            case 1001:
            case 2001:
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(videoItem.getNameCn());
                if (TextUtils.isEmpty(videoItem.getSubTitle())) {
                    holder.subTitleView.setVisibility(View.GONE);
                    // With no subtitle the title may wrap to two lines; otherwise title and
                    // subtitle get one line each, so the text block stays at two lines.
                    holder.titleView.setMaxLines(2);
                } else {
                    holder.subTitleView.setVisibility(View.VISIBLE);
                    holder.subTitleView.setText(videoItem.getSubTitle());
                    holder.subTitleView.setMaxLines(1);
                    holder.titleView.setMaxLines(1);
                }
                if (TextUtils.isEmpty("" + videoItem.getDuration())) {
                    holder.videoTime.setVisibility(View.GONE);
                } else {
                    holder.videoTime.setVisibility(View.VISIBLE);
                    // Duration is in seconds and is converted to milliseconds; the 1000L literal
                    // makes the multiplication long, so large values do not overflow int.
                    holder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(videoItem.getDuration() * 1000L));
                }
                break;
            case 9: // 音乐

                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(videoItem.getNameCn());
                if (TextUtils.isEmpty(videoItem.getSinger())) {
                    holder.subTitleView.setVisibility(View.GONE);
                    holder.titleView.setMaxLines(2);
                } else {
                    holder.subTitleView.setVisibility(View.VISIBLE);
                    holder.subTitleView.setText("歌手:" + videoItem.getSinger());
                    holder.subTitleView.setMaxLines(1);
                    holder.titleView.setMaxLines(1);
                }
                holder.videoTime.setVisibility(View.VISIBLE);
                holder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(videoItem.getDuration() * 1000L));
                break;

            case 3:

                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(2);
                // When getNameCn() is empty, the subtitle is shown as the title instead.
                if (TextUtils.isEmpty(videoItem.getNameCn())) {
                    holder.titleView.setText(videoItem.getSubTitle());
                } else {
                    holder.titleView.setText(videoItem.getNameCn());
                }
                holder.videoTime.setVisibility(View.VISIBLE);
                holder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(videoItem.getDuration() * 1000L));

                break;
            case 4:
            case 14:
            case 20:
            case 22:
            case 23:
            case 1004:

                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(2);
                if (TextUtils.isEmpty(videoItem.getNameCn())) {
                    holder.titleView.setText(videoItem.getSubTitle());
                } else {
                    holder.titleView.setText(videoItem.getNameCn());
                }
                holder.videoTime.setVisibility(View.VISIBLE);
                // Time column precedence: the release date, then the formatted episode, then the
                // duration. For example, an empty release date with episode set shows
                // formatData(episode).
                if (TextUtils.isEmpty(videoItem.getReleaseDate())) {
                    if (TextUtils.isEmpty(videoItem.getEpisode())) {
                        holder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(videoItem.getDuration() * 1000L));
                    } else {
                        holder.videoTime.setText(EpisodeUtils.formatData(videoItem.getEpisode()));
                    }
                } else {
                    holder.videoTime.setText(videoItem.getReleaseDate());
                }
                break;
            case 16:
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(2);
                if (TextUtils.isEmpty(videoItem.getNameCn())) {
                    holder.titleView.setText(videoItem.getSubTitle());
                } else {
                    holder.titleView.setText(videoItem.getNameCn());
                }
                holder.videoTime.setVisibility(View.VISIBLE);
                // Unlike the branch above there is no duration fallback. With no release date and
                // no episode the text stays as clearViewData left it, which is empty on a recycled
                // row.
                if (TextUtils.isEmpty(videoItem.getReleaseDate())) {
                    if (!TextUtils.isEmpty(videoItem.getEpisode())) {
                        holder.videoTime.setText(EpisodeUtils.formatData(videoItem.getEpisode()));
                    }
                } else {
                    holder.videoTime.setText(videoItem.getReleaseDate());
                }

                break;
            case 11:
                holder.titleView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(videoItem.getNameCn())) {
                    holder.titleView.setText(videoItem.getSubTitle());
                } else {
                    holder.titleView.setText(videoItem.getNameCn());
                }
                if (TextUtils.isEmpty(videoItem.getGuest())) {
                    holder.subTitleView.setVisibility(View.GONE);
                    holder.titleView.setMaxLines(2);
                } else {
                    // Splits on single spaces and drops empty tokens, joining the rest with
                    // commas. For example, "  A  B " trims to "A  B", splits into ["A", "", "B"]
                    // and becomes "A,B". The trim ensures the last token is never empty, so no
                    // trailing comma appears.
                    String[] guest = videoItem.getGuest().trim().split(" ");
                    String guestStr = "";
                    for (int i = 0; i < guest.length; i++) {
                        if (!"".equals(guest[i])) {
                            if (i != guest.length - 1) {
                                guestStr = guestStr + guest[i] + ",";
                            } else {
                                guestStr = guestStr + guest[i];
                            }
                        }
                    }

                    holder.subTitleView.setVisibility(View.VISIBLE);
                    holder.subTitleView.setText(mContext.getResources().getString(R.string.play_half_video_guest_title) + guestStr);
                    holder.subTitleView.setMaxLines(1);

                    holder.titleView.setMaxLines(2);
                }
                holder.videoTime.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(videoItem.getReleaseDate())) {
                    if (!TextUtils.isEmpty(videoItem.getEpisode())) {
                        holder.videoTime.setText(EpisodeUtils.formatData(videoItem.getEpisode()));
                    }
                } else {
                    holder.videoTime.setText(videoItem.getReleaseDate());
                }

                break;
            default:

                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setMaxLines(2);
                if (TextUtils.isEmpty(videoItem.getNameCn())) {
                    holder.titleView.setText(videoItem.getSubTitle());
                } else {
                    holder.titleView.setText(videoItem.getNameCn());
                }
                holder.videoTime.setVisibility(View.VISIBLE);
                holder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(videoItem.getDuration() * 1000L));

                break;

        }

        LogInfo.log("clf", "..STATE_FIRST_PLAYING..2");
        //增加观看片花
        if (mVideoPlayerLibs == null || mVideoPlayerLibs.getId() != videoItem.getId() || isLandscape) {
        	holder.watchFocusView.removeAllViews();
        	holder.watchFocusView.setVisibility(View.GONE);
        }else {
        	ArrayList<VideoBean.WatchingFocusItem> watchingFocusList = mVideoPlayerLibs.getWatchingFocusList();
        	if(watchingFocusList == null || watchingFocusList.size() <= 0)
        	{
        		holder.watchFocusView.setVisibility(View.GONE);
        		holder.watchFocusView.removeAllViews();
        	}else
        	{
        		LogInfo.log("clf", "..STATE_FIRST_PLAYING..3");
        		// On a recycled row that already holds entries, this call returns at once, so the
        		// existing entries and their highlight are kept.
        		holder.watchFocusView.setVisibility(View.VISIBLE);
        		addWatchFocusView(holder.watchFocusView, watchingFocusList);
        	}
        }
        // A play count of zero or less hides the counter entirely instead of showing "0".
        boolean playCountFlag = videoItem.getPlayCount() <= 0;
        if (playCountFlag) {
            holder.playNumView.setVisibility(View.GONE);
        } else {
            holder.playNumView.setVisibility(View.VISIBLE);
            holder.playNumView.setText(EpisodeUtils.getPlayCountsToStr(videoItem.getPlayCount()));
        }
        LogInfo.log("pat", "getview  " + videoItem.getPlayCount());

        String url = getImageUrl(videoItem);
        if (TextUtils.isEmpty(url)) {
            // The placeholder is set in both branches so a recycled row never shows the previous
            // video's image while the download is pending.
            holder.videoImageView.setImageResource(R.drawable.letv_poster_defualt_pic);
        } else {
            holder.videoImageView.setImageResource(R.drawable.letv_poster_defualt_pic);
            ImageDownloader.getInstance(mContext).download(holder.videoImageView, url);
        }
        // The current video gets white text on a blue background. The else branch restores the
        // normal colours, which recycled rows need because they may have been the highlighted row
        // before.
        if (curId == videoItem.getId()) {
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            holder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            holder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            holder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_select, 0, 0, 0);
            holder.localTextView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            convertView.setBackgroundResource(R.color.letv_color_ff00a0e9);

        } else {
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
            holder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff969696));
            holder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_normal, 0, 0, 0);
            holder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff969696));
            convertView.setBackgroundResource(0);

        }
    }

    /**
     * Landscape rows show only the title, plus a singer line for category 9; the selected state of
     * the root marks the current video.
     */
    private void createLandscapeVideosList(ViewChildLandscapeHoler holder, VideoBean videoItem, View it) {

        // Hidden first so a recycled row does not keep a singer line from another video; only the
        // category 9 branch shows it again.
        holder.video_title_singer.setVisibility(View.GONE);
        switch (videoItem.getCid()) {
            case 1:
            case 1001:
            case 2001:
                holder.titleView.setText(videoItem.getNameCn());
                break;
            case 9: // 音乐
                holder.titleView.setText(videoItem.getNameCn());
                if (videoItem.getSinger() != null) {
                    holder.video_title_singer.setVisibility(View.VISIBLE);
                    holder.video_title_singer.setText(videoItem.getSinger());
                }
                break;
            case 11:
                holder.titleView.setText(videoItem.getNameCn());
                break;
            default:
                holder.titleView.setText(videoItem.getNameCn());
                break;
        }
        if (curId == videoItem.getId()) {
            holder.linearlayout_root.setSelected(true);
        } else {
            holder.linearlayout_root.setSelected(false);
        }
    }

    private void WatchStatisticalData(ViewChildPortraitHoler holder) {
    }

    /**
     * Returns 0 when no focus video is set or its list is null; otherwise returns the number of
     * focus entries.
     */
    public int getWatchFocusListCount(){
        if(mVideoPlayerLibs == null || mVideoPlayerLibs.getWatchingFocusList() == null){
            return 0;
        }
        return mVideoPlayerLibs.getWatchingFocusList().size();
    }

    /**
     * The layout most recently filled by addWatchFocusView; refreshWatchFocusView and onDestroy
     * work on this one layout only.
     */
    private ViewGroup watchFocusView;
    
    /**
     * Builds one header row plus one row per focus entry, with a 1px divider between rows. For two
     * entries the children are: row0 at index 0, divider at 1, row1 at 2, divider at 3, row2 at 4.
     */
    public void addWatchFocusView(LinearLayout watchFocusLayout, ArrayList<VideoBean.WatchingFocusItem> dataList){
    	// An existing list is left untouched, which preserves the current highlight when the same
    	// row is bound again.
    	if(watchFocusLayout.getChildCount() != 0){
    		return;
    	}
    	watchFocusView = watchFocusLayout;
    	boolean isPlaying = false;
        // isPlaying is true only when a callback exists and reports it has been initialised.
        if(mWatchFocusSeekToCallBack != null && mWatchFocusSeekToCallBack.hasInited()){
        	isPlaying = mWatchFocusSeekToCallBack.hasInited();
        }
    	watchFocusLayout.removeAllViews();
        final int size = dataList.size();
        VideoBean.WatchingFocusItem wfi = null;
        // Runs size + 1 times because iteration 0 builds the full-version header row and
        // iterations 1..size map to dataList entries 0..size-1.
        for(int i = 0; i <= size; i++){
            TextView watchingTextView = new TextView(mContext);
            watchingTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, UIsUtils.dipToPx(mContext, 40)));
            // The header row starts in the selected look: the end marker drawable, the smaller
            // left padding and the blue text colour. This matches oldSelectedIndexView starting at
            // 0.
            if(i == 0){
            	watchingTextView.setPadding(24,0,20,0);
                Drawable mark = mContext.getResources().getDrawable(R.drawable.letv_watch_focus_end);
                mark.setBounds(0, 0, mark.getMinimumWidth(), mark.getMinimumHeight());
                watchingTextView.setCompoundDrawablePadding(10);
                watchingTextView.setCompoundDrawables(mark, null, null, null);
                /* 如果subtitle为空或者显示"null",就不显示这个字段 */
                if(TextUtils.isEmpty(mVideoPlayerLibs.getSubTitle()) || mVideoPlayerLibs.getSubTitle().equals("null")) {
                	watchingTextView.setVisibility(View.GONE);
                } else {
                	watchingTextView.setText("完整版: " + mVideoPlayerLibs.getSubTitle());
                }
                watchingTextView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff00a0e9));
            } else {
                // wfi is assigned here and read below for this row's seek time; for the header row
                // it is still null.
                wfi = dataList.get(i - 1);
                // The 64px left inset aligns entry text with the dividers, whose left margin is
                // also 64.
                watchingTextView.setPadding(64,0,20,0);
                watchingTextView.setText(EpisodeUtils.string2FormatStringTime(wfi.getTimeDot())+"  "+wfi.getDesc());
                if(!isPlaying){
                	watchingTextView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5d5d5d));
                }else{
                	watchingTextView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5d5d5d));
                }
            }
            watchingTextView.setGravity(Gravity.CENTER_VERTICAL);
            watchingTextView.setTextSize(13f);
            watchingTextView.setSingleLine();
            watchingTextView.setEllipsize(TextUtils.TruncateAt.END);
            // The tag is the row's child index (2 * i, because of the interleaved dividers), so
            // the click handler can store it and find the row again with getChildAt.
            watchingTextView.setTag(i*2);
            watchFocusLayout.addView(watchingTextView);

            // The header row seeks to the start; every other row seeks to its own entry's time
            // dot, copied into a final local for the listener.
            final String time = wfi != null ? wfi.getTimeDot() : "00:00:00";
            watchingTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps do nothing until the callback exists and reports it has been
                    // initialised.
                    if(mWatchFocusSeekToCallBack != null && mWatchFocusSeekToCallBack.hasInited()){
                    	mWatchFocusSeekToCallBack.seekTo(StringUtils.stringToMillisecond(time));

                    	// Restores the previously selected row to the unselected look. The lookup
                    	// works only because oldSelectedIndexView holds a child index, as set
                    	// through the tag.
                    	TextView old = (TextView) watchFocusLayout.getChildAt(oldSelectedIndexView);
                    	old.setCompoundDrawables(null, null, null, null);
                    	old.setPadding(64,0,20,0);
                        old.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5d5d5d));

                        // Gives the tapped row the selected look that the header row had
                        // initially: the marker, the blue text and the 24px padding.
                        Drawable mark = mContext.getResources().getDrawable(R.drawable.letv_watch_focus_end);
                        mark.setBounds(0, 0, mark.getMinimumWidth(), mark.getMinimumHeight());
						((TextView)v).setCompoundDrawablePadding(10);
						((TextView)v).setCompoundDrawables(mark, null, null, null);
						((TextView)v).setTextColor(mContext.getResources().getColor(R.color.letv_color_ff00a0e9));
						v.setPadding(24,0,20,0);
                        // Remembers the tapped row's child index for the next tap.
                        oldSelectedIndexView = (Integer) v.getTag();
						// Only logs, and only when the tapped row is the full-version header row.
						try {
							if (watchingTextView.getText().toString().contains("完整版")) {
								LogInfo.log("glh", "点播-期数-完整版 ,name=" + mVideoPlayerLibs.getSubTitle());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                }
            });

            // No divider follows the last row, so the child count is 2 * size + 1.
            if(i != size){
                TextView view = new TextView(mContext);
                view.setBackgroundResource(R.color.letv_color_ffdfdfdf);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(64,0,0,0);
                watchFocusLayout.addView(view,params);
            }
        }
    }
    
    /**
     * Turns every TextView child of the last built layout back to the grey text colour, divider
     * views included since they are TextViews. Drawables and padding are left as they are.
     */
    public void refreshWatchFocusView(){
    	if(watchFocusView != null){
    		try{
	    		int count = watchFocusView.getChildCount();
	    		for(int i=0; i<count; i++){
	    			View view1 = watchFocusView.getChildAt(i);
	    			LogInfo.log("clf", "refreshWatchFocusView...watchingTextView="+view1);
	    			if(view1 instanceof TextView){
	    				LogInfo.log("clf", "refreshWatchFocusView1...watchingTextView="+view1);
	    				((TextView)view1).setTextColor(mContext.getResources()
	                            .getColor(R.color.letv_color_ff5d5d5d));
	    			}
	    		}
    		}catch (Exception e) {}
    	}
    }

    /**
     * Prefers pic320, then pic300, then pic. It returns the empty string when the video is null or
     * all three are empty, and the caller then shows only the placeholder.
     */
    private String getImageUrl(VideoBean video) {
        String url = "";
        if (video != null) {
            if (!TextUtils.isEmpty(video.getPic320())) {
                url = video.getPic320();
            } else if (!TextUtils.isEmpty(video.getPic300())) {
                url = video.getPic300();
            } else if (!TextUtils.isEmpty(video.getPic())) {
                url = video.getPic();
            }
        }
        return url;
    }

	/**
	 * Reuses convertView only when its tag holder matches the current orientation, and otherwise
	 * inflates the matching layout. It then hands the holder to the portrait or landscape fill
	 * method.
	 */
	@Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        VideoBean videoItem = (VideoBean) getChild(groupPosition,
                childPosition);
        // A missing child yields null instead of a view.
        if (videoItem == null) {
            return null;
        }
        if (!isLandscape) {
            ViewChildPortraitHoler holderPorHeadVideo;
            if (convertView == null
                    || !(convertView.getTag() instanceof ViewChildPortraitHoler)) {
                holderPorHeadVideo = new ViewChildPortraitHoler();
                convertView = layoutInflater
                        .inflate(
                                R.layout.letv_detailplay_half_expand_list_item_playerlibs,
                                parent, false);
                holderPorHeadVideo.localTextView = (TextView) convertView
                        .findViewById(R.id.videos_list_item_download_state_txt);
                holderPorHeadVideo.titleView = (TextView) convertView
                        .findViewById(R.id.videos_list_item_title);
                holderPorHeadVideo.subTitleView = (TextView) convertView
                        .findViewById(R.id.videos_list_item_subtitle);
                holderPorHeadVideo.playNumView = (TextView) convertView
                        .findViewById(R.id.videos_list_item_playnum);
                holderPorHeadVideo.videoTime = (TextView) convertView
                        .findViewById(R.id.video_time);
                holderPorHeadVideo.videoImageView = (LetvImageView) convertView
                        .findViewById(R.id.detail_half_video_image);
                holderPorHeadVideo.watchFocusView = (LinearLayout) convertView.findViewById(R.id.linearlayout_watch_focus);

                convertView.setTag(holderPorHeadVideo);
            } else {
            	
                holderPorHeadVideo = (ViewChildPortraitHoler) convertView
                        .getTag();
                // Recycled portrait rows are wiped first, because some branches of
                // createPortraitVideosList leave fields unset.
                clearViewData(holderPorHeadVideo);
            }

            createPortraitVideosList(holderPorHeadVideo, videoItem,
                    convertView, groupPosition, childPosition);
        } else {
            ViewChildLandscapeHoler holderLandscapeVideo;
            if (convertView == null
                    || !(convertView.getTag() instanceof ViewChildLandscapeHoler)) {
                holderLandscapeVideo = new ViewChildLandscapeHoler();
                convertView = layoutInflater.inflate(
                        R.layout.letv_detailplay_full_expand_list_item_playerlibs, null);
                holderLandscapeVideo.titleView = (TextView) convertView
                        .findViewById(R.id.video_title);
                holderLandscapeVideo.checkView = (ImageView) convertView
                        .findViewById(R.id.player_movie_item_check);
                holderLandscapeVideo.localView = (TextView) convertView
                        .findViewById(R.id.local_tip);
                holderLandscapeVideo.video_title_singer = (TextView) convertView.findViewById(R.id.video_title_singer);
                holderLandscapeVideo.linearlayout_root = convertView.findViewById(R.id.linearlayout_root);
                convertView.getId();
                convertView.setTag(holderLandscapeVideo);
            } else {
                holderLandscapeVideo = (ViewChildLandscapeHoler) convertView
                        .getTag();
            }
            createLandscapeVideosList(holderLandscapeVideo, videoItem,
                    convertView);
        }

        return convertView;
    }

    /**
     * Returns 0 for positions past the end or for null groups, instead of throwing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupItems == null || groupPosition >= groupItems.size()
                || groupItems.get(groupPosition) == null) {
            return 0;
        }
        return groupItems.get(groupPosition).size();
    }

    /**
     * Same rule as getChildrenCount; getGroupView uses it to decide whether the loading spinner is
     * needed.
     */
    public int getChildrenItemCount(int groupPosition) {

        if (groupItems == null || groupPosition >= groupItems.size()
                || groupItems.get(groupPosition) == null) {
            return 0;
        }
        return groupItems.get(groupPosition).size();
    }

    /**
     * The group object is just its position, boxed as an Integer.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a group header: its month title, its expand arrow, and a loading spinner while an
     * expanded group is still empty.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Positions past the title list return convertView unchanged, which may be null.
        if (groupTitles == null || groupPosition >= groupTitles.size()) {
            return convertView;
        }

        ViewHolderGroup holder;
        if (convertView == null
                || !(convertView.getTag() instanceof ViewHolderGroup)) {
            holder = new ViewHolderGroup();
            if (!isLandscape) {//竖屏
                convertView = layoutInflater.inflate(
                        R.layout.letv_detail_half_expand_parent_selecter_playerlibs,
                        parent, false);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.title_text);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.progressBarView = (ProgressBar) convertView.findViewById(R.id.play_epsiode_progress);
            } else {//横屏
                convertView = layoutInflater.inflate(
                        R.layout.letv_detail_full_expand_parent_selecter_playerlibs,
                        parent, false);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.title_text);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.progressBarView = (ProgressBar) convertView.findViewById(R.id.play_epsiode_progress);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        holder.titleView.setText(groupTitles.get(groupPosition));

        //针对界面没有数据，显示等待，当有数据时，不在显示
        final int childrenItemCount = getChildrenItemCount(groupPosition);
        // Example: after setProgressingParam(3, true), group 3 shows the spinner only while it is
        // expanded and has no children. Once its videos arrive, or the flag is cleared, the
        // spinner is hidden.
        if (isExpanded && childrenItemCount == 0
                && loadGroupPosition == groupPosition && loadProgressingFlag) {
            holder.progressBarView.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarView.setVisibility(View.GONE);
        }

        if (isExpanded) {
            holder.arrowView.setBackgroundResource(R.drawable.letv_arrow_up_new);
            LogInfo.log("sam6", "setBackgroundResource(R.drawable.letv_arrow_up_new)");
        } else {
            holder.arrowView.setBackgroundResource(R.drawable.letv_arrow_down_new);
            LogInfo.log("sam6", "setBackgroundResource(R.drawable.letv_arrow_down_new)");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Header views shared by both orientations; the layout is chosen only when the header is first
     * inflated.
     */
    public final class ViewHolderGroup {
        public TextView    titleView;
        public ImageView   arrowView;
        public ProgressBar progressBarView;
    }

    /**
     * Clears texts and the thumbnail so a reused row shows nothing from its previous video in the
     * fields the next bind leaves unset.
     */
    public void clearViewData(ViewChildPortraitHoler holder) {
        if (holder.videoImageView != null) {
            holder.videoImageView.setImageDrawable(null);
        }

        holder.localTextView.setText("");
        holder.titleView.setText("");
        holder.subTitleView.setText("");
        holder.playNumView.setText("");
        holder.videoTime.setText("");

    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The pinned header view is cast directly, so it must be a TextView.
        TextView headerView = (TextView) header;
        headerView.setText(groupTitles.get(position));
        if (alpha != 255) {//渐变控制
            headerView.setVisibility(View.GONE);
            //使用动态生成颜色处理代替透明度
            headerView.setBackgroundColor(Color.argb(alpha, Color.red(mPinnedHeaderBackgroundColor), Color.green(mPinnedHeaderBackgroundColor), Color.blue(mPinnedHeaderBackgroundColor)));
            headerView.setTextColor(Color.argb(alpha, Color.red(mPinnedHeaderTextColor), Color.green(mPinnedHeaderTextColor), Color.blue(mPinnedHeaderTextColor)));
        } else {//纯色的时候
            // At full alpha the stored colours are reapplied directly and the header is made
            // visible again.
            headerView.setBackgroundColor(mPinnedHeaderBackgroundColor);
            headerView.setTextColor(mPinnedHeaderTextColor);
            headerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 解析得到按年月分组的视频数组
     *
     * @return 分组总个数
     */
    public int parseData() {

        // Without a bean or a year map, the previous groups and count are returned unchanged.
        if (albumNewListByDatePlayerLibs == null) return groupCount;

        LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = albumNewListByDatePlayerLibs.getYearList();

        if (yearList == null) {
            return groupCount;
        } else {
            // Both lists are cleared together so that the same index still refers to the same
            // month in both.
            groupItems.clear();
            groupTitles.clear();
            Iterator<String> year = yearList.keySet().iterator();
            groupCount = 0;
            while (year.hasNext()) {
                String yearItem = year.next();
                AlbumNewListByDateBean.MonthList monthListItem = yearList.get(yearItem);
                if (monthListItem != null) {

                    Iterator<String> month = monthListItem.keySet().iterator();
                    while (month.hasNext()) {
                        String monthItem = month.next();
                        // Example: year "2015" with months "12" and "11" adds "2015年12月" and
                        // "2015年11月", in the maps' iteration order, and each month's videos are
                        // copied into a new list.
                        groupTitles.add(yearItem + "年" + monthItem + "月");
                        ArrayList<VideoBean> a = new ArrayList<VideoBean>();
                        if (a != null) {
                            a.addAll(monthListItem.get(monthItem));
                            groupItems.add(a);
                        }
                    }
                    // groupCount grows by the size of each year's month list, so it should match
                    // the number of titles added for that year.
                    groupCount = groupCount + monthListItem.size();
                }

            }
        }
        return groupCount;
    }

    /**
     * Replaces the videos of one existing group in place with the bean's current list for that
     * month. The group's list object is kept, so references to it stay valid.
     */
    public void addDataToGroup(int groupPosition) {
        if (groupTitles.size() <= 0) return;
        if (groupPosition < 0) return;
        if(albumNewListByDatePlayerLibs == null) return;
        // groupPosition must be below groupTitles.size(), and groupItems must hold that index as
        // well; the earlier checks rule out only negative positions, missing titles and a missing
        // bean.
        String currentGroup=groupTitles.get(groupPosition);
        // Reverses the title format: "2015年12月" gives year "2015" and month "12", which are then
        // used as keys into the year and month maps.
        String year = currentGroup.split("年")[0];
        String month = currentGroup.split("年")[1].split("月")[0];

        LinkedHashMap<String, AlbumNewListByDateBean.MonthList> yearList = albumNewListByDatePlayerLibs.getYearList();
        if (yearList == null || yearList.get(year) == null) return;
        AlbumNewListByDateBean.MonthList monthList = yearList.get(year);

        if(monthList == null) return;

        ArrayList<VideoBean> videos = monthList.get(month);
        // If the month has no videos the group is left empty, not removed, so group positions stay
        // stable.
        if(groupItems.get(groupPosition) != null){
            groupItems.get(groupPosition).clear();
            if(videos !=null){
                groupItems.get(groupPosition).addAll(videos);
            }
        }

    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller are seen by the
     * adapter.
     */
    public ArrayList<ArrayList<VideoBean>> getGroupData() {
        return groupItems;
    }

    public LinkedList<String> getGroupTitle() {
        return groupTitles;
    }

    public ArrayList<ArrayList<VideoBean>> getGroupItems() {
        return groupItems;
    }

    public void setCurId(long id) {
        this.curId = id;
    }

    /**
     * Unlike setList, this reparses without refilling a single group or expanding anything, so it
     * does not need the list view.
     */
    public void setData(AlbumNewListByDateBean albumNewListByDatePlayerLibs) {
        this.albumNewListByDatePlayerLibs = albumNewListByDatePlayerLibs;
        parseData();
    }

    /**
     * Empties the last built watch-focus layout and drops the reference, so refreshWatchFocusView
     * does nothing afterwards.
     */
    public void onDestroy() {
    	if(watchFocusView != null){
            watchFocusView.removeAllViews();
    	}
    	watchFocusView = null;
    }
}
