// Stand-in for the ad SDK: the steps of a LetvSimpleAsyncTask.
package com.letv.ads.http;

public interface LetvSimpleAsyncTaskInterface<T> {
    void onPreExecute();

    T doInBackground();

    void onPostExecute(T result);
}
