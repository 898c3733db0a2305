/*
 * Extension hook that sets up, sizes from the progress bounds and draws a secondary progress track
 * on a time bar.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

interface ITimeBarSecondaryProgressExt {

    public void init(Context context);

    public void setSecondaryProgress(Rect progressBounds, int progressBarHeight);

    public void draw(Canvas canvas, Rect progressBounds);
}
