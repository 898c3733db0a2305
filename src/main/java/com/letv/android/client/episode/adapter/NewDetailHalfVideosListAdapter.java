/*
 * Turns one mixed item list for the playback page into rows, using a portrait card layout or a
 * compact landscape text layout depending on the flag set by setIsLandscape. getView picks the
 * builder from that flag. The portrait builder chooses a row layout from getItemViewType, fills
 * header rows directly and passes video rows to createVideosList. The landscape builder fills a
 * text row through showVideoItem or showRecommendItem. Both builders highlight the row whose id
 * equals curId, so setCurId and setDownload must be set before the list is redrawn, and recycled
 * rows keep a holder in their tag that each bind must overwrite or reset.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.adapter.LetvBaseAdapter;
import com.letv.android.client.episode.utils.EpisodeUtils;
import com.letv.android.client.utils.UIs;
import com.letv.android.client.widget.LetvImageView;
import com.letv.core.bean.CmsBean;
import com.letv.core.bean.LetvBaseBean;
import com.letv.core.bean.RecommendBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.image.ImageDownloader;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.UIsUtils;

import java.util.HashMap;

/**
 * 播放页视频列表，单混合为一列表，不分专辑
 * 横竖屏都有
 *
 */
public class NewDetailHalfVideosListAdapter extends LetvBaseAdapter {

    /**
     * Chooses the row builder in getView; false by default, so rows are built in portrait until
     * setIsLandscape(true) is called.
     */
    private boolean isLandscape = false;
    /**
     * Id of the highlighted item: compared with VideoBean.getId or RecommendBean.id in landscape,
     * and passed to createVideosList as its id argument in portrait.
     */
    private long curId;
    /**
     * When true, the landscape builder deselects every row instead of selecting the one matching
     * curId; the portrait builder does not read it.
     */
    private boolean isDownload;
	private TextView videosNumTView;
	private boolean lock;
	private TextView jumpDescView;
	private TextView jumpArrowView;
	private RelativeLayout detailplayHalfVideoLayout;
    private int count;
	
	/**
	 * Views of one landscape row, looked up once when the row is inflated and kept in the row's
	 * tag; subTitle is hidden on each bind and made visible only by the cid 9 branches.
	 */
	public class LandscapeViewHolder {
		public TextView text;
    	private TextView subTitle;
		public RelativeLayout player_movie_item_layout;
		public View check;
		public TextView localTip;
		public FrameLayout childListItemRootLayout;
	}

	/**
	 * Views of one portrait card (view types 1 and 3); recommendView is made visible only for
	 * items whose isHaveSurrVideo is true.
	 */
	public class PortraitViewHolder {
		public TextView localTextView;
		public TextView titleView;
		public TextView subTitleView;
		public TextView playNumView;
		public LetvImageView videoImageView;
		public TextView videoTime;
		public View recommendView;
	}

	/**
	 * Blanks the image and every text of a recycled card before rebinding, so a branch of
	 * createVideosList that sets no title (all name fields empty) shows nothing rather than the
	 * previous item's text. Only the image view is null-checked; the text views must exist in the
	 * inflated layout.
	 */
	public void clearViewData(PortraitViewHolder holder) {
        if (holder.videoImageView != null) {
            holder.videoImageView.setImageDrawable(null);
        }
        holder.localTextView.setText("");
        holder.titleView.setText("");
        holder.subTitleView.setText("");
        holder.playNumView.setText("");
        holder.videoTime.setText("");
    }

	/**
	 * Keeps the context in this class's mContext field, which inflation, resource lookups and the
	 * image downloader below read.
	 */
	public NewDetailHalfVideosListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Only changes which builder getView uses on its next calls; rows already on screen keep their
	 * layout until they are rebound.
	 */
	public void setIsLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * Any item that is not a VideoBean, and any VideoBean whose getItemType is 0, maps to type 1;
	 * other VideoBeans return getItemType unchanged. For example item types 0, 2 and 3 give 1, 2
	 * and 3.
	 */
	@Override
    public int getItemViewType(int position) {
		LetvBaseBean v = (LetvBaseBean) getItem(position);
		if (!(v instanceof VideoBean)) {
			return 1;
		}else{
			return ((VideoBean)v).getItemType() == 0 ? 1 : ((VideoBean) getItem(position)).getItemType();
		}
	}

	/**
	 * The list recycles views per type, so every value returned by getItemViewType must lie in
	 * 0..3 to match this count.
	 */
	@Override
    public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatches on orientation only; the view type is chosen later, inside the portrait
		// builder.
		if (!isLandscape) {
			convertView = configurationPortraitConvertView(position,convertView, parent);
		} else {
			convertView = configurationLandscapeConvertView(position,convertView, parent);
		}
		return convertView;
	}
	
	/**
	 * Sets the landscape text by cid: 11 shows title, 9 shows title plus starring in subTitle when
	 * starring is non-empty, and other cids show pidname for type 1, title for type 3, and leave
	 * the text as it was for any other type.
	 */
	private void showRecommendItem(LandscapeViewHolder holder, RecommendBean recommendBean){
		switch (recommendBean.cid) {
		case 11:
			holder.text.setText(recommendBean.title);
			break;
		case 9:
			holder.text.setText(recommendBean.title);
			if (!TextUtils.isEmpty(recommendBean.starring)) {
				holder.subTitle.setText(recommendBean.starring);
				holder.subTitle.setVisibility(View.VISIBLE);
			}
			break;
		default:
			if(recommendBean.type == 1){
				holder.text.setText(recommendBean.pidname);
			}else if(recommendBean.type == 3){
				holder.text.setText(recommendBean.title);
			}
			break;
		}
	}

	/**
	 * getNameCn wins; getTitle is used only when the name is empty, and when both are empty the
	 * text is not set.
	 */
	private void showVideoItem(LandscapeViewHolder holder, VideoBean videosItem){
		if(TextUtils.isEmpty(videosItem.getNameCn())){
			if (!TextUtils.isEmpty(videosItem.getTitle())) {
				holder.text.setText(videosItem.getTitle());
			}
		}else{
			holder.text.setText(videosItem.getNameCn());
		}
	}

	/**
	 * cid为9时，另外显示歌手
	 */
	private void showCmsItem(LandscapeViewHolder holder, CmsBean cmsItem){
		// Cid 11 and every cid other than 9 show only getNameCn; subTitle is left as the caller
		// set it.
		switch (cmsItem.getCid()) {
		case 11:
			holder.text.setText(cmsItem.getNameCn());
			break;
		case 9:
			holder.text.setText(cmsItem.getNameCn());
			if (!TextUtils.isEmpty(cmsItem.getSinger())) {
				holder.subTitle.setText(cmsItem.getSinger());
				holder.subTitle.setVisibility(View.VISIBLE);
			}
			break;
		default:
			holder.text.setText(cmsItem.getNameCn());
			break;
		}
	}
	
	/**
	 * Works in two passes: the first switch inflates or reuses a view for the item's type and
	 * fills type 2 headers at once, the second binds types 1 and 3 through createVideosList with
	 * curId. The item is cast to VideoBean without a check, so portrait mode expects VideoBean (or
	 * null) items.
	 */
	private View configurationPortraitConvertView(int position,View convertView, ViewGroup parent) {
		PortraitViewHolder holder = null;
		VideoBean videosItem = (VideoBean) getItem(position);
		LogInfo.log("hong", "NewDetailHalfVideosListAdapter getView " + position);
		int type = getItemViewType(position);
		switch (type) {
		case 1:
		case 3:
			// Types 1 and 3 share this layout, so a reused view here carries a PortraitViewHolder
			// tag; clearing it first keeps the old item's text and image from showing.
			if (convertView != null) {
				holder = (PortraitViewHolder) convertView.getTag();
                clearViewData(holder);
			} else {
    			convertView = UIsUtils.inflate(mContext,R.layout.letv_detailplay_half_list_item_playerlibs, parent, false);
                holder = new PortraitViewHolder();
                holder.localTextView = (TextView) convertView.findViewById(R.id.videos_list_item_download_state_txt);
                holder.titleView = (TextView) convertView.findViewById(R.id.videos_list_item_title);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.videos_list_item_subtitle);
                holder.playNumView = (TextView) convertView.findViewById(R.id.videos_list_item_playnum);
                holder.videoTime = (TextView) convertView.findViewById(R.id.video_time);
                holder.videoImageView = (LetvImageView) convertView.findViewById(R.id.detail_half_video_image);
                holder.recommendView = convertView.findViewById(R.id.tuijian_view);
                convertView.setTag(holder);
			}
			break;
		case 2:
			// Header rows hold a single title text that is looked up on each bind rather than
			// through a holder; a null item gives an empty title.
			if (convertView == null) {
				convertView = UIsUtils.inflate(mContext, R.layout.letv_detailplay_half_videos_surround_title, parent, false);
				LinearLayout videosSurroundTitleLayout = (LinearLayout) convertView.findViewById(R.id.detail_half_videos_count_layout);
			}
			TextView surroundTitle = (TextView) convertView.findViewById(R.id.detail_half_videos_surround_title);
			surroundTitle.setText((videosItem != null) ? videosItem.getTitle() : "");
			break;
		}

		// Only card types need per-item binding; type 2 was completed above, and a view for any
		// other type is returned as the first switch left it.
		switch (type) {
		case 1:
		case 3:
			createVideosList(curId,holder,videosItem,convertView);
			break;
		}
		return convertView;
	}

	/**
	 * Every item shares one layout here, so any recycled view's tag is a LandscapeViewHolder.
	 */
	private View configurationLandscapeConvertView(int position,View convertView, ViewGroup parent) {
		LandscapeViewHolder holder = null;
		LetvBaseBean item = (LetvBaseBean) getItem(position);
		
		if (convertView != null) {
			holder = (LandscapeViewHolder) convertView.getTag();
		} else {
			holder = new LandscapeViewHolder();
			convertView = UIsUtils.inflate(mContext,R.layout.letv_player_listview_item_playerlibs, parent, false);
			
			holder.childListItemRootLayout = (FrameLayout) convertView.findViewById(R.id.childListItemRootLayout);
			holder.text = (TextView) convertView.findViewById(R.id.player_movie_item_txt);
			holder.subTitle = (TextView) convertView.findViewById(R.id.videos_list_item_subTitle);
			holder.player_movie_item_layout = (RelativeLayout) convertView.findViewById(R.id.player_movie_item_layout);
			holder.check = convertView.findViewById(R.id.player_movie_item_check);
			holder.localTip = (TextView) convertView.findViewById(R.id.local_tip);
			convertView.setTag(holder);
		}
		
		//配置界面
    	ViewGroup.LayoutParams imgLP = holder.player_movie_item_layout.getLayoutParams();
    	// Puts the row layout's own params back unchanged; setLayoutParams makes the view request
    	// a new layout pass.
    	holder.player_movie_item_layout.setLayoutParams(imgLP);
    	
    	//增加上下左右padding
		int padding = UIs.zoomWidth(mContext, 10);
		// Horizontal padding is 10 and the vertical step 5, both scaled by UIs.zoomWidth;
		// neighbouring rows each add half a step, so the gap between two rows is about one step.
		int paddingTop =  UIs.zoomWidth(mContext, 5);
		
		// Example with paddingTop 10: first row 0 top and 5 bottom, middle rows 5 and 5, last row
		// 5 and 10. The division truncates, so a step of 5 gives halves of 2. With a single item,
		// position 0 is matched first, so that row gets 0 top and a half step at the bottom.
		if (position==0) {
			holder.childListItemRootLayout.setPadding(padding, 0, padding, paddingTop/2);
		}else if(position==getCount()-1){
			holder.childListItemRootLayout.setPadding(padding, paddingTop/2, padding, paddingTop);
		}else{
			holder.childListItemRootLayout.setPadding(padding, paddingTop/2, padding, paddingTop/2);
		}
		
		// Stays 0 for items that are neither VideoBean nor RecommendBean, so such rows are
		// selected only when curId is also 0.
		long id = 0;

		// Hidden on every bind because only the cid 9 branches show it, and a recycled row may
		// still have it visible.
		holder.subTitle.setVisibility(View.GONE);
		if (item instanceof VideoBean) {
			VideoBean videosItem = (VideoBean)item;
			id = videosItem.getId();
			showVideoItem(holder,videosItem);
		}else if (item instanceof RecommendBean) {
			RecommendBean recommendBean = (RecommendBean)item;
			if (recommendBean != null) {
				id = recommendBean.id;
				showRecommendItem(holder,recommendBean);
			}
		}

		// Outside download mode, the row matching curId is selected and its local tip turns white,
		// while other rows get the fixed colour back so that recycled rows lose the highlight.
		if (!isDownload) {
			if (curId == id) {
				holder.player_movie_item_layout.setSelected(true);
				holder.localTip.setTextColor(Color.WHITE);
			} else {
				holder.player_movie_item_layout.setSelected(false);
				holder.localTip.setTextColor(Color.parseColor("#67b716"));
			}
		} else {
			holder.player_movie_item_layout.setSelected(false);
		}

		return convertView;
	}

	/**
	 * Binds one portrait card, with id as the highlighted item id. Items with isHaveSurrVideo get
	 * a simpler card: the marker is shown, there is no play count and no highlight. All other
	 * items get a title chosen by cid, a duration or corner mark, a play count, an image, a
	 * download state and highlight colours. A null item leaves the cleared or newly inflated row
	 * untouched.
	 */
	private void createVideosList(long id, PortraitViewHolder videoListHolder, VideoBean rel, View convertView) {
		if (rel != null) {
			if (!rel.isHaveSurrVideo()) {
				videoListHolder.recommendView.setVisibility(View.GONE);
				videoListHolder.subTitleView.setText("");
				videoListHolder.subTitleView.setVisibility(View.GONE);
				// Title priority by cid: 11 uses subTitle, then nameCn, then title; 9 and 1, 1001,
				// 2001 use nameCn, then title; every other listed cid and the default use nameCn,
				// then subTitle, then title, on at most two lines.
				switch (Integer.valueOf(rel.getCid())) {
				case 11:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(rel.getSubTitle())){
						if(TextUtils.isEmpty(rel.getNameCn())){
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						}else{
							videoListHolder.titleView.setText(rel.getNameCn());
						}
					}else{
						videoListHolder.titleView.setText(rel.getSubTitle());
					}
					videoListHolder.subTitleView.setVisibility(View.GONE);
					videoListHolder.titleView.setMaxLines(2);
					break;
				case 1:
				case 1001:
				case 2001:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(rel.getNameCn())){
						if (!TextUtils.isEmpty(rel.getTitle())) {
							videoListHolder.titleView.setText(rel.getTitle());
						}
					}else{
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					// The subtitle line shows only when it is non-empty and the video type key
					// equals "180001", and both lines then drop to one so they fit the card.
					// equals is called on getVideoTypeKey, so that key must not be null when a
					// subtitle is present.
					if (!TextUtils.isEmpty(rel.getSubTitle()) && rel.getVideoTypeKey().equals("180001")) {
						videoListHolder.subTitleView.setVisibility(View.VISIBLE);
						videoListHolder.subTitleView.setText(rel.getSubTitle());
						videoListHolder.subTitleView.setSingleLine();
						videoListHolder.titleView.setSingleLine();
					} else {
						videoListHolder.titleView.setMaxLines(2);
					}
					break;
				case 20:
				case 22:
				case 23:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				case 4:
				case 1004:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				case 16:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				case 14:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				case 3:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				case 9:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(rel.getNameCn())){
						if (!TextUtils.isEmpty(rel.getTitle())) {
							videoListHolder.titleView.setText(rel.getTitle());
						}
					}else{
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					// A non-empty singer is shown after a prefix string from resources, and title
					// and subtitle then drop to single lines.
					if (TextUtils.isEmpty(rel.getSinger())) {
						videoListHolder.subTitleView.setVisibility(View.GONE);
						videoListHolder.titleView.setMaxLines(2);
					} else {
						videoListHolder.subTitleView.setVisibility(View.VISIBLE);
						videoListHolder.subTitleView
						.setText(mContext.getResources().getString(R.string.play_half_video_musician_title)
								+ rel.getSinger());
						videoListHolder.subTitleView.setSingleLine();
						videoListHolder.titleView.setSingleLine();
					}
					break;
				default:
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setMaxLines(2);
					if (TextUtils.isEmpty(rel.getNameCn())) {
						if (TextUtils.isEmpty(rel.getSubTitle())) {
							if (!TextUtils.isEmpty(rel.getTitle())) {
								videoListHolder.titleView.setText(rel.getTitle());
							}
						} else {
							videoListHolder.titleView.setText(rel.getSubTitle());
						}
					} else {
						videoListHolder.titleView.setText(rel.getNameCn());
					}
					break;
				}

				//时长
				if (rel.getDuration() != 0) {
					// The long literal makes the product long before formatting, so 125 becomes
					// 125000L for stringForTimeNoHour. When the duration is 0, a non-empty corner
					// mark takes the time slot; otherwise the slot is hidden.
					videoListHolder.videoTime.setVisibility(View.VISIBLE);
					videoListHolder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(rel.getDuration() * 1000l));
				} else {
					if (TextUtils.isEmpty(rel.getCornerMark())) {
						videoListHolder.videoTime.setVisibility(View.GONE);
					} else {
						videoListHolder.videoTime.setVisibility(View.VISIBLE);
						videoListHolder.videoTime.setText(rel.getCornerMark());
					}
				}
				//播放次数
				if (rel.getPlayCount() != 0) {
					// Widened to long and formatted by EpisodeUtils.getPlayCountsToStr; a count of
					// 0 hides the view.
					videoListHolder.playNumView.setVisibility(View.VISIBLE);
					videoListHolder.playNumView.setText(EpisodeUtils.getPlayCountsToStr(Long.valueOf(rel.getPlayCount()).longValue()));
				} else {
					videoListHolder.playNumView.setVisibility(View.GONE);
				}
				//图片
				if (TextUtils.isEmpty(getImageUrl(rel.getPic300(),rel.getPic320()))) {
					ImageDownloader.getInstance(mContext).download(videoListHolder.videoImageView,rel.getPic320_200());
				}else{
					ImageDownloader.getInstance(mContext).download(videoListHolder.videoImageView,getImageUrl(rel.getPic300(),rel.getPic320()));
				}

				// The download state is read from downloadVideos by video id and stays -1 unless
				// getDownload() is 1 and the id is in the map. -1 makes the local label invisible
				// and the background transparent, 4 shows the label in a fixed colour, and any
				// other state removes the label from layout.
				int state = -1;
				if (rel.getDownload() == 1 && downloadVideos.size() > 0) {
					if (downloadVideos.containsKey(rel.getId())) {
						state = downloadVideos.get(rel.getId());
					} else {
						state = -1;
					}
				}

				if (state < 0) {
					videoListHolder.localTextView.setVisibility(View.INVISIBLE);
					convertView.setBackgroundResource(R.color.letv_color_00ffffff);
				} else if (state != 4) {
					videoListHolder.localTextView.setVisibility(View.GONE);
				} else {
					videoListHolder.localTextView.setVisibility(View.VISIBLE);
					videoListHolder.localTextView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff67b716));
				}
				// The current item gets white text, the selected play-count icon and a solid
				// background; other items get the normal text colours, icon and selector
				// background. This runs after the state branch, so it replaces the transparent
				// background set there.
				if (id == rel.getId()) {
					videoListHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
					videoListHolder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
					videoListHolder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));

					videoListHolder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_select, 0, 0, 0);
					convertView.setBackgroundResource(R.color.letv_color_ff00a0e9);
				} else {
					videoListHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
					videoListHolder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff969696));

					videoListHolder.playNumView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.letv_playnum_normal, 0, 0, 0);
					videoListHolder.playNumView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff969696));
					convertView.setBackgroundResource(R.drawable.letv_half_play_relate_item_selecter);
				}
			} else {
				// Cards with surrounding videos always use the unhighlighted colours and selector
				// background, never show a play count, and hide the title only when both getNameCn
				// and getTitle are empty.
				videoListHolder.recommendView.setVisibility(View.VISIBLE);
				videoListHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff5c5c5c));
				videoListHolder.subTitleView.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff969696));
				convertView.setBackgroundResource(R.drawable.letv_half_play_relate_item_selecter);
				if (TextUtils.isEmpty(rel.getNameCn())) {
					if (TextUtils.isEmpty(rel.getTitle())) {
						videoListHolder.titleView.setVisibility(View.GONE);
					} else {
						videoListHolder.titleView.setVisibility(View.VISIBLE);
						videoListHolder.titleView.setText(rel.getTitle());
						videoListHolder.titleView.setMaxLines(2);
					}
				} else {
					videoListHolder.titleView.setVisibility(View.VISIBLE);
					videoListHolder.titleView.setText(rel.getNameCn());
					videoListHolder.titleView.setMaxLines(2);
				}
				if (TextUtils.isEmpty(rel.getSubTitle())) {
					videoListHolder.subTitleView.setVisibility(View.GONE);
				} else {
					videoListHolder.subTitleView.setSingleLine();
					videoListHolder.titleView.setSingleLine();
					videoListHolder.subTitleView.setText(rel.getSubTitle());
					videoListHolder.subTitleView.setVisibility(View.VISIBLE);
				}
				// Here the duration is shown only when getAt is 1 or 2; any other value, or a zero
				// duration, falls back to the corner mark or hides the slot.
				if (rel.getDuration() != 0 && (rel.getAt() == 1 || rel.getAt() == 2)) {
					videoListHolder.videoTime.setVisibility(View.VISIBLE);
					videoListHolder.videoTime.setText(EpisodeUtils.stringForTimeNoHour(rel.getDuration() * 1000l));
				} else {
					if (TextUtils.isEmpty(rel.getCornerMark())) {
						videoListHolder.videoTime.setVisibility(View.GONE);
					} else {
						videoListHolder.videoTime.setVisibility(View.VISIBLE);
						videoListHolder.videoTime.setText(rel.getCornerMark());
					}
				}
				videoListHolder.playNumView.setVisibility(View.GONE);
                videoListHolder.videoImageView.setTag(null);
                if (TextUtils.isEmpty(getImageUrl(rel.getPic300(),rel.getPic320()))) {
    				ImageDownloader.getInstance(mContext).download(videoListHolder.videoImageView,rel.getPic320_200());
    			}else{
    				ImageDownloader.getInstance(mContext).download(videoListHolder.videoImageView,getImageUrl(rel.getPic300(),rel.getPic320()));
    			}
			}
		}
	}

	/**
	 * 优先用300这个比较大的图片地址，为空时才用320
	 */
	private String getImageUrl(String url1, String url2) {
		// Example: ("a", "b") gives "a", ("", "b") gives "b", and when both are empty the second
		// is returned, which callers then treat as empty.
		return TextUtils.isEmpty(url1)?url2:url1;
	}

	public long getCurId() {
		return curId;
	}

	/**
	 * Setting it does not refresh rows by itself; rows show the new highlight only when they are
	 * rebound.
	 */
	public void setCurId(long curId) {
		this.curId = curId;
	}

	private long aid;

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void lock() {
		lock = true;
	}

	public void unLock() {
		lock = false;
	}

	/**
	 * While true, no landscape row is selected; portrait rows ignore it.
	 */
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
	/**
	 * Maps video id to the download state read by createVideosList; when it is empty the lookup is
	 * skipped, so each non-recommended card shows no local label.
	 */
	private HashMap<Long, Integer> downloadVideos = new HashMap<Long, Integer>();
	/**
	 * Set in the constructor and used for inflation, resource lookups and the image downloader
	 * throughout this class.
	 */
	private Context mContext;
}
