/*
 * Turns a body whose keys are message ids into a TipMapBean that maps each id to its title and
 * message. While doing so, it saves two specific messages to preferences.
 */
package com.letv.core.parser;

import android.text.TextUtils;

import com.letv.core.bean.TipMapBean;
import com.letv.core.db.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipBeanListParser extends LetvMobileParser<TipMapBean> {

    /**
     * Shared with parseBean, which fills the map created by the current parse call.
     */
    private TipMapBean map;

    @Override
    protected TipMapBean parse(JSONObject data) throws Exception {
        if (isNull(data)) {
            return null;
        }
        JSONArray array = data.names();
        if (isNull(array)) {
            return null;
        }
        // A map is built only for a NORMAL status; isNewData reads the status that canParse
        // recorded.
        if (isNewData()) {
            map = new TipMapBean();
            final int length = array.length();
            // Max holds the total key count, even when parseBean skips a key because its value is
            // not a JSON object.
            map.setMax(length);
            for (int i = 0; i < length; i++) {
                parseBean(array.optString(i), data.optJSONObject(array.optString(i)));
            }
            // The saved dialog message info is reset to an empty string each time a map is
            // rebuilt.
            PreferencesManager.getInstance().saveDialogMsgInfo("");
            return map;
        }
        return null;
    }

    private void parseBean(String msgId, JSONObject data) {
        if (TextUtils.isEmpty(msgId) || isNull(data)) {
            return;
        }
        TipMapBean.TipBean bean = new TipMapBean.TipBean();
        bean.setMsgId(msgId);
        bean.setMessage(data.optString("message"));
        bean.setTitle(data.optString("title"));
        map.getMap().put(msgId, bean);
        if (TextUtils.equals(msgId, "70012")) {
            // 70012的消息内容保存为世界杯时间
            PreferencesManager.getInstance().setWorldCupTime(bean.getMessage());
        } else if (TextUtils.equals(msgId, "70014")) {
            // 70014的消息内容保存为世界杯推送文案
            PreferencesManager.getInstance().setWorldCupPushText(bean.getMessage());
        }
    }
}
