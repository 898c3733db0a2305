/*
 * Turns an episode-tab response into a TabAllDataBean. parse reads the body, picks the video-list
 * tab or the related tab by its isCurrent flag, and hands that tab's data to the private helpers;
 * it then fills video, album and outer-video info with fastjson. Every helper writes into the
 * mTabAllDataBean field that parse creates, so the helpers must run only after parse has set it.
 * Style "3" lists go through a year/month tree: setNewDate and MyComparator sort its digit keys by
 * number, and changeHashMap then reverses them so the largest keys come first.
 */
package com.letv.android.client.episode.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.AlbumNewListByDateBean.MonthList;
import com.letv.core.bean.TabAllDataBean;
import com.letv.core.bean.TabOuterVideoInfoBean;
import com.letv.core.bean.TabTextLinkBean;
import com.letv.core.bean.TabVideoListBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoListBean;
import com.letv.core.parser.LetvMasterParser;
import com.letv.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabCombineEpisodeParser extends LetvMasterParser<TabAllDataBean> {

	/**
	 * Holds the result under construction. parse replaces it on every call and each helper reads
	 * it, so one parser instance builds one response at a time.
	 */
	private TabAllDataBean mTabAllDataBean;

	private static final String TABVIDEOLIST = "tabVideoList";
	private static final String TABRELATE = "tabRelate";
	private static final String VIDEOLIST = "videoList";
	private static final String BODY = "body";
	private static final String DATA = "data";
	private static final String VIDEOINFO = "videoInfo";
	private static final String STYLE = "style";
	private static final String TEXTLINK = "textLink";
	private static final String ALBUMINFO = "albumInfo";
	private static final String OUTERVIDEOINFO = "OuterVideoInfo";
	private static final String ISCURRENT = "isCurrent";
	/**
	 * Values of the style field that choose how videoList is decoded. Grid and list share one
	 * decoder, and the expandable list by date uses the year/month tree.
	 */
	private static final String STYLE_GRIDVIEW = "1";
	private static final String STYLE_LISTVIEW = "2";
	private static final String STYLE_EXPLISTVIEW = "3";

	@Override
	protected TabAllDataBean parse(JSONObject object) {
		if (object != null) {
			JSONObject body = getJSONObject(object, BODY);
			if (body != null) {
				// A body that is JSON null or has no keys gives null, the same result as a missing
				// body.
				if(JSONObject.NULL.equals(body) || body.length() == 0){
					return null;
				}else{
					mTabAllDataBean = new TabAllDataBean();
					// 解析
					JSONObject tabVideoList = getJSONObject(body,
							TABVIDEOLIST);
					JSONObject tabRelate = getJSONObject(body, TABRELATE);
					// the related tab is only used when the video list tab is not current
					if (tabVideoList != null
							&& getString(tabVideoList, ISCURRENT).equals("1")) {
						// Records which tab was chosen. When neither tab is current, the flag and
						// both tab lists stay as the new bean set them.
						mTabAllDataBean.setNormalVideo(true);
						parseTabEpisode(getJSONObject(tabVideoList,
								DATA));
					} else if (tabRelate != null) {
						String isCurrentTabRelate = getString(tabRelate,
								ISCURRENT);
						if (isCurrentTabRelate.equals("1")) {
							mTabAllDataBean.setNormalVideo(false);
							parseTabRelate(getJSONObject(tabRelate, DATA));

						}

					}

					// VideoInfo
					String mVideoBeanStringInfo = getString(body, VIDEOINFO);
					if (!TextUtils.isEmpty(mVideoBeanStringInfo)) {
						VideoBean videoBean = JSON.parseObject(
								mVideoBeanStringInfo, VideoBean.class);
						mTabAllDataBean.setVideoInfo(videoBean);
					}
					// albumInfo
					String mAlbumInfoStringInfo = getString(body, ALBUMINFO);
					if (!TextUtils.isEmpty(mAlbumInfoStringInfo)) {
						AlbumNew albumNew = JSON.parseObject(
								mAlbumInfoStringInfo, AlbumNew.class);
						mTabAllDataBean.setAlbumInfo(albumNew);

					}
					// OuterVideoInfo
					String mOuterVideoInfoStringInfo = getString(body,
							OUTERVIDEOINFO);
					if (!TextUtils.isEmpty(mOuterVideoInfoStringInfo)) {
						TabOuterVideoInfoBean tabOuterVideoInfoBean = JSON
								.parseObject(mOuterVideoInfoStringInfo,
										TabOuterVideoInfoBean.class);
						mTabAllDataBean.setOuterVideoInfo(tabOuterVideoInfoBean);
					}
					return mTabAllDataBean;

				}
				
			}

		}
		return null;
	}

	@Override
	protected JSONObject getData(String dataString) throws JSONException {
		// Builds a JSONObject from the whole response text; malformed text throws JSONException to
		// the caller.
		JSONObject obj = new JSONObject(dataString);
		return obj;
	}

	/**
	 * The style is stored before any decoding, so an unknown style is still recorded but leaves no
	 * video list.
	 */
	private void parseTabEpisode(JSONObject tabVideoList) {
		String textLink = getString(tabVideoList, TEXTLINK);
		String style = getString(tabVideoList, STYLE);
		String videoList = getString(tabVideoList, VIDEOLIST);
		mTabAllDataBean.getTabVideoList().getTabIndicatorData()
				.setStyle(style);
		if (!TextUtils.isEmpty(textLink)) {
			TabTextLinkBean tabTextLinkBean = JSON.parseObject(textLink,
					TabTextLinkBean.class);
			mTabAllDataBean.getTabVideoList().getTabIndicatorData()
					.setTextLink(tabTextLinkBean);
		}
		// Styles "1" and "2" decode the same way into a TabVideoListBean. Style "3" expects
		// videoList to be an object keyed by year, then by month.
		if (style.equals(STYLE_GRIDVIEW)) {
			parseVideoGrid(videoList);
		} else if (style.equals(STYLE_LISTVIEW)) {
			parseVideoList(videoList);
		}else if (style.equals(STYLE_EXPLISTVIEW)) {
			parseVideoExpListByDate(videoList);
		}
		

	}

	/**
	 * Only list style "2" is decoded. The style goes onto the video-list tab's indicator data,
	 * while the list goes onto the related tab's.
	 */
	private void parseTabRelate(JSONObject tabRelate) {
		String style = getString(tabRelate, STYLE);
		String videoList = getString(tabRelate, VIDEOLIST);
		mTabAllDataBean.getTabVideoList().getTabIndicatorData()
		.setStyle(style);
		if (style.equals(STYLE_LISTVIEW)) {
			parseRelateList(videoList);
		}
		
	}

	private void parseVideoGrid(String videoList) {
		TabVideoListBean mVideoListBean = JSON.parseObject(videoList,
				TabVideoListBean.class);
		mTabAllDataBean.getTabVideoList().getTabIndicatorData()
				.setVideoList(mVideoListBean);
	}

	private void parseVideoList(String videoList) {
		TabVideoListBean mVideoListBean = JSON.parseObject(videoList,
				TabVideoListBean.class);
		mTabAllDataBean.getTabVideoList().getTabIndicatorData()
				.setVideoList(mVideoListBean);

	}
	
	/**
	 * Malformed videoList text is logged and leaves the date list unset instead of failing the
	 * whole parse.
	 */
	private void parseVideoExpListByDate(String videoList) {
		JSONObject alumObj;
		try {
			alumObj = new JSONObject(videoList);
			mTabAllDataBean.getTabVideoList().getTabIndicatorData()
			.getVideoList().setAlbumNewListByDatePlayerLibs(
					parse2AlbumNewListByDatePlayerLibs(alumObj));
		} catch (JSONException e) {
			e.printStackTrace();
			LogInfo.log("dev1", "parseVideoExpListByDate exception!");
		}
	}
	
	/**
	 * Builds the year, month and videos tree. Year keys, and the month keys inside each year, are
	 * filtered to digits and sorted ascending, and each month's array becomes VideoBeans. Both
	 * levels are then reversed by changeHashMap before being stored. Any exception makes it return
	 * null, including parseInt on a digit key too large for int.
	 */
	private AlbumNewListByDateBean parse2AlbumNewListByDatePlayerLibs(JSONObject json) {
		try {
			AlbumNewListByDateBean result = new AlbumNewListByDateBean();
			Iterator<String> iterator = json.keys();
			ArrayList<String> yearDate = new ArrayList<String>();
			setNewDate(yearDate, iterator);
			LinkedHashMap<String, MonthList> yearList = new LinkedHashMap<String, MonthList>();
			for (int i = 0; i < yearDate.size(); i++) {
				String yearKey = yearDate.get(i);
				LogInfo.log("dev2", "year key = " + yearKey);
				// A year whose value is not an object gets a null MonthList, and
				// changeHashMap(null, null) returns null, so that year still appears as a key with
				// a null value.
				JSONObject yearV = getJSONObject(json, yearKey);

				MonthList monthList = null;
				if (yearV != null) {
					monthList = new MonthList();
					Iterator<String> mIterator = yearV.keys();
					ArrayList<String> mouthDate = new ArrayList<String>();
					setNewDate(mouthDate, mIterator);
					for (int j = 0; j < mouthDate.size(); j++) {
						String mouthKey = mouthDate.get(j);
						LogInfo.log("dev2", "month key = " + mouthKey);
						JSONArray mouthV = getJSONArray(yearV, mouthKey);
						ArrayList<VideoBean> videoBeans = new ArrayList<VideoBean>();
						if (mouthV != null && mouthV.length() > 0) {
							for (int k = 0; k < mouthV.length(); k++) {
								JSONObject objBean = mouthV.getJSONObject(k);
								VideoBean bean = JSON.parseObject(objBean
										.toString(), VideoBean.class);
								videoBeans.add(bean);
							}
						}
						monthList.put(mouthKey, videoBeans);
						VideoListBean video = new VideoListBean();
						video.addAll(videoBeans);
						// This is replaced for every month, so after the loops it holds only the
						// videos of the last month visited: the numerically greatest month of the
						// greatest year that had an object.
						mTabAllDataBean.setVideoListPlayerLibs(video);
					}
				}
				// For example, months "3", "12" and "7" are visited as 3, 7, 12 and stored
				// reversed as 12, 7, 3.
				yearList.put(yearKey, (MonthList) changeHashMap(monthList, null));
			}
			result.setYearList( (LinkedHashMap<String, MonthList>) changeHashMap(null, yearList));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies one map's entries into a fresh map in reverse of its iteration order. Pass a
	 * MonthList with null for the month level, or null with a year map for the year level; with
	 * both null it returns null. Keys and values are first gathered into parallel arrays sized
	 * from the chosen map, then reinserted from the last index down.
	 */
	public Object changeHashMap(MonthList monthHashMap,LinkedHashMap<String, MonthList> yearHashMap) {
		int size = ((monthHashMap == null) ? 0 : monthHashMap.size());
		if(yearHashMap != null){
			size = yearHashMap.size();
		}
		String objName[] = new String[size];
		Object obj[] = new Object[size];
		MonthList month = new MonthList();
		LinkedHashMap<String, MonthList> year = new LinkedHashMap();
		Iterator keyIterator = (monthHashMap == null) ? null : monthHashMap.keySet().iterator();
		if(yearHashMap != null){
			keyIterator =  yearHashMap.keySet().iterator();
		}
		int i = 0;
		
		while (keyIterator != null && keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			objName[i] = key;
			if(monthHashMap != null){
				obj[i] = monthHashMap.get(key);
			}
			if(yearHashMap != null){
				obj[i] = yearHashMap.get(key);
			}
			i++;
		}
		
		// copies the entries back in reverse key order
		if(monthHashMap == null){
			if(yearHashMap == null){
				return null;
			}else{
				while (--i >= 0 ) {
					year.put(objName[i], (MonthList) obj[i]);
				}
				return year;
			}
		}else{
			while (--i >= 0 ) {
				month.put(objName[i], (ArrayList) obj[i]);
			}
			return month;
		}
	}
	
	
	/**
	 * Orders numeric strings by their int value, so "9" sorts before "10", unlike plain string
	 * order. Non-numeric input throws NumberFormatException.
	 */
	class MyComparator implements Comparator<String>{   
	    public int compare(String lhs, String rhs) {   
	        int a=Integer.parseInt(lhs);   
	        int b=Integer.parseInt(rhs);   
	        return (a<=b) ? ((a==b) ? 0 : -1) : 1;   
	    }
	}

	/**
	 * Drains the iterator and keeps only digit-only keys, dropping the rest. It sorts them
	 * ascending with MyComparator and returns the same list it was given.
	 */
	private ArrayList<String> setNewDate(ArrayList<String> yearDate, Iterator<String> iterator) {
		while (iterator.hasNext()) {
			String year = iterator.next();
			if(TextUtils.isDigitsOnly(year)){
				yearDate.add(year);
			}
		}
		Collections.sort(yearDate, new MyComparator());
		return yearDate;
	}
	private void parseRelateList(String videoList) {
		TabVideoListBean mVideoListBean = JSON.parseObject(videoList,
				TabVideoListBean.class);
		// Relate lists are stored on the related tab, apart from the video-list tab that
		// parseVideoGrid and parseVideoList fill.
		mTabAllDataBean.getTabRelate().getTabIndicatorData()
		.setVideoList(mVideoListBean);
		
	}

	@Override
	protected boolean canParse(String dataString) {
		return true;
	}

}
