/*
 * A settings row that shows how large the image cache directory is and clears the cache once the
 * user confirms. After inflation it makes the row's click open a confirmation dialog, colors the
 * title and size texts from the skin manager, and starts a background thread that measures the
 * cache directory and posts the size text back on the UI thread. Confirming clears the image
 * loader's memory and disk caches and shows "0.0M" without measuring again. The context must be an
 * AmigoActivity, because onFinishInflate casts it to one.
 */
package com.obtatec.video.view;

import lorrotia.app.AmigoActivity;
import lorrotia.app.AmigoAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.utils.CleanCacheUtils;
import com.obtatec.video.utils.SkinMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClearCacheLayout extends LinearLayout {

	private String LOG_TAG = "ClearCacheLayout";
	private Context mContext;
	/**
	 * Assigned in onFinishInflate, then written by the dialog's confirm callback and by the posted
	 * size update.
	 */
	private TextView cachedata;
	
	public ClearCacheLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public ClearCacheLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ClearCacheLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public ClearCacheLayout(Context context, AttributeSet attrs, int defStyle,int pa) {
		super(context, attrs, defStyle,pa);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View layout = findViewById(R.id.cache_layout);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearCacheDialog();
			}
		});
		
		TextView cachetitle = (TextView) findViewById(R.id.cache_title);
		cachedata = (TextView) findViewById(R.id.cache_data);
		cachetitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
		cachedata.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
		cachetitle.setText(mContext.getString(R.string.clear_cache));
		// The cast throws ClassCastException if the view was inflated with a context that is not
		// an AmigoActivity.
		getCacheSize((AmigoActivity) mContext);
	}
	
	public void showClearCacheDialog() {
		AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(mContext, 6);
		builder.setTitle(mContext.getString(R.string.clear_cache));
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImageLoader.getInstance().clearMemoryCache();  
						ImageLoader.getInstance().clearDiskCache();
						// Fixed text is shown here instead of calling getCacheSize again, so the
						// label does not reflect whatever is left on disk.
						cachedata.setText("0.0M");
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.setCancelable(true);
		builder.setMessage(mContext.getString(R.string.clear_cache_message));
		builder.create().show();
	}
	
	public void getCacheSize(final AmigoActivity context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only this fixed directory under CleanCacheUtils.mSdRootPath is measured, and
					// the string that getDirFileSize returns is shown unchanged.
					String path = CleanCacheUtils.mSdRootPath + "/Video/picCache";
					final String size = CleanCacheUtils.getDirFileSize(path);
					// Views may only be touched on the main thread, so the result is handed back
					// through runOnUiThread.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d(LOG_TAG, "size =" + size);
							if (cachedata != null) {
								cachedata.setText(size);
							}
						}
					});
				} catch (Throwable t) {
					// Any failure while measuring, including an Error, is only logged, and the
					// size text keeps whatever it showed before.
					Log.d(LOG_TAG, "getCacheSize error=" + t.toString());
				}
			}
		}).start();
	}
}
