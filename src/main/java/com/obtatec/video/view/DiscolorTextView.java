/*
 * Builds a spannable copy of the text with a foreground colour span over each case-insensitive
 * match of the keyword, then sets it as the view's text. A null text shows as empty.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows every occurrence of a keyword in another colour.
 */
public class DiscolorTextView extends TextView {

    public DiscolorTextView(Context context) {
        super(context);
    }

    public DiscolorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpecifiedTextsColor(String text, String keyword, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        // An empty keyword is skipped. indexOf of an empty string matches at the same index every
        // time, so the loop would never end.
        if (!TextUtils.isEmpty(keyword)) {
            String lower = text.toLowerCase();
            String key = keyword.toLowerCase();
            // Matching runs on lower-cased copies while the spans go on the original text. Each
            // search resumes after the previous match, so matches never overlap: "aa" in "aaaa"
            // colours 0 to 2 and 2 to 4.
            int from = lower.indexOf(key);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = lower.indexOf(key, from + key.length());
            }
        }
        setText(span);
    }
}
