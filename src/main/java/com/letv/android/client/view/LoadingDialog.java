/*
 * A ProgressDialog with a full-screen style and its own layout, showing either a string resource
 * or a plain text message.
 */
package com.letv.android.client.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obtatec.video.R;

public class LoadingDialog extends ProgressDialog {

    /**
     * 0 means no resource id was given.
     */
    private int msgId;
    private String msgText;

    public LoadingDialog(Context context, int msgId) {
        super(context, R.style.LoadingDialog_Fullscreen);
        this.msgId = msgId;
    }

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.LoadingDialog_Fullscreen);
        this.msgText = msg;
    }

    /**
     * Passing true selects Dialog_Fullscreen; false uses the same style as the other constructors.
     */
    public LoadingDialog(Context context, int msgId, boolean theme) {
        super(context, !theme ? R.style.LoadingDialog_Fullscreen : R.style.Dialog_Fullscreen);
        this.msgId = msgId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_loadingdialog);
        TextView textView = (TextView) findViewById(R.id.msg);
        // The resource id wins; with neither set, the layout's own text remains.
        if (msgId != 0) {
            textView.setText(msgId);
        } else if (!TextUtils.isEmpty(msgText)) {
            textView.setText(msgText);
        }
    }

    /**
     * Returning true for every touch means Dialog's default handling, including cancel on an
     * outside touch, never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
