package com.letv.core.sysletvplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.letv.core.sysletvplayer.utils.Tools;

/**
 * The local player's progress bar: a SeekBar that tells the media's end time (ms) as its description.
 */
public class LetvSeekBar extends SeekBar {

    public LetvSeekBar(Context context) {
        super(context);
    }

    public LetvSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetvSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEndTime(long endTime) {
        setContentDescription(Tools.stringForTime((int) endTime));
    }
}
