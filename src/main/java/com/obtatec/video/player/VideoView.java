package com.obtatec.video.player;

import android.content.Context;
import android.util.AttributeSet;

/** The full-screen video surface of MovieActivity: Android's VideoView, positions in int ms. */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
