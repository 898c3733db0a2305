/*
 * Runs one HTTP-backed task in stages and reports the outcome through overridable hooks on the
 * main thread. start() asks onPreExecute whether to proceed and queues the task on the inherited
 * thread pool, whose worker calls run(). run() first offers cached data through loadLocalData,
 * then checks connectivity, then calls doInBackground and sends the resulting hull to one callback
 * chosen by its data type. The isLocalSucceed flag is shared across these stages, so error and
 * empty-data callbacks fire only when no local data was shown.
 */
package com.letv.android.client.task.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.letv.android.client.task.base.LetvBaseTaskImpl;
import com.letv.android.client.task.inter.LetvHttpAsyncTaskInterface;
import com.letv.http.LetvLogApiTool;
import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;

public abstract class LetvHttpAsyncTask<T extends LetvBaseBean> extends LetvBaseTaskImpl implements LetvHttpAsyncTaskInterface<T> {

    // 是否已经执行过本地数据的显示
    private boolean isLocalSucceed = false;
    protected Context context;
    // 网络回调基础类
    private LetvDataHull<T> hull = null;
    private String message;
    private int errcode;
    private Handler handler;

    public LetvHttpAsyncTask(Context context) {
        super();
        this.context = context;
        // Bound to the main looper so postUI can move callbacks onto the UI thread from any
        // worker.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean run() {
        try {
            // 判断是否已被取消
            if (!isCancel) {
                // Runs only when not cancelled, so a task whose onPreExecute returned false skips
                // the local load.
                final T bean = loadLocalData();
                if (bean != null) {
                    isLocalSucceed = true;
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            isLocalSucceed = loadLocalDataComplete(bean);
                        }
                    });
                }
            }
            // 判断网络是否可用
            if (!hasNet()) {
                // 网络不可用 取消异步请求
                cancel();
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        if (isLocalSucceed == false)
                            netNull();
                    }
                });
                return true;
            }
            // 判断是否已被取消
            if (!isCancel) {
                hull = doInBackground();
                // 判断超时
                if (hull != null && hull.getErrorInfo() != null && hull.getErrorInfo().length == 3) {
                    final String errInfo = hull.getErrorInfo()[2];
                    if (!TextUtils.isEmpty(errInfo)) {
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The configured timeout is scaled by 1000 before the
                                    // comparison: with a timeout of 10.0 the limit is 10000, so an
                                    // errInfo of "12000" triggers DataError. A non-numeric string
                                    // is caught and ignored.
                                    if (Integer.parseInt(errInfo) > (int) (LetvLogApiTool.getInstance().getTimeOutValue() * 1000.0)) {
                                        DataError();
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                // 判断是否已被取消
                if (!isCancel) {
                    // 更新页面
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 设置执行结束
                                isCancel = true;
                                if (null != hull) {
                                    message = hull.getMessage();
                                    errcode = hull.getErrMsg();
                                    // Only type 259 delivers the entity to onPostExecute. Types
                                    // 257 and 263 report empty data, 265 reports no update, and
                                    // any other value is treated as a network error.
                                    switch (hull.getDataType()) {
                                    case 259:
                                        onPostExecute(hull.getUpdataId(), hull.getDataEntity());
                                        break;
                                    case 263:
                                    case 257:
                                        // 没有网络数据
                                        if (isLocalSucceed == false) {
                                            dataNull(hull.getUpdataId(), message);
                                        }
                                        DataError();
                                        break;
                                    case 265:
                                        // 数据未更新
                                        noUpdate();
                                        break;
                                    default:
                                        // 没有网络数据
                                        if (isLocalSucceed == false) {
                                            netErr(hull.getUpdataId(), message);
                                        }
                                        DataError();
                                        break;
                                    }
                                } else {
                                    // A null hull means doInBackground produced nothing, so a
                                    // generic error with id 0 is reported.
                                    if (isLocalSucceed == false) {
                                        netErr(0, null);
                                    }
                                }
                                // 取消异步请求
                                cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            postUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        netErr(0, null);
                        if (hull != null) {
                            DataError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean onPreExecute() {
        return true;
    }

    /**
     * 首先判断如果是UI线程 直接执行 不进行等待
     */
    private void postUI(Runnable runnable) {
        // On the main thread the runnable runs at once. Otherwise it is posted, and posted
        // runnables run in posting order, so the local-data callback runs before the result
        // callback.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public String getMessage() {
        return message;
    }

    public int getErrCode() {
        return errcode;
    }

    public final void start() {
        // A false result from onPreExecute marks the task cancelled, but the task is still queued.
        // run() then skips both the local and background stages and only performs the connectivity
        // check.
        isCancel = !onPreExecute();
        if (isCancel) {
            postUI(new Runnable() {
                @Override
                public void run() {
                    preFail();
                }
            });
        }
        mThreadPool.addNewTask(this);
    }

    /**
     * pre执行return false时的动作 缺省适配器
     */
    public void preFail() {

    }

    /**
     * 网络不可用，缺省适配器
     */
    public void netNull() {

    }

    /**
     * 网络数据错误，缺省适配器
     */
    public void netErr(int taskId, String message) {

    }

    /**
     * 网络数据为空，缺省适配器
     */
    public void dataNull(int taskId, String message) {

    }

    /**
     * 网络数据未更新，缺省适配器
     */
    public void noUpdate() {

    }

    /**
     * Defaults to null, meaning no local data, so run() goes straight to the network stage.
     */
    public T loadLocalData() {
        return null;
    }

    /**
     * The return value decides whether the local display counts as success, which in turn
     * suppresses later netErr, dataNull and netNull calls.
     */
    public boolean loadLocalDataComplete(T localBean) {
        return false;
    }

    public boolean isLocalSucceed() {
        return isLocalSucceed;
    }

    public void DataError() {
    }

    public boolean hasNet() {
        // Without a context, connectivity cannot be checked and the task behaves as offline.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A missing active network or one that is not available both count as offline; any
            // exception while querying also returns false.
            return ni != null && ni.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a query-style summary of the last hull's error info. Example: {"u","null","35"} with
     * errMsg 200 gives "url=u&status=-_200&ut=35". A null hull or null error array gives
     * "url=-&status=-&ut=-".
     */
    public String getErrorString() {
        String url = "-";
        String status = "-";
        String ut = "-";
        if (hull != null && hull.getErrorInfo() != null) {
            String[] errorInfo = hull.getErrorInfo();
            // With any other length, url, status and ut stay "-", but the error code is still
            // appended to status.
            if (errorInfo.length == 3) {
                url = errorInfo[0];
                status = errorInfo[1];
                ut = errorInfo[2];
            }

            if (TextUtils.isEmpty(status) || status.equals("null")) {
                status = "-";
            }
            if (TextUtils.isEmpty(ut) || ut.equals("null")) {
                ut = "-";
            }
            // An error code of -1 is written as "-" instead of the number.
            if (hull.getErrMsg() == -1) {
                status += "_" + "-";
            } else {
                status += "_" + hull.getErrMsg();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("url=").append(url).append("&");
        sb.append("status=").append(status).append("&");
        sb.append("ut=").append(ut);
        return sb.toString();
    }

    /**
     * Same format as the no-argument overload, but uses the given array and code instead of the
     * stored hull. A null array yields all dashes with no code appended.
     */
    public String getErrorString(String[] errorInfo, int errMsg) {
        String url = "-";
        String status = "-";
        String ut = "-";
        if (errorInfo != null) {
            if (errorInfo.length == 3) {
                url = errorInfo[0];
                status = errorInfo[1];
                ut = errorInfo[2];
            }

            if (TextUtils.isEmpty(status) || status.equals("null")) {
                status = "-";
            }
            if (TextUtils.isEmpty(ut) || ut.equals("null")) {
                ut = "-";
            }
            if (errMsg == -1) {
                status += "_" + "-";
            } else {
                status += "_" + errMsg;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("url=").append(url).append("&");
        sb.append("status=").append(status).append("&");
        sb.append("ut=").append(ut);
        return sb.toString();
    }
}
