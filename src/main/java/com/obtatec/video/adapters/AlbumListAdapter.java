/*
 * Backs a list of date-grouped video albums. Each row shows one day's header (today, yesterday or
 * the date, plus the weekday and a video count) and a nested grid of at most SHOW_COUNT thumbnails
 * built by the inner AlbumItemListAdapter. Row position indexes both mList, whose entries pair a
 * "yyyy.MM.dd" date with a count, and mItemList, which holds that day's videos, so the two lists
 * must stay parallel. Grid cells read the activity's current mode: in mode 0 a tap plays the video
 * and a long-press starts batch mode, and in mode 1 taps toggle selection. Selections live in
 * mDeleteList, shared with the caller, and each toggle asks the activity to refresh its delete
 * title and menu.
 */
package com.obtatec.video.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.AlbumActivity;
import com.obtatec.video.R;
import com.obtatec.video.VideoActivity;
import com.obtatec.video.VideoInfo;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StringUtils;
import com.obtatec.video.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class AlbumListAdapter extends BaseAdapter {
    private static final String TAG = "AlbumListAdapter";
    /**
     * One entry per row: the key is the album date in "yyyy.MM.dd" form, and the value is the
     * video count shown in the header and compared against SHOW_COUNT.
     */
    private ArrayList<Map.Entry<String, Integer>> mList;
    /**
     * Videos per row, indexed by the same position as mList; each inner list feeds one nested
     * grid.
     */
    private ArrayList<ArrayList<VideoInfo>> mItemList;
    private LayoutInflater mInflater;
    private VideoActivity mActivity;
    /**
     * Selected videos for batch delete. The constructor keeps the caller's list reference, so adds
     * and removes made here are visible to whoever passed it in.
     */
    private ArrayList<VideoInfo> mDeleteList;
    /**
     * Maximum thumbnails drawn in a row's grid; rows whose count exceeds it show the "more" view
     * that opens the full album.
     */
    private static final int SHOW_COUNT = 10;

    public AlbumListAdapter(ArrayList<Map.Entry<String, Integer>> mlist,
            ArrayList<ArrayList<VideoInfo>> mitemlist, VideoActivity context,
            ArrayList<VideoInfo> deleteList) {
        this.mList = mlist;
        this.mItemList = mitemlist;
        this.mActivity = context;
        this.mDeleteList = deleteList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // Recycled rows reuse the holder stored as the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (null == convertView) {
            holder = new AlbumViewHolder();
            convertView = mInflater.inflate(R.layout.album_list_item, parent,
                    false);
            holder.mAlbumDate = (TextView) convertView
                    .findViewById(R.id.album_date);
            holder.mAlbumWeek = (TextView) convertView
                    .findViewById(R.id.album_week);
            holder.mAlbumSize = (TextView) convertView
                    .findViewById(R.id.album_size);
            holder.mAlbumIcon = (ImageView) convertView
                    .findViewById(R.id.data_icon);
            holder.mAlbumItemList = (GridView) convertView
                    .findViewById(R.id.album_item_list);
            holder.mAlbumMore = convertView.findViewById(R.id.album_more);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        Log.i(TAG, "album listview position=" + position);
        Map.Entry<String, Integer> entry = mList.get(position);
        String albumDate = entry.getKey();
        Integer albumSize = entry.getValue();
        // Today and yesterday are formatted in the same pattern as the keys, so a plain string
        // comparison picks the label. When either helper returns null, that branch is skipped and
        // the raw date is shown.
        String today = StringUtils.getTodayString("yyyy.MM.dd");
        String yesterday = StringUtils.getYesterdayString("yyyy.MM.dd");
        if (today != null && today.equals(albumDate)) {
            holder.mAlbumDate.setText(mActivity.getString(R.string.today_string));
            // Only the today row gets this icon background; yesterday and older rows share the
            // other color.
            holder.mAlbumIcon.setBackgroundColor(0xff6970c7);
        } else if (yesterday != null && yesterday.equals(albumDate)) {
            holder.mAlbumDate
                    .setText(mActivity.getString(R.string.yesterday_string));
            holder.mAlbumIcon.setBackgroundColor(0xffababab);
        } else {
            holder.mAlbumDate.setText(albumDate);
            holder.mAlbumIcon.setBackgroundColor(0xffababab);
        }

        // Cleared first because a recycled row would otherwise keep the previous row's weekday
        // when this date cannot be parsed or has no weekday string.
        holder.mAlbumWeek.setText("");
        Date date = StringUtils.getDateFromString(albumDate, "yyyy.MM.dd");
        if (date != null) {
            String week = StringUtils.getWeekString(date);
            if (week != null) {
                holder.mAlbumWeek.setText(week);
            }
        }
        // Counts above 1 take the plural suffix string, so 0 and 1 both get the singular one; e.g.
        // a count of 3 shows "3" followed by more_count_string.
        if (albumSize > 1) {
            holder.mAlbumSize.setText(albumSize
                    + mActivity.getString(R.string.more_count_string));
        } else {
            holder.mAlbumSize.setText(albumSize
                    + mActivity.getString(R.string.one_count_string));
        }
        holder.mAlbumDate.setTextColor(SkinMgr.getInstance()
                .getContentColorPrimaryOnBackgroud());
        holder.mAlbumWeek.setTextColor(SkinMgr.getInstance()
                .getContentColorSecondaryOnBackgroud());
        holder.mAlbumSize.setTextColor(SkinMgr.getInstance()
                .getContentColorSecondaryOnBackgroud());

        // Looked up on every bind rather than cached in the holder; it is only recolored for the
        // current skin.
        TextView moretext = (TextView) convertView
                .findViewById(R.id.album_more_text);
        moretext.setTextColor(SkinMgr.getInstance()
                .getContentColorSecondaryOnBackgroud());
        final ArrayList<VideoInfo> arrayListForEveryGridView = mItemList
                .get(position);

        // A fresh grid adapter is built on every bind, so the nested grid shows this position's
        // list even when the row view was recycled from another date.
        AlbumItemListAdapter gridViewAdapter = new AlbumItemListAdapter(
                arrayListForEveryGridView);

        holder.mAlbumItemList.setAdapter(gridViewAdapter);
        // Uses the count from mList, not the size of the item list; e.g. a count of 12 shows the
        // "more" view while the grid still draws 10 cells.
        if (albumSize > SHOW_COUNT) {
            // Copied into a final local so the click listener can capture it.
            final String datestring = albumDate;
            holder.mAlbumMore.setVisibility(View.VISIBLE);
            // mode 0 is the normal (non-batch) mode
            if (mActivity.getCurrentMode() == 0) {
                // Outside mode 0 the view stays visible but is disabled, so the listener set below
                // does not run during batch selection.
                holder.mAlbumMore.setClickable(true);
                holder.mAlbumMore.setEnabled(true);
            } else {
                holder.mAlbumMore.setClickable(false);
                holder.mAlbumMore.setEnabled(false);
            }
            // Opens AlbumActivity with the date as title and the row's full video list, not just
            // the first SHOW_COUNT, using request code 200 so the result comes back to the
            // activity.
            holder.mAlbumMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("title", datestring);
                    intent.putExtra("album_list", arrayListForEveryGridView);
                    intent.setClass(mActivity, AlbumActivity.class);
                    mActivity.startActivityForResult(intent, 200);

                }
            });

        } else {
            holder.mAlbumMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Grid adapter for one row. It shows up to SHOW_COUNT of that day's videos and handles play,
     * selection and long-press on each thumbnail through the outer adapter's activity and
     * mDeleteList.
     */
    class AlbumItemListAdapter extends BaseAdapter {
        private ArrayList<VideoInfo> mEachItemList;
        private int mMaxSize;

        public AlbumItemListAdapter(ArrayList<VideoInfo> eachitemlist) {

            mEachItemList = eachitemlist;
            // Thumbnail size passed to the activity's bitmap cache, taken from the album_width
            // dimension.
            mMaxSize = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.album_width);
        }

        @Override
        public int getCount() {
            // Caps the grid at SHOW_COUNT cells; e.g. 14 videos give 10 cells and 4 videos give 4,
            // with the rest reachable through the row's "more" view.
            return mEachItemList.size() <= SHOW_COUNT ? mEachItemList.size() : SHOW_COUNT;
        }

        @Override
        public Object getItem(int position) {
            return mEachItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumGirdViewHolder holder;
            if (null == convertView) {
                holder = new AlbumGirdViewHolder();
                convertView = mInflater.inflate(R.layout.album_list_grid_item,
                        parent, false);
                holder.mVideoIcon = (ImageView) convertView
                        .findViewById(R.id.image_file);
                holder.mVideoName = (TextView) convertView
                        .findViewById(R.id.name);
                holder.mVideoDuration = (TextView) convertView
                        .findViewById(R.id.duration);
                holder.mVideoLastPos = (TextView) convertView
                        .findViewById(R.id.last_pos);
                holder.mVideoNewest = (ImageView) convertView
                        .findViewById(R.id.newest);
                holder.mVideoCheck = convertView.findViewById(R.id.check_view);
                holder.mVideoClick = convertView.findViewById(R.id.click_view);
                holder.mVideoCheckNote = convertView.findViewById(R.id.check_note);
                convertView.setTag(holder);
            } else {
                holder = (AlbumGirdViewHolder) convertView.getTag();
            }
            Log.i(TAG, "album gridview position=" + position);
            final VideoInfo videoInfo = mEachItemList.get(position);
            // A null result falls back to the placeholder drawable, which also replaces a recycled
            // cell's old thumbnail.
            Bitmap temp = mActivity.getCacheBitmap(videoInfo, mMaxSize);
            if (temp != null) {

                holder.mVideoIcon.setImageBitmap(temp);
            } else {

                holder.mVideoIcon.setImageResource(R.drawable.video_wid_pic);
            }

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
            // The flag is a string; only the exact text "true" shows the newest badge.
            holder.mVideoNewest
                    .setVisibility("true".equals(videoInfo.mVideoNewest) ? View.VISIBLE
                            : View.GONE);

            holder.mVideoName.setTextColor(SkinMgr.getInstance()
                    .getContentColorPrimaryOnBackgroud());
            holder.mVideoDuration.setTextColor(SkinMgr.getInstance()
                    .getContentColorThirdlyOnBackgroud());
            holder.mVideoLastPos.setTextColor(SkinMgr.getInstance()
                    .getContentColorThirdlyOnBackgroud());
            // Final copy of the holder for the listeners. Because cells are recycled, each bind
            // replaces all three listeners so they act on the current video.
            final AlbumGirdViewHolder itemHolder = holder;
            holder.mVideoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mode 1 is the batch (delete) mode
                    if (mActivity.getCurrentMode() == 1) {
                        // Selection state is read from the check view's visibility. Checking adds
                        // the video, and when the selection count equals the size of the
                        // activity's album info list, everything is marked checked; e.g. with 5
                        // entries in that list, the fifth check calls changeAllCheckedState(true).
                        if (itemHolder.mVideoCheck.getVisibility() == View.GONE) {
                            itemHolder.mVideoCheck.setVisibility(View.VISIBLE);
                            itemHolder.mVideoCheckNote.setVisibility(View.GONE);
                            mDeleteList.add(videoInfo);
                            if (mDeleteList.size() == mActivity
                                    .getAlbumInfoList().size()) {
                                mActivity.changeAllCheckedState(true);
                            }
                        } else {
                            itemHolder.mVideoCheck.setVisibility(View.GONE);
                            itemHolder.mVideoCheckNote.setVisibility(View.VISIBLE);
                            // Unchecking clears the all-checked state only if the video was
                            // actually in the list.
                            if (mDeleteList.contains(videoInfo)) {
                                mDeleteList.remove(videoInfo);
                                mActivity.changeAllCheckedState(false);
                            }
                        }
                        // Hides the press overlay, then has the activity refresh its delete title
                        // and menu from the updated list.
                        itemHolder.mVideoClick.setVisibility(View.GONE);
                        mActivity.updateDeleteTabTitle();
                        mActivity.updateOptionsMenuItem();
                    } else {
                        // Playback is refused during a phone call: a toast is shown and the
                        // handler returns before the player is started.
                        if (VideoUtils.isInCall(mActivity)) {
                            Toast.makeText(
                                    mActivity,
                                    mActivity
                                            .getString(R.string.op_not_allowed_in_call),
                                    Toast.LENGTH_SHORT).show();
                            Log.d(TAG,
                                    "<< play: phone call is ongoing, can not play video!");
                            return;
                        }
                        Log.i(TAG, "album play video path="+videoInfo.mVideoPath);
                        // Plays the file at the video's path and passes the activity's album info
                        // list along with it.
                        VideoUtils.playMyVideo(mActivity,
                                Uri.fromFile(new File(videoInfo.mVideoPath)),
                                mActivity.getAlbumInfoList());
                    }
                }

            });
            holder.mVideoIcon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // In mode 0 the pressed video is added before enterBatchMode is called, so it
                    // is already in mDeleteList when batch mode starts. In other modes the
                    // long-press toggles selection the same way a tap does.
                    itemHolder.mVideoClick.setVisibility(View.GONE);
                    if (mActivity.getCurrentMode() == 0) {
                        mDeleteList.add(videoInfo);
                        mActivity.enterBatchMode();
                    } else {
                        if (itemHolder.mVideoCheck.getVisibility() == View.GONE) {
                            itemHolder.mVideoCheck.setVisibility(View.VISIBLE);
                            itemHolder.mVideoCheckNote.setVisibility(View.GONE);
                            mDeleteList.add(videoInfo);
                            if (mDeleteList.size() == mActivity
                                    .getAlbumInfoList().size()) {
                                mActivity.changeAllCheckedState(true);
                            }
                        } else {
                            itemHolder.mVideoCheck.setVisibility(View.GONE);
                            itemHolder.mVideoCheckNote.setVisibility(View.VISIBLE);
                            mDeleteList.remove(videoInfo);
                            mActivity.changeAllCheckedState(false);
                        }

                        mActivity.updateDeleteTabTitle();
                        mActivity.updateOptionsMenuItem();

                    }
                    // Returning true consumes the long-press, so the click listener does not also
                    // fire for the same press.
                    return true;
                }
            });

            // Shows the press overlay on ACTION_DOWN and hides it on UP or CANCEL. Returning false
            // leaves the event to the click and long-click handling.
            holder.mVideoIcon.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        itemHolder.mVideoClick.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        itemHolder.mVideoClick.setVisibility(View.VISIBLE);
                        break;
                    }
                    return false;
                }
            });
            // Recycled cells are re-synced here: in mode 1 the check and its note reflect
            // membership in mDeleteList, and in any other mode both are hidden.
            if (mActivity.getCurrentMode() == 1) {
                if (mDeleteList.contains(videoInfo)) {
                    holder.mVideoCheck.setVisibility(View.VISIBLE);
                    holder.mVideoCheckNote.setVisibility(View.GONE);
                } else {
                    holder.mVideoCheck.setVisibility(View.GONE);
                    holder.mVideoCheckNote.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mVideoCheck.setVisibility(View.GONE);
                holder.mVideoCheckNote.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Holds one grid cell's views. mVideoCheck and mVideoCheckNote are shown as opposites in mode
     * 1, and mVideoClick is the press overlay.
     */
    static class AlbumGirdViewHolder {
        ImageView mVideoIcon;
        TextView mVideoName;
        TextView mVideoDuration;
        TextView mVideoLastPos;
        ImageView mVideoNewest;
        View mVideoCheck;
        View mVideoCheckNote;
        View mVideoClick;
    }

    /**
     * Holds one album row's views so rebinding skips view lookups; mAlbumItemList is the nested
     * grid.
     */
    static class AlbumViewHolder {
        TextView mAlbumDate;
        TextView mAlbumWeek;
        TextView mAlbumSize;
        ImageView mAlbumIcon;
        View mAlbumMore;
        GridView mAlbumItemList;

    }
}
