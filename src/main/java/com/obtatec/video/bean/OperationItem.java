/*
 * Mutable holder for one banner entry: ids of the targets it can point to, a title, a link URL, an
 * icon URI and a local image id, plus the linkType that says which kind of target the entry opens;
 * every field starts null or zero except linkType.
 */
package com.obtatec.video.bean;

/**
 * One operation (banner) entry. linkType: 0 browser, 1 channel, 2 album, 3 video; -1 none.
 */
public class OperationItem {

    private String bannerId;
    private String albumId;
    private String videoId;
    private String categoryId;
    private String targetName;
    /**
     * Starts at -1 so an entry whose type was never set reads as having no link.
     */
    private int linkType = -1;
    private String title;
    private String linkUrl;
    private String iconUriSmall;
    private int imageId;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconUriSmall() {
        return iconUriSmall;
    }

    /**
     * Returns 0 until setImageId is called, since int fields default to zero.
     */
    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
