/*
 * Converts the home-page JSON object into a HomePageBean by reading three optional top-level
 * arrays in order: focus items, content blocks and boot images. Focus entries and block list
 * entries both go through parserMetaData. That method returns null for items whose "at" value is
 * not in the bean's gotoList, and callers skip those nulls. Each block also gets redirect data
 * from parserRedirectData. The static flag HomePageBean.sHasLetvShop is shared across parses:
 * parse resets it to false first, then sets or clears it while reading blocks, so its value
 * reflects only the most recent parse.
 */
package com.letv.android.client.parser;

import android.text.TextUtils;

import com.letv.core.bean.HomeBlock;
import com.letv.core.bean.HomeMetaData;
import com.letv.core.bean.HomePageBean;
import com.letv.core.bean.RedirectData;
import com.letv.core.bean.SiftKVP;
import com.letv.core.parser.LetvMobileParser;
import com.letv.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBeanParser extends LetvMobileParser<HomePageBean>
{

    /**
     * Keys of the top-level response object; each is optional, and an absent or empty array leaves
     * the matching bean field unset.
     */
    protected final String FOCUS = "focus";
    protected final String BLOCK = "block";
    protected final String BOOTIMG = "bootimg";

    @Override
    public HomePageBean parse(JSONObject obj) throws Exception
    {
        int count = 0;
        HomePageBean homePageBean = new HomePageBean();
        // Reset before reading blocks because the flag is static; without this, a shop block seen
        // in an earlier response would keep it true.
        HomePageBean.sHasLetvShop = false;
        
        if (has(obj, FOCUS))
        {
            JSONArray focusArray = getJSONArray(obj, FOCUS);
            // An empty focus array leaves focus unset rather than setting an empty list.
            if (focusArray != null && focusArray.length() > 0)
            {
                ArrayList<HomeMetaData> focus = new ArrayList<HomeMetaData>();
                for (int i = 0; i < focusArray.length(); i++)
                {
                    JSONObject focusData = getJSONObject(focusArray, i);
                    if(focusData!=null){
                    // Null means the item's "at" is not supported, so the item is dropped; focus
                    // can end up as an empty list but is still set.
                    HomeMetaData ama = parserMetaData(focusData);
                    if(ama!=null){
                        focus.add(ama);
                    }
                    }
                }
                homePageBean.setFocus(focus);
            }
        }
        if (has(obj, BLOCK))
        {
            JSONArray blockArray = getJSONArray(obj, BLOCK);
            if (blockArray != null && blockArray.length() > 0)
            {
                ArrayList<HomeBlock> block = new ArrayList<HomeBlock>();
                for (int i = 0; i < blockArray.length(); i++)
                {
                    JSONObject blockData = getJSONObject(blockArray, i);
                    if(blockData!=null){
                    HomeBlock hb = new HomeBlock();
                    hb.setBlockname(getString(blockData, "blockname"));
                    hb.setCid(getString(blockData, "cid"));
                    // Read once here; its entries are interpreted below according to contentStyle,
                    // which is read after it.
                    JSONArray contentArray = getJSONArray(blockData, "list");
                  if (has(blockData, "area")){
                      hb.setArea(getString(blockData, "area"));
                  }
                    if (has(blockData, "bucket")){
                        hb.setBucket(getString(blockData, "bucket"));
                    }
                  if (has(blockData, "cms_num")){
                      hb.setCms_num(getString(blockData, "cms_num"));
                  }
                  if (has(blockData, "reid")){
                      hb.setReid(getString(blockData, "reid"));
                  }
                  if (has(blockData, "contentStyle")){
                      LogInfo.log("", "contentStyle :>>" + getString(blockData,"contentStyle"));
                      // Any block with contentStyle 31 turns the shop flag on; it may be turned
                      // off again below if that block's first item is marked is_rec.
                      if("31".equals(getString(blockData,"contentStyle"))){
                          HomePageBean.sHasLetvShop = true;
                      }
                      hb.setContentStyle(getString(blockData, "contentStyle"));
                  }
                  if (has(blockData, "fragId")){
                      hb.setFragId(getString(blockData, "fragId"));
                  }
                    // Redirect fields are read from the block object itself, not from its list
                    // entries.
                    hb.setRedirectData(parserRedirectData(blockData));

                    // With a missing or empty list none of the style branches run, so the block,
                    // whatever its style (even 13 or 2), falls through to the generic add below
                    // with no list set.
                    if (contentArray != null && contentArray.length() > 0)
                    {
                            // Style 14 feeds the bean's search words from each entry's nameCn;
                            // there is no continue, so the block itself is still added below,
                            // without a list.
                            if("14".equals(hb.getContentStyle()))
                            {
                                ArrayList<String> library = new ArrayList<String>();
                                for (int j = 0; j < contentArray.length(); j++)
                                {
                                    JSONObject librayData = getJSONObject(contentArray, j);
                                    if(librayData!=null){
                                    library.add(getString(librayData, "nameCn"));
                                    }
                                }
                                homePageBean.setSearchWords(library);
                                
                            }
                            else if("13".equals(hb.getContentStyle()))
                            {
                                // Style 13 is the recommend block: it is stored on the bean on its
                                // own, and the continue keeps it out of the block list.
                                ArrayList<HomeMetaData> recommend = new ArrayList<HomeMetaData>();
                                for (int j = 0; j < contentArray.length(); j++)
                                {
                                    JSONObject recommendData = getJSONObject(contentArray, j);
                                    HomeMetaData ama = parserMetaData(recommendData);
                                    if(ama!=null){
                                        recommend.add(ama);
                                    }
                                }
                                hb.setList(recommend);
                                homePageBean.setRecommend(hb);
                                continue;
                            }
                            else if("2".equals(hb.getContentStyle())){
                                // Style 2 blocks are added as they are, with no list, and skip
                                // toHomeChildItemData.
                                block.add(hb);
                                continue;
                            }
                            else{
                            // Every other style has its entries parsed into the block's list,
                            // dropping items parserMetaData rejects.
                            ArrayList<HomeMetaData> list = new ArrayList<HomeMetaData>();
                            for (int j = 0; j < contentArray.length(); j++)
                            {
                                JSONObject listData = getJSONObject(contentArray, j);
                                HomeMetaData ama = parserMetaData(listData);
                                if(ama!=null){
                                    list.add(ama);
                                }
                            }
                            // 最新上架，如果判断是第一集，不显示
                            if("31".equals(hb.getContentStyle())){
                                // Only the first parsed entry decides the outcome. For example, if
                                // list[0].is_rec is "true", the shared shop flag is cleared, even
                                // if another style-31 block set it earlier, and the whole block is
                                // dropped; any other value keeps the block.
                                if(list.size() != 0) {
                                    HomeMetaData metaData = list.get(0);
                                    if(metaData != null) {
                                        String isResc = metaData.getIs_rec();
                                        LogInfo.log("", " homepage parse shop isResc : " + isResc);
                                        if("true".equals(isResc)) {
                                            HomePageBean.sHasLetvShop = false;
                                            hb = null;//如果是第一集，不显示最新上架
                                        }
                                    }
                                }
                            }
                            
                            if(hb != null){
                                hb.setList(list);
                            }
                            
                            }
                    }
                    LogInfo.log("", " homepage parse block : " + hb);
                    if(hb != null){
                        // Reached only by blocks that were not dropped, after their list (if any)
                        // has been attached.
                        hb.toHomeChildItemData();
                    block.add(hb);
                    }
                    }
               }
                // Set even when every entry was null, giving an empty list.
                homePageBean.setBlock(block);
            }
        }
        
        if(has(obj, BOOTIMG)){
            JSONArray bootingArray = getJSONArray(obj, BOOTIMG);
            if (bootingArray != null && bootingArray.length() > 0)
            {
                ArrayList<HomePageBean.Booting> bootings = new ArrayList<HomePageBean.Booting>();
                for(int i=0;i<bootingArray.length();i++){
                    HomePageBean.Booting booting = new HomePageBean.Booting();
                    JSONObject bootingData = getJSONObject(bootingArray, i);
                    if (bootingData != null)
                    {
                        booting.setName(getString(bootingData, "name"));
                        // The picture comes from the "pic_1" key.
                        booting.setPic(getString(bootingData, "pic_1"));
                        booting.setPushpic_endtime(getString(bootingData, "pushpic_endtime"));
                        booting.setPushpic_starttime(getString(bootingData, "pushpic_starttime"));
                        // count advances only for non-null entries, so orders are 1-based with no
                        // gaps: entries [a, null, b] get orders 1 and 2.
                        count++;
                        booting.setOrder(count);
                        bootings.add(booting);
                    }
                }
                homePageBean.setBootings(bootings);
            }
        }
        return homePageBean;
    }

    /**
     * 解析公共数据公用部分
     * 
     * @throws JSONException
     */
    protected HomeMetaData parserMetaData(JSONObject data) throws JSONException
    {
        HomeMetaData ama = new HomeMetaData();
        // "at" is read first and gates everything else: if it is not in gotoList, no other field
        // is read and null is returned.
        int at = getInt(data, "at");
        if (ama.gotoList.contains(at))
        {
            ama.setShorDesc(getString(data, "shorDesc"));
            ama.setAt(at);
            ama.setCmsid(getString(data, "cmsid"));
            ama.setPid(getInt(data, "pid"));
            ama.setVid(getInt(data, "vid"));
            ama.setZid(getString(data, "zid"));
            ama.setNameCn(getString(data, "nameCn"));
            ama.setSubTitle(getString(data, "subTitle"));
            ama.setCid(getInt(data, "cid"));
            ama.setType(getInt(data, "type"));
            ama.setAlbumType(getString(data, "albumType"));
            ama.setVideoType(getString(data, "videoType"));
            // varietyShow is a numeric flag: 1 maps to true, and any other value maps to false.
            ama.setVarietyShow(getInt(data, "varietyShow") == 1 ? true : false);
            ama.setEpisode(getString(data, "episode"));
            ama.setNowEpisodes(getString(data, "nowEpisodes"));
            ama.setIsEnd(getInt(data, "isEnd"));
            ama.setPay(getInt(data, "pay"));
            ama.setTag(getString(data, "tag"));

            ama.setStreamCode(getString(data, "streamCode"));
            ama.setWebUrl(getString(data, "webUrl"));
            ama.setWebViewUrl(getString(data, "webViewUrl"));
            ama.setStreamUrl(getString(data, "streamUrl"));
            ama.setTm(getString(data, "tm"));
            ama.setDuration(getString(data, "duration"));
            ama.setMobilePic(getString(data, "mobilePic"));

            ama.setIs_rec(getString(data, "is_rec"));
            ama.setPageid(getString(data, "pageid"));
            ama.setLiveid(getString(data, "liveid"));
            // 直播界面图片
            ama.setHomeImgUrl(getString(data, "homeImgUrl"));
            ama.setGuestImgUrl(getString(data, "guestImgUrl"));
            ama.setId(getString(data, "id"));
            // 直播明星图片
            if (has(data, "singer")) {
                ama.setSinger(getString(data, "singer"));
            }
            if(has(data,"showTagList")){
                JSONArray sfikvpArray=getJSONArray(data,"showTagList");
                // The tag list is set only when the array is non-empty; null entries inside it are
                // skipped.
                if(sfikvpArray!=null&&sfikvpArray.length()>0){
                    ArrayList<SiftKVP> sfikvplist=new ArrayList<SiftKVP>();
                    for(int i=0;i<sfikvpArray.length();i++){
                        JSONObject sfikvpJson=getJSONObject(sfikvpArray, i);
                        if(sfikvpJson!=null){
                            SiftKVP sfikvp=new SiftKVP();
                            sfikvp.setId(getString(sfikvpJson, "id"));
                            // The JSON "value" field is stored as the key, and the JSON "key"
                            // field is stored as the filter key.
                            sfikvp.setKey(getString(sfikvpJson, "value"));
                            sfikvp.setFilterKey(getString(sfikvpJson, "key"));
                            sfikvplist.add(sfikvp);
                        }
                    }
                    ama.setShowTagList(sfikvplist);
                }
                
            }
        } else
        {
            ama = null;
        }
        return ama;
    }

    /**
     * 解析跳转数据
     * 
     * @throws JSONException
     */
    protected RedirectData parserRedirectData(JSONObject data) throws JSONException
    {
        // The scalar redirect fields are set from whatever the getters return, even when a key is
        // absent; only redField depends on the key being present.
        RedirectData rd = new RedirectData();
        rd.setRedirectCid(getString(data, "redirectCid"));
        rd.setRedirectPageId(getString(data, "redirectPageId"));
        rd.setRedirectType(getInt(data, "redirectType"));
        rd.setRedirectUrl(getString(data, "redirectUrl"));
        rd.setRedirectVideoType(getString(data, "redirectVideoType"));
        if (has(data, "redField"))
        {
            JSONArray redFieldArray = getJSONArray(data, "redField");
            if (redFieldArray != null && redFieldArray.length() > 0)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < redFieldArray.length(); i++)
                {
                    JSONObject redFieldData = getJSONObject(redFieldArray, i);

                    String k = getString(redFieldData, "redFieldTypeList");
                    String v = getString(redFieldData, "redFieldDetailList");
                    // Pairs with an empty type or detail are skipped, and a repeated type
                    // overwrites the earlier one. For example, two entries with type A keep the
                    // later detail.
                    if (redFieldData != null && !TextUtils.isEmpty(k) && !TextUtils.isEmpty(v))
                    {
                        map.put(k, v);
                    }
                }
                // The map is set even if every pair was skipped, leaving it empty.
                rd.setRedField(map);
            }
        }
        return rd;
    }

}
