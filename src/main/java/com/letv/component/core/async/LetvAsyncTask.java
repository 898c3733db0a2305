/*
 * Adapts android.os.AsyncTask so subclasses override hooks that take no arguments. A private inner
 * Task forwards each AsyncTask callback to the matching method of the outer object.
 * publishProgress is routed through Task because AsyncTask's own publishProgress is protected.
 * execute() runs the work on the shared thread pool, not the serial executor.
 */
package com.letv.component.core.async;

import android.os.AsyncTask;

/**
 * A task whose work takes no arguments, run through android.os.AsyncTask.
 */
public abstract class LetvAsyncTask<Progress, Result> {

    /**
     * There is one Task per object, and AsyncTask allows a task to execute only once, so execute()
     * can be called only once per LetvAsyncTask.
     */
    private final Task mTask = new Task();

    private class Task extends AsyncTask<Void, Progress, Result> {
        @Override
        protected void onPreExecute() {
            LetvAsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Void... params) {
            return LetvAsyncTask.this.doInBackground();
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            LetvAsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            LetvAsyncTask.this.onPostExecute(result);
        }

        void publish(Progress... values) {
            publishProgress(values);
        }
    }

    protected abstract Result doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected final void publishProgress(Progress... values) {
        mTask.publish(values);
    }

    public final void execute() {
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
