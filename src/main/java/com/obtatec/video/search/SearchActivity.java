/*
 * Runs the search screen: a query field with live suggestions, a search history list, a ranked
 * hot-words grid and an auto-scrolling row of current words. Typing goes through mTextWatcher to
 * startGetRelatedWordsThread, which fetches on a worker thread and posts the suggestion list back
 * with runOnUiThread; every tap or key that picks a word ends in search(), which records history,
 * opens SearchResultActivity and refreshes the history section. onResume rebuilds history and hot
 * words from stored data and may start a background hot-words fetch that later calls
 * updateHotSong. The fields isSearchingRelatedList and hasChosedRelatedWord gate suggestion
 * requests, and mOffSet, lastX and mHandler drive the current-words scroll loop.
 */
package com.obtatec.video.search;

import lorrotia.widget.AmigoListView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.BaseActivtiy;
import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.utils.AppConfig;
import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.view.LineBreakLayout;
import com.obtatec.video.view.LineHistoryLayout;
import com.obtatec.video.view.QueryTextView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivtiy {

	private static final String TAG = "SearchActivity";

	/**
	 * Preference key for the cached hot-word list; loadHotWords reads it and asyncLoadHotWords
	 * writes it.
	 */
	private static final String HOT_WORDS = "HotWords";

	private static final int MAX_RELATED_SINGERNAME_SIZE = 3;



	private QueryTextView mQueryText;
	private LinearLayout mNowSearch;
	private RelativeLayout mSearchHistory, mSearchNow, mSearchHotZone;
	private LineHistoryLayout mHistory;
	private HorizontalScrollView mScrollView;

	private ImageButton mSearchButton;

	private ImageButton mSearchClear;

	/**
	 * Replaced wholesale by loadSearchHistory from SearchHistory; showHistoryAndHotwords and
	 * updateHistoryAndHotwords call size() on it right after loading.
	 */
	private ArrayList<String> mHistoryWords;
	/**
	 * Hot words shown in the grid; loadHotWords sets it to null when a network refresh has been
	 * started, so the grid stays empty until the fetch posts its result.
	 */
	private ArrayList<String> mHotWords;
	/**
	 * Words for the scrolling row; mUpdateCurrentWordsHandler nulls it so that loadCurrentWords
	 * fetches a fresh list.
	 */
	private ArrayList<String> mCurrentWords;

	private AmigoListView mRelatedListView;
	private FrameLayout mHotwordsFrameLayout;
	private SearchRelatedListviewAdapter mSearchRelatedListviewAdapter;
	/**
	 * Allows only one suggestion request at a time: set before the worker thread starts and
	 * cleared on the UI thread when it finishes or fails. Edits made while a request is running
	 * start no new one.
	 */
	private boolean isSearchingRelatedList = false;
	/**
	 * Set when a suggestion is tapped so that filling the field with it does not start another
	 * suggestion request; onResume resets it.
	 */
	private boolean hasChosedRelatedWord = false;
	private boolean mSearchRelateFunctionIsOpen = true;
	/**
	 * Set by search() so that coming back to this screen clears the query; onNewIntent overwrites
	 * it from the intent extra.
	 */
	private boolean mShouldClearQuerytextview = false;

	/**
	 * Horizontal scroll position for the current-words row; mScrollHandler advances it by one
	 * pixel per tick.
	 */
	private int mOffSet = 0;
	/**
	 * Last sampled scroll X, compared by scrollhandler to detect when a fling has stopped.
	 */
	private int lastX = 0;
	/**
	 * True while the row fades in or out; touches on the row are ignored during that time.
	 */
	private boolean isAnimationGoing = false;
	private final Handler mHandler = new Handler();
	/**
	 * Refresh period for the current words: 1000 * 60 * 5 = 300000 ms, five minutes.
	 */
	private static final long UPDATE_CURRENT_WORDS_DURATION = 1000* 60 * 5;
	
	/**
	 * Read from the launching intent; onResume uses it once to open the keyboard and then clears
	 * it.
	 */
	private boolean mShowInputMethod = false;

	/**
	 * Rank badge backgrounds: indexes 0 to 2 serve the first three hot words, and the last entry
	 * serves rank four and beyond.
	 */
	private static final int[] Hotword_Number = { R.drawable.search_order1,
			R.drawable.search_order2, R.drawable.search_order3,
			R.drawable.search_order4};

	/**
	 * Only afterTextChanged acts; it runs after every change to the field, including setText calls
	 * made by this class.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			Log.i(TAG, "isSearchingRelatedList="+isSearchingRelatedList);
			Log.i(TAG, "hasChosedRelatedWord="+hasChosedRelatedWord);

			// With networking disabled in the app config, no suggestions are fetched and the hot
			// words stay in view.
			if (!AppConfig.getInstance().isEnableNetwork()) {
				mRelatedListView.setVisibility(View.GONE);
				mHotwordsFrameLayout.setVisibility(View.VISIBLE);
			} else {
				// Blank after trimming: hide the clear button and the suggestion list and show the
				// hot words again.
				if ("".equals(mQueryText.getText().toString().trim())) {

					mSearchClear.setVisibility(View.GONE);

					mRelatedListView.setVisibility(View.GONE);
					mHotwordsFrameLayout.setVisibility(View.VISIBLE);

				} else {
					// A fetch starts only when none is running and the text was not filled in by
					// tapping a suggestion. The clear button is shown only along this path.
					if (!isSearchingRelatedList && !hasChosedRelatedWord) {
						mSearchClear.setVisibility(View.VISIBLE);

						isSearchingRelatedList = true;
						startGetRelatedWordsThread(mQueryText.getText()
								.toString().trim());
					}
				}
			}
		}
	};

	/**
	 * Starts a search on the Enter key; it returns false, so the key event still goes on to
	 * default handling.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			Log.d(TAG, "onKeyListener keyCode=" + keyCode + ",event="
					+ event);

			// Only ACTION_DOWN is handled, so one Enter press searches once instead of on both
			// down and up.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				String query = mQueryText.getText().toString().trim();

				// After trim the string is never null, so the length check is what skips blank
				// input.
				if (query != null && query.length() > 0) {
					mQueryText.setSelection(query.length());
					search(query);
					mQueryText.hideInputMethod();

					// A failure in the statistics call is logged and swallowed so it cannot
					// disturb the search that already ran.
					try{
						StatisticsUtils.postClickEvent(MyApplication.getInstance(), "搜索页搜索按钮点击");
					}catch(Throwable e){
						Log.i(TAG, "search button send event error="+e.toString());
					}

				}
            }
            return false;
        }
    };

    /**
     * Polls the scroll position after a finger lift until the scroll settles, then resumes
     * auto-scroll from there. Example: lift at X=120; 5 ms later X=180, so it reschedules after 1
     * ms with lastX=180; the next sample is also 180, so mOffSet becomes 180 and mScrollHandler
     * continues from that point.
     */
    private Handler scrollhandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "mNowSearchListener lastX=" + lastX + ",nowX="
					+ mScrollView.getScrollX());
			if (lastX == mScrollView.getScrollX()) {
				mOffSet = lastX;
				mHandler.post(mScrollHandler);

			} else {
				// 调用sendMessageDelayed方法后，再一次判断滑动View是否停止了
				scrollhandler.sendMessageDelayed(scrollhandler
						.obtainMessage(0), 1);
				lastX = mScrollView.getScrollX();
			}
		}
	};

	/**
	 * Lets the user drag the current-words row: a move cancels pending auto-scroll ticks and a
	 * lift starts the settle poll after 5 ms. It returns false so the scroll view still handles
	 * the gesture. Nothing happens while a fade runs or while the row is hidden.
	 */
	private View.OnTouchListener mNowSearchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			final int action = event.getAction();

			Log.i(TAG, "mNowSearchListener action=" + action
					+ ",isAnimationGoing=" + isAnimationGoing);

			if (!isAnimationGoing && mScrollView.getVisibility() == View.VISIBLE) {
				if (action == MotionEvent.ACTION_DOWN) {
					Log.i(TAG, "mNowSearchListener MotionEvent.ACTION_DOWN");
				} else if (action == MotionEvent.ACTION_MOVE) {
					Log.i(TAG, "mNowSearchListener MotionEvent.ACTION_MOVE");
                    mHandler.removeCallbacks(mScrollHandler);
				} else if (action == MotionEvent.ACTION_UP) {
					Log.i(TAG, "mNowSearchListener MotionEvent.ACTION_UP");
                    lastX = mScrollView.getScrollX();
                    scrollhandler.sendMessageDelayed(scrollhandler
                            .obtainMessage(0), 5);
				}
			} else {
				Log.i(TAG, "mNowSearchListener return");
			}

			return false;
        }
    };

    /**
     * One auto-scroll tick: scroll to mOffSet, step it by one and repost after 10 ms. maxoffSet is
     * content width minus viewport width. Example: content 900 and viewport 600 give a maximum of
     * 300; once the offset reaches 301 it resets to 0 and the row fades out, the fade-out end
     * reposts after 1000 ms, the tick with offset 0 and a hidden row fades it in, and the fade-in
     * end reposts after 500 ms to scroll again.
     */
    private final Runnable mScrollHandler = new Runnable() {

        public void run() {

            int maxoffSet = mNowSearch.getMeasuredWidth() - mScrollView.getWidth();

			Log.i(TAG, "mScrollHandler layoutwidth="
					+ mNowSearch.getMeasuredWidth());
			Log.i(TAG, "mScrollHandler scrollwidth=" + mScrollView.getWidth());
			Log.i(TAG, "mScrollHandler offSet=" + mOffSet);

			// Offset 0 is not scrolled here because the fade-out has already scrolled back to 0.
			if (mOffSet > 0) {
                mScrollView.smoothScrollTo(mOffSet, 0);
            }

            // When the content is narrower than the viewport, maxoffSet is negative. Example: 500
            // - 600 = -100, so offset 0 already exceeds it and the row only fades out and in
            // without scrolling.
            if (mOffSet > maxoffSet) {
                mOffSet = 0;
                hideCurrentText(mScrollView);
			} else if (mOffSet == 0 && mScrollView.getVisibility() != View.VISIBLE) {
                showCurrentText(mScrollView);
                mOffSet++;
            } else {
                mOffSet++;
                mHandler.postDelayed(mScrollHandler, 10);
            }
		}
    };

    /**
     * Periodic refresh: clearing the list makes loadCurrentWords fetch again, and loadCurrentWords
     * posts this runnable for another five minutes later.
     */
    private final Runnable mUpdateCurrentWordsHandler = new Runnable() {

		public void run() {
			Log.i(TAG, "mUpdateCurrentWordsHandler");
			mCurrentWords = null;
			loadCurrentWords();
        }
    };

	/**
	 * The order matters: mQueryText must exist before initSearchRelatedLayout attaches the
	 * watcher, and initSearchBtn must set mSearchClear before initColor may restyle it for theme
	 * type 2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		getAmigoActionBar().hide();

		 // Whether the keyboard should open on arrival; onResume consumes it.
		 mShowInputMethod = getIntent().getBooleanExtra("showInputMethod", false);
		setContentView(R.layout.search_activity_layout);

		mQueryText = (QueryTextView) findViewById(R.id.search_text);


		mScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		mNowSearch = (LinearLayout) findViewById(R.id.layout_now);
		mSearchHistory = (RelativeLayout) findViewById(R.id.search_his_zone);
		mHistory = (LineHistoryLayout) findViewById(R.id.layout_history);
		mSearchNow = (RelativeLayout) findViewById(R.id.search_now);
		mSearchHotZone = (RelativeLayout) findViewById(R.id.search_hot_zone);

		initSearchRelatedLayout();
		initSearchBtn();
		initBackBtn();
		initClearHistoryBtn();

		mQueryText.setOnKeyListener(onKeyListener);
		initColor();

	}

	/**
	 * Resetting hasChosedRelatedWord lets typing fetch suggestions again. Clearing the text after
	 * a search fires the watcher, which hides the suggestions and the clear button. The keyboard
	 * is reopened when suggestions are showing or the intent asked for it, and the intent flag is
	 * then cleared so this happens only once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");

		if (mSearchRelateFunctionIsOpen) {
			hasChosedRelatedWord = false;
			if (mShouldClearQuerytextview) {
				mQueryText.setText("");
			}
			if (mRelatedListView.getVisibility() == View.VISIBLE || mShowInputMethod) {
				Log.e(TAG, "mRelatedListView visible");
				queryTextShowInputMethod(true);
				mShowInputMethod = false;
			}
		}

		showHistoryAndHotwords();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Stores the flags from the new intent; the onResume that follows applies them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
		mShouldClearQuerytextview = intent.getBooleanExtra("shouldclearquerytextview", false);
		mShowInputMethod = intent.getBooleanExtra("showInputMethod",  false);
		super.onNewIntent(intent);
	}

    /**
     * Applies the skin colors to the title bar, background, section headers and icons; theme type
     * 2 also gives the query field a dark background with white text and hint at partial alpha.
     */
    private void initColor(){
		View titlebar = findViewById(R.id.search_title);
		titlebar.setBackgroundColor(SkinMgr.getInstance().getAppbarColor());

		View main = findViewById(R.id.query_bg);
		main.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());

		TextView txhistory = (TextView) findViewById(R.id.txt_history);
		txhistory.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());

		TextView txhotsong = (TextView) findViewById(R.id.txt_hotwords);
		txhotsong.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());

		ImageView back = (ImageView) findViewById(R.id.search_back);
		ImageView search = (ImageView) findViewById(R.id.search_button);

		// Icons are tinted when the skin asks for it; otherwise the white icon variants are used.
		if(SkinMgr.getInstance().isNeedChangeColor()){
			SkinMgr.getInstance().changeIconColor(back);
			SkinMgr.getInstance().changeIconColor(search);
		}else{
			back.setImageResource(R.drawable.icon_title_back_skin_white);
			search.setImageResource(R.drawable.icon_title_search_skin_white);
		}

        if (SkinMgr.getInstance().getThemeType() == 2) {
		  mQueryText.setBackgroundResource(R.drawable.search_background);
		  mQueryText.setTextColor(0xccffffff);
		  mQueryText.setHintTextColor(0x66ffffff);
		  mSearchClear.setImageResource(R.drawable.search_clear);
        }
	}

	/**
	 * Wires the query field to the watcher, reopens the keyboard when the field is tapped, and
	 * handles taps on suggestions.
	 */
	private void initSearchRelatedLayout() {
		mQueryText.addTextChangedListener(mTextWatcher);
		mQueryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryTextShowInputMethod(true);
			}
		});

		mHotwordsFrameLayout = (FrameLayout) findViewById(R.id.hotwordsframelayout);
		mRelatedListView = (AmigoListView) findViewById(R.id.relatedlistView);
		mSearchRelatedListviewAdapter = new SearchRelatedListviewAdapter(this);
		mRelatedListView.setAdapter(mSearchRelatedListviewAdapter);
		mRelatedListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						try {
							// Set before setText so that the watcher, which runs inside setText,
							// does not start a new request for the chosen word.
							hasChosedRelatedWord = true;

							ArrayList<String> arrayList = mSearchRelatedListviewAdapter
									.getRelatedList();
							String selectionText = "";
							// A null entry leaves the text empty, and search() then returns
							// without doing anything.
							if (arrayList.get(position) != null) {
								selectionText = arrayList.get(position);
							}
							mQueryText.setText(selectionText);
							mQueryText.setSelection(mQueryText.getText()
									.length());

							search(selectionText);
							mQueryText.hideInputMethod();

						} catch (Throwable e) {
							Log.d(TAG, "mRelatedListView onItemClick e="
									+ e.toString());
						}
					}
				});
	}

	/**
	 * Shows the keyboard after a 500 ms delay, or hides it at once, and then switches the window
	 * soft-input mode to match.
	 */
	private void queryTextShowInputMethod(boolean flag) {

		if (flag) {
			mQueryText.postDelayed(new Runnable() {
				@Override
				public void run() {
					mQueryText.showInputMethod();
				}
			}, 500);
		} else {
			mQueryText.hideInputMethod();
		}

		shouldSetInputMethodPopAdjustResize(flag);
	}

	/**
	 * ADJUST_RESIZE shrinks the window to make room for the keyboard while it is up; ADJUST_PAN
	 * restores the default behavior. When the feature flag is off, nothing changes.
	 */
	private void shouldSetInputMethodPopAdjustResize(boolean flag) {
		if (!mSearchRelateFunctionIsOpen) {
			return;
		}

		if (flag) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	public void initSearchBtn() {
		mSearchButton = (ImageButton) findViewById(R.id.search_button);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// No emptiness check here, because search() returns early for an empty keyword.
				String query = mQueryText.getText().toString().trim();

				mQueryText.setSelection(query.length());
				search(query);
				mQueryText.hideInputMethod();
			}
		});

		mSearchClear = (ImageButton) findViewById(R.id.search_clear);
		mSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Emptying the field fires the watcher, which hides this button and the
				// suggestions.
				if(mQueryText!=null){
					mQueryText.setText("");
				}
			}
		});

	}

	public void initClearHistoryBtn() {
		ImageView v = (ImageView) findViewById(R.id.clear_history);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The animation is started first because it measures the history entries as they
				// are currently laid out; the stored history is cleared at once while the views
				// animate away.
				startSearchHistoryAnimation();
				SearchHistory.getInstance(SearchActivity.this).clearHistory(SearchActivity.this);
			}
		});
	}

	public void initBackBtn() {
		ImageButton back = (ImageButton) findViewById(R.id.search_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Drops back to pan mode and hides the keyboard before finishing.
				if (mSearchRelateFunctionIsOpen) {
					shouldSetInputMethodPopAdjustResize(false);

					if (mQueryText != null) {
						mQueryText.hideInputMethod();

						// finish once the input method has had time to hide
						mQueryText.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500);
					}
				} else {
					SearchActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Full rebuild used by onResume. The history height is picked by word count: more than 4 uses
	 * max, 3 or 4 uses mid, and 1 or 2 uses min. Example: 5 words give the max height. The hot
	 * zone is anchored below history again with a zero top margin, which replaces the margin set
	 * by updateLayout after a clear.
	 */
	private void showHistoryAndHotwords() {
		loadSearchHistory();

		// size() is called directly, so this relies on getHistoryWords returning a list rather
		// than null.
		if (mHistoryWords.size() == 0) {
			setHistoryVisible(View.GONE);

		} else {
			setHistoryVisible(View.VISIBLE);
			ViewGroup.LayoutParams param = mHistory.getLayoutParams();
			int maxHeight = getResources().getDimensionPixelSize(
					R.dimen.search_history_height);
			int minHeight = getResources().getDimensionPixelSize(
					R.dimen.search_history_min_height);
			int midHeight = getResources().getDimensionPixelSize(
					R.dimen.search_history_mid_height);

			Log.d(TAG, "showHistoryAndHotwords maxHeight=" + maxHeight);

			if (mHistoryWords.size() > 4) {
				param.height = maxHeight;
			} else if (mHistoryWords.size() > 2) {
				param.height = midHeight;
			} else {
				param.height = minHeight;
			}
			mHistory.setLayoutParams(param);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchHotZone.getLayoutParams();
			layoutParams.addRule(RelativeLayout.BELOW, R.id.search_his_zone);
			layoutParams.topMargin = 0;
			mSearchHotZone.setLayoutParams(layoutParams);
		}
		// The current-words row is hidden here on every rebuild.
		mSearchNow.setVisibility(View.GONE);

		mHistory.removeAllViews();

		if (mHistoryWords != null) {
			for (int i = 0; i < mHistoryWords.size(); i++) {
				Log.i(TAG, "linehistorylayout i=" + i);
				addTextView(mHistory, mHistoryWords.get(i), 10);
			}
		}

		// If a refresh was started, mHotWords is null and the grid is left empty until
		// asyncLoadHotWords calls updateHotSong.
		loadHotWords();

		LineBreakLayout hotWordsLayout = (LineBreakLayout) SearchActivity.this.findViewById(R.id.layout_hotwords);
		hotWordsLayout.removeAllViews();

		if (mHotWords != null) {
			for (int i = 0; i < mHotWords.size(); i++) {
				addHotSongTextView(hotWordsLayout, mHotWords.get(i),
						20, i);
			}

            updateHotWordHeight();
        }

        mHistory.invalidate();
        hotWordsLayout.invalidate();
	}

	/**
	 * Runs after each search and rebuilds only the history section. If history was hidden, it
	 * reopens at the minimum height instead of the size buckets used by showHistoryAndHotwords.
	 */
	private void updateHistoryAndHotwords() {
		loadSearchHistory();
		if (mHistoryWords.size() == 0) {
			setHistoryVisible(View.GONE);
		} else {
			if (mSearchHistory.getVisibility() == View.GONE) {
				ViewGroup.LayoutParams param = mHistory.getLayoutParams();
				int minHeight = getResources().getDimensionPixelSize(R.dimen.search_history_min_height);
				param.height = minHeight;
				mHistory.setLayoutParams(param);
			}
			setHistoryVisible(View.VISIBLE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchHotZone.getLayoutParams();
			layoutParams.addRule(RelativeLayout.BELOW, R.id.search_his_zone);
			layoutParams.topMargin = 0;
			mSearchHotZone.setLayoutParams(layoutParams);
		}
		mHistory.removeAllViews();
		if (mHistoryWords != null) {
			for (int i = 0; i < mHistoryWords.size(); i++) {
				addTextView(mHistory, mHistoryWords.get(i), 10);
				Log.i(TAG, "linehistorylayout0 i1=" + i);
			}
		}
	}

	/**
	 * Builds the current-words row, giving only the last entry a right margin. A null or empty
	 * list keeps the old row. Pending ticks are removed before the new post so that two tick
	 * chains never run at once.
	 */
	private void updateNowSearch() {
		Log.i(TAG, "updateNowSearch");
		if (mCurrentWords == null || mCurrentWords.size() == 0) {
			return;
		}

		mNowSearch.removeAllViews();

		for (int i = 0; i < mCurrentWords.size(); i++) {
			if (i == mCurrentWords.size() - 1) {
				addCurrentTextView(mNowSearch, mCurrentWords.get(i),
						20, true);
			} else {
				addCurrentTextView(mNowSearch, mCurrentWords.get(i),
						20, false);
			}
		}

		mNowSearch.invalidate();
        mHandler.removeCallbacks(mScrollHandler);
		mHandler.postDelayed(mScrollHandler, 500);
	}

	/**
	 * Called on the UI thread after a hot-words fetch to redraw the grid; it keeps the old grid
	 * when the list is null or empty.
	 */
	private void updateHotSong() {
		Log.i(TAG, "updateHotSong");

		if (mHotWords == null || mHotWords.size() == 0) {
			return;
		}

		LineBreakLayout hotWordsLayout = (LineBreakLayout) SearchActivity.this.findViewById(R.id.layout_hotwords);
		hotWordsLayout.removeAllViews();

		for (int i = 0; i < mHotWords.size(); i++) {
			addHotSongTextView(hotWordsLayout, mHotWords.get(i),
					20, i);
		}

		updateHotWordHeight();

		hotWordsLayout.invalidate();
	}

    private void updateHotWordHeight() {
		Log.i(TAG, "updateHotWordHeight");

		if (mHotWords == null || mHotWords.size() == 0) {
			return;
		}

		LineBreakLayout hotWordsLayout = (LineBreakLayout) findViewById(R.id.layout_hotwords);
		ViewGroup.LayoutParams param = hotWordsLayout.getLayoutParams();

        // two hot words per line
        int line = 0;
		if (mHotWords.size() < 3) {
			line = 1;
		} else {
			if (mHotWords.size() % 2 == 0) {
				line = mHotWords.size() / 2;
			} else {
				line = mHotWords.size() / 2 + 1;
			}
		}

        int height = line * VideoUtils.dip2px(this, 34) + (line + 1) * VideoUtils.dip2px(this, 8);
        param.height = height;

		hotWordsLayout.setLayoutParams(param);

    }

    /**
     * Builds a 200 ms linear fade whose listener drives the scroll loop: the fade-in end shows the
     * row and restarts ticks after 500 ms, and the fade-out end jumps back to X=0, hides the row
     * and reposts after 1000 ms, which reaches the fade-in branch of mScrollHandler.
     * isAnimationGoing is true for the length of each fade.
     */
    private Animation createCurrentTextAnim(boolean isShow) {

		AlphaAnimation alphaAnimation = null;

		if (isShow) {
			alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.i(TAG, "showAnimation onAnimationEnd");
					mScrollView.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mScrollHandler, 500);
					isAnimationGoing = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					Log.i(TAG, "showAnimation onAnimationStart");
					isAnimationGoing = true;
				}

			});
		} else {
			alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.i(TAG, "hideAnimation onAnimationEnd");
					mScrollView.smoothScrollTo(0,0);
					mScrollView.setVisibility(View.INVISIBLE);
                    mHandler.postDelayed(mScrollHandler, 1000);
					isAnimationGoing = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					Log.i(TAG, "hideAnimation onAnimationStart");
					isAnimationGoing = true;
				}

			});
		}

		alphaAnimation.setDuration(200);
		alphaAnimation.setInterpolator(new LinearInterpolator());

		return alphaAnimation;
	}

	private void showCurrentText(View view) {
		Animation animation = createCurrentTextAnim(true);
		view.startAnimation(animation);
	}

	private void hideCurrentText(View view) {
		Animation animation = createCurrentTextAnim(false);
		view.startAnimation(animation);
	}

	/**
	 * The tag keeps the full text, so a tap searches the whole word even when the label is cut.
	 * Example: a 25-character word with maxTextLen 20 shows its first 20 characters followed by
	 * "...".
	 */
	public void addCurrentTextView(LinearLayout layout, String text,
			int maxTextLen, boolean isLastOne) {
		TextView tv = new TextView(SearchActivity.this);
		tv.setTag(text);
		String tvTxt = text;
		if (text.length() > maxTextLen) {
			tvTxt = text.substring(0, maxTextLen);
			tvTxt = tvTxt + "...";
		}
		tv.setLines(1);
		tv.setText("  " + tvTxt + "  ");
		tv.setTextSize(15);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(15, 0, 15, 0);


		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (!(view instanceof TextView)) {
						return;
					}
					TextView tv = (TextView) view;
					mQueryText.setText(tv.getTag().toString());
					mQueryText.setSelection(tv.getTag().toString().length());
					search(tv.getTag().toString());

					mQueryText.hideInputMethod();
				} catch (Throwable e) {
					Log.i(TAG, "addTextView e=" + e.toString());
				}
			}
		});


		layout.addView(tv);

        // Margins are set after addView because the LinearLayout assigns the layout params there;
        // the cast to MarginLayoutParams depends on that.
        int margin_left = VideoUtils.dip2px(getApplicationContext(), 8);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        params.leftMargin = margin_left;

        if(isLastOne) {
            params.rightMargin = margin_left;
        }
        tv.setLayoutParams(params);
	}

	private void startSearchHistoryAnimation() {

		int[] location = new int[2];
		mSearchHistory.getLocationOnScreen(location);
		final int historyX = location[0];
		final int historyY = location[1];

		Log.i(TAG, "mSearchHistory x=" + historyX + ", y=" + historyY);
		Log.i(TAG, "mSearchHistory top=" + mSearchHistory.getTop()	+ ", bottom=" + mSearchHistory.getBottom());

		mSearchHotZone.getLocationOnScreen(location);
		final int hotZoneX = location[0];
		final int hotZoneY = location[1];

		Log.i(TAG, "hotzone x=" + hotZoneX + ", y=" + hotZoneY);
		Log.i(TAG, "hotzone top=" + mSearchHotZone.getTop() + ", bottom="+ mSearchHotZone.getBottom());

		final int distance = hotZoneY - historyY;
		// The history's top inside its parent; once the slide ends, updateLayout gives the hot
		// zone this top margin so it rests where history used to start after history goes GONE.
		final int move = mSearchHistory.getTop();

		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setStartOffset(400);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setHistoryVisible(View.GONE);
			}

		});

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,  0, -distance);
		translateAnimation.setDuration(200);
		translateAnimation.setStartOffset(400);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateLayout(move);
			}

		});

		ArrayList<View> line1Views = new ArrayList<View>();
		ArrayList<View> line2Views = new ArrayList<View>();
		ArrayList<View> line3Views = new ArrayList<View>();

		// group the history entries by the line they are laid out on
		int line = 1;
		int count = mHistory.getChildCount();
		int lasttop = -1;
		for (int i = 0; i < count; i++) {

			View child = mHistory.getChildAt(i);
			int top = child.getTop();

			if (lasttop == -1) {
				lasttop = top;
				line = 1;
			}

			if (lasttop != top) {
				line++;
			}

			if (line == 1) {
				line1Views.add(child);
			} else if (line == 2) {
				line2Views.add(child);
			} else if (line == 3) {
				line3Views.add(child);
			}

			lasttop = top;
		}

		if (line2Views.size() > 0) {
			for (int i = 0; i < line2Views.size(); i++) {
				// The pivot moves left with the index: i=0 gives 0.5, i=1 gives -0.1 and i=2 gives
				// -0.7 of the view width, so later entries shrink toward a point to their left.
				// fillAfter keeps them collapsed until the section is hidden.
				float pivotX = (float) (0.5 - i * 0.6);
				float pivotY = 0f;
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f,
						0f, Animation.RELATIVE_TO_SELF, pivotX,
						Animation.RELATIVE_TO_SELF, pivotY);
				scaleAnimation.setDuration(200);
				scaleAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				scaleAnimation.setFillAfter(true);
				line2Views.get(i).startAnimation(scaleAnimation);
			}
		}

		if (line1Views.size() > 0) {
			for (int i = 0; i < line1Views.size(); i++) {
				float pivotX = (float) (0.5 - i * 0.6);
				float pivotY = 0.3f;
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f,
						0f, Animation.RELATIVE_TO_SELF, pivotX,
						Animation.RELATIVE_TO_SELF, pivotY);
				scaleAnimation.setDuration(200);
				scaleAnimation
						.setStartOffset(150);
				scaleAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				scaleAnimation.setFillAfter(true);
				line1Views.get(i).startAnimation(scaleAnimation);
			}
		}

		if (line3Views.size() > 0) {
			for (int i = 0; i < line3Views.size(); i++) {
				float pivotX = (float) (0.5 - i * 0.6);
				float pivotY = -0.3f;
				ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f,
						0f, Animation.RELATIVE_TO_SELF, pivotX,
						Animation.RELATIVE_TO_SELF, pivotY);
				scaleAnimation.setDuration(200);
				scaleAnimation
						.setStartOffset(150);
				scaleAnimation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				scaleAnimation.setFillAfter(true);
				line3Views.get(i).startAnimation(scaleAnimation);
			}
		}

		findViewById(R.id.txt_history).startAnimation(alphaAnimation);
		findViewById(R.id.clear_history).startAnimation(alphaAnimation);

		mSearchHotZone.startAnimation(translateAnimation);

	}

	/**
	 * The copy constructor used here takes the ViewGroup.LayoutParams overload, which copies only
	 * width and height, so the BELOW rule is dropped and the top margin alone places the hot zone.
	 * clearAnimation removes the finished slide so the view is drawn only at its new position.
	 */
	public void updateLayout(int topy) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSearchHotZone.getLayoutParams());
		Log.i(TAG, "updateLayout params=" + params + ", topy=" + topy);
		params.topMargin = topy;
		mSearchHotZone.clearAnimation();
		mSearchHotZone.setLayoutParams(params);
	}

	public void setHistoryVisible(int visibility) {
		mSearchHistory.setVisibility(visibility);
	}

	/**
	 * Builds one 150x34dp grid cell: a rank badge on the left and the word to its right. Ranks 1
	 * to 3 each have their own badge; later ranks share the last badge, or a black-theme variant
	 * in theme type 2. Example: index 5 shows "6".
	 */
	public void addHotSongTextView(LineBreakLayout layout, String text,
			int maxTextLen, int index) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				VideoUtils.dip2px(this, 150), VideoUtils.dip2px(this, 34));

		String tvTxt = text;
		RelativeLayout view = new RelativeLayout(this);
		view.setTag(text);

		TextView num = new TextView(this);
		num.setWidth(VideoUtils.dip2px(this, 18));
		num.setEllipsize(TextUtils.TruncateAt.END);
		num.setLines(1);
		num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		num.setTextColor(getResources().getColor(R.color.search_text_color));
		num.setGravity(Gravity.CENTER);
		num.setPadding(0, 0, 0, 0);
		final int PLAY_PAUSE_VIEW_ID = 0x00FF0001;
		// A fixed id lets the text view be placed RIGHT_OF the badge; each cell is its own
		// RelativeLayout, so the rule resolves within that cell.
		num.setId(PLAY_PAUSE_VIEW_ID);
		RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		numParams.setMargins(VideoUtils.dip2px(this, 4), 0, 0, 0);
		view.addView(num, numParams);

		TextView content = new TextView(this);
		content.setEllipsize(TextUtils.TruncateAt.END);
		content.setLines(1);
        content.setTextSize(13);
		content.setTextColor(SkinMgr.getInstance()
				.getContentColorSecondaryOnBackgroud());
		content.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, PLAY_PAUSE_VIEW_ID);
		contentParams.setMargins(VideoUtils.dip2px(this, 8), 0, 0, 0);
		view.addView(content, contentParams);

		content.setText(tvTxt);

		switch (index) {
		case 0:
			num.setText("1");
			num.setBackgroundResource(Hotword_Number[index]);
			break;
		case 1:
			num.setText("2");
			num.setBackgroundResource(Hotword_Number[index]);
			break;
		case 2:
			num.setText("3");
			num.setBackgroundResource(Hotword_Number[index]);
			break;
		default:
			num.setText(String.valueOf(index + 1));
                if (SkinMgr.getInstance().getThemeType() == 2) {
                    num.setBackgroundResource(R.drawable.search_order4_black_theme);
                } else {
			num.setBackgroundResource(Hotword_Number[Hotword_Number.length - 1]);
                }
			break;
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (view == null) {
					return;
				}

				try {

					// The tag holds the hot word, so the field, the search and the history all get
					// the untruncated text.
					mQueryText.setText(view.getTag().toString());
					mQueryText.setSelection(view.getTag().toString().length());
					search(view.getTag().toString());
					mQueryText.hideInputMethod();

					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "搜索页-热门搜索关键字点击");
				} catch (Throwable e) {
					Log.i(TAG, "addHotSongTextView e=" + e.toString());
				}

			}
		});
		layout.addView(view, params);
	}

	/**
	 * Builds one fixed-size 150x30dp history chip that ellipsizes long words. A null text gets no
	 * tag, so tapping it throws inside the click handler, where the exception is caught and
	 * logged.
	 */
	public void addTextView(LineHistoryLayout layout, String text, int maxTextLen) {
		TextView tv = new TextView(SearchActivity.this);
		String tvTxt = text;
		if (text != null) {
			tv.setTag(text);
			tv.setText("  " + tvTxt + "  ");
		}
		tv.setWidth(VideoUtils.dip2px(this, 150));
		tv.setHeight(VideoUtils.dip2px(this, 30));
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setLines(1);
		tv.setMaxLines(1);
		tv.setTextSize(13);
		tv.setTextColor(SkinMgr.getInstance()
				.getContentColorSecondaryOnBackgroud());
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.searchbg);
		tv.setPadding(20, 8, 20, 8);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (!(view instanceof TextView)) {
						return;
					}
					TextView tv = (TextView) view;

					mQueryText.setText(tv.getTag().toString());
					mQueryText.setSelection(tv.getTag().toString().length());
					search(tv.getTag().toString());

					mQueryText.hideInputMethod();
					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "搜索页-搜索历史记录点击");
				} catch (Throwable e) {
					Log.i(TAG, "addTextView e=" + e.toString());
				}

			}
		});
		layout.addView(tv);
	}

	public void loadSearchHistory() {
		mHistoryWords = SearchHistory.getInstance(this).getHistoryWords();
	}

	/**
	 * Uses the cached list unless the stored time differs from today's day of the month, as given
	 * by Date.getDate, or the cache is empty. In those cases it starts a fetch and nulls the list.
	 * The hot zone is hidden only when the device is offline and nothing is cached.
	 */
	private void loadHotWords() {

		long t = VideoSpUtils.getHotWordsTimeFromPref(this);
		long t2 = new Date(System.currentTimeMillis()).getDate();
		mHotWords = VideoSpUtils.getStrListFromPref(this,
				HOT_WORDS);

		Log.i(TAG, "loadHotWords t=" + t + ",t2=" + t2);
		Log.i(TAG, "mHotWords=" + mHotWords);

		// reload when the cached list is from another day or is empty
		if ((Math.abs(t2 - t) >= 1) || (mHotWords == null)
				|| (mHotWords.size() == 0)) {
			asyncLoadHotWords(this);
			mHotWords = null;
		}

		if (!NetworkUtil.isNetworkConnected(this)
				&& (mHotWords == null || mHotWords.size() == 0)) {
			mSearchHotZone.setVisibility(View.GONE);
		} else {
			mSearchHotZone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the current-words row only when the device is online, fetches when the list is null or
	 * empty, and schedules the next refresh five minutes out.
	 */
	private void loadCurrentWords() {

		if (!NetworkUtil.isNetworkConnected(this)) {
			mSearchNow.setVisibility(View.GONE);
		} else {
			mSearchNow.setVisibility(View.VISIBLE);
		}
		Log.i(TAG, "mCurrentWords=" + mCurrentWords);

		if (mCurrentWords == null || mCurrentWords.size() == 0) {
			asyncLoadCurrentWords(this);
		}

		mHandler.postDelayed(mUpdateCurrentWordsHandler, UPDATE_CURRENT_WORDS_DURATION);
	}

	/**
	 * With networking disabled, this only shows a toast. Otherwise an empty keyword does nothing,
	 * and any other keyword is added to history, marks the query for clearing on return, opens the
	 * results screen with the keyword under "searchStr", and refreshes the history section.
	 */
	private void search(String keyword) {

		if (!AppConfig.getInstance().isEnableNetwork()) {
			Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		} else {
			if (keyword == null || "".equals(keyword) || keyword.length() <= 0) {
				return;
			}

			SearchHistory.getInstance(this).addHistoryWord(this, keyword);
			mShouldClearQuerytextview = true;

			Intent intent = new Intent();
			intent.setClass(this, SearchResultActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("searchStr", keyword);
			startActivity(intent);

	        updateHistoryAndHotwords();
		}
	}

	/**
	 * Fetches suggestions off the UI thread and applies them only if the field still holds the
	 * same trimmed text. Example: a request for "ab" is running while the user types "abc"; the
	 * gate blocks a new request, the "ab" result is dropped, and the next edit fetches for the
	 * current text.
	 */
	private void startGetRelatedWordsThread(final String inputWords) {

		new Thread(new Runnable() {
			public void run() {
				try {

					String JsonStr = OnlineUtil.getSearchRelatedWords(
							MyApplication.getInstance(), inputWords);

					final ArrayList<String> list = jsonStr2List(JsonStr);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Log.d(TAG, "inputWords=" + inputWords);
							Log.d(TAG, "mQueryText.getText().toString()=" + mQueryText.getText());

							if (inputWords.equals(mQueryText.getText()
									.toString().trim())) {
								if (list.size() > 0) {
									mRelatedListView.setVisibility(View.VISIBLE);
									mHotwordsFrameLayout.setVisibility(View.GONE);
									mSearchRelatedListviewAdapter
											.setRelatedList(list);
									mSearchRelatedListviewAdapter.notifyDataSetChanged();

								} else {
									mRelatedListView.setVisibility(View.GONE);
									mHotwordsFrameLayout.setVisibility(View.VISIBLE);
								}

							}

							// Cleared whether or not the result was used, so the next edit can
							// start a request.
							isSearchingRelatedList = false;
						}
					});

				} catch (Throwable e) {
					Log.e(TAG, "getrelatedwords e=" + e.toString());
					// On failure the gate is still cleared, on the UI thread where it is read, so
					// later edits can fetch again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isSearchingRelatedList = false;
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Expects an object with a "data" array of objects and collects each one's field named a;
	 * entries without it are skipped. Example: {"data":[{"a":"x"},{"b":1}]} gives ["x"]. A null
	 * input or a parse error returns whatever was collected so far, possibly an empty list.
	 */
	private ArrayList<String> jsonStr2List(String JsonStr) {
		ArrayList<String> res = new ArrayList<String>();

		if (JsonStr == null) {
			return res;
		}

		try {
			JSONObject jsonObject = new JSONObject(JsonStr);

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			int size = jsonArray.length();

			for (int i = 0; i < size; i++) {
				JSONObject object = jsonArray.getJSONObject(i);

				if (object.has("a")) {
					res.add(object.getString("a"));
				}

			}

		} catch (Throwable e) {
			Log.e(TAG, "parseConfigJsonStr e=" + e.toString());
		}
		return res;
	}

	/**
	 * Reads each "hw" string in the "data" array; a parse error stops collecting but keeps the
	 * earlier entries. A null response returns before reaching the UI thread, so mHotWords stays
	 * null and the grid stays empty. On the UI thread, null strings are skipped, and the list and
	 * its time are saved only when non-empty, so an empty answer is never cached.
	 */
	private void asyncLoadHotWords(final Activity context) {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String responseStr = OnlineUtil.getHotWords(context);

					final ArrayList<String> hotwordsList = new ArrayList<String>();

					if (responseStr == null) {
						return;
					}

					try {
						JSONObject jsonObject = new JSONObject(responseStr);

						JSONArray jsonArray = jsonObject.getJSONArray("data");

						int size = jsonArray.length();

						for (int i = 0; i < size; i++) {
							hotwordsList.add(jsonArray.getJSONObject(i)
									.getString("hw"));
						}
						Log.d(TAG, "getHotWords hotwordsList = " + hotwordsList);
					} catch (Throwable e) {
						Log.d(TAG, "getHotWords error = " + e);
					}

					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (hotwordsList != null) {
								mHotWords = new ArrayList<String>();
								Log.d(TAG, "hotwordsList.size() = " + hotwordsList.size());
								for (int i = 0; i < hotwordsList.size(); i++) {
									String s = hotwordsList.get(i);
									if (s != null) {
										mHotWords.add(s);
									}
								}
								Log.d(TAG, "mHotWords = " + mHotWords);

								if (mHotWords.size() > 0) {
									VideoSpUtils.saveHotWordsTimeToPref(context);
									VideoSpUtils.saveStrListToPref(
										context,
										HOT_WORDS,
										mHotWords);
								}
								updateHotSong();
							}
						}
					});

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Fetches current words and, on the UI thread, copies the non-null strings and rebuilds the
	 * row. A null list leaves the row unchanged, and any exception, including a failed cast, is
	 * printed.
	 */
	private void asyncLoadCurrentWords(final Activity context) {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					final ArrayList<String> list = (ArrayList<String>) OnlineUtil
							.getCurrentWords(context);

					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (list != null) {
								mCurrentWords = new ArrayList<String>();
								for (int i = 0; i < list.size(); i++) {
									String s = list.get(i);
									if (s != null) {
										mCurrentWords.add(s);
									}
								}
								updateNowSearch();
							}
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Sends the given string through OnlineUtil on a worker thread; failures are printed and
	 * otherwise ignored.
	 */
	private void asyncFeedbackCurrentWords(final String str) {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					OnlineUtil.feedbackCurrentWords(getApplicationContext(), str);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}
