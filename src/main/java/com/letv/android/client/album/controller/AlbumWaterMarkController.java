/*
 * Shows a rotating image overlay on the video player. Once playback is running it fetches a list
 * of images, from the disk cache or the network with each falling back to the other once. It then
 * cycles through the list on mWaterHandler, downloading each image and pinning it to a corner of
 * the player frame with margins proportional to the frame size. The fields are shared across
 * calls: mWaterIndex and mLastTime drive the cycle, while mMargins, mIndex and mLastBitmap let
 * changeWaterMarkDirection move the current image after the frame changes size. The order is
 * startWaterMark, then a request 2 seconds later, then display, which runs the first tick;
 * stopWaterMark drops pending ticks.
 */
package com.letv.android.client.album.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.business.flow.album.AlbumPlayFlow;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.WaterMarkBean;
import com.letv.core.image.ImageDownloadStateListener;
import com.letv.core.image.ImageDownloader;
import com.letv.core.parser.WaterMarkParser;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;

import java.util.List;

public class AlbumWaterMarkController {
    /**
     * The category id is appended, so each category has its own cached list, shared by the
     * cache-only and network-only requests.
     */
    private static final String WATER_MARK_CACHE_KEY = "waterMark";
    private final Context mContext;
    private final ImageView mWaterMarkImageView;
    private final View mPlayerFrame;
    private MediaController.MediaPlayerControl mVideoView;
    /**
     * Bound to the thread that builds the controller; carries the display ticks and the 200 ms
     * reposition task.
     */
    private Handler mWaterHandler;
    /**
     * Last offset percentage used, reused whenever the list's OFFSET converts to 0.
     */
    private int mOldOff = 0;
    /**
     * Last downloaded bitmap, reused when repositioning without a new download.
     */
    private Bitmap mLastBitmap;
    /**
     * Horizontal then vertical margin in pixels; stays null until display runs, and both ticks and
     * changeWaterMarkDirection check that.
     */
    private int[] mMargins;
    /**
     * How long, in milliseconds, the entry at mWaterIndex stays on screen once shown.
     */
    private int mLastTime;
    /**
     * Index of the entry shown most recently, so it can be repositioned.
     */
    private int mIndex;
    private WaterMarkBean mWaterMark;
    private List<WaterMarkBean.Imgs> mImgList;
    /**
     * Set when the first request is scheduled and never cleared in this class, so the list is
     * requested at most once per controller.
     */
    private boolean mIsAlreadyWaterStart;
    /**
     * Index of the next entry to show; wraps to 0 when it reaches the list size.
     */
    private int mWaterIndex;
    private Runnable mWaterRunnable;
    /**
     * Set only by display; a tick that finds it false returns without reposting.
     */
    private boolean mIsWaterEnable = false;
    /**
     * While true, each tick shows the previous entry again instead of advancing.
     */
    private boolean mIsNeedPauseWater;
    
    public AlbumWaterMarkController(Context context, ImageView waterMarkImageView, View playerFrame) {
        mWaterHandler = new Handler();
        mContext = context;
        mWaterMarkImageView = waterMarkImageView;
        mPlayerFrame = playerFrame;
    }
    
    public void setNeedPauseWater(boolean is) {
        mIsNeedPauseWater = is;
    }
    
    /**
     * Moves the current image to match the frame's new size, hiding it during the move so it is
     * not drawn with stale margins.
     */
    public void changeWaterMarkDirection() {
        try {
            if (mWaterMarkImageView != null) {
                boolean isShow = mWaterMarkImageView.getVisibility() == View.VISIBLE ? true : false;
                if (isShow) {
                    mWaterMarkImageView.setVisibility(View.GONE);
                }
                // The margins are computed from the frame size when this task runs, 200 ms after
                // the call.
                mWaterHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing before display has run, since mMargins is still null then.
                        if (mWaterMark != null && mMargins != null && mWaterMark.getImgses() != null && mWaterMarkImageView != null) {
                            mMargins = getMargin(BaseTypeUtils.stoi(mWaterMark.getOFFSET()));
                            // Passing a null bitmap makes changeImagePosition size the view from
                            // mLastBitmap.
                            changeImagePosition(mWaterMark.getImgses().get(mIndex), null, mMargins);
                            if (isShow) {
                                mWaterMarkImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 开始显示水印
     *
     * @param videoView
     * @return 是否开始请求水印
     */
    public boolean startWaterMark(MediaController.MediaPlayerControl videoView) {
        mVideoView = videoView;
        // Nothing is scheduled unless the player is already playing; the result says whether
        // anything was scheduled.
        if (mVideoView.isPlaying()) {
            if (mIsAlreadyWaterStart) {
                // Once started, a later call only re-shows a hidden image after 2 seconds, and
                // returns false if it is already visible.
                if (mWaterMarkImageView != null && mWaterMarkImageView.getVisibility() != View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWaterMarkImageView.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                    return true;
                } else {
                    return false;
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestWaterMark();
                    }
                }, 2000);
                // Set at scheduling time, so further calls within the 2-second wait do not
                // schedule a second request.
                mIsAlreadyWaterStart = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the cycle: pending ticks are dropped, so nothing reposts or downloads once the player
     * screen is gone.
     */
    public void stopWaterMark() {
        mWaterHandler.removeCallbacksAndMessages(null);
    }

    private void requestWaterMark() {
        // Requests need the hosting AlbumPlayActivity's flow for the category and album ids.
        if (!(mContext instanceof AlbumPlayActivity) || ((AlbumPlayActivity) mContext).getFlow() == null) {
            return;
        }

        if (mVideoView == null || mWaterMarkImageView == null) {
            return;
        }

        // Launch mode 0 gets no overlay.
        if (((AlbumPlayActivity) mContext).getFlow().getLaunchMode() == 0) {
            return;
        }

        // Screens 200 pixels wide or narrower get no overlay.
        if (UIsUtils.getScreenWidth(mContext) <= 200) {
            return;
        }

        // Cancels a tick still pending from an earlier list so two cycles do not run at once.
        if (mWaterRunnable != null) {
            mWaterHandler.removeCallbacks(mWaterRunnable);
        }
        // Network type 1 goes to the network first; any other type reads the cache first. Each
        // passes true, so one failure tries the other source once.
        if (NetworkUtils.getNetworkType(mContext) != 1)
            requestWaterMarkFromCache(true);
        else
            requestWaterMarkFromNetwork(true);

    }
    
    private void requestWaterMarkFromNetwork(final boolean fetchCacheWhenError) {
        if (!(mContext instanceof AlbumPlayActivity) || ((AlbumPlayActivity) mContext).getFlow() == null) {
            return;
        }
        final AlbumPlayFlow flow = ((AlbumPlayActivity) mContext).getFlow();
        LetvRequest<WaterMarkBean> request = new LetvRequest<WaterMarkBean>(mContext.getApplicationContext());
        request.setUrl(MediaAssetApi.getInstance().getWaterMarkUrl(mContext, (int) flow.getCid(), flow.getAid())).setCache(new VolleyDiskCache(mContext, WATER_MARK_CACHE_KEY + flow.getCid())).setParser(new WaterMarkParser()).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setCallback(new SimpleResponse<WaterMarkBean>
                () {
            @Override
            public void onNetworkResponse(VolleyRequest<WaterMarkBean> request, WaterMarkBean bean, DataHull hull, VolleyResponse.NetworkResponseState state) {
                
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    // The fallback passes false, so a cache miss after a network failure ends
                    // there instead of bouncing back.
                    if (fetchCacheWhenError) {
                        requestWaterMarkFromCache(false);
                    }
                    return;
                }
                displayWaterMark(bean);
            }
        }).add();
    }

    private void requestWaterMarkFromCache(final boolean fetchNetworkWhenError) {
        if (!(mContext instanceof AlbumPlayActivity) || ((AlbumPlayActivity) mContext).getFlow() == null) {
            return;
        }
        final AlbumPlayFlow flow = ((AlbumPlayActivity) mContext).getFlow();
        LetvRequest<WaterMarkBean> request = new LetvRequest<WaterMarkBean>(mContext.getApplicationContext());
        request.setUrl(MediaAssetApi.getInstance().getWaterMarkUrl(mContext, (int) flow.getCid(), flow.getAid())).setCache(new VolleyDiskCache(mContext, WATER_MARK_CACHE_KEY + flow.getCid())).setParser(new WaterMarkParser()).setRequestType(VolleyRequest.RequestManner.CACHE_ONLY).setCallback(new SimpleResponse<WaterMarkBean>
                () {
            @Override
            public void onCacheResponse(VolleyRequest<WaterMarkBean> request, WaterMarkBean bean, DataHull hull, VolleyResponse.CacheResponseState state) {
                if (state != VolleyResponse.CacheResponseState.SUCCESS) {
                    if (fetchNetworkWhenError) {
                        requestWaterMarkFromNetwork(false);
                    }
                    return;
                }
                displayWaterMark(bean);
            }
        }).add();
    }
    
    private void displayWaterMark(WaterMarkBean bean) {
        // A list that arrives after playback has stopped is dropped.
        if (!mVideoView.isPlaying()) {
            return;
        }
        
        if (bean != null) {
            display(bean);
        }
    }
    
    /**
     * The parameter shadows the field, so the field is assigned through this.
     */
    private void display(WaterMarkBean mWaterMark) {
        if (mWaterMark == null || BaseTypeUtils.isListEmpty(mWaterMark.getImgses())) {
            return;
        }
        
        this.mWaterMark = mWaterMark;
        
        mImgList = mWaterMark.getImgses();
        
        mMargins = getMargin(BaseTypeUtils.stoi(mWaterMark.getOFFSET()));
        
        mIsWaterEnable = true;
        
        mWaterRunnable = getWaterRunnable();
        // The first tick runs at once on the response callback's thread; later ticks are posted on
        // mWaterHandler.
        mWaterRunnable.run();
    }
    
    private int[] getMargin(int offset) {
        if (0 == offset) {
            offset = mOldOff;
        }
        // Integer percent of the frame size: a 1280x720 frame with offset 5 gives {64, 36}. With
        // no earlier offset, 0 gives {0, 0}.
        int[] margins = new int[] { mPlayerFrame.getWidth() * offset / 100, mPlayerFrame.getHeight() * offset / 100 };
        mOldOff = offset;
        return margins;
    }
    
    private Runnable getWaterRunnable() {
        if (mImgList.size() == mWaterIndex) {
            mWaterIndex = 0;
        }
        
        // This delay is read from the entry at the new index. Its tick posts it right after
        // showing that entry, so a shown image stays up for its own LASTTIME. A LASTTIME of 0
        // makes that tick return at once and stops the cycle.
        mLastTime = Integer.parseInt(mImgList.get(mWaterIndex).getLASTTIME()) * 1000;
        return new Runnable() {
            
            @Override
            public void run() {
                // Drops any other pending post of this same runnable so it cannot fire twice.
                mWaterHandler.removeCallbacks(this);
                if (mMargins == null || mLastTime == 0 || !mIsWaterEnable) {
                    return;
                }
                if (mIsNeedPauseWater) {
                    // The index does not advance: from 3 it drops to 2, entry 2 is shown again,
                    // and 3 is restored below; from 0 it wraps to the last entry.
                    mWaterIndex--;
                    if (mWaterIndex < 0) {
                        mWaterIndex = mImgList.size() - 1;
                    }
                }
                mIndex = mWaterIndex;
                displayPic(mImgList.get(mWaterIndex), mMargins);
                mWaterIndex += 1;
                // Recomputed every tick so the next image follows frame size changes.
                mMargins = getMargin(BaseTypeUtils.stoi(mWaterMark.getOFFSET()));
                // Saved first because getWaterRunnable overwrites mLastTime with the next entry's
                // time. With times of 3 and 5 seconds, entry 0 stays for 3 s and entry 1 for 5 s.
                int shownTime = mLastTime;
                mWaterRunnable = getWaterRunnable();
                // The next tick is posted whether or not this entry's download succeeds.
                mWaterHandler.postDelayed(mWaterRunnable, shownTime);
            }
        };
    }
    
    private void displayPic(final WaterMarkBean.Imgs img, final int[] margins) {
        if (img != null) {
            // The download finishes later; it uses the margins captured for this tick, not later
            // ones.
            ImageDownloader.getInstance(mContext).download(img.getURL100(), new ImageDownloadStateListener() {
                
                @Override
                public void loading() {
                    
                }
                
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    // The bitmap is set even when paused, but the view is shown and placed only
                    // while playing.
                    mWaterMarkImageView.setImageBitmap(bitmap);
                    if (mVideoView.isPlaying()) {
                        mWaterMarkImageView.setVisibility(View.VISIBLE);
                        changeImagePosition(img, bitmap, margins);
                    }
                }
                
                @Override
                public void loadFailed() {
                    
                }
            });
        }
    }
    
    private void changeImagePosition(WaterMarkBean.Imgs img, Bitmap bitmap, int[] margins) {
        // Entries with an empty URL100 leave the view as it is.
        if (!TextUtils.isEmpty(img.getURL100())) {
            if (bitmap == null) {
                bitmap = mLastBitmap;
            } else {
                mLastBitmap = bitmap;
            }
            if (mWaterMarkImageView != null && bitmap != null) {
                int position = Integer.parseInt(img.getPOSITION());
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mWaterMarkImageView.getLayoutParams();
                // Width follows the bitmap's aspect ratio at the layout's fixed height: height 60
                // with a 200x100 bitmap gives width 120.
                layout.width = layout.height * bitmap.getWidth() / bitmap.getHeight();
                setWaterMarkMars(position, layout, margins);
                mWaterMarkImageView.setLayoutParams(layout);
            }
        }
    }
    
    private void setWaterMarkMars(int position, RelativeLayout.LayoutParams layout, int[] margins) {
        // The layout params persist between images, so each case clears the opposite anchors
        // before setting its own. margins[0] goes on the anchored side edge and margins[1] on the
        // anchored top or bottom. Values other than 1 to 4 leave the anchors and margins
        // unchanged.
        switch (position) {
            case 1:// 左上
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layout.setMargins(margins[0], margins[1], 0, 0);
                break;
            case 2:// 右上
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout.setMargins(0, margins[1], margins[0], 0);
                break;
            case 3:// 左下
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layout.setMargins(margins[0], 0, 0, margins[1]);
                break;
            // Bottom right.
            case 4:
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout.setMargins(0, 0, margins[0], margins[1]);
                break;
        }
    }
}
