/*
 * Maps the JSONObject onto TopicDetailInfoListBean by turning it back into text and letting
 * fastjson's JSON.parseObject bind its fields.
 */
package com.letv.core.parser;

import com.alibaba.fastjson.JSON;
import com.letv.core.bean.TopicDetailInfoListBean;

import org.json.JSONObject;

/**
 * 专题详情：body {"subject":{专辑}, "list":[专辑...]}
 */
public class TopicInfoListParser extends LetvMobileParser<TopicDetailInfoListBean> {

    @Override
    protected TopicDetailInfoListBean parse(JSONObject data) throws Exception {
        return JSON.parseObject(data.toString(), TopicDetailInfoListBean.class);
    }
}
