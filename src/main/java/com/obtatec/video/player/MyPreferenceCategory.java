/*
 * Preference category header that inflates its own layout, tints the title with the current skin's
 * accent color and hides the widget frame, so the category shows only its title.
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

public class MyPreferenceCategory extends AmigoPreferenceCategory {
    /**
     * Kept from construction because onCreateView needs it to obtain a LayoutInflater.
     */
    private Context mContext;
    @SuppressWarnings("unused")
    public MyPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyPreferenceCategory(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.my_preference_category, parent, false);
        // Both lookups use standard framework ids that the layout may not contain, so each is
        // null-checked before use.
        ViewGroup widgetFrame = (ViewGroup) layout.findViewById(android.R.id.widget_frame);
        TextView title = (TextView)layout.findViewById(android.R.id.title);
        if (title != null) {
            // The accent color is read from SkinMgr each time the view is created, so a skin
            // change reaches views created afterwards.
            title.setTextColor(SkinMgr.getInstance().getAccentColor());
        }

        if (widgetFrame != null) {
            widgetFrame.setVisibility(View.GONE);
        }
        return layout;
    }
}
