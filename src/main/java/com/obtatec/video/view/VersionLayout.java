/*
 * A settings row that shows the app's version name after a title string and opens
 * CurrentVersionActivity when tapped. All setup happens in onFinishInflate, which looks up its
 * children by id and hides the icon.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.video.CurrentVersionActivity;
import com.obtatec.video.R;
import com.obtatec.video.utils.SkinMgr;

public class VersionLayout extends LinearLayout {

	private String LOG_TAG = "VersionLayout";
	private Context mContext;
	private ImageView mIcon;

	public VersionLayout(Context context) {
		super(context);
		mContext = context;
	}

	public VersionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public VersionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public VersionLayout(Context context, AttributeSet attrs, int defStyle,
			int pa) {
		super(context, attrs, defStyle, pa);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The ids layout, title and icon must exist among the inflated children, or these lookups
		// return null and the calls on them throw.
		View layout = findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent carries no extras; the opened activity gets nothing from this row.
				Intent intent = new Intent(getContext(),
						CurrentVersionActivity.class);
				getContext().startActivity(intent);
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(SkinMgr.getInstance()
				.getContentColorPrimaryOnBackgroud());
		try {
			// A flags value of 0 asks for basic package information only, which is enough for
			// versionName.
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			title.setText(mContext.getString(R.string.current_version)
					+ packInfo.versionName);
		} catch (Throwable t) {
			// If the lookup fails, the title keeps its inflated text but still gets the skin color
			// set above.
			Log.i(LOG_TAG, "onFinishInflate:" + t.toString());
		}

		mIcon = (ImageView) findViewById(R.id.icon);
		// GONE hides the icon and also removes the space it would take up in the row.
		mIcon.setVisibility(GONE);
	}
}
