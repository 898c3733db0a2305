/*
 * Lists video folders, one row per entry pairing a folder path with its video count, and shows the
 * last path segment, a count label and a thumbnail. The thumbnail comes from the activity:
 * getFolderIconList() is indexed by the same row position, and the first id in that row's list
 * that yields a cached bitmap is shown, otherwise a placeholder.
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
import com.obtatec.video.utils.SkinMgr;

import java.util.ArrayList;
import java.util.Map;

public class AllFolderListAdapter extends BaseAdapter {
    private static final String TAG = "AllFolderListAdapter";
    /**
     * The key is the folder path and the value its video count; row order must match the
     * activity's folder icon list.
     */
    private ArrayList<Map.Entry<String, Integer>> mFolderList;
    private LayoutInflater mInflater;
    private VideoActivity mActivity;
    /**
     * Thumbnail size requested from the activity's bitmap cache, taken from the video_width
     * dimension.
     */
    private int mMaxSize;

    public AllFolderListAdapter(ArrayList<Map.Entry<String, Integer>> mlist, VideoActivity context) {
        this.mFolderList = mlist;
        this.mActivity = context;
        mInflater = LayoutInflater.from(context);
        mMaxSize = mActivity.getResources().getDimensionPixelSize(R.dimen.video_width);
    }

    @Override
    public int getCount() {
        return mFolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllFolderViewHolder holder;
        if (null == convertView) {
            holder = new AllFolderViewHolder();
            convertView = mInflater.inflate(R.layout.all_folder_list_item, parent, false);
            holder.mFolderName = (TextView) convertView.findViewById(R.id.name);
            holder.mFolderSize = (TextView) convertView.findViewById(R.id.size);
            holder.mFolderIcon1 = (ImageView) convertView.findViewById(R.id.folder_icon1);
            convertView.setTag(holder);
        } else {
            holder = (AllFolderViewHolder) convertView.getTag();
        }
        Map.Entry<String, Integer> entry = mFolderList.get(position);
        String folderPath = entry.getKey();
        Integer folderSize = entry.getValue();
        // Counts above 1 take the plural suffix; 0 and 1 take the singular one.
        if (folderSize > 1) {
            holder.mFolderSize.setText(folderSize + mActivity.getString(R.string.more_count_string));
        } else {
            holder.mFolderSize.setText(folderSize + mActivity.getString(R.string.one_count_string));
        }
        // Only the final path segment is shown; e.g. "/storage/Movies/Trips" becomes "Trips".
        String[] split = folderPath.split("/");
        holder.mFolderName.setText(split[split.length - 1]);
        holder.mFolderName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        holder.mFolderSize.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());

        Bitmap temp = null;
        // Rows beyond the icon list's size skip the lookup and get the placeholder. Within range,
        // ids are tried in order and the loop stops at the first cache hit; e.g. if the first id
        // misses and the second hits, the second id's bitmap is used.
        if (position < mActivity.getFolderIconList().size()) {
            ArrayList<Integer> arrayListForFolder = mActivity.getFolderIconList().get(position);
            for (int i = 0; i < arrayListForFolder.size(); i++) {
                Integer id = arrayListForFolder.get(i);
                temp = mActivity.getCacheBitmap(id, mMaxSize);
                if (temp != null) {
                    Log.i(TAG, "folder icon id="+id);
                    break;
                }
            }
        }
        Log.i(TAG, "folderPath="+folderPath+",mVideoBitmap="+temp);
        // The placeholder is set explicitly on a miss so a recycled row does not keep another
        // folder's thumbnail.
        if (null != temp) {
            holder.mFolderIcon1.setImageBitmap(temp);
        } else
            holder.mFolderIcon1.setImageResource(R.drawable.video_wid_pic);

        return convertView;
    }

    static class AllFolderViewHolder {
        TextView mFolderName;
        TextView mFolderSize;
        ImageView mFolderIcon1;
    }
}
