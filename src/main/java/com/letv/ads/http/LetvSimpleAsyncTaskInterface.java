/*
 * Three steps of a task: prepare, produce a T, then use it.
 */
package com.letv.ads.http;

public interface LetvSimpleAsyncTaskInterface<T> {
    void onPreExecute();

    T doInBackground();

    void onPostExecute(T result);
}
