/*
 * Shows a centred spinner-and-text layer over the player. loading() shows the spinner with a
 * message and makes the layer ignore taps; error() hides the spinner and hands taps to the retry
 * listener; finish() hides the whole layer. No separate error flag is kept: the error state is
 * read back from which views are visible.
 */
package com.letv.android.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's loading and buffering layer, and its error text (tap to retry).
 */
public class PlayLoadLayout extends FrameLayout {

    /** a stall tip is showing */
    public static boolean mIsShowBlock;

    private final ProgressBar mProgress;
    private final TextView mText;

    public PlayLoadLayout(Context context) {
        this(context, null);
    }

    public PlayLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(0xFFFFFFFF);
        mText.setGravity(Gravity.CENTER);
        box.addView(mProgress);
        box.addView(mText);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loading(String text) {
        setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(text);
        // setOnClickListener marks a view clickable even when given null, so clickable is cleared
        // after it; in the other order the layer would still swallow taps.
        setOnClickListener(null);
        setClickable(false);
    }

    public void error(String text, OnClickListener retry) {
        setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mText.setText(text);
        setOnClickListener(retry);
    }

    public void finish() {
        setVisibility(View.GONE);
    }

    /**
     * True only after error(), because loading() shows the spinner again and finish() hides the
     * layer.
     */
    public boolean isErrorShowing() {
        return getVisibility() == View.VISIBLE && mProgress.getVisibility() != View.VISIBLE;
    }
}
