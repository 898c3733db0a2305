/*
 * Acts as an ordered list of related-content rows, each tagged with one of the type constants, and
 * offers lookups by type: the current video's row, all recommendation rows, a recommendation's
 * position by id, and removal of the recommendation title row.
 */
package com.letv.core.bean;

import com.letv.core.utils.LogInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoRelatedListBean extends ArrayList<RelateSetBean> implements LetvBaseBean, Serializable {
	private static final long serialVersionUID = 3695482698809595366L;
	public RecAlbumBean recAlbumInfo;
	
	public static final int VIDEO_RELATED_COUNT = 7;
	
	public static final int RELATE_CONTENT_TYPE = 1;
	public static final int RELATE_TITLE_TYPE   = 2;
	public static final int RECT_TITLE_TYPE     = 3; // 推荐栏目
	public static final int RECT_CONTENT_TYPE   = 4; // 推荐栏目
	public static final int CMS_CONTENT_TYPE    = 5;
	public static final int SELF_VIDEO_TYPE 	= 6; // 当前视频信息
	
	private static final String TAG = VideoRelatedListBean.class.getSimpleName();
	
	public VideoBean getSelfVideo() {
		for (RelateSetBean bean : this) {
			if (bean.type == SELF_VIDEO_TYPE) {
				return bean.tabVideoInfoBean;
			}
		}
		return null;
	}
	
	public RecommendInfoListBean getRecommendPlayerLibsList() {
		RecommendInfoListBean list = new RecommendInfoListBean();
		for (RelateSetBean bean : this) {
			if (bean.type == RECT_CONTENT_TYPE) {
				list.add(bean.rect);
			}
		}
		
		LogInfo.log(TAG, "getRecommendPlayerLibsList size : " + list.size());
		return list;
	}
	
	/**
	 * The long id and pid are cast to int, and the play and duration values become strings by
	 * concatenation with an empty string.
	 */
	public RecommendBean videoPlayerLibsToRecommendPlayerLibs(VideoBean video) {
		if (video != null) {
			RecommendBean bean = new RecommendBean();
			bean.id = (int) video.getId();
			bean.title = video.getNameCn();
			bean.pid = (int) video.getPid();
			bean.cid = video.getCid();
			bean.pay = "" + video.getPlay();
			bean.duration = "" + video.getDuration();
			bean.type = video.getType();
			bean.pic320 = video.getPic320();
			bean.videoType = video.getVideoType();
			return bean;
		}
		return null;
	}
	
	/**
	 * The index counts rows of every type, so it is the row's position in this list; when no row
	 * matches, the result is 0.
	 */
	public int getListViewSelectionByVid(long vid) {
		int i = 0;
		for (RelateSetBean bean : this) {
			if (bean.type == VideoRelatedListBean.RECT_CONTENT_TYPE) {
				if (bean.rect.id == vid) {
					return i;
				}
			}
			i++;
		}
		return 0;
	}
	
	public void removeRectTitle() {
		for (RelateSetBean bean : this) {
			if  (bean.type == VideoRelatedListBean.RECT_TITLE_TYPE) {
				LogInfo.log(TAG, "removeRectTitle RECT_TITLE_TYPE");
				// Breaking right after the removal avoids a ConcurrentModificationException from
				// the for-each iterator, so only the first title row is removed.
				remove(bean);
				break;
			}
		}
	}
}
