/*
 * Preference category header like MyPreferenceCategory, inflating the same layout with an
 * accent-colored title and a hidden widget frame. It also hides the layout's line view.
 */
package com.obtatec.video.player;

import lorrotia.preference.AmigoPreferenceCategory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.utils.SkinMgr;

public class MyPreferenceCategoryOne extends AmigoPreferenceCategory {
    private Context mContext;
    @SuppressWarnings("unused")
    public MyPreferenceCategoryOne(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MyPreferenceCategoryOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyPreferenceCategoryOne(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.my_preference_category, parent, false);
        ViewGroup widgetFrame = (ViewGroup) layout.findViewById(android.R.id.widget_frame);
        // The layout must contain a view with id line, because unlike the title and widget frame
        // this lookup is used without a null check.
        View line = layout.findViewById(R.id.line);
        // Hiding the line is the only difference from MyPreferenceCategory, which inflates the
        // same layout.
        line.setVisibility(View.GONE);
        TextView title = (TextView) layout.findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(SkinMgr.getInstance().getAccentColor());
        }

        if (widgetFrame != null) {
            widgetFrame.setVisibility(View.GONE);
        }
        return layout;
    }
}
