/*
 * Shows short toasts through one shared LetvToast, cancelling the current toast before each new
 * one so messages replace each other instead of queuing. Text, a string resource, or a tip looked
 * up by code through TipUtils can be shown; tips fall back to given text and are centered.
 */
package com.letv.android.client.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.letv.core.bean.TipMapBean;
import com.letv.core.utils.LetvToast;
import com.letv.core.utils.TipUtils;

public class ToastUtils {
    private static LetvToast mLetvToast = null;

    public static void showToast(Context mContext, String mMessage) {
        // With a null context, the old toast is cancelled and then shown again with the new
        // message. If no toast was ever created, the method returns below.
        if (mLetvToast != null) {
            mLetvToast.cancel();
        }
        if (mContext != null) {
            mLetvToast = new LetvToast(mContext);
            mLetvToast.setDuration(Toast.LENGTH_SHORT);
        }
        if (mLetvToast == null) {
            return;
        }
        mLetvToast.setMessage(mMessage);
        mLetvToast.show();
    }
    
    public static void showToast(Context mContext, int resId) {
        // Unlike the text variant, a null context returns here and leaves any current toast
        // untouched.
        if (mContext == null) {
            return;
        }
        if (mLetvToast != null) {
            mLetvToast.cancel();
        }
        if (mContext != null) {
            mLetvToast = new LetvToast(mContext);
            mLetvToast.setDuration(Toast.LENGTH_SHORT);
        }
        mLetvToast.setMessage(mContext.getString(resId));
        mLetvToast.show();
    }

    /**
     * 根据提示码显示居中提示
     *
     * @param tipCode 提示码
     * @param defaultTip 没有对应提示时显示的文字
     */

    public static void notifyDBShortNormal(Context mContext, final String tipCode, final String defaultTip) {
        // The tip is looked up through the application context.
        TipMapBean.TipBean bean = mContext == null ? null
                : TipUtils.getTipBean(mContext.getApplicationContext(), tipCode);
        if (mContext != null) {
            String tip = null;
            // defaultTip is used only when no tip is found for tipCode. A found tip always wins.
            // With neither, nothing is shown.
            if (bean == null && !TextUtils.isEmpty(defaultTip)) {
                tip = defaultTip;
            } else if (bean != null) {// 传null 自己获取
                tip = bean.getMessage();
            } else {
                return;
            }
            if (mLetvToast != null) {
                mLetvToast.cancel();
            }
            if (mContext != null) {
                mLetvToast = new LetvToast(mContext);
                mLetvToast.setDuration(Toast.LENGTH_SHORT);
            }
            mLetvToast.setMessage(tip);
            // Only tip toasts are centered; the other methods keep the toast's default position.
            mLetvToast.setGravity(Gravity.CENTER, 0, 0);
            mLetvToast.show();
        }
    }
}
