/*
 * Builds its view in code: a vertical column with the text on top and, below it, a row of three
 * equally weighted buttons, each hidden at first. The setButtonText overloads choose which buttons
 * show. Each set...OnClickListener replaces that button's click handler, which passes the dialog
 * and the button's DialogInterface constant to the listener and then dismisses. Anything not set
 * stays hidden, so a dialog shown without text or buttons shows only its padding.
 */
package com.letv.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's message dialog: a title, a text and either one centre button or a left and a right
 * button. A button without a listener just closes the dialog.
 */
public class LetvCommonDialog extends Dialog {

    private final TextView mContent;
    private final Button mLeft;
    private final Button mCenter;
    private final Button mRight;

    public LetvCommonDialog(Context context) {
        super(context);
        // 16 dp turned into pixels; a density of 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mContent = new TextView(context);
        mContent.setVisibility(View.GONE);
        root.addView(mContent);
        LinearLayout buttons = new LinearLayout(context);
        // The order of creation is the order in the row: left, centre, right.
        mLeft = addButton(buttons, DialogInterface.BUTTON_NEGATIVE);
        mCenter = addButton(buttons, DialogInterface.BUTTON_NEUTRAL);
        mRight = addButton(buttons, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(LinearLayout row, int which) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row equally among the visible buttons; GONE buttons
        // take no share, so two visible buttons get half the row each.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Installs the default handler, so a button closes the dialog even if no listener is ever
        // set for it.
        setOnClickListener(button, null, which);
        return button;
    }

    /**
     * Replaces any earlier handler on the button; the dialog is dismissed after the listener runs,
     * on every click.
     */
    private void setOnClickListener(Button button, final DialogInterface.OnClickListener listener,
            final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(LetvCommonDialog.this, which);
                }
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        mContent.setText(content);
        mContent.setVisibility(View.VISIBLE);
    }

    /** One centre button. */
    public void setButtonText(CharSequence center) {
        mCenter.setText(center);
        mCenter.setVisibility(View.VISIBLE);
        // Hiding the side buttons lets the same dialog switch from two buttons to one.
        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
    }

    /** A left and a right button. */
    public void setButtonText(CharSequence left, CharSequence right) {
        mLeft.setText(left);
        mRight.setText(right);
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);
        mCenter.setVisibility(View.GONE);
    }

    public void setLeftOnClickListener(DialogInterface.OnClickListener listener) {
        setOnClickListener(mLeft, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setCenterOnClickListener(DialogInterface.OnClickListener listener) {
        setOnClickListener(mCenter, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    public void setRightOnClickListener(DialogInterface.OnClickListener listener) {
        setOnClickListener(mRight, listener, DialogInterface.BUTTON_POSITIVE);
    }
}
