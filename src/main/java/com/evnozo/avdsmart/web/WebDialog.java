/*
 * Dialog that shows a URL in a BrowserWebView beneath a tappable top bar holding a back icon.
 * onCreate builds the layout, records screen metrics and wires up a progress dialog, the web view
 * client and the bar's click handler. The layout becomes the content only once DialogWebViewClient
 * sees a page finish. onStart resumes the web view, fetches the back icon into the shared cache,
 * loads the URL, tells the listener the link is open and locks the activity to portrait; onStop
 * reports closing and switches to landscape.
 */
package com.evnozo.avdsmart.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.grid.ImageLoader2;

public class WebDialog extends Dialog {

    private String url;
    BrowserWebView webView;
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
    public static float density;
    private Rect windowRect;

    private boolean inline = false;
    private AVDEventListener listener;
    public WebDialog(Context context, String url, int theme,AVDEventListener listener) {
        super(context, theme);
        // The cast requires context to be an Activity, which later supplies the window manager and
        // is rotated in onStart and onStop.
        setOwnerActivity((Activity) context);
        this.url = url;
        // inline is set true here, so onCreate takes the wrap-content branch, which does not read
        // windowRect.
        this.inline = true ;
        this.context = context;
        this.listener = listener;
    }
    private int minValue(int a, int b) {
        if (a > b)
            return b;

        return a;
    }

    private Context context;
    /**
     * Converts a value in the given TypedValue unit to pixels, for example 44 dip at density 2.0
     * gives 88.
     */
    public float toPixels(int unit, float value) {
        Resources localResources = this.context.getResources();
        return TypedValue.applyDimension(unit, value,
                localResources.getDisplayMetrics());

    }
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getOwnerActivity();

        webView = new BrowserWebView(ctx);

        LinearLayout topll=null;
        LinearLayout ll =new LinearLayout(ctx);//主LinearLayout
        ll.setOrientation(LinearLayout.VERTICAL);

        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("请稍等。。。");
        // Back on the progress dialog closes both it and this dialog.
        progressDialog.setOnKeyListener(new BackKeyListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getOwnerActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These static fields are shared by all instances and overwritten by each dialog's
        // onCreate.
        screenWidth = metrics.widthPixels ;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;

        topll = new LinearLayout(this.context);
        ImageView imageBack = new ImageView(this.context);
        // The icon is looked up by name among the app's drawables; if none exists the identifier
        // is 0 and no background is set.
        imageBack.setBackgroundResource(ctx.getResources().getIdentifier("back_default_normal", "drawable", ctx.getPackageName()));//设置该视图背景图片
        LinearLayout.LayoutParams backlp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backlp.leftMargin = 18;
        backlp.rightMargin = 18;
        topll.addView(imageBack,backlp);

        topll.setBackgroundColor(0xfff6f6f6);
        LinearLayout.LayoutParams topll_lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) toPixels(TypedValue.COMPLEX_UNIT_DIP, 44));
        ll.addView(topll, topll_lp);

        LinearLayout.LayoutParams webViewLayoutParams = null;

        if (!inline) {
            // Caps the window at 999x766 pixels at windowRect's top-right, and the web view at 26
            // pixels narrower and 86 shorter; an 800x600 rect gives 800x600 and 774x514.
            int width = minValue(999, windowRect.width());
            int height = minValue(766, windowRect.height());
            int x = windowRect.right - width;
            int y = windowRect.top;

            int webWidth = minValue(973,windowRect.width() - 26);
            int webHeight = minValue(680,windowRect.height() - 86);

            webViewLayoutParams = new LinearLayout.LayoutParams(webWidth, webHeight);
            // Weight 100 gives the web view the vertical space left below the 44 dip bar.
            webViewLayoutParams.weight = 100;
            ll.addView(webView, webViewLayoutParams);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = x;
            params.y = y;
            params.width = width;
            params.height = height;
            getWindow().setAttributes(params);
        } else {
            webViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            webViewLayoutParams.weight = 100;
            ll.addView(webView, webViewLayoutParams);
        }


        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new DialogWebViewClient(this, ll));

        // The whole bar, not just the icon, acts as the back or close button.
        topll.setOnClickListener(new CloseOnClickListener(this));

    }


    @Override
    protected void onStart() {
        super.onStart();
        // WebView.onResume and onPause exist only from API 11, hence the version check here and in
        // onStop.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        String backUrl = System.getProperty("server.url", "http://cdn.example") + "/assets/back.png";
        // The loader is not kept; the fetch only fills BitmapCache and its disk file for later
        // use.
        new ImageLoader2(backUrl);
        webView.loadUrl(this.url);

        // listener must not be null, since it is called without a check here and in onStop.
        listener.on_status_link(true);

        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
    }

    @Override
    protected void onStop() {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }

        // Reports the link closed before the orientation change and super.onStop, the reverse of
        // onStart.
        listener.on_status_link(false);

        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏
        super.onStop();
    }
}
