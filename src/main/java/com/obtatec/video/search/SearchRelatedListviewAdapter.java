/*
 * Adapts a list of strings for a ListView, drawing each string in the platform's one-line text row
 * and reusing recycled rows. The list is held by reference, so neither edits to it nor a newly set
 * list show until the owner calls notifyDataSetChanged.
 */
package com.obtatec.video.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The suggested words under the search box, one per row.
 */
public class SearchRelatedListviewAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<String> mRelatedList = new ArrayList<String>();

    public SearchRelatedListviewAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<String> getRelatedList() {
        return mRelatedList;
    }

    public void setRelatedList(ArrayList<String> list) {
        // A null list becomes an empty one, so getCount and getView never meet null.
        mRelatedList = list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getCount() {
        return mRelatedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRelatedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mRelatedList.get(position));
        return convertView;
    }
}
