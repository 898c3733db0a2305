/*
 * Serves a fixed set of ImageViews as an endlessly repeating sequence: with two or more views the
 * count is Integer.MAX_VALUE and each position maps back onto the list by modulo.
 */
package com.obtatec.video.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class SpreadAdapter extends BaseAdapter {
    /**
     * Prebuilt views handed out directly as rows; may be null, which every method treats as empty.
     */
    ArrayList<ImageView> views;
    
    public SpreadAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }
    
    /**
     * Replaces the views and notifies observers so the hosting view rebinds.
     */
    public void setData(ArrayList<ImageView> views) {
        this.views = views;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Null or empty gives 0, and a single view gives 1 so it is not repeated.
        if (views == null || views.size() == 0) {
            return 0;
        } else if (views.size() == 1){
            return 1;
        } else {
            // endless scrolling over the views
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (views == null || views.size() == 0) {
            return 0;
        }
        int pos = position;
        // E.g. with 3 views, position 7 maps to 7 % 3 = 1.
        if (pos >= views.size()) {
            pos = pos % views.size();
        }
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (views == null || views.size() == 0) {
            return null;
        }
        int pos = position;
        if (pos >= views.size()) {
            pos = pos % views.size();
        }
        // A supplied convertView is returned as is; only when none is given is the view at the
        // wrapped index handed out.
        if (view == null) {
            view = views.get(pos);
        }
        return view;
    }

}
