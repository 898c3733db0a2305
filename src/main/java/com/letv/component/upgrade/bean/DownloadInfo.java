/*
 * Holds one upgrade download's columns and its in-memory part list. Part threads add received
 * bytes through the synchronized incrementBytes. The object travels as a Parcelable that carries
 * every column but not the parts.
 */
package com.letv.component.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One upgrade download (a row of upgrade_apkinfo) and its parts. */
public class DownloadInfo implements Parcelable {

    /** The state column, stored as text. */
    public static class DownloadState {
        public static final int STARTED = 1;
        public static final int FINISHED = 2;
    }

    /**
     * Database primary key; section rows link to it through download_id.
     */
    public long rowId;
    public String id;
    public String url;
    public String title;
    public String dir;
    public int threads;
    public long created;
    /**
     * Shared by the part threads; incrementBytes synchronizes on this object so that concurrent
     * additions are not lost.
     */
    public long downloaded;
    public long total;
    public long elapsedTime;
    public int state;
    public PartInfo[] parts;
    public int installType;

    public DownloadInfo(long rowId, String id, String url, String title, String dir, int threads, long created,
            long downloaded, long total, long elapsedTime, int state, PartInfo[] parts, int installType) {
        this.rowId = rowId;
        this.id = id;
        this.url = url;
        this.title = title;
        this.dir = dir;
        this.threads = threads;
        this.created = created;
        this.downloaded = downloaded;
        this.total = total;
        this.elapsedTime = elapsedTime;
        this.state = state;
        this.parts = parts;
        this.installType = installType;
    }

    /**
     * Synchronized because several part threads may add bytes at once, and an unlocked
     * read-modify-write on a long can drop one. For example, two threads each adding 1024 to 0
     * could leave 1024 instead of 2048.
     */
    public synchronized void incrementBytes(int bytes) {
        downloaded += bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The parts stay behind: a parcel carries the download's own columns. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in createFromParcel field by field, because a
        // Parcel carries no field names. installType is written last, after state.
        out.writeLong(rowId);
        out.writeString(id);
        out.writeString(url);
        out.writeString(title);
        out.writeString(dir);
        out.writeInt(threads);
        out.writeLong(created);
        out.writeLong(downloaded);
        out.writeLong(total);
        out.writeLong(elapsedTime);
        out.writeInt(state);
        out.writeInt(installType);
    }

    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            long rowId = in.readLong();
            String id = in.readString();
            String url = in.readString();
            String title = in.readString();
            String dir = in.readString();
            int threads = in.readInt();
            long created = in.readLong();
            long downloaded = in.readLong();
            long total = in.readLong();
            long elapsed = in.readLong();
            int state = in.readInt();
            int installType = in.readInt();
            // parts comes back null, so a receiver must reload the sections before using them.
            return new DownloadInfo(rowId, id, url, title, dir, threads, created, downloaded, total, elapsed,
                    state, null, installType);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
