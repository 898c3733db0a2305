/*
 * Opens the soft keyboard for this box after taking focus, and closes it through the window token.
 * The input method service is fetched on each call.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search box; shows and hides the soft keyboard for itself.
 */
public class QueryTextView extends EditText {

    public QueryTextView(Context context) {
        super(context);
    }

    public QueryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private InputMethodManager getImm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showInputMethod() {
        // The keyboard is shown for the focused view, so focus is requested first.
        requestFocus();
        InputMethodManager imm = getImm();
        // Both methods do nothing when the input method service is unavailable.
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = getImm();
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
