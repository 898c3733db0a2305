/*
 * Extension hook for a time bar's info text: initialised from screen density, given text, kept
 * visible within text bounds and drawn beside the time.
 */
package com.obtatec.video.player;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

interface ITimeBarInfoExt {

    public void init(float density);

    public void setInfo(String info);

    public void updateVisibleText(View parent, Rect textBounds, Rect lastTextBounds);

    public void draw(Canvas canvas, Rect timeBounds);
}
