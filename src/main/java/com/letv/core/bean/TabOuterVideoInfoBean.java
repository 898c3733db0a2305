/*
 * Models a recommended-video detail response that fastjson maps from JSON: the cmsdata key fills a
 * list of text-link beans, and the otherVideos key fills one other-videos bean.
 */
package com.letv.core.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 推荐电影详情
 */
public class TabOuterVideoInfoBean implements LetvBaseBean {
	private static final long serialVersionUID = 4689469609006306825L;
	/**
	 * Both fields start as empty objects, so the getters return non-null values unless a setter is
	 * given null.
	 */
	@JSONField(name = "cmsdata")
	private ArrayList<TabTextLinkBean> cmsdata = new ArrayList<TabTextLinkBean>();
	@JSONField(name = "otherVideos")
	private TabOtherVideosBean otherVideos = new TabOtherVideosBean();

	public ArrayList<TabTextLinkBean> getCmsdata() {
		return cmsdata;
	}

	public void setCmsdata(ArrayList<TabTextLinkBean> cmsdata) {
		this.cmsdata = cmsdata;
	}

	public TabOtherVideosBean getOtherVideos() {
		return otherVideos;
	}

	public void setOtherVideos(TabOtherVideosBean otherVideos) {
		this.otherVideos = otherVideos;
	}

	@Override
	public String toString() {
		return "TabOuterVideoInfoBean{" +
				"cmsdata=" + cmsdata +
				", otherVideos=" + otherVideos +
				'}';
	}
}
