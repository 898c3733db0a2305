/*
 * Wraps a screen's own content in a frame that switches among a loading indicator, an error panel
 * and that content, all inflated from one layout and found once in findView. Callers add content
 * through addContent, which also decides which container getContentView returns to every later
 * state method. The state methods only change visibility, texts, images and backgrounds of those
 * shared views, so the last one called decides what shows. Tapping the error panel either hands
 * off to the RefreshData callback or, through mHandler and mRunnable, shows loading for one second
 * and then the error panel again. A static Context, set by each new instance, serves the static
 * network check.
 */
package com.letv.android.client.view;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;

public class PublicLoadLayoutPlayerLibs extends FrameLayout {
    /**
     * Chooses which container getContentView returns; it stays false until addContent passes true.
     */
    private boolean contentIsFramelayout = false;
    private View loading;
    private View error;
    private LinearLayout content;
    private RelativeLayout frameContent;
    private ImageView errorImage;
    private TextView loadingText;
    private TextView errorTxt1;
    private TextView errorTxt2;
    private Handler mHandler;
    private RefreshData mRefreshData;
    /**
     * Shared by all instances and overwritten by the latest one constructed; the static network
     * check reads it, so it is null until an instance exists.
     */
    private static Context context;

    private String mDefaultTextTabNoNetTextUrl;
    private String mDefaultTextTabNoDataTextUrl;
    private String mDefaultTextTabLoadingTextUrl;

    public RefreshData getmRefreshData() {
        return mRefreshData;
    }

    public void setmRefreshData(RefreshData mRefreshData) {
        this.mRefreshData = mRefreshData;
    }

    public interface RefreshData {
        public void refreshData();
    }

    public PublicLoadLayoutPlayerLibs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicLoadLayoutPlayerLibs(Context context) {
        super(context);
        init(context);
    }

    /**
     * Always hands back defaultText; the code argument plays no part in the result.
     */
    public static String getTextFromServer(String code, String defaultText) {
        return defaultText;
    }

    private void init(Context context) {
        PublicLoadLayoutPlayerLibs.context = context;
        // Must run before findView, whose lookups search the children this inflation adds.
        inflate(context, R.layout.letv_public_loading_layout_playerlibs, this);
        mDefaultTextTabNoNetTextUrl = getTextFromServer("500011", context.getString(R.string.load_data_no_net_playerlibs));
        mDefaultTextTabNoDataTextUrl = getTextFromServer("500012", context.getString(R.string.public_loading_net_errtxt2_datanull));
        mDefaultTextTabLoadingTextUrl = getTextFromServer("500008", context.getString(R.string.public_loading_text));
        // Created on the constructing thread, so mRunnable later runs on that thread's looper.
        mHandler = new Handler();
        findView();
        setBackgroundColor(getResources().getColor(R.color.letv_color_fff6f6f6));
    }


    public void addContent(int resource) {
        addContent(resource, false);
    }

    /**
     * The resource goes into exactly one of the two containers and the other is hidden; calling
     * again inflates into whichever container is chosen, so earlier content stays in it.
     */
    public void addContent(int resource, boolean contentIsFramelayout) {
        this.contentIsFramelayout = contentIsFramelayout;
        if (!contentIsFramelayout) {
            inflate(getContext(), resource, content);
            frameContent.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else {
            inflate(getContext(), resource, frameContent);
            frameContent.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    public View getContentView() {
        if (!contentIsFramelayout) {
            return content;
        } else {
            return frameContent;
        }
    }

    private void findView() {
        RelativeLayout publicLoadLayout = (RelativeLayout) findViewById(R.id.public_load_layout);
        errorImage = (ImageView) findViewById(R.id.net_error_flag);
        content = (LinearLayout) findViewById(R.id.content);
        loading = findViewById(R.id.loading_layout);
        loadingText = (TextView) findViewById(R.id.loadingText);
        error = findViewById(R.id.error);
        errorTxt1 = (TextView) findViewById(R.id.errorTxt1);
        errorTxt2 = (TextView) findViewById(R.id.errorTxt2);
        frameContent = (RelativeLayout) findViewById(R.id.frame_content);
        // The error panel itself is the tap target for retry.
        error.setOnClickListener(mOnClickListener);
    }

    /**
     * Falls back to the resource string when the stored text is empty; the content stays under the
     * loading view only when isShowContent is true.
     */
    public void loading(boolean isShowContent) {
        if (TextUtils.isEmpty(mDefaultTextTabLoadingTextUrl)) {
            loadingText.setText(R.string.public_loading_text);
        } else {
            loadingText.setText(mDefaultTextTabLoadingTextUrl);
        }
        loading.setVisibility(VISIBLE);
        error.setVisibility(GONE);
        getContentView().setVisibility(isShowContent ? VISIBLE : GONE);
    }

    /**
     * Unlike loading, shows either the loading view or the content, never both: true shows the
     * content and hides loading.
     */
    public void loadingforHot(boolean isShowContent) {
        if (TextUtils.isEmpty(mDefaultTextTabLoadingTextUrl)) {
            loadingText.setText(R.string.public_loading_text);
        } else {
            loadingText.setText(mDefaultTextTabLoadingTextUrl);
        }
        error.setVisibility(GONE);
        loading.setVisibility(isShowContent ? GONE : VISIBLE);
        getContentView().setVisibility(isShowContent ? VISIBLE : GONE);
    }


    /**
     * Hides both loading and error; the first argument alone decides whether content shows.
     */
    public void loading(boolean isNetError, boolean custom) {
        if (TextUtils.isEmpty(mDefaultTextTabLoadingTextUrl)) {
            loadingText.setText(R.string.public_loading_text);
        } else {
            loadingText.setText(mDefaultTextTabLoadingTextUrl);
        }
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
        getContentView().setVisibility(isNetError ? VISIBLE : GONE);
    }

    public void finish() {
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
        getContentView().setVisibility(VISIBLE);
    }

    /**
     * Leaves the content's visibility as it was.
     */
    public void finishError() {
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
    }

    /**
     * Hides this whole view, so the content goes with it.
     */
    public void finishLayout() {
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    public void finishLoad() {
        loading.setVisibility(GONE);
    }

    public void netError(boolean isShowContent) {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        // A transparent panel lets visible content show through; otherwise the base background
        // color fills the panel.
        error.setBackgroundColor(isShowContent ? Color.TRANSPARENT : getResources().getColor(R.color.letv_base_bg));
        getContentView().setVisibility(isShowContent ? VISIBLE : GONE);
        // Text of the form "first#second" is split over the two error lines, so "No net#Tap to
        // retry" gives two parts. "a#b#c" gives three and "a#" gives one, since split drops the
        // trailing empty part, so both fall through to the whole text in the first line. An empty
        // text is set as is.
        if (TextUtils.isEmpty(mDefaultTextTabNoNetTextUrl)) {
            errorTxt1.setText(mDefaultTextTabNoNetTextUrl);
        } else {
            if (mDefaultTextTabNoNetTextUrl.contains("#")) {
                String[] splits = mDefaultTextTabNoNetTextUrl.split("#");
                if (splits.length == 2) {
                    errorTxt1.setText(splits[0]);
                    errorTxt2.setText(splits[1]);
                    return;
                }
            }
            errorTxt1.setText(mDefaultTextTabNoNetTextUrl);
        }
    }

    public void dataError(boolean isShowContent) {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        // Swaps the image but leaves its visibility alone, so once error or showErrorMessage hid
        // it, it stays hidden; only _error makes it visible again.
        errorImage.setImageResource(R.drawable.letv_data_null);
        error.setBackgroundColor(isShowContent ? Color.TRANSPARENT : getResources().getColor(R.color.letv_base_bg));
        getContentView().setVisibility(isShowContent ? VISIBLE : GONE);
        // Same "#" split as netError, but an empty text falls back to the resource string.
        if (TextUtils.isEmpty(mDefaultTextTabNoDataTextUrl)) {
            errorTxt1.setText(R.string.public_loading_net_errtxt2_datanull);
        } else {
            if (mDefaultTextTabNoDataTextUrl.contains("#")) {
                String[] splits = mDefaultTextTabNoDataTextUrl.split("#");
                if (splits.length == 2) {
                    errorTxt1.setText(splits[0]);
                    errorTxt2.setText(splits[1]);
                    return;
                }
            }
            errorTxt1.setText(mDefaultTextTabNoDataTextUrl);
        }
    }

    /**
     * Hides the image and the content behind the panel; errorTxt2 keeps whatever visibility and
     * text it had.
     */
    public void error(String text) {
        error.setBackgroundColor(getResources().getColor(R.color.letv_color_fff6f6f6));
        loading.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        errorTxt1.setText(text);
        getContentView().setVisibility(GONE);
    }

    /**
     * Like error(String), but the panel is transparent and the content stays visible.
     */
    public void showErrorMessage(String text) {
        loading.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        error.setBackgroundColor(Color.TRANSPARENT);
        errorTxt1.setText(text);
        getContentView().setVisibility(VISIBLE);
    }

    public void error(int resource) {
        loading.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        errorTxt1.setText(resource);
        // Nothing in this class sets errorTxt2 visible again, so after this, chatError or
        // dataNull, a two-part text from netError or dataError shows only its first part.
        errorTxt2.setVisibility(GONE);
        getContentView().setVisibility(GONE);
    }

    /**
     * Unlike the other error variants, leaves content, background and errorTxt2 untouched and
     * forces the image visible.
     */
    public void _error(int resource) {
        loading.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);
        error.setVisibility(VISIBLE);
        errorTxt1.setText(resource);
    }

    public void chatError(int resource) {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        errorImage.setImageResource(R.drawable.letv_chat_error_normal);
        errorTxt1.setText(resource);
        errorTxt2.setVisibility(GONE);
        error.setBackgroundColor(getResources().getColor(R.color.letv_base_bg));
        getContentView().setVisibility(VISIBLE);
    }

    /**
     * str is a string resource for the message and resource a drawable for the image; the content
     * remains visible.
     */
    public void dataNull(int str, int resource) {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        errorImage.setImageResource(resource);
        errorTxt1.setText(str);
        errorTxt2.setVisibility(GONE);
        error.setBackgroundColor(getResources().getColor(R.color.letv_base_bg));
        getContentView().setVisibility(VISIBLE);
    }


    public void setErrorBackgroundColor(int color) {
        error.setBackgroundColor(color);
    }

    public TextView getLoadingText() {
        return loadingText;
    }

    /**
     * Leaves the error panel's state as it was.
     */
    public void finishHalfPlay() {
        loading.setVisibility(GONE);
        getContentView().setVisibility(VISIBLE);
    }

    /**
     * Returns the active network only when it reports itself available, otherwise null. Any
     * exception, including the one thrown when no instance has set context yet, is caught and also
     * yields null.
     */
    public static NetworkInfo getAvailableNetWorkInfo() {
        ConnectivityManager connMgr;
        NetworkInfo networkInfo = null;
        try {
            connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return null;
            }
            if (networkInfo.isAvailable()) {
                return networkInfo;
            } else {
                networkInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkInfo = null;
        }
        return networkInfo;
    }

    /**
     * Returns true when no usable network is available.
     */
    public static boolean isNetAvailable() {
        return null == getAvailableNetWorkInfo() ? true : false;
    }

    /**
     * Ends the one-second retry display: hides loading and shows the error panel again. Removing
     * itself drops any further copies still queued by repeated taps, so one run covers them all.
     */
    final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loading.setVisibility(GONE);
            error.setVisibility(VISIBLE);
            mHandler.removeCallbacks(mRunnable);
        }
    };

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // isNetAvailable is true when there is no network, so this branch runs when a network
            // exists; the callback fires only if it is set and the error panel is showing.
            if (!isNetAvailable()) {
                if (mRefreshData != null && error.getVisibility() == View.VISIBLE) {
                    mRefreshData.refreshData();
                }
            } else {
                // With no network, shows loading for 1000 ms, after which mRunnable restores the
                // error panel; no refresh is attempted.
                loading.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

}
