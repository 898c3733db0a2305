/*
 * Builds a TabTopicAllDataBean from a topic response. tabDesc and tabZtList are mapped by fastjson
 * from their raw text, and the keys present inside tabZtList then decide the column count and
 * whether the topic counts as normal video.
 */
package com.letv.android.client.episode.parser;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.TabTopicAllDataBean;
import com.letv.core.bean.TabTopicAllDataBean.TabTopicDesc;
import com.letv.core.bean.TabTopicAllDataBean.TabTopicZtList;
import com.letv.core.parser.LetvMobileParser;

import org.json.JSONObject;

public class TabTopicCombineEpisodeParser extends LetvMobileParser<TabTopicAllDataBean>{

	TabTopicAllDataBean mTabTopicAllDataBean;
	
	private static final String TABVIDEOLIST = "tabVideoList";
	private static final String VIDEOINFO = "videoInfo";
	private static final String TABALBUMLIST = "tabAlbumList";
	private static final String TABZTLIST = "tabZtList";
	private static final String SUBJECT = "subject";
	private static final String TABDESC = "tabDesc";
	
	@Override
	protected TabTopicAllDataBean parse(JSONObject object) {
		if (object != null) {
		 
			mTabTopicAllDataBean = new TabTopicAllDataBean();
			if (has(object,TABDESC)) {
				mTabTopicAllDataBean.setTabTopicDesc(JSON.parseObject(getString(object, TABDESC), TabTopicDesc.class));
			}
			if (has(object,TABZTLIST)) {
				mTabTopicAllDataBean.setTabTopicZtList(JSON.parseObject(getString(object, TABZTLIST), TabTopicZtList.class));
			}
			JSONObject zt = getJSONObject(object, TABZTLIST);

			
			// Counts which of subject, tabAlbumList and tabVideoList tabZtList holds, and normal
			// video is set only when all three are present. For example, subject plus tabVideoList
			// gives 2 columns and false.
			int columnNum = 0;
			if (has(zt, SUBJECT)) {
				columnNum++;
			}
			if (has(zt, TABALBUMLIST)) {
				columnNum++;
			}
			if (has(zt,TABVIDEOLIST)) {
				columnNum++;
			}
			if (columnNum == 3) {
				mTabTopicAllDataBean.setNormalVideo(true);
			}else{
				mTabTopicAllDataBean.setNormalVideo(false);
			}
			mTabTopicAllDataBean.setColumnNum(columnNum);
			

			return mTabTopicAllDataBean;

		}
		return null;
	}

}
