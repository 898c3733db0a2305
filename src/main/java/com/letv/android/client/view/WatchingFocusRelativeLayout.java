/*
 * Draws watching-focus markers over a player seek bar and shows a floating tip for the marker the
 * user touches or drags near. drawWatchingFocus places one transparent dot button per item, at an
 * x position proportional to the item's time over an estimated bar width, and indexes the items by
 * time in three shared structures. onProgressChanged and onSeekTouch are fed from the seek bar:
 * the first records whether progress lies within a hot range of a dot, and the second turns that
 * hover into a tip through a handler message. showTip inflates the tip into root and clicking it
 * seeks to the marker, while exitHandler fades the tip out after a delay. drawWatchingFocus must
 * run first, because root, the seek bar and the width sources are only set there.
 */
package com.letv.android.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.fragment.AlbumFullControllerFragment;
import com.letv.core.bean.VideoBean;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.datastatistics.util.PageIdConstant;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class WatchingFocusRelativeLayout extends RelativeLayout {

    private Context mContext;
    private LetvSeekBar fullPlayControllerSeekbar;
    private View root;
    private ImageView fullPlayControllerPlay;
    private View soundLayout;
    // 热点的宽度 单位dp
    private final int hotSize = 20;
    // 悬浮时间
    private final int stayTime = 100;
    /**
     * Marker item by its time value, read by showTip for the description; shares its keys with
     * dotTimeTree and dotList.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, VideoBean.WatchingFocusItem> watchFocuses = new HashMap<>();

    /**
     * Sorted marker times, used by onHover for membership tests while it scans a progress window.
     */
    private TreeSet<Integer> dotTimeTree = new TreeSet<>();

    // 是否悬停在看点上
    private boolean isOnHover = false;

    /**
     * True when the seek bar thumb's bounds overlap the hovered or touched dot's bounds; it
     * decides whether a dot's touch listener consumes the event.
     */
    private boolean isInside = false;
    // 最近悬停的看点时间
    private int lastHoverItem = -1;

    public WatchingFocusRelativeLayout(Context context) {
        this(context, null);
    }

    public WatchingFocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Reacts only in landscape: a move while hovering schedules the tip, and lifting the finger
     * (re)starts a 3-second countdown to fade the current tip.
     */
    public void onSeekTouch(MotionEvent ev) {
        if (!UIsUtils.isLandscape(getContext())) {
            return;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // 检测是否包含
            if (isOnHover) {
                judgeShowTip();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (watchLayout != null) {
                // Drops any pending hide first, so only the latest release sets the timeout.
                exitHandler.removeMessages(1);
                exitHandler.sendEmptyMessageDelayed(1, 3000);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Removing a pending message before sending a new one collapses a burst of move events into a
     * single showTip per looper pass.
     */
    private void judgeShowTip() {
        synchronized (this) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the view; the message
     * content is ignored and any visible tip is faded and removed from root.
     */
    private Handler exitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (watchLayout != null && watchLayout.getVisibility() != View.GONE) {
                hideAndRemove(watchLayout, (ViewGroup) root);
            }
        }
    };

    /**
     * isOnHover is checked again when the message is handled, because the thumb may have left the
     * marker between posting and handling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                if (isOnHover) {
                    showTip(lastHoverItem);
                }
                break;
            }
        }
    };

    /**
     * In portrait the hover is cleared and nothing else runs; otherwise the first marker time
     * within the hot range of progress becomes lastHoverItem.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!UIsUtils.isLandscape(getContext())) {
            isOnHover = false;
            return;
        }
        int onHover = onHover(progress);
        if (onHover == -1) {
            isOnHover = false;
        } else {
            // onHover only returns times taken from dotTimeTree, and each was also put into
            // dotList when drawn, so the lookup finds a button.
            int dotRight = dotList.get(onHover).getRight();
            int dotLeft = dotList.get(onHover).getLeft();

            int thumbLeftEnd = fullPlayControllerSeekbar.getThumb().getBounds().left;
            int thumbRightEnd = fullPlayControllerSeekbar.getThumb().getBounds().right;
            LogInfo.log("lb", "dotRight: " + dotRight + "dotLeft: " + dotLeft + "thumbLeft: " + thumbLeftEnd + "thumbRight: " + thumbRightEnd);

            // Overlap uses strict comparisons, so a thumb whose edge merely touches the dot's edge
            // counts as outside.
            if (thumbRightEnd > dotLeft && thumbLeftEnd < dotRight) {
                isInside = true;
                LogInfo.log("lb", "isInside: " + isInside);
            } else {
                isInside = false;
                LogInfo.log("lb", "isInside: " + isInside);
            }

            isOnHover = true;
            lastHoverItem = onHover;

        }
    }

    /**
     * Overriding clearFocus means any focus clearing on this layout also removes every dot and
     * forgets the drawn list, so the next drawWatchingFocus call rebuilds everything.
     */
    @Override
    public void clearFocus() {
        removeAllViews();
        watchingFocusList = null;
        watchFocuses.clear();
        dotTimeTree.clear();
        isOnHover = false;
        lastHoverItem = -1;
    }

    private List<VideoBean.WatchingFocusItem> watchingFocusList;

    /**
     * An empty list hides the layout; a list matching the drawn one only re-shows it; anything
     * else clears and redraws all dots.
     */
    public void drawWatchingFocus(LetvSeekBar fullPlayControllerSeekbar, View root, List<VideoBean.WatchingFocusItem> watchingFocusList, ImageView fullPlayControllerPlay,
            View soundLayout) {
        if (BaseTypeUtils.isListEmpty(watchingFocusList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (hasDraw(watchingFocusList)) {
            return;
        }
        this.fullPlayControllerPlay = fullPlayControllerPlay;
        this.soundLayout = soundLayout;
        clearFocus();
        this.watchingFocusList = watchingFocusList;
        // root and the seek bar must be stored before the loop, since placing each dot goes
        // through getLeftMargin and getTotalWidth, which read them.
        this.root = root;
        this.fullPlayControllerSeekbar = fullPlayControllerSeekbar;
        LogInfo.log("zhuqiao", "绘制看点");
        for (int i = 0; i < watchingFocusList.size(); i++) {
            VideoBean.WatchingFocusItem watchItem = watchingFocusList.get(i);
            // Items that share a time collapse to one entry in the map and tree, with the later
            // item winning.
            int time = StringUtils.stringToLong(watchItem.getTimeDot());
            watchFocuses.put(time, watchItem);
            dotTimeTree.add(time);
            drawWatchFocusDot(time);
        }

        // Only the full-screen seek bar variant is given a reference back to this layout.
        if (this.fullPlayControllerSeekbar instanceof LetvSeekBarFullScreen) {
            ((LetvSeekBarFullScreen) fullPlayControllerSeekbar).setWatchingFocusRelativeLayout(this);
        }
    }

    /**
     * Treats lists as the same when their sizes match and descriptions match position by position,
     * ignoring case; times are not compared, and nothing drawn yet means false.
     */
    private boolean hasDraw(List<VideoBean.WatchingFocusItem> watchingFocusList) {
        if (this.watchingFocusList == null || watchingFocusList == null || this.watchingFocusList.size() != watchingFocusList.size()) {
            return false;
        }
        for (int i = 0; i < this.watchingFocusList.size(); i++) {
            if (!this.watchingFocusList.get(i).getDesc().equalsIgnoreCase(watchingFocusList.get(i).getDesc())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dot button by marker time, used to read each dot's left and right edges for the overlap
     * test.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ImageButton> dotList = new HashMap<Integer, ImageButton>();

    /**
     * The 20 dp padding on every side enlarges the touch area around the small marker image, and
     * the left margin centres the button on the time's x position.
     */
    private void drawWatchFocusDot(final int time) {
        ImageButton imageButton = new ImageButton(getContext());
        int padding = UIsUtils.dipToPx(mContext, hotSize);
        imageButton.setPadding(padding, padding, padding, padding);
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageButton.setLayoutParams(rootParams);
        imageButton.setBackgroundResource(android.R.color.transparent);
        imageButton.setImageResource(R.drawable.letv_progresspoint);
        addView(imageButton);

        int[] size = UIsUtils.measure(imageButton);
        RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        // Example: max 3600, total width 1000 and time 900 give 250 px plus the 10 dp offset; a 60
        // px wide button then starts 30 px further left.
        flParams.leftMargin = getLeftMargin(time) - size[0] / 2;
        LogInfo.log("zhuqiao", "dot marginLeft:" + flParams.leftMargin);
        imageButton.setLayoutParams(flParams);
        imageButton.requestLayout();
        imageButton.setClickable(false);
        // Touching down shows the tip and keeps the controller visible with its auto-hide
        // cancelled; lifting restarts the controller's delayed hide and fades the tip after 5
        // seconds.
        imageButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int dotRight = dotList.get(time).getRight();
                int dotLeft = dotList.get(time).getLeft();

                int thumbLeftEnd = fullPlayControllerSeekbar.getThumb().getBounds().left;
                int thumbRightEnd = fullPlayControllerSeekbar.getThumb().getBounds().right;
                if (thumbRightEnd > dotLeft && thumbLeftEnd < dotRight) {
                    isInside = true;
                } else {
                    isInside = false;
                }

                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    LogInfo.log("zhuqiao", "dot MotionEvent.ACTION_UP");
                    if (mContext instanceof AlbumPlayActivity) {
                        if (((AlbumPlayActivity) mContext).getFullControllerFragment() != null) {
                            ((AlbumPlayActivity) mContext).getFullControllerFragment().delayHide();
                        }
                    }
                    if (watchLayout != null) {
                        exitHandler.removeMessages(1);
                        exitHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    showTip(time);
                    if (mContext instanceof AlbumPlayActivity) {
                        if (((AlbumPlayActivity) mContext).getFullControllerFragment() != null) {
                            ((AlbumPlayActivity) mContext).getFullControllerFragment().setVisibility(View.VISIBLE);
                            ((AlbumPlayActivity) mContext).getFullControllerFragment().removeHideHandler();
                        }
                    }
                    
                    LogInfo.log("zhuqiao", "看点（进度条上）");
                    StatisticsUtils.staticticsInfoPost(getContext(), "0", "c67", "0012", 6, null, PageIdConstant.fullPlayPage, null, null, null, null, null);// 看点（进度条上）
                    break;

                default:
                    break;
                }

                // When the thumb does not overlap this dot, the dot consumes the touch unless it
                // is the marker onHover finds near the current progress; with an overlap it
                // returns false and consumes nothing.
                if (!isInside) { // 如果没有交集
                    int onHover = onHover(fullPlayControllerSeekbar.getProgress());
                    return time != onHover;
                }
                return false;
            }
        });
        dotList.put(time, imageButton);
    }

    /**
     * The current tip view; showTip detaches the previous one before assigning a new one, so root
     * holds at most one tip added here.
     */
    View watchLayout = null;

    /**
     * Does nothing while the activity's error tag is showing. Descriptions longer than 17
     * characters are cut to their first 17 characters plus "...", so a 20-character text shows 17
     * characters and the ellipsis.
     */
    private void showTip(final int time) {
        if (mContext instanceof AlbumPlayActivity) {
            if (((AlbumPlayActivity) mContext).getLoadListener() != null) {
                if (((AlbumPlayActivity) mContext).getLoadListener().isErrorTagShow()) {
                    return;
                }
            }
        }
        final String description = watchFocuses.get(time).getDesc();
        final String shortDesc;
        if (description.length() <= 17) {
            shortDesc = description;
        } else {
            shortDesc = description.substring(0, 17) + "...";
        }
        // The previous tip is hidden and removed from its parent.
        if (watchLayout != null) {
            watchLayout.setVisibility(View.GONE);
            if (watchLayout.getParent() != null) {
                ((ViewGroup) watchLayout.getParent()).removeView(watchLayout);
            }
        }

        View watchfocusTipPlaylibs = View.inflate(getContext(), R.layout.letv_watchfocus_tip_playerlibs, null);

        View topView = watchfocusTipPlaylibs.findViewById(R.id.watchfocus_tip_top);

        View tipImageView = watchfocusTipPlaylibs.findViewById(R.id.iamgeview_tip);

        watchLayout = watchfocusTipPlaylibs;
        TextView text = (TextView) watchfocusTipPlaylibs.findViewById(R.id.textView_watchFocusTip);
        // The marker time is scaled by 1000 before being formatted as minutes and seconds.
        String timeText = StringUtils.stringForTimeNoHour(time * 1000);
        text.setText(timeText + " " + shortDesc);
        watchfocusTipPlaylibs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tip click moves the bar to the marker, reports the seek through the
                // controller's listener, and then shows the controller and restarts its delayed
                // hide.
                fullPlayControllerSeekbar.setProgress(time);

                if (mContext instanceof AlbumPlayActivity) {
                    if (((AlbumPlayActivity) mContext).getFullControllerFragment() != null) {
                        AlbumFullControllerFragment controllerFragment = ((AlbumPlayActivity) mContext).getFullControllerFragment();
                        if (controllerFragment != null) {
                            if (controllerFragment.getMeditor() != null) {
                                controllerFragment.getMeditor().getControllerToVideoListener().onSeekFinish(time);
                            }
                        }
                        // Reached only inside the outer non-null check, so controllerFragment is
                        // set here.
                        controllerFragment.setVisibility(View.VISIBLE);
                        controllerFragment.delayHide();
                    }
                }
                LogInfo.LogStatistics("看点浮层");
                StatisticsUtils.staticticsInfoPost(getContext(), "0", "c676", null, 1, null, PageIdConstant.fullPlayPage, null, null, null, null, null);
            }
        });

        ((ViewGroup) root).addView(watchfocusTipPlaylibs);

        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int[] size = UIsUtils.measure(watchfocusTipPlaylibs);

        int[] location = new int[2];
        getLocationOnScreen(location);
        LogInfo.log("lb", "left" + time);

        // Screen x of this layout plus the dot's offset, minus half the tip width, centres the tip
        // on the marker.
        int left = location[0] + getLeftMargin(time) - size[0] / 2;

        // 浮层超出左右边界时，用内边距让箭头仍对准看点
        if (left >= 0) {
            // Example: root width 1080, tip 300 and left 900 overflow by 120, so the top view gets
            // 120 right padding and the arrow image 120 left padding; left -40 gives 40 left and
            // 40 right instead. The margin itself stays as computed.
            if (left + size[0] > root.getWidth()) {
                topView.setPadding(0, 0, (left + size[0]) - root.getWidth(), 0);
                tipImageView.setPadding((left + size[0]) - root.getWidth(), 0, 0, 0);
            }
        } else {
            topView.setPadding(-left, 0, 0, 0);
            tipImageView.setPadding(0, 0, -left, 0);
        }

        flParams.leftMargin = left;
        // Screen y plus an eighth of this layout's height, minus the tip height, puts the tip's
        // bottom edge just below the layout's top.
        flParams.topMargin = location[1] + getHeight() / 8 - size[1];
        watchfocusTipPlaylibs.setLayoutParams(flParams);
        watchfocusTipPlaylibs.requestLayout();
    }

    // 动画移除
    private void hideAndRemove(final View child, final ViewGroup parent) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                child.setVisibility(View.GONE);
                parent.removeView(child);
            }
        });
        child.startAnimation(animation);
    }

    /**
     * Scans every time from loc minus the hot size to loc plus it, clamped to 0 and the bar's max,
     * and returns the lowest marker time found. Example: loc 100 and hot size 5 check 95 through
     * 105. Without a seek bar, or with no marker in range, it returns -1.
     */
    private int onHover(int loc) {
        if (fullPlayControllerSeekbar != null) {
            int start = loc - getHotSize();
            if (start < 0) {
                start = 0;
            }
            int end = loc + getHotSize();
            if (end > fullPlayControllerSeekbar.getMax()) {
                end = fullPlayControllerSeekbar.getMax();
            }
            for (int i = start; i <= end; i++) {
                if (dotTimeTree.contains(i)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Converts hotSize from width units into progress units. Example: total width 1000 and max
     * 3600 give 20/1000*3600 = 72.
     */
    private int getHotSize() {
        if (fullPlayControllerSeekbar != null) {
            return (int) (hotSize / (float) getTotalWidth() * fullPlayControllerSeekbar.getMax());
        } else {
            return -1;
        }
    }

    /**
     * Measured widths are cached after first use, with -1 meaning not yet measured; clearFocus
     * does not reset them.
     */
    private int fullPlayControllerPlayW = -1;

    private int soundLayoutW = -1;

    /**
     * Takes the larger screen dimension, i.e. the landscape width in either orientation, minus the
     * play button, the sound layout and a fixed 29 dp; it returns 0 until root has been set.
     */
    private int getTotalWidth() {
        if (root != null) {
            if (fullPlayControllerPlayW == -1) {
                fullPlayControllerPlayW = UIsUtils.measure(fullPlayControllerPlay)[0];
            }
            if (soundLayoutW == -1) {
                soundLayoutW = UIsUtils.measure(soundLayout)[0];
            }
            return Math.max(UIsUtils.getScreenWidth(mContext), UIsUtils.getScreenHeight(mContext)) - fullPlayControllerPlayW - soundLayoutW - UIsUtils.dipToPx(mContext, 29);
        } else {
            return 0;
        }

    }

    /**
     * The time's fraction of the bar's max, times the total width, plus a fixed 10 dp start
     * offset.
     */
    private int getLeftMargin(final int time) {
        return (int) (time / (float) fullPlayControllerSeekbar.getMax() * getTotalWidth()) + UIsUtils.dipToPx(mContext, 10);
    }

    /**
     * Cancels pending fade messages and any running fade, then hides the tip without detaching it
     * from root.
     */
    public void clearAnimationAndHide() {
        if(watchLayout != null){
            exitHandler.removeCallbacksAndMessages(null);
            watchLayout.clearAnimation();
            watchLayout.setVisibility(View.GONE);
        }
    }
}
