package com.letv.android.client.task.inter;

import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;

/**
 * What an async HTTP task does: checks before it starts, requests in the background, and shows
 * the result on the main thread.
 */
public interface LetvHttpAsyncTaskInterface<T extends LetvBaseBean> {

    boolean onPreExecute();

    LetvDataHull<T> doInBackground();

    void onPostExecute(int updateId, T result);
}
