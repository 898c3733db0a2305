/*
 * Binds episode VideoBeans to grid cells, using either a portrait half-screen layout or a
 * landscape player layout chosen by isLandscape. The caller sets curId to the playing video, and
 * getView highlights the cell whose id matches. On the portrait path, getView also records that
 * cell's position in curPosition, which getCurPosition returns. Portrait cells use a lighter text
 * color for episodes that the play record marks as watched. Landscape cells change their styling
 * based on isDownload. The layout is chosen when a cell is inflated and is then reused through the
 * view tag.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.adapter.LetvBaseAdapter;
import com.letv.core.bean.VideoBean;
import com.letv.core.db.PlayRecordHandler;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.UIsUtils;

/**
 * 剧集列表
 */
public class DetailVideosGridAdapterPlayerLibs extends LetvBaseAdapter {
	private Context mContext;
	/**
	 * Stays -1 until a portrait bind meets the current video or setCurPosition assigns it.
	 */
	private int curPosition = -1;
	private long curId;
	private boolean isDownload;
	private boolean isLandscape = false;

	public DetailVideosGridAdapterPlayerLibs(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	
	public void setIsLandscape(boolean isLandscape) {
			this.isLandscape = isLandscape;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogInfo.log("sguotao_video"," getview position:"+position);
		ViewHandler viewHandler = null;
		VideoBean videoBean = (VideoBean) getItem(position);
		// A recycled cell carries the ViewHandler set when it was inflated, so findViewById runs
		// only once per inflated cell.
		if (convertView != null) {
			viewHandler = (ViewHandler) convertView.getTag();
		} else {
			viewHandler = new ViewHandler();
			// Only the portrait layout fills play_layout, and only the landscape layout fills
			// checkImageView.
			if(!isLandscape){
				convertView = UIsUtils.inflate(mContext, R.layout.letv_detailplay_half_videos_grid_item_playerlibs, parent, false);
				viewHandler.play_layout = convertView.findViewById(R.id.videos_grid_item_play);
				viewHandler.play_episode = (TextView) convertView.findViewById(R.id.videos_grid_item_play_episode);
				viewHandler.downloadStateTxt = (TextView) convertView.findViewById(R.id.videos_grid_item_download_state_txt_play);
			}else{
				convertView = UIsUtils.inflate(mContext, R.layout.letv_player_gridview_item_playerlibs, parent,false);
				viewHandler.checkImageView = (ImageView) convertView.findViewById(R.id.player_episode_item_check);
				viewHandler.play_episode= (TextView) convertView.findViewById(R.id.player_episode_item_txt);
				viewHandler.downloadStateTxt= (TextView) convertView.findViewById(R.id.local_tip);
			}
			convertView.setTag(viewHandler);
		}
		if(!isLandscape){
			// For any type key other than 180001, the label is the episode followed by 预, or
			// porder followed by 预 when the episode is empty. For 180001 the episode is shown
			// without a suffix.
			if(!"180001".equals(videoBean.getVideoTypeKey())){
				if (TextUtils.isEmpty(videoBean.getEpisode())) {
					LogInfo.log("sguotao", "episode3:"+videoBean.getEpisode());
					viewHandler.play_episode.setText(videoBean.getPorder() + "预");
				} else {
					LogInfo.log("sguotao", "episode2:"+videoBean.getEpisode());
					viewHandler.play_episode.setText(videoBean.getEpisode() + "预");
				}
			}else{
				viewHandler.play_episode.setText(String.valueOf(videoBean.getEpisode()));
			}
			// Resets the cell to the unselected look first, because a recycled cell may still
			// carry the highlight of another video.
			viewHandler.play_layout.setBackgroundResource(R.color.letv_color_ffffffff);
			viewHandler.downloadStateTxt.setVisibility(View.GONE);
			// The playing video gets the blue background and white text. This is the only place
			// curPosition is updated during a bind.
			if (curId == videoBean.getId()) {
				viewHandler.play_layout.setBackgroundResource(R.color.letv_color_ff00a0e9);
				// 记录curPosition
				curPosition = position;
				viewHandler.play_episode.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
				viewHandler.downloadStateTxt.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
			} else {
				// 获取视频播放记录
				PlayRecordHandler handler = new PlayRecordHandler(mContext);
				// A new PlayRecordHandler is created for each non-current cell on every bind.
				// Watched episodes get the lighter grey text, and unwatched ones get the darker
				// grey.
				boolean isWatched = handler.queryPlayTraceByWatchedStatus(videoBean.getId());
				if(!isWatched){
					viewHandler.play_episode.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff444444));
				}else {
					LogInfo.log("hong", "isWatched: " + isWatched);
					viewHandler.play_episode.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffcccccc));
				}
				viewHandler.downloadStateTxt.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff67b716));
			}
		}else {
			if(!"180001".equals(videoBean.getVideoTypeKey())){
				LogInfo.log("sguotao", "episode1:"+videoBean.getEpisode());
				viewHandler.play_episode.setText(videoBean.getEpisode() + "预");
			} else{
				viewHandler.play_episode.setText(String.valueOf(videoBean.getEpisode()));
			}
			// Outside download mode the checkmark is hidden and the current video gets the blue
			// selector. In download mode the cell drops its selection and status text.
			if (!isDownload){
				viewHandler.checkImageView.setVisibility(View.GONE);
				LogInfo.log("sguotao_video","DetailVideosGridAdapterPlayerLibs curId:"+curId+",videoBean.id"+videoBean.getId());
				if (curId == videoBean.getId()){
					viewHandler.play_episode.setSelected(true);
					viewHandler.play_episode.setBackgroundResource(R.drawable.letv_player_girdview_item_blue_selecter);
					// The color int -1 is 0xFFFFFFFF, which is opaque white.
					viewHandler.play_episode.setTextColor(-1);
					viewHandler.downloadStateTxt.setTextColor(-1);
				}else {
					viewHandler.play_episode.setBackgroundResource(R.drawable.letv_player_girdview_item_selecter);
					viewHandler.play_episode.setSelected(false);
					viewHandler.play_episode.setTextColor(-1);
					viewHandler.downloadStateTxt.setTextColor(mContext.getResources().getColor(R.color.letv_color_67b716));
				}
			}else{
				viewHandler.play_episode.setSelected(false);
				viewHandler.downloadStateTxt.setVisibility(View.GONE);
				viewHandler.checkImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one cell. Which fields are set depends on the layout that was
	 * inflated.
	 */
	private class ViewHandler {
		private View play_layout;
		private TextView play_episode;
		private TextView downloadStateTxt;
		private ImageView checkImageView;
	}

	public void setCurId(long id) {
		// Compared with each VideoBean id in getView to pick the highlighted cell. The change
		// shows on the next bind.
		this.curId = id;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
		
	}
	
	
}
