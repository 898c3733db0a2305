/*
 * Holds a favourite entry: picture, id, type, names, episode counts, end flag and channel.
 * getInstance builds one from an album or, when there is none, from a video, choosing which id to
 * keep and the type value; equals compares entries while tolerating missing strings.
 */
package com.letv.core.bean;

import com.letv.core.db.PlayRecordHandler;

public class FavouriteBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;
    public String pic;
    public long id;
    public int type;
    public String nameCn;
    public String subTitle;
    public float episode;
    public float nowEpisodes;
    public int isEnd;
    public int channelId;

    public FavouriteBean(String pic, long id, int type, String nameCn, String subTitle, float episode,
            float nowEpisodes, int isEnd, int channelId) {
        super();
        this.pic = pic;
        this.id = id;
        this.type = type;
        this.nameCn = nameCn;
        this.subTitle = subTitle;
        this.episode = episode;
        this.nowEpisodes = nowEpisodes;
        this.isEnd = isEnd;
        this.channelId = channelId;
    }

    public FavouriteBean() {
    }

    /**
     * Returns null only when both arguments are null. type starts at 3 and becomes 1 when the
     * chosen id is 0 or more, or when the fallback finds a positive id. For example, an album of
     * type 2 with vid -1 and id 100 yields id 100 with type 1; if its id were -5 instead, the
     * result keeps vid -1 with type 3.
     */
    public static FavouriteBean getInstance(AlbumNew entity, VideoBean episodeEntity) {
        int type = 3;
        if (entity == null) {
            if (episodeEntity == null) {
                return null;
            }

            // For a video of type 1 its pid is taken; for any other type, its own id.
            long id = (episodeEntity.getType() != 1) ? episodeEntity.getId() : episodeEntity.getPid();
            // a negative id falls back to the video's own id
            if (id < 0) {
                if (episodeEntity.getId() > 0) {
                    id = episodeEntity.getId();
                    type = 1;
                } else {
                    id = episodeEntity.getId();
                }
            } else {
                type = 1;
            }
            // The video path has no current-episode count, so nowEpisodes is 0 and isEnd is 1.
            return new FavouriteBean(episodeEntity.getPic(), id, type, episodeEntity.getNameCn(),
                    episodeEntity.getSubTitle(), PlayRecordHandler.floatFormat(episodeEntity.getEpisode()), 0, 1,
                    episodeEntity.getCid());
        }
        long id = (entity.getType() != 1) ? entity.getVid() : entity.getId();
        // a negative id falls back to the album id when that one is positive
        if (id < 0) {
            if (entity.getId() > 0) {
                id = entity.getId();
                type = 1;
            } else {
                id = entity.getVid();
            }
        } else {
            type = 1;
        }
        return new FavouriteBean(entity.getPic(), id, type,
                entity.getNameCn(), entity.getSubTitle(), PlayRecordHandler.floatFormat(entity.getEpisode()),
                PlayRecordHandler.floatFormat(entity.getNowEpisodes()), entity.getIsEnd(), entity.getCid());
    }

    /**
     * String fields are compared only when both sides are non-null, while id, type, the two
     * episode floats, isEnd and channelId must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FavouriteBean) {
            FavouriteBean f = (FavouriteBean) o;
            if (((f.pic != null && pic != null && !f.pic.equals(pic)) || (f.nameCn != null && nameCn != null && !f.nameCn
                    .equals(nameCn))
                    || (f.subTitle != null && subTitle != null && !f.subTitle.equals(subTitle)) || f.id != id
                    || f.type != type || f.episode != episode || f.nowEpisodes != nowEpisodes || f.isEnd != isEnd || f.channelId != channelId)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A constant keeps equal entries hashing alike, since equals may skip null strings; every
     * entry falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 1;
    }
}
