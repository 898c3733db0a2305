/*
 * Callbacks for an image load's progress, plus int codes for the loading, success and error
 * states.
 */
package com.letv.core.image;

import android.graphics.Bitmap;

public interface ImageDownloadStateListener {
	void loadSuccess(Bitmap bitmap);

	void loadFailed();

	void loading();

	final static int LOADING = 0;
	final static int LOAD_SUCCESS = 1;
	final static int LOAD_ERROR = 2;
}
