/*
 * Keeps the rows in one list that is never null: setList puts an empty list in place of null and
 * refreshes the view, and getItem gives null for positions outside 0 to size minus 1.
 */
package com.letv.android.client.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items; subclasses make the rows.
 */
public abstract class LetvBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<?> mList = new ArrayList<Object>();

    public LetvBaseAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<?> list) {
        mList = list == null ? new ArrayList<Object>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when the list changes.
        return position;
    }
}
