/*
 * Describes one video file on the device: title, path, a width-and-height string, type, size,
 * duration, play position and date. It implements Parcelable so it can travel in an Android
 * Parcel: writeToParcel writes the fields and CREATOR rebuilds them through the Parcel
 * constructor, both in one fixed order. Equality and hashing look only at title and path.
 */
package com.letv.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownloadLocalVideoItemBean implements Parcelable {

    // 视频名称
    private String title = "";
    // 视频路径
    private String path = "";
    // 视频宽和高的数据
    private String video_W_H = "";
    // 视频类型
    private String videoType = "";
    // 视频大小(文件的大小)
    private long fileSize = 0;
    // 视频的时长（毫秒）
    private long fileDuration = 0;
    // 视频的播放位置
    private long position = -1000;
    // 文件日期（毫秒）
    private long fileDate = 0;

    public String getVideo_W_H() {
        return video_W_H;
    }

    public void setVideo_W_H(String video_W_H) {
        this.video_W_H = video_W_H;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public DownloadLocalVideoItemBean() {
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds items through this static field; newArray returns an array of nulls for the
     * framework to fill.
     */
    public static Parcelable.Creator<DownloadLocalVideoItemBean> CREATOR = new Parcelable.Creator<DownloadLocalVideoItemBean>() {

        @Override
        public DownloadLocalVideoItemBean createFromParcel(Parcel source) {
            return new DownloadLocalVideoItemBean(source);
        }

        @Override
        public DownloadLocalVideoItemBean[] newArray(int size) {
            return new DownloadLocalVideoItemBean[size];
        }
    };

    /**
     * Reads four strings and then four longs in exactly the order writeToParcel writes them;
     * reordering one side without the other puts data into the wrong fields.
     */
    public DownloadLocalVideoItemBean(Parcel in) {
        title = in.readString();
        path = in.readString();
        video_W_H = in.readString();
        videoType = in.readString();
        fileSize = in.readLong();
        fileDuration = in.readLong();
        position = in.readLong();
        fileDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int paramInt) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(video_W_H);
        dest.writeString(videoType);
        dest.writeLong(fileSize);
        dest.writeLong(fileDuration);
        dest.writeLong(position);
        dest.writeLong(fileDate);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Mixes only title and path with the usual 31 multiplier, a null field counting as 0; for
     * example, both null gives 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    /**
     * Requires exactly the same class, so an instance of a subclass is never equal. Size,
     * duration, position and the other fields are ignored. For example, title "a" with path ""
     * equals title "a" with path "/v.mp4", and two items with empty titles and empty paths are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadLocalVideoItemBean local = (DownloadLocalVideoItemBean) obj;
        // an empty title or path on either side is not compared
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(local.title)) {
            if (!title.equals(local.title)) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(local.path)) {
            if (!path.equals(local.path)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "LocalVideoItem [title=" + title + ", path=" + path + ", video_W_H=" + video_W_H + ", videoType="
                + videoType + ", fileSize=" + fileSize + ", fileDuration=" + fileDuration + ", position=" + position
                + ", fileDate=" + fileDate + "]";
    }

}
