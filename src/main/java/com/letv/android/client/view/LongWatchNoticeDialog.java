/*
 * A notice dialog with one acknowledge button that dismisses it and posts a statistics event. It
 * is opened through the static show method, which keeps the newest instance in a static field so
 * dismissDialog can close it later. show also attaches the caller's DismissCallBack, which runs
 * however the dialog is dismissed.
 */
package com.letv.android.client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.core.utils.StatisticsUtils;
import com.letv.datastatistics.util.PageIdConstant;

public class LongWatchNoticeDialog extends Dialog {
    /**
     * Kept for the statistics call made on click.
     */
    private Context mContext;

    public LongWatchNoticeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);// 点击外部不取消
        View view = View.inflate(getContext(), R.layout.letv_layout_long_watch, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView got_it = (TextView) view.findViewById(R.id.textView_i_know);
        got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Records the click as action "c686" on the full-play page.
                StatisticsUtils.staticticsInfoPost(mContext, "0", "c686", null, 1, null, PageIdConstant.fullPlayPage,
                        null, null, null, null, null);
            }
        });
    }

    /**
     * Holds the instance last created by show; a new call replaces the reference without
     * dismissing an earlier dialog, and the reference stays set after dismissal.
     */
    private static LongWatchNoticeDialog dialog = null;

    public static void show(final DismissCallBack callBack, Context context) {
        dialog = new LongWatchNoticeDialog(context, R.style.first_push_style);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (callBack != null) {
                    callBack.dimiss();
                }
            }
        });
        // The dialog was just created, so this check always passes here.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    public static void dismissDialog() {
        // Any exception thrown while dismissing is caught and printed rather than passed to the
        // caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the dismiss listener attached in show; a null callback is skipped.
     */
    public interface DismissCallBack {
        void dimiss();
    }
}
