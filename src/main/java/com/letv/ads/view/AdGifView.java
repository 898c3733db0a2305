/*
 * Plays an animated GIF ad with android.graphics.Movie, stretched to fill whatever size the layout
 * gives the view. showAD downloads the GIF bytes through LetvGifDownloadManager; for media type 4
 * it passes them to setMovieData, which decodes them and calls setMovie. setMovie stores the movie
 * and its duration, unpauses and requests a new layout. Playback runs on a Handler loop of message
 * 0: each tick advances mMovieStart by 100 ms, sets the movie time and invalidates, and onDraw
 * draws the current frame scaled. Pausing, becoming invisible or detaching removes pending ticks,
 * and onDraw restarts the loop when the view is unpaused again.
 */
package com.letv.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.obtatec.video.R;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.model.services.LetvGifDownloadManager;
import com.letv.adlib.model.services.LetvGifTask;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.util.LogInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AdGifView extends View implements IAdView {

	private static final String TAG = "AdGifView";

	/**
	 * 默认的播放时长
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	/**
	 * Both the delay between handler ticks and the step added to the animation clock, so playback
	 * time counts ticks rather than wall-clock time.
	 */
	private static final int INTERVAL_MOVIE_DURATION = 100;

	/**
	 * Gif格式广告信息类
	 */
	private AdElementMime mAdInfo;

	/**
	 * 广告素材加载监听
	 */
	private AdMaterialLoadListener mAdMaterialLoadListener;

	/**
	 * 广告播放状态变更监听
	 */
	private AdPlayStateListener mAdPlayStateListener;

	/**
	 * 广告点击监听
	 */
	private AdViewOnclickListenr mAdViewOnclickListenr;

	/**
	 * Gif的真实宽度*X轴伸缩比
	 */
	private int mMeasuredMovieWidth;

	/**
	 * Gif的真实高度*Y轴伸缩比
	 */
	private int mMeasuredMovieHeight;

	/**
	 * gif当前已播放的时间
	 */
	private long mMovieStart;

	/**
	 * gif真正从何处画起的坐标x
	 */
	private float mLeft;

	/**
	 * gif真正从何处画起的坐标y
	 */
	private float mTop;

	/**
	 * x轴的伸缩比例
	 */
	private float mScaleX;

	/**
	 * y轴的伸缩比例
	 */
	private float mScaleY;

	/**
	 * gif的播放时长
	 */
	private int mDuration;

	/**
	 * gif图片资源
	 */
	private Movie mMovie;

	/**
	 * 是否可见
	 */
	private boolean mVisible = true;

	/**
	 * 广告是否停止
	 */
	private boolean mHasClosed = false;

	/**
	 * 是否暂停
	 */
	private volatile boolean mPaused = false;

	/**
	 * handler标识 跟新gif播放的时间
	 */
	private Handler mHandler = new Handler() {
		// Schedules the next tick before doing this one, but only if none is pending, so sends
		// from onDraw and setPaused never start a second chain of ticks.
		public void handleMessage(android.os.Message msg) {
			if (!mHandler.hasMessages(0)) {
				mHandler.sendEmptyMessageDelayed(0, INTERVAL_MOVIE_DURATION);
			}
			// 更新gif动画播放的时间
			updateAnimationTime();
			// 当gif显示的时候执行此方法一直循环
			invalidateView();
		}
	};

	public AdGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttr(context, attrs, defStyle);
	}

	public AdGifView(Context context) {
		this(context, null);
	}

	public AdGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 解析自定义布局文件的属性
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initAttr(Context context, AttributeSet attrs, int defStyle) {
		// Layer types exist only from API 11, so on those versions this view is forced to software
		// rendering and Movie.draw gets a software canvas.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 创建一个数组，解析布局的属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AdGifView, 0, 0);
		// 获取gif的资源文件ID
		int resId = a.getResourceId(R.styleable.AdGifView_gif, -1);
		// 获取gif是否暂停
		mPaused = a.getBoolean(R.styleable.AdGifView_paused, false);
		a.recycle();
		if (resId != -1) {
			mMovie = decodeRawMovie(resId);
			if (mMovie != null) {
				mDuration = mMovie.duration();
				// A zero duration would make the modulo in updateAnimationTime divide by zero, so
				// 1000 ms is used instead.
				if (mDuration == 0) {
					// 如果时长为0，则设置默认播放时长
					mDuration = DEFAULT_MOVIE_DURATION;
				}
			}
		}
	}

	public void setMovieInputStream(InputStream is) {
		setMovie(Movie.decodeStream(is));
	}

	public void setMovieResourceId(int resId) {
		setMovie(decodeRawMovie(resId));
	}

	/**
	 * Decodes a raw resource into a Movie and closes the stream in finally even if decoding
	 * throws; a failed close is only logged.
	 */
	private Movie decodeRawMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogInfo.log(TAG, "close raw resource failed " + e);
			}
		}
	}

	/**
	 * A null movie, for example undecodable bytes, is ignored and the previous movie stays.
	 * Unpausing posts the first tick, and requestLayout makes onMeasure recompute the scales for
	 * the new GIF size.
	 */
	public void setMovie(Movie movie) {
		if (movie != null) {
			mMovie = movie;
			if (mMovie != null) {
				// 获取gif播放时长
				mDuration = mMovie.duration();
				if (mDuration == 0) {
					// 如果为0，则设置默认时长
					mDuration = DEFAULT_MOVIE_DURATION;
				}
			}
			// 设置为播放
			setPaused(false);
			requestLayout();
		}
	}

	public void setMovieFile(String filePath) {
		setMovie(Movie.decodeFile(filePath));
	}

	public void setMovieData(byte[] moveData, int offset, int length) {
		setMovie(Movie.decodeByteArray(moveData, offset, length));
	}

	public Movie getMovie() {
		return mMovie;
	}

	/**
	 * Acts only when the state changes. Unpausing posts an immediate tick and pausing removes
	 * pending ones. mMovieStart is not reset, so playback resumes from the frame where it stopped.
	 */
	public void setPaused(boolean paused) {
		if (mPaused != paused) {
			mPaused = paused;
			LogInfo.log(TAG, "setPaused paused=" + paused);
			if (mHandler == null) {
				return;
			}
			if (!paused) {
				// 发送通知,刷新视图
				mHandler.sendEmptyMessage(0);
			} else {
				// 停止刷新
				mHandler.removeMessages(0);
			}
		}
	}

	public boolean isPaused() {
		return mPaused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogInfo.log(TAG, "onMeasure widthMeasureSpec=" + widthMeasureSpec
				+ "  heightMeasureSpec=" + heightMeasureSpec + " mMovie="
				+ mMovie);
		// With no movie the view falls back to its suggested minimum size, and the scales keep
		// their old values.
		if (mMovie == null) {
			// 附属类通过此方法确认自身的大小
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		} else {
			// gif资源的宽高
			int w = mMovie.width();
			int h = mMovie.height();
			// 取测量规格中给出的宽高
			mMeasuredMovieWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			mMeasuredMovieHeight = View.MeasureSpec.getSize(heightMeasureSpec);

			// 计算X轴Y轴的伸缩比
			mScaleX = mMeasuredMovieWidth / (float) w;
			mScaleY = mMeasuredMovieHeight / (float) h;

			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		}
		LogInfo.log(TAG, "onMeasure mScaleX=" + mScaleX + "  mScaleY="
				+ mScaleY + " mMeasuredMovieHeight=" + mMeasuredMovieHeight
				+ "  mMeasuredMovieHeight=" + mMeasuredMovieHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 测量Gif真正从何处画起的 坐标x轴
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		// 测量Gif真正从何处画起的坐标y轴
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
		// 判断视图是否隐藏
		mVisible = getVisibility() == VISIBLE;
		LogInfo.log(TAG, "onLayout mLeft=" + mLeft + " mTop=" + mTop
				+ " mScaleX=" + mScaleX + "  mScaleY=" + mScaleY
				+ " getWidth()=" + getWidth() + "  getHeight()=" + getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie != null) {
			if (!mPaused) {
				// Restarts the tick loop after it was stopped, for example after the view becomes
				// visible again and invalidate leads here.
				if (mHandler != null && !mHandler.hasMessages(0)) {
					mHandler.sendEmptyMessage(0);
				}
			}
			// 根据当前的时间播放下一帧动画
			drawMovieFrame(canvas);
		}
	}

	/**
	 * 视图可见时重绘，不可见时停止刷新
	 */
	private void invalidateView() {
		// While invisible the loop stops instead of invalidating; the next onDraw restarts it.
		if (!mVisible) {
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}
		} else {
			// 请求重绘，触发onDraw()
			invalidate();
		}
	}

	/**
	 * 更新动画时间
	 */
	private void updateAnimationTime() {
		// 动画当前的时间
		mMovieStart += INTERVAL_MOVIE_DURATION;
		int relTime = 0;
		// 设置要播放第几帧，若指定的值超过动画的时长，则从头开始播放
		relTime = (int) (mMovieStart % mDuration);
		mMovie.setTime(relTime);
	}

	/**
	 * 播放下一帧动画
	 * 
	 * @param canvas
	 */
	private void drawMovieFrame(Canvas canvas) {
		// 保存当前的矩阵状态
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(mScaleX, mScaleY);
		// The offset is divided by the scale because the canvas is already scaled: mLeft 50 at
		// scale 2 gives 25 in movie units, which lands at 50 pixels.
		mMovie.draw(canvas, mLeft / mScaleX, mTop / mScaleY);
		// 恢复到之前保存的状态
		canvas.restore();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = (visibility == VISIBLE);
		LogInfo.log(TAG, "onVisibilityChanged changedView=" + changedView
				+ "  visibility=" + visibility);
		invalidateView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogInfo.log(TAG, "onDetachedFromWindow ");
		// Stops ticks so nothing invalidates the view after it leaves the window.
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
	}

	@Override
	public void showAD(final AdElementMime adInfo) {
		// 广告信息
		mAdInfo = adInfo;
		// This view is passed as the target and comes back as the callback's view argument, which
		// is then cast back to AdGifView.
		LetvGifDownloadManager.getInstance().startDownload(
				adInfo.mediaFileUrl, this, new LetvGifTask.GifLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view) {
						if (mAdMaterialLoadListener != null) {
							mAdMaterialLoadListener.onLoadFailed();
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							byte[] data) {
						// 加载类型为4，即为gif格式的广告
						if (4 == adInfo.mediaFileType) {
							if (mAdMaterialLoadListener != null) {
								mAdMaterialLoadListener.onLoadComplete();
							}
							LogInfo.log(TAG, "onLoadingComplete gifUri="
									+ imageUri + "  view=" + view + " data="
									+ Arrays.toString(data));
							if (view != null && data != null) {
								if (mAdPlayStateListener != null) {
									Bundle bundle = new Bundle();
									// 广告状态为开始播放
									bundle.putInt("state", 1);
									mAdPlayStateListener
											.onADPlayStateChange(bundle);
								}
								// 用下载的数据设置gif
								((AdGifView) view).setMovieData(data, 0,
										data.length);
								// 判断当前广告是否已曝光
								if (!adInfo.hadExposed || !adInfo.isComplexAD()) {
									adInfo.hadExposed = true;
									new AdStatusManager(adInfo)
											.onAdPlayStart();
								}
							}
							return;
						}
					}
				});
		// The click listener is installed straight away, before the download finishes, so clicks
		// report the ad even while nothing is shown.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdViewOnclickListenr != null) {
					mAdViewOnclickListenr.onADClick(adInfo);
				}
			}
		});
	}

	@Override
	public void closeAD() {
		// Runs once. Setting GONE also fires onVisibilityChanged, which stops the tick loop.
		if (mHasClosed) {
			return;
		}
		mHasClosed = true;
		// 不可见
		setVisibility(View.GONE);
		if (mAdInfo != null) {
			new AdStatusManager(mAdInfo).onAdPlayComplete();
		}
	}

	@Override
	public void setAdOnClickListener(AdViewOnclickListenr adViewOnclickListenr) {
		mAdViewOnclickListenr = adViewOnclickListenr;
	}

	@Override
	public void setAdMaterialLoadListener(AdMaterialLoadListener listener) {
		mAdMaterialLoadListener = listener;
	}

	@Override
	public void setAdPlayStateListener(AdPlayStateListener listener) {
		mAdPlayStateListener = listener;
	}

}
