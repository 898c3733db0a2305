/*
 * Turns a player-info JSON response into a VideoPlayerBean in three passes over the same object:
 * video metadata from the "videoInfo" sub-object, stream addresses for each bitrate, then pay
 * information. The bean sits in a field that all three passes write into, so each parse call
 * replaces the previous result. The passes must run in this order: the address pass reads the
 * video's pay flag to build URLs, and the pay pass reads the video's pay value to default its
 * status. Each bitrate entry is handed to its own VideoSchedulingAddressParser.
 */
package com.letv.core.parser;

import android.text.TextUtils;
import android.util.Log;

import com.letv.core.bean.AlbumPayInfoBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoFileBean;
import com.letv.core.bean.VideoPlayerBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放器信息解析
 */
public class VideoPlayerParser extends LetvMobileParser<VideoPlayerBean> {

    /**
     * Result under construction for the current call; parse creates it fresh and the three private
     * passes fill it in, so two parses running at once on one instance would both write into
     * whichever bean was created last.
     */
    private VideoPlayerBean videoPlayerBean;

    @Override
    protected VideoPlayerBean parse(JSONObject obj) throws Exception {
        if (obj != null) {
            videoPlayerBean = new VideoPlayerBean();
            parseVideoInfo(obj.optJSONObject("videoInfo"));

            // Must follow parseVideoInfo: the pay flag handed to every address parser is read from
            // the video set there, and it is false when no video was parsed.
            parseVideoFile(obj);

            // Runs last because its default status depends on the parsed video's pay value.
            parsePay(obj);

            return videoPlayerBean;

        } else {
            return null;
        }
    }

    /**
     * 解析基础信息
     *
     * @param obj
     */
    private void parseVideoInfo(JSONObject obj) {
        if (!isNull(obj)) {
            Log.e("LetvSDK", obj.toString());
            VideoBean video = new VideoBean();
            video.setVid(getLong(obj, "vid"));
            video.setPid(getLong(obj, "pid"));
            video.setCid(getInt(obj, "cid"));
            video.setNameCn(getString(obj, "nameCn"));
            video.setSubTitle(getString(obj, "subTitle"));
            video.setSinger(getString(obj, "singer"));
            video.setGuest(getString(obj, "guest"));
            video.setBtime(getLong(obj, "btime"));
            video.setEtime(getLong(obj, "etime"));
            video.setDuration(getLong(obj, "duration"));
            video.setMid(getString(obj, "mid"));
            video.setEpisode(getString(obj, "episode"));
            video.setPorder(getString(obj, "porder"));
            video.setPay(getInt(obj, "pay"));
            video.setDownload(getInt(obj, "download"));
            // The first of "200*150" then "120*90" that exists becomes the main picture; "300*300"
            // is read only when neither of those is present, while "320*200" is read regardless of
            // the others.
            JSONObject picAllObject = getJSONObject(obj, "picAll");
            if (!isNull(picAllObject)) {
                if (has(picAllObject, "200*150"))
                    video.setPic(getString(picAllObject, "200*150"));
                else if (has(picAllObject, "120*90"))
                    video.setPic(getString(picAllObject, "120*90"));
                else if (has(picAllObject, "300*300"))
                    video.setPic300(getString(picAllObject, "300*300"));
                if (has(picAllObject, "320*200"))
                    video.setPic320(getString(picAllObject, "320*200"));

            }
            video.setPlay(getInt(obj, "play"));
            video.setJump(getInt(obj, "jump"));
            video.setJumptype(getString(obj, "jumptype"));
            video.setOpenby(getInt(obj, "openby"));
            video.setJumpLink(getString(obj, "jumplink"));
            video.setBrList(getString(obj, "brList"));
            video.setVideoTypeKey(getString(obj, "videoTypeKey"));
            video.setVideoType(getString(obj, "videoType"));
            video.setControlAreas(getString(obj, "controlAreas"));
            video.setDisableType(getInt(obj, "disableType"));
            // Each array element becomes one WatchingFocusItem, kept in array order; the opt
            // getters give an empty string or 0 for missing fields. The list is set only when the
            // array has at least one entry, so an absent or empty array leaves the video's list
            // untouched.
            JSONArray watchingFocusArray = getJSONArray(obj, "watchingFocus");
            if (watchingFocusArray != null && watchingFocusArray.length() > 0) {
                ArrayList<VideoBean.WatchingFocusItem> wfItems = new ArrayList<VideoBean.WatchingFocusItem>();
                int wfLength = watchingFocusArray.length();
                for (int i = 0; i < wfLength; i++) {
                    JSONObject wfObject = getJSONObject(watchingFocusArray, i);
                    VideoBean.WatchingFocusItem item = new VideoBean.WatchingFocusItem();
                    item.setDesc(wfObject.optString("desc"));
                    item.setId(wfObject.optInt("id"));
                    item.setPicUrl(wfObject.optString("pic"));
                    item.setTimeDot(wfObject.optString("time"));
                    wfItems.add(item);
                }
                if (wfItems != null && wfItems.size() > 0) {
                    video.setWatchingFocusList(wfItems);
                }
            }
            videoPlayerBean.setVideo(video);
        }
    }

    /**
     * 解析播放地址
     *
     * @param obj
     * @throws Exception
     */
    private void parseVideoFile(JSONObject obj) throws Exception {
        // The file bean is created and stored even when no addresses are parsed, so callers always
        // receive one.
        VideoFileBean videoFile = new VideoFileBean();
        // ipEnable is false exactly when the inherited status equals 6; in that case a "message"
        // key replaces the whole address section with that message.
        videoFile.setIpEnable(status != 6);
        videoFile.setCountry(getString(obj, "country"));
        if (has(obj, "message") && status == 6) {
            videoFile.setMessage(getString(obj, "message"));
        } else {
            if (has(obj, "videofile")) {
                JSONObject streamLevelObject = getJSONObject(obj,"streamLevel");
                if (streamLevelObject != null) {
                    // Only the exact string "1" turns declineStream on; any other value or a
                    // missing status leaves it false.
                    videoFile.setDeclineStream("1".equals(getString(streamLevelObject, "status")));
                    videoFile.setDeclineStreamLevel(getString(streamLevelObject, "level"));
                }
                JSONObject videoFileObject = getJSONObject(obj, "videofile");
                videoFile.setMmsid(getString(videoFileObject, "mmsid"));
                videoFile.setStatus(getString(videoFileObject, "status"));
                JSONObject infosObject = getJSONObject(videoFileObject, "infos");
                // Computed once and given to every per-bitrate parser, which writes it into each
                // URL as the pay parameter.
                boolean needPay = (videoPlayerBean.getVideo() != null && videoPlayerBean.getVideo().needPay());
                // Each bitrate key is optional; a missing key leaves that slot unset, and every
                // key that is present gets its own parser instance.
                if (has(infosObject, "mp4_180")) {
                    videoFile.setMp4_180(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_180")));
                }
                if (has(infosObject, "mp4_350")) {
                    videoFile.setMp4_350(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_350")));
                }
                if (has(infosObject, "mp4_1000")) {
                    videoFile.setMp4_1000(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_1000")));
                }
                if (has(infosObject, "mp4_1300")) {
                    videoFile.setMp4_1300(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_1300")));
                }

                if (has(infosObject, "mp4_800_db")) {
                    videoFile.setMp4_800_db(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_800_db")));
                }
                if (has(infosObject, "mp4_1300_db")) {
                    videoFile.setMp4_1300_db(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_1300_db")));
                }
                if (has(infosObject, "mp4_720p_db")) {
                    videoFile.setMp4_720p_db(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_720p_db")));
                }
                if (has(infosObject, "mp4_1080p6m_db")) {
                    videoFile.setMp4_1080p6m_db(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "mp4_1080p6m_db")));
                }

                if (has(infosObject, "h265_flv_800")) {
                    videoFile.setH265_flv_800(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "h265_flv_800")));
                }
                if (has(infosObject, "h265_flv_1300")) {
                    videoFile.setH265_flv_1300(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "h265_flv_1300")));
                }
                if (has(infosObject, "h265_flv_720p")) {
                    videoFile.setH265_flv_720p(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "h265_flv_720p")));
                }
                if (has(infosObject, "h265_flv_1080p")) {
                    videoFile.setH265_flv_1080p(new VideoSchedulingAddressParser(needPay).parse(getJSONObject(infosObject, "h265_flv_1080p")));
                }
                // The level string picks which parsed address becomes the descend level: "mp4_180"
                // and "mp4_350" select each other's address, every other known name selects its
                // own, and an unknown or empty level leaves it unset. Example: level "mp4_350"
                // stores the mp4_180 address, which is null if "mp4_180" was absent.
                String level = getString(infosObject, "level");
                if (!TextUtils.isEmpty(level)) {
                    if ("mp4_180".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_350());
                    } else if ("mp4_350".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_180());
                    } else if ("mp4_1000".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_1000());
                    } else if ("mp4_1300".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_1300());
                    } else if ("mp4_800_db".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_800_db());
                    } else if ("mp4_1300_db".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_1300_db());
                    } else if ("mp4_720p_db".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_720p_db());
                    } else if ("mp4_1080p6m_db".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getMp4_1080p6m_db());
                    } else if ("h265_flv_800".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getH265_flv_800());
                    } else if ("h265_flv_1300".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getH265_flv_1300());
                    } else if ("h265_flv_720p".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getH265_flv_720p());
                    } else if ("h265_flv_1080p".equals(level)) {
                        videoFile.setDescendLevel(videoFile.getH265_flv_1080p());
                    }
                }
            }
        }
        videoPlayerBean.setVideoFile(videoFile);
    }

    /**
     * 解析付费信息
     *
     * @param obj
     */
    private void parsePay(JSONObject obj) {
        // Pay info exists on the bean only when the response has "payInfo"; inside it, a missing
        // "chargeInfo" or "values" block leaves those fields at the bean's defaults.
        if (has(obj, "payInfo")) {
            JSONObject payInfoObject = getJSONObject(obj, "payInfo");
            AlbumPayInfoBean payInfo = new AlbumPayInfoBean();
            if (has(payInfoObject, "chargeInfo")) {
                JSONObject chargeInfoObject = getJSONObject(payInfoObject, "chargeInfo");
                payInfo.setChargetype(getInt(chargeInfoObject, "chargetype"));
                payInfo.setChargeflatform(getInt(chargeInfoObject, "chargeflatform"));
                payInfo.setValidDays(getInt(chargeInfoObject, "validDays"));
            }

            if (has(payInfoObject, "values")) {
                JSONObject valuesObject = getJSONObject(payInfoObject, "values");
                // Defaults when keys are missing: not bought (0), ticket size -1, an empty token
                // and "0" for isForbidden.
                payInfo.setIsUserBought(valuesObject.optInt("isUserBought", 0));
                payInfo.setTicketSize(valuesObject.optInt("ticketSize", -1));
                payInfo.setToken(valuesObject.optString("token", ""));
                payInfo.setIsForbidden(valuesObject.optString("isForbidden", "0"));
            }

            // Without a "status" key, the status is derived from the parsed video: pay 0 gives 1,
            // any other pay gives 0, and no video at all gives 1. Example: a video with pay 1 and
            // no status yields 0.
            payInfo.setStatus(payInfoObject.optInt("status", videoPlayerBean.getVideo() != null ? (videoPlayerBean.getVideo().getPay() == 0 ? 1 : 0) : 1));
            videoPlayerBean.setPayInfo(payInfo);
        }
    }
}
