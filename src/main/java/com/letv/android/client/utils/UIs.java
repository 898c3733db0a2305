/*
 * Static helpers for an Android client's UI: building loading pages, inflating and measuring
 * views, converting sizes to pixels, reading screen and bar sizes, toggling full screen and
 * orientation, showing dialogs, playing scale animations on a favourite control, and loading or
 * resizing bitmaps. Most dialog helpers build an AlertDialog and show it only while the activity
 * is neither finishing nor restricted. The showDialog variants instead share one static
 * LetvCommonDialog, dismissing any one still showing before opening the next. The favourite
 * animations walk a float array of scale keyframes, one ScaleAnimation per segment, with each
 * segment's end listener starting the next.
 */
package com.letv.android.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.view.PublicLoadLayout;
import com.letv.android.client.view.PublicLoadLayoutPlayerLibs;
import com.letv.core.bean.TipMapBean;
import com.letv.core.utils.LetvCommonDialog;
import com.letv.core.utils.TipUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIs {
    /**
     * Total time in milliseconds that animFrames spreads over all segments of a keyframe array, in
     * proportion to each segment's share of the total scale change.
     */
    private static final int animTotallTime = 220;
    static Handler handler;
    private static LetvCommonDialog mCommonDialog;
    private static String packageSearchName = "com.letv.lesophoneclient";
    private static String packageName;
    /**
     * Scale keyframes played in order, pivoting on the view's centre: shrink, overshoot, settle
     * back to 1. Each pair of neighbours is one animated segment.
     */
    private static float[] collectionAniScaleRec = {1, 0.6f, 1.5f, 0.8f, 1f};// 收藏动画比例
    private static float[] unConllectionAniScalRec = {1, 0.6f, 1.5f, 0.6f, 1f};// 取消收藏动画比例

    /**
     * Delegates with canBeDel false; the resource is added as the content of a new
     * PublicLoadLayout.
     */
    public static PublicLoadLayout createLoadPage(Context context, int resId) {
        return createLoadPage(context, resId, false);
    }

    public static PublicLoadLayout createLoadPage(Context context, int resId, boolean canBeDel) {
        PublicLoadLayout loading = new PublicLoadLayout(context);
        loading.addContent(resId, canBeDel);
        return loading;
    }

    /**
     * Same as createLoadPage but wraps the content in a PublicLoadLayoutPlayerLibs.
     */
    public static PublicLoadLayoutPlayerLibs createPage(Context context, int resId) {
        return createPage(context, resId, false);
    }

    public static PublicLoadLayoutPlayerLibs createPage(Context context, int resId, boolean canBeDel) {
        PublicLoadLayoutPlayerLibs loading = new PublicLoadLayoutPlayerLibs(context);
        loading.addContent(resId, canBeDel);
        return loading;
    }

    public static View inflate(Context context, int layoutResID, ViewGroup root,
            boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutResID, root, attachToRoot);
    }

    public static View inflate(Context context, int layoutResID, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutResID, root);
    }

    public static View inflate(LayoutInflater inflate, int layoutResID, ViewGroup root,
            boolean attachToRoot) {
        return inflate.inflate(layoutResID, root, attachToRoot);
    }

    /** 获取大小 0 为宽， 1为高 **/
    public static int[] measure(View v) {
        // Both specs are built from the UNSPECIFIED constant, so the view is measured with no
        // limit and reports the size it wants. Index 0 of the result is width, index 1 height.
        v.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        int[] sizes = {v.getMeasuredWidth(), v.getMeasuredHeight()};
        return sizes;
    }

    /**
     * Scales a size given for a 320-wide design to the shorter screen side, so the result is the
     * same in portrait and landscape. Example: shorter side 720 and width 100 give 720 * 100 / 320
     * = 225.
     */
    public static int zoomWidth(Context context, int width) {
        return Math.round(Math
                .min(UIs.getScreenWidth(context), UIs.getScreenHeight(context)) * width / 320f);
    }

    /**
     * Both sides go through zoomWidth, so width and height scale by the same factor. Nothing
     * happens if the view or its layout params are null; the caller must request a layout for the
     * new size to take effect.
     */
    public static void zoomView(Context context, int width, int height, View view) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = zoomWidth(context, width);
                lp.height = zoomWidth(context, height);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. Density 1.5 and 3 dip give 4.5 +
     * 0.5 = 5 px; density 2 and 10 dip give 20.5, cast down to 20.
     */
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        int pixel = (int) (dip * density + 0.5f);
        return pixel;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        // The visible display frame excludes the status bar, so its top edge equals the status
        // bar's height. It is 0 when full screen hides the bar.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight;
    }

    public static int getTitleBarHeight(Activity activity) {
        // The content view's top sits below both the status bar and any title bar. Subtracting the
        // status bar height leaves only the title bar, e.g. 123 - 48 = 75.
        int contentViewTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - getStatusBarHeight(activity);
        return titleBarHeight;
    }

    public static int getScreenWidth(Context act) {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width follows the current orientation, so width and height swap on
        // rotation; zoomWidth takes the minimum of the two for that reason.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context act) {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static boolean isLandscape(Context act) {
        if (act != null) {
            // A null context counts as not landscape.
            return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /** 全屏 */
    public static void fullScreen(Activity act) {
        // 去电池 电量等状态栏
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 取消全屏 */
    public static void notFullScreen(Activity act) {
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 设置横屏 */
    public static void screenLandscape(Activity act) {
        // 设置横屏
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** 设置竖屏 */
    public static void screenPortrait(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * The layout must contain views with ids toast_text and progress. When noprogress is true the
     * spinner is hidden and outside touches may close the window; otherwise only the timer closes
     * it.
     */
    private static void showPopWin(View v, int layout, String text, boolean noprogress) {
        Context context = v.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(layout, null);
        final TextView vText = (TextView) view.findViewById(R.id.toast_text);
        vText.setText(text);
        view.findViewById(R.id.progress).setVisibility(noprogress ? View.GONE : View.VISIBLE);
        // 创建PopupWindow对象,并指定popupwindow布局文件
        final PopupWindow popWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setOutsideTouchable(noprogress);
        // A transparent background is set because a PopupWindow without one does not react to
        // outside touches or the back key on older platforms.
        popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
        // 自动隐藏
        Handler handler = new Handler(v.getContext().getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (popWin.isShowing()) {
                    popWin.dismiss();
                }

            }
        }, 2000);

    }

    public static void showToast2(int resId) {
    }

    /**
     * Standard two-button confirm dialog with the default title, icon and OK/No labels. It returns
     * silently for a null activity. Showing is skipped while the activity is finishing or
     * restricted, and any exception from show is printed instead of thrown.
     */
    public static void call(Activity activity, int content,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_default_ok, positiveListener)
                .setNegativeButton(R.string.dialog_default_no, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            try {
                d.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideSoftkeyboard(Activity activity) {
        // A focused view is needed because the keyboard is hidden through its window token. With
        // no focus there is nothing to hide, so the method returns. HIDE_NOT_ALWAYS leaves a
        // keyboard opened explicitly by the user in place.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** movie左右结构 的dialog */
    public static void showDialog(Activity activity, CharSequence centerTitle,
            CharSequence leftStr, CharSequence rightStr,
            DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener) {
        // Passes an empty subtitle, because the full overload calls toString on it and would fail
        // on null.
        showDialog(activity, centerTitle, "", leftStr, rightStr, leftListener, rightListener);

    }

    /** movie左右结构 的dialog 带提示信息 */
    public static void showDialog(Activity activity, CharSequence centerTitle,
            CharSequence subTitle, CharSequence mLeftStr, CharSequence mRightStr,
            DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener) {
        // Only one LetvCommonDialog is tracked across all showDialog calls. Any dialog still
        // showing is closed first, then the field is replaced, so an earlier dialog can no longer
        // be dismissed through it.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {// 避免重复弹出
            mCommonDialog.dismiss();
        }
        mCommonDialog = new LetvCommonDialog(activity);
        mCommonDialog.setTitle(centerTitle);

        mCommonDialog.setContent(subTitle.toString());
        mCommonDialog.setButtonText(mLeftStr, mRightStr);

        // Null listeners are skipped, leaving whatever default click behaviour LetvCommonDialog
        // has for that button.
        if (leftListener != null) {
            mCommonDialog.setLeftOnClickListener(leftListener);
        }
        if (rightListener != null) {
            mCommonDialog.setRightOnClickListener(rightListener);
        }
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            mCommonDialog.show();
        }
    }

    /** 提示信息和一个按钮的dialog */
    public static void showDialog(Activity activity, CharSequence title, CharSequence mMiddleStr,
            DialogInterface.OnClickListener mMiddleListener) {
        // Single-button variant sharing the same static dialog field, so it also replaces a
        // two-button dialog still on screen.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {// 避免重复弹出
            mCommonDialog.dismiss();
        }
        mCommonDialog = new LetvCommonDialog(activity);
        mCommonDialog.setTitle(title);
        mCommonDialog.setButtonText(mMiddleStr);

        if (mMiddleListener != null) {
            mCommonDialog.setCenterOnClickListener(mMiddleListener);
        }
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            mCommonDialog.show();
        }

    }

    /**
     * The title id is shown as the message, under the fixed default title. Content labels the
     * positive button and positiveContent labels the negative one.
     */
    public static void call(Activity activity, int title, int content, int positiveContent,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(title)
                .setPositiveButton(content, positiveListener)
                .setNegativeButton(positiveContent, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * Same as the previous overload, but the given view is placed in the dialog body below the
     * message.
     */
    public static void call(Activity activity, int title, int content, int positiveContent,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, View view) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(title)
                .setView(view)
                .setPositiveButton(content, positiveListener)
                .setNegativeButton(positiveContent, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * Returns true only when the dialog was actually shown. It returns false for a null activity
     * or one that is finishing or restricted, letting the caller react.
     */
    public static boolean call(Activity activity, int title, int content, int positiveContent,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, View view, boolean cancelable) {
        if (activity == null) {
            return false;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(title)
                .setCancelable(cancelable)
                .setView(view)
                .setPositiveButton(content, positiveListener)
                .setNegativeButton(positiveContent, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
            return true;
        }

        return false;
    }

    /**
     * Accepts any Context but shows the dialog only when that context is an Activity that is not
     * finishing. An application context gets a dialog built but never displayed.
     */
    public static void call(Context context, String title, String content, int positiveContent,
            int negativeContent, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (context == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(positiveContent, positiveListener)
                .setNegativeButton(negativeContent, negativeListener)
                .create();
        if (context instanceof Activity && !(((Activity) context).isFinishing())
                && !(context.isRestricted())) {
            d.show();
        }
    }

    public static void call(Activity activity, int title, int content,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // The whole body is wrapped in try, so failures while building the dialog, such as a bad
        // resource id, are printed rather than thrown.
        try {
            if (activity == null) {
                return;
            }
            Dialog d = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setIcon(R.drawable.letv_dialog_icon)
                    .setMessage(content)
                    .setPositiveButton(R.string.dialog_default_ok, positiveListener)
                    .setNegativeButton(R.string.dialog_default_no, negativeListener)
                    .create();
            if (!activity.isFinishing() && !(activity.isRestricted())) {
                d.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single OK-button dialog with the default title; the listener handles the only button.
     */
    public static void call(Activity activity, int content,
            DialogInterface.OnClickListener mClickListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_default_ok, mClickListener)
                .create();

        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * One-button dialog whose title, message and button label all come from resource ids, with
     * cancelable controlling whether back and outside taps close it.
     */
    public static void call(Activity activity, int title, int content, int positiveContent,
            DialogInterface.OnClickListener mClickListener, boolean cancelable) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(positiveContent, mClickListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    public static void call(Activity activity, String content,
            DialogInterface.OnClickListener mClickListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_default_ok, mClickListener)
                .create();

        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    public static void call(Activity activity, String content,
            DialogInterface.OnClickListener mClickListener, boolean cancelable) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_default_title)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(content)
                .setPositiveButton(R.string.dialog_default_ok, mClickListener)
                .create();
        // Cancelable is set on the built dialog rather than on the builder; either way back and
        // outside taps follow this flag.
        d.setCancelable(cancelable);

        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * Neither a title nor an icon is set here, so only the message and the two labelled buttons
     * appear.
     */
    public static void call(Activity activity, int title, int positiveContent, int negativeContent,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setMessage(title)
                .setCancelable(cancelable)
                .setPositiveButton(positiveContent, positiveListener)
                .setNegativeButton(negativeContent, negativeListener)
                .create();

        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * Untitled confirm dialog with the default icon and OK/No labels, taking the message as plain
     * text.
     */
    public static void call(Activity activity, String message,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_default_ok, positiveListener)
                .setNegativeButton(R.string.dialog_default_no, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }

    /**
     * Like the previous one, but the button labels come from the ok and no resource ids.
     */
    public static void call(Activity activity, String message, int ok, int no,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        if (activity == null) {
            return;
        }
        Dialog d = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.letv_dialog_icon)
                .setMessage(message)
                .setPositiveButton(ok, positiveListener)
                .setNegativeButton(no, negativeListener)
                .create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }
    }


    public static void call(Activity activity, int title, int content,
            DialogInterface.OnClickListener positiveListener, boolean cancelle) {
        if (activity == null) {
            return;
        }
        // Resolves both ids to strings and routes to the shared single-button LetvCommonDialog
        // rather than an AlertDialog.
        showDialog(activity, activity.getResources().getString(title), activity.getResources()
                .getString(content), positiveListener);
    }

    public static void call(Activity activity, int title, String content, int posivLabel,
            int negivLabel, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (activity == null) {
            return;
        }
        // The content string becomes the dialog's centre title and the label ids are resolved to
        // strings before going to the two-button showDialog, which gives an empty subtitle.
        showDialog(activity, content, activity.getResources().getString(posivLabel), activity
                .getResources().getString(negivLabel), positiveListener, negativeListener);
    }

    /** 只有确定按钮 */
    public static void callDialogMsgPositiveButton(Activity activity, String msgCode,
            int positiveBtn, DialogInterface.OnClickListener dlgPosButtonClickListener,
            DialogInterface.OnKeyListener dlgKeyListener) {
        // Message and title come from a tip entry looked up by msgCode. If the activity or that
        // entry is null, nothing is shown.
        TipMapBean.TipBean b = TipUtils.getTipBean(activity, msgCode);
        if (activity == null || b == null) {
            return;
        }
        // A title that is empty or null falls back to the default dialog title string; the key
        // listener lets the caller intercept keys such as back.
        Dialog d = new AlertDialog.Builder(activity)
                .setTitle(
                        "".equals(b.getTitle()) || b.getTitle() == null ? activity
                                .getString(R.string.dialog_default_title) : b.getTitle())
                .setOnKeyListener(dlgKeyListener).setIcon(R.drawable.letv_dialog_icon)
                .setMessage(b.getMessage())
                .setPositiveButton(positiveBtn, dlgPosButtonClickListener).create();
        if (!activity.isFinishing() && !(activity.isRestricted())) {
            d.show();
        }

    }

    /**
     * Plays the favourite keyframes on the view. A scale animation still running blocks a new
     * start, so repeated taps do not restart it. Posting delays the start until the view's pending
     * layout has run.
     */
    public static void animTop(final Context context, final View v) {

        TipUtils.getTipBean(context, "100062");

        if (v != null) {
            if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {// 上次动画未结束
                return;
            }
            v.post(new Runnable() {

                @Override
                public void run() {
                    animCollection(v, collectionAniScaleRec, 0);

                }
            });

        }
    }

    /**
     * Same guarded start as animTop, using the favourite keyframes.
     */
    public static void animCollection(Context context, final View v) {
        if (v != null) {
            if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {// 上次动画未结束
                return;
            }
            v.post(new Runnable() {

                @Override
                public void run() {
                    animCollection(v, collectionAniScaleRec, 0);

                }
            });

        }

    }

    /**
     * Shows the cancel-favourite popup first, with the tip message or a built-in text when no tip
     * is found, then plays the un-favourite keyframes. The popup is shown even when an earlier
     * animation is still running.
     */
    public static void animUncollection(Context context, final View v) {
        TipMapBean.TipBean b = TipUtils.getTipBean(context, "20010");
        if (v == null) {
            return;
        }
        if (b != null) {
            showPopWin(v, R.layout.letv_layout_popwindow, b.getMessage(), true);
        } else {
            showPopWin(v, R.layout.letv_layout_popwindow, "已取消收藏", true);
        }

        if (v != null) {
            if (v.getAnimation() != null && !v.getAnimation().hasEnded()) {// 上次动画未结束
                return;
            }
            v.post(new Runnable() {

                @Override
                public void run() {
                    animCollection(v, unConllectionAniScalRec, 0);

                }
            });

        }
    }

    /*
     * 递归调用，播放完一段动画 调用下一段动画
     */
    private static void animCollection(final View v, final float[] unconllection, final int index) {
        // Each segment's end listener starts the next index. With 5 keyframes, indices 0 to 3 run
        // and the chain stops after index 3, since 4 < 4 is false, so every segment plays exactly
        // once.
        animFrames(v, index, unconllection, new Runnable() {

            @Override
            public void run() {
                // 递归调用
                if (index + 1 < unconllection.length - 1) {
                    animCollection(v, unconllection, (index + 1));
                }

            }
        });

    }

    /**
     * The duration of one segment is its scale change in tenths times a per-tenth time derived
     * from animTotallTime, so all segments together last about 220 ms.
     */
    private static void animFrames(final View view, final int frameRateNo, float[] frames,
            final Runnable callback) {
        float sumFrameRate = 0;

        float startNo = 0;
        float endNo = 0;
        int FrameLength = frames.length;
        // 计算总步长
        for (int i = 0; i < FrameLength - 1; i++) {
            // Adds up the absolute change between neighbouring keyframes. For 1, 0.6, 1.5, 0.8, 1
            // that is 0.4 + 0.9 + 0.7 + 0.2 = 2.2.
            sumFrameRate += Math.abs((frames[i + 1] - frames[i]));
        }

        // 每一段帧的步长
        int nowFrameRate = 0;

        // 计算当前动画帧数
        nowFrameRate = Math.abs(((int) (frames[frameRateNo + 1] * 100) - (int) (frames[frameRateNo] * 100)) / 10);

        // 计算总时长与总步长的比率

        int frameRate = animTotallTime / (int) (sumFrameRate / 0.1f);

        // 计算当前时长
        int animTimelength = nowFrameRate * frameRate;

        // 起始图片
        startNo = frames[frameRateNo];
        // 目的 图
        endNo = frames[frameRateNo + 1];
        final ScaleAnimation animation = new ScaleAnimation(startNo, endNo, startNo, endNo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the end scale until the next segment starts. Without it the view would
        // snap back to full size between segments.
        animation.setFillAfter(true);
        animation.setDuration(animTimelength);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs from the end listener on the UI thread, which is what chains
                // the segments one after another.
                callback.run();
            }
        });
        view.startAnimation(animation);
    }

    public static void animCollectionPop(View view) {

        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Grows from nothing to full size about a pivot at the view's left and bottom edges.
            // The view is made visible first so the animation can be seen.
            ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            animation.setDuration(400);
            view.startAnimation(animation);
        }
    }


    public static void deleteShortCutIcon(Context context, int resId, String className) {
        // Rebuilds the launcher intent the shortcut was created with. The launcher matches the
        // shortcut to remove by this intent together with the label, so class name, category and
        // flags have to be the same.
        Intent shortCut = new Intent(Intent.ACTION_MAIN);
        shortCut.setClassName(context, className);
        shortCut.addCategory(Intent.CATEGORY_LAUNCHER);
        shortCut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortCut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent();
        // Broadcast action handled by launchers that support shortcut removal; on others the
        // broadcast has no effect.
        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(resId));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
        context.sendBroadcast(intent);
    }

    private static Bitmap getNormalBitMapForP7(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The cast needs the drawable to be a BitmapDrawable; another drawable type raises
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        Matrix m = new Matrix();
        // Scales each axis separately to exactly 144 px, ignoring aspect ratio. A 72 x 96 image
        // gets factors 2 and 1.5.
        m.postScale(144 / ((float) bitWidth), 144 / ((float) bitHeight));// change the pixel
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, m, false);
        return b;
    }

    private static Bitmap getNormalBitMap(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap;
    }

    public static Bitmap loadResourcesBitmap(final Context context, final int resId) {
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Returns null when the stream cannot be decoded. The finally block closes the stream
            // whether decoding returns or throws.
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void recycleBitmap(final Bitmap bitmap) {
        // Null or already recycled bitmaps are ignored, so calling this twice on the same bitmap
        // is harmless.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    public static Bitmap resizeBitmap(final Bitmap bitmap, final int dstWidth, final int dstHight) {
        // The new bitmap uses RGB_565, which has no alpha channel, so transparent areas of the
        // source come out opaque.
        Bitmap bitmapScaled = Bitmap.createBitmap(dstWidth, dstHight, Bitmap.Config.RGB_565);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmapScaled);
        // The whole source rectangle is stretched onto the whole target, so the aspect ratio is
        // not kept when the sizes differ in proportion.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0,
                0, dstWidth, dstHight), new Paint());
        return bitmapScaled;
    }

    /*
     * 通过反射调用overridePendingTransition取消进出场动画
     */
    public static void overridePendingTransition(Activity activity) {
        Class activityClass = activity.getClass();
        try {
            // getMethod finds public methods, including ones inherited from Activity. Invoking it
            // with 0 and 0 asks for no enter and exit animation. Any reflection failure is only
            // printed, so the transition may still play.
            Method sf = activityClass.getMethod("overridePendingTransition", int.class, int.class);
            sf.invoke(activity, 0, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
