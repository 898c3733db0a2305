/*
 * Keeps a list of downloaded-episode records, each a DownloadDBBean holding ids, titles, icons,
 * sizes, progress flags and the save folder. getInstance creates a record from album and episode
 * data, the copy constructor duplicates one, toJson writes one to JSON and the JSONObject
 * constructor reads it back, so the JSON keys shared by those last two must stay spelled alike.
 * The outer class adds nothing to ArrayList, so list order is the order in which records are
 * added.
 */
package com.letv.core.bean;

import android.text.TextUtils;

import com.letv.core.constant.DownloadConstant;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDBListBean extends ArrayList<DownloadDBListBean.DownloadDBBean> implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    public static class DownloadDBBean implements LetvBaseBean {

        private static final long serialVersionUID = 1L;
        /**
         * Ids and counters default to 0, so a record built from a null JSONObject has all of them
         * at 0.
         */
        private int vid = 0;
        // mmsid:cupid,乐刷上报视频唯一标识符
        private String mmsid;
        private int aid = 0;
        private String icon;
        private int type = 0;
        /**
         * A float, which getInstance fills from the episode text through BaseTypeUtils.stof.
         */
        private float ord = 0;
        private int cid = 0;
        private String episodetitle;
        private String episodeIcon;
        private String albumtitle;
        private long totalsize = 0;
        private int finish = 0;
        private long timestamp = 0l;
        private long length = 0l;
        // 视频保存的地址
        private String filePath = DownloadConstant.DOWNLOAD_LOCATION_DIR;
        private int isHd;
        /** 是否是新视频。1是，0不是 */
        private int isNew = 1;
        /**
         * Neither written by toJson nor read from JSON, so it is lost on a JSON round trip; the
         * copy constructor shares the same File object.
         */
        private File file;
        private long btime;
        private long etime;
        /** 每个视频是否看过：1：新视频 0：已经看过 */
        private int isWatch = 0;
        // 视频清晰度对应key
        private String videoTypeKey = "";
        private long duration;

        public DownloadDBBean() {
        }

        /**
         * Copies field by field, sharing the File reference. episodeIcon, videoTypeKey and
         * duration are not assigned here, so the copy has null, an empty string and 0 for them. A
         * null entity throws NullPointerException.
         */
        public DownloadDBBean(DownloadDBBean entity) {
            vid = entity.vid;
            mmsid = entity.mmsid;
            aid = entity.aid;
            icon = entity.icon;
            type = entity.type;
            ord = entity.ord;
            cid = entity.cid;
            episodetitle = entity.episodetitle;
            albumtitle = entity.albumtitle;
            totalsize = entity.totalsize;
            finish = entity.finish;
            timestamp = entity.timestamp;
            length = entity.length;
            filePath = entity.filePath;
            isHd = entity.isHd;
            isNew = entity.isNew;
            file = entity.file;
            btime = entity.btime;
            etime = entity.etime;
            isWatch = entity.isWatch;
        }

        /**
         * With a null jo every field keeps its default. Otherwise each key except filePath must be
         * present with a convertible value, or getInt, getLong or getString throws JSONException
         * and the object is not built. Keys not read here, such as mmsid, episodeicon, isWatch and
         * duration, leave their fields at defaults.
         */
        public DownloadDBBean(JSONObject jo) throws JSONException {
            if (jo != null) {
                vid = jo.getInt("episodeid");
                aid = jo.getInt("albumId");
                icon = jo.getString("icon");
                type = jo.getInt("type");
                ord = jo.getInt("ord");
                cid = jo.getInt("cid");
                episodetitle = jo.getString("episodetitle");
                albumtitle = jo.getString("albumtitle");
                totalsize = jo.getLong("totalsize");
                finish = jo.getInt("finish");
                timestamp = jo.getLong("timestamp");
                length = jo.getLong("length");
                // filePath is optional: without it the record keeps
                // DownloadConstant.DOWNLOAD_LOCATION_DIR.
                if (jo.has("filePath")) {
                    filePath = jo.getString("filePath");
                }
                isHd = jo.getInt("isHd");
                isNew = jo.getInt("isNew");
                btime = jo.getLong("btime");
                etime = jo.getLong("etime");
            }
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getMmsid() {
            return mmsid;
        }

        public void setMmsid(String mmsid) {
            this.mmsid = mmsid;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getOrd() {
            return ord;
        }

        public void setOrd(float ord) {
            this.ord = ord;
        }

        public String getEpisodetitle() {
            return episodetitle;
        }

        public void setEpisodetitle(String episodetitle) {
            this.episodetitle = episodetitle;
        }

        public String getEpisodeIcon() {
            return episodeIcon;
        }

        public void setEpisodeIcon(String episodeIcon) {
            this.episodeIcon = episodeIcon;
        }

        public String getAlbumtitle() {
            return albumtitle;
        }

        public void setAlbumtitle(String albumtitle) {
            this.albumtitle = albumtitle;
        }

        public long getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(long totalsize) {
            this.totalsize = totalsize;
        }

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getIsHd() {
            return isHd;
        }

        public void setIsHd(int isHd) {
            this.isHd = isHd;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public long getBtime() {
            return btime;
        }

        public void setBtime(long btime) {
            this.btime = btime;
        }

        public long getEtime() {
            return etime;
        }

        public void setEtime(long etime) {
            this.etime = etime;
        }

        public int getIsWatch() {
            return isWatch;
        }

        public void setIsWatch(int isWatch) {
            this.isWatch = isWatch;
        }

        public String getVideoTypeKey() {
            return videoTypeKey;
        }

        public void setVideoTypeKey(String videoTypeKey) {
            this.videoTypeKey = videoTypeKey;
        }

        /**
         * Builds a fresh record for one episode; episode must not be null, as both branches read
         * it. With no album entity the episode stands in for it: its id becomes aid, the album
         * title is empty, type is 0 and its picture fills both icons. With an album, aid, title,
         * cid and icon come from the album, and type is the album style parsed as an int, so a
         * non-numeric style throws NumberFormatException.
         */
        public static DownloadDBBean getInstance(AlbumNew entity, VideoBean episode, int isHd) {
            DownloadDBBean downloaddedbean = new DownloadDBBean();
            if (entity == null) {
                // The long id is cast to int, which keeps only its low 32 bits.
                downloaddedbean.setAid((int) episode.getId());
                downloaddedbean.setAlbumtitle("");
                downloaddedbean.setCid(episode.getCid());
                downloaddedbean.setType(0);
                downloaddedbean.setIcon(episode.getPic());
                downloaddedbean.setEpisodeIcon(episode.getPic());
            } else {
                downloaddedbean.setAid((int) entity.getId());
                downloaddedbean.setAlbumtitle(entity.getNameCn());
                downloaddedbean.setCid(entity.getCid());
                downloaddedbean.setType(Integer.parseInt(entity.getStyle()));
                downloaddedbean.setIcon(entity.getPic());
                // The episode picture wins; an empty or null one falls back to the album picture.
                downloaddedbean.setEpisodeIcon(TextUtils.isEmpty(episode.getPic()) ? entity.getPic() : episode.getPic());
            }
            downloaddedbean.setDuration(episode.getDuration());
            // isNew 1 and isWatch 0 mark the record as a new, unwatched video per the field
            // comments, and finish starts at 0.
            downloaddedbean.setIsNew(1);
            downloaddedbean.setVid((int) episode.getId());
            downloaddedbean.setEpisodetitle(episode.getNameCn());
            downloaddedbean.setFinish(0);
            // The folder is resolved at call time from DownloadUtils, replacing the constant
            // default.
            downloaddedbean.setFilePath(DownloadUtils.getDownloadDir().getAbsolutePath());
            downloaddedbean.setMmsid(episode.getMid());
            // The episode number arrives as text and is converted to float by BaseTypeUtils.stof.
            downloaddedbean.setOrd(BaseTypeUtils.stof(episode.getEpisode()));
            downloaddedbean.setIsHd(isHd);
            downloaddedbean.setBtime(episode.getBtime());
            downloaddedbean.setEtime(episode.getEtime());
            downloaddedbean.setIsWatch(0);
            // videoTypeKey is not set here, so it stays an empty string.
            return downloaddedbean;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Writes every field except mmsid, file and videoTypeKey. Key names match those the
         * JSONObject constructor reads, apart from episodeicon, isWatch and duration, which that
         * constructor does not read back.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("episodeid", vid);
            jo.put("albumId", aid);
            jo.put("icon", icon);
            jo.put("type", type);
            jo.put("ord", ord);
            jo.put("cid", cid);
            jo.put("episodetitle", episodetitle);
            jo.put("episodeicon", episodeIcon);
            jo.put("albumtitle", albumtitle);
            jo.put("totalsize", totalsize);
            jo.put("finish", finish);
            jo.put("timestamp", timestamp);
            jo.put("length", length);
            jo.put("filePath", filePath);
            jo.put("isHd", isHd);
            jo.put("isNew", isNew);
            jo.put("btime", btime);
            jo.put("etime", etime);
            jo.put("isWatch", isWatch);
            jo.put("duration", duration);
            return jo;
        }

        /**
         * Omits episodeIcon, videoTypeKey and duration, and labels vid as episodeid and aid as
         * albumId, matching the JSON keys.
         */
        @Override
        public String toString() {
            return "DownloadDBBean [episodeid=" + vid + ", mmsid=" + mmsid + ", albumId=" + aid + ", icon=" + icon
                    + ", type=" + type + ", ord=" + ord + ", cid=" + cid + ", episodetitle=" + episodetitle
                    + ", albumtitle=" + albumtitle + ", totalsize=" + totalsize + ", finish=" + finish + ", timestamp="
                    + timestamp + ", length=" + length + ", filePath=" + filePath + ", isHd=" + isHd + ",isNew =" + isNew
                    + ",btime=" + btime + ",etime=" + etime + ",isWatch="
                    + isWatch + "]";
        }

    }
}
