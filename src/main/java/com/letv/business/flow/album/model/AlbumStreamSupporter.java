package com.letv.business.flow.album.model;

import com.letv.core.bean.VideoFileBean;

import java.util.List;

/**
 * Which stream levels the playing video has (1 low, 2 standard, 3 HD, 4 super HD).
 */
public class AlbumStreamSupporter {

    public boolean hasLow;
    public boolean hasStandard;
    public boolean hasHd;
    public boolean hasSuperHd;

    /** fills the flags from the streams of a video file */
    public void init(VideoFileBean file) {
        hasLow = file != null && file.getMp4_180() != null;
        hasStandard = file != null && file.getMp4_350() != null;
        hasHd = file != null && file.getMp4_1000() != null;
        hasSuperHd = file != null && file.getMp4_1300() != null;
    }

    /** the number of levels of the list the video has */
    public int getStreamCount(List<Integer> levelList) {
        int count = 0;
        if (levelList != null) {
            for (Integer level : levelList) {
                if (has(level)) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean has(int level) {
        switch (level) {
            case 1:
                return hasLow;
            case 2:
                return hasStandard;
            case 3:
                return hasHd;
            case 4:
                return hasSuperHd;
            default:
                return false;
        }
    }
}
