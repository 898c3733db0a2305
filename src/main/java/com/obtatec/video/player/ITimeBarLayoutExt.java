/*
 * Extension hook for time bar layout, deriving bar height, preferred height, progress margin and
 * offsets from the measured height and the bounds of the time text and info message.
 */
package com.obtatec.video.player;

import android.graphics.Rect;
import android.view.View;

interface ITimeBarLayoutExt {

    public void init(int heightSize, int emptyHeight);

    public int getBarHeight(int heightSize, Rect timeBounds);

    public int getPreferredHeight(int heightSize, Rect timeBounds);

    public int getProgressMargin(int heightSize);

    public Rect getInfoBounds(View infoMessage, Rect timeBounds);

    public int getProgressOffset(Rect infoBounds);

    public int getTimeOffset();
}
