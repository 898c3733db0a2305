/*
 * Builds one flat VideoRelatedListBean from the answer body in display order, each row a
 * RelateSetBean tagged with its type. The playing video is read with VideoParser. Each related
 * album and each recommended video is read with fastjson from its element's text. A title row goes
 * in only when its array has items, so empty sections leave no header.
 */
package com.letv.android.client.episode.parser;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.RecommendBean;
import com.letv.core.bean.RelateBean;
import com.letv.core.bean.RelateSetBean;
import com.letv.core.bean.VideoRelatedListBean;
import com.letv.core.parser.LetvMobileParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The related-videos answer, body {relate:[album], recommend:[video], selfVideo:{video}}, as the
 * rows of the related panel in display order: the playing video, the related albums under their
 * title row, the recommended videos under theirs.
 */
public class RelateParser extends LetvMobileParser<VideoRelatedListBean> {

    @Override
    protected VideoRelatedListBean parse(JSONObject body) throws Exception {
        VideoRelatedListBean list = new VideoRelatedListBean();
        // With no selfVideo key the list starts at the related section.
        if (has(body, "selfVideo")) {
            RelateSetBean self = new RelateSetBean();
            self.type = VideoRelatedListBean.SELF_VIDEO_TYPE;
            self.tabVideoInfoBean = new VideoParser().parse(getJSONObject(body, "selfVideo"));
            list.add(self);
        }
        JSONArray relate = getJSONArray(body, "relate");
        // Example: two related albums and an empty recommend array give the rows title, album,
        // album and no recommend title.
        if (relate != null && relate.length() > 0) {
            list.add(row(VideoRelatedListBean.RELATE_TITLE_TYPE));
            for (int i = 0; i < relate.length(); i++) {
                RelateSetBean row = row(VideoRelatedListBean.RELATE_CONTENT_TYPE);
                // Each org.json element is turned back into text so fastjson can bind it to
                // RelateBean.
                row.relate = JSON.parseObject(relate.getJSONObject(i).toString(), RelateBean.class);
                list.add(row);
            }
        }
        JSONArray recommend = getJSONArray(body, "recommend");
        if (recommend != null && recommend.length() > 0) {
            list.add(row(VideoRelatedListBean.RECT_TITLE_TYPE));
            for (int i = 0; i < recommend.length(); i++) {
                RelateSetBean row = row(VideoRelatedListBean.RECT_CONTENT_TYPE);
                row.rect = JSON.parseObject(recommend.getJSONObject(i).toString(), RecommendBean.class);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Builds an empty row of the given type; the caller fills the field that type uses.
     */
    private static RelateSetBean row(int type) {
        RelateSetBean row = new RelateSetBean();
        row.type = type;
        return row;
    }
}
