/*
 * Maps a video JSON object onto a VideoBean field by field through the base parser's typed
 * getters, then fills picture URLs from the picAll size keys and builds the watching-focus items.
 * Any exception inside the mapping is logged and swallowed. The caller then gets a bean with every
 * field read before the failure set and those after it left at their defaults; only a null input
 * gives null.
 */
package com.letv.android.client.episode.parser;

import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoBean.WatchingFocusItem;
import com.letv.core.parser.LetvMasterParser;
import com.letv.core.utils.LogInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoParser extends LetvMasterParser<VideoBean>{
	@Override
	public VideoBean parse(JSONObject obj) throws Exception {
		if(obj == null){
			return null;
		}
		VideoBean video = new VideoBean();
		try {
			video.setVid(getLong(obj, "vid"));
			video.setNameCn(getString(obj, "nameCn"));
			video.setSubTitle(getString(obj, "subTitle"));
			video.setSinger(getString(obj, "singer"));
			video.setReleaseDate(getString(obj, "releaseDate"));
			video.setStyle(getString(obj, "style"));
			video.setGuest(getString(obj, "guest"));
			video.setBtime(getLong(obj, "btime"));
			video.setEtime(getLong(obj, "etime"));
			video.setCid(getInt(obj, "cid"));
			video.setPid(getLong(obj, "pid"));
			video.setType(getInt(obj, "type"));
			video.setPlayCount(getLong(obj, "playCount"));
			video.setAt(getInt(obj, "at"));
			video.setDuration(getLong(obj, "duration"));
			video.setPlay(getInt(obj, "play"));
			video.setJump(getInt(obj, "jump"));
			video.setJumpLink(getString(obj, "jumplink"));
			video.setPay(getInt(obj, "pay"));
			video.setDownload(getInt(obj, "download"));
			video.setControlAreas(getString(obj, "controlAreas"));
			video.setDisableType(getInt(obj, "disableType"));
			video.setMid(getString(obj, "mid"));
			video.setBrList(getString(obj, "brList"));
			video.setEpisode(getString(obj, "episode"));
			video.setSinger(getString(obj, "singer"));
			video.setCreateYear(getString(obj, "createYear"));
			video.setCreateMonth(getString(obj, "createMonth"));
			video.setVideoTypeKey(getString(obj, "videoTypeKey"));
			video.setControlAreas(getString(obj, "controlAreas"));
			video.setVideoType(getString(obj, "videoType"));
			video.setPorder(getString(obj, "porder"));
			// Only the three listed sizes are read from picAll. Each is set only when its key
			// exists, so a missing size leaves that field unset.
			JSONObject picObj = getJSONObject(obj, "picAll");
			if(picObj != null){
				if(has(picObj,"320*200")){
					video.setPic320(getString(picObj, "320*200"));
				}
				if(has(picObj,"200*150")){
					video.setPic300(getString(picObj, "200*150"));
				}
				if(has(picObj,"120*90")){
					video.setPic(getString(picObj, "120*90"));
				}
			}
			JSONArray list = getJSONArray(obj, "watchingFocus");
			if(list != null){
				if(list != null && list.length() > 0){
					// Items become WatchingFocusItem objects in array order. The list is stored
					// only when the array has at least one entry, so an empty array leaves the
					// bean's list untouched.
					ArrayList<WatchingFocusItem> watching = new ArrayList<WatchingFocusItem>();
					int length = list.length();
					for(int i = 0; i < length; i++){
						// A missing desc, id, pic or time reads as "" or 0, as in VideoPlayerParser,
						// so the fields after the list are still set.
						JSONObject item = getJSONObject(list, i);
						WatchingFocusItem ite = new WatchingFocusItem();
						ite.setDesc(item.optString("desc"));
						ite.setId(item.optInt("id"));
						ite.setPicUrl(item.optString("pic"));
						ite.setTimeDot(item.optString("time"));
						watching.add(ite);
					}
					if(watching != null && watching.size() > 0){
						video.setWatchingFocusList(watching);
					}
				}
			}
			// These fields are read after watchingFocus, so an exception while building the focus
			// items leaves them unset.
			video.setTitle(getString(obj, "title"));
			video.setPidname(getString(obj, "pidname"));
			video.setSubname(getString(obj, "subname"));
			video.setPicHT(getString(obj, "picHT"));
			video.setPicST(getString(obj, "picST"));
			video.setPic320_200(getString(obj, "pic320*200"));
			video.setNowEpisodes(getString(obj, "nowEpisodes"));
			video.setDirector(getString(obj, "director"));
			video.setStarring(getString(obj, "starring"));
			video.setScore(getString(obj, "score"));
			video.setReid(getString(obj, "reid"));
			video.setBucket(getString(obj, "bucket"));
			video.setArea(getString(obj, "area"));
			video.setCornerMark(getString(obj, "cornerMark"));
		} catch (Exception e) {
			LogInfo.log("dev2", "Exception is " + e.toString());
			e.printStackTrace();
		}
		return video;
	}

}
