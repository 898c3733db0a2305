/*
 * Binds a flat list of videos to rows showing a thumbnail, name, resume position, duration, a
 * newest badge and, in batch mode, a check mark. Thumbnails come from the activity's bitmap cache
 * and check state from the activity's delete list. Both are read on every bind, so a row reflects
 * selection changes only once it is rebound.
 */
package com.obtatec.video.adapters;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.VideoActivity;
import com.obtatec.video.VideoInfo;
import com.obtatec.video.utils.StringUtils;

import java.util.ArrayList;

public class VideoAllListAdapter extends BaseAdapter {
    private ArrayList<VideoInfo> mInfoList;
    private LayoutInflater mInflater;
    private VideoActivity mActivity;
    private static final String TAG = "VideoAllListAdapter";
    /**
     * Thumbnail size taken from the video_width dimension and passed to the bitmap cache.
     */
    private int mMaxSize;

    public VideoAllListAdapter(ArrayList<VideoInfo> mlist, VideoActivity context) {
        this.mInfoList = mlist;
        this.mActivity = context;
        mInflater = LayoutInflater.from(context);
        mMaxSize = mActivity.getResources().getDimensionPixelSize(R.dimen.video_width);
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllViewHolder holder;
        // The holder is kept in the view tag so recycled rows skip findViewById.
        if (null == convertView) {
            holder = new AllViewHolder();
            convertView = mInflater.inflate(R.layout.all_list_item, parent, false);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.name);
            holder.mVideoDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.mVideoLastPos = (TextView) convertView.findViewById(R.id.last_pos);
            holder.mVideoIcon = (ImageView) convertView.findViewById(R.id.image_file);
            holder.mVideoNewest = (ImageView) convertView.findViewById(R.id.newest);
            holder.mVideoCheck = convertView.findViewById(R.id.check_view);
            convertView.setTag(holder);
        } else {
            holder = (AllViewHolder) convertView.getTag();
        }
        VideoInfo videoInfo = mInfoList.get(position);
        // A null bitmap falls back to the placeholder, which also clears a recycled row's old
        // image.
        Bitmap temp = mActivity.getCacheBitmap(videoInfo, mMaxSize);
        Log.i(TAG, "videoInfo name=" + videoInfo.mVideoName + ",mVideoBitmap=" + temp);
        if (null != temp)
            holder.mVideoIcon.setImageBitmap(temp);
        else
            holder.mVideoIcon.setImageResource(R.drawable.video_wid_pic);
        holder.mVideoName.setText(videoInfo.mVideoName);

        String time = StringUtils.second2TimeString(videoInfo.mVideoDuration);
        String lastPos = videoInfo.mVideoLastPos;
        // An empty last position shows only the duration; otherwise the last position is shown
        // followed by "/  " and the duration.
        if ("".equals(lastPos)) {
            holder.mVideoLastPos.setText("");
            holder.mVideoDuration.setText(time);
        } else {
            holder.mVideoLastPos.setText(lastPos);
            holder.mVideoDuration.setText("/  " + time);
        }
        // Only the exact string "true" shows the newest badge.
        holder.mVideoNewest.setVisibility("true".equals(videoInfo.mVideoNewest) ? View.VISIBLE
                : View.GONE);
        // mode 1 is the batch (delete) mode
        if (mActivity.getCurrentMode() == 1) {
            // The delete list is queried with the row position (an Integer), not the VideoInfo, so
            // its entries must be positions in mInfoList.
            if (mActivity.getDeleteList().contains(position)) {
                holder.mVideoCheck.setVisibility(View.VISIBLE);
            } else {
                holder.mVideoCheck.setVisibility(View.GONE);
            }
        } else {
            // Outside batch mode the check is hidden, so recycled rows drop any earlier selection
            // mark.
            holder.mVideoCheck.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Public, with a public mVideoCheck, so code outside this class can reach the check view
     * through a row's tag.
     */
    public static class AllViewHolder {
        TextView mVideoName;
        TextView mVideoDuration;
        TextView mVideoLastPos;
        ImageView mVideoIcon;
        ImageView mVideoNewest;
        public View mVideoCheck;
    }

}
