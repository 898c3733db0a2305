/*
 * Loads ad data on a background thread and delivers it to the Handler given at construction.
 * doInBackground passes the first request parameter to CommonAdDataService.getAdData, and
 * onPostExecute, on the UI thread, logs the outcome and posts the list as the obj of a new
 * Message.
 */
package com.letv.adlib.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import java.util.ArrayList;

public class GetAppAdDataTask extends
                              AsyncTask<ArkAdReqParam, Void, ArrayList<AdElementMime>> {
    private Handler _handler;


    public GetAppAdDataTask(Handler handler) {
        this._handler = handler;
    }

    @Override
    protected ArrayList<AdElementMime> doInBackground(ArkAdReqParam... params) {
        // Any request parameters after the first are ignored.
        return CommonAdDataService.getAdData(params[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<AdElementMime> result) {
        Message msg = new Message();

        if (result != null) {
            ARKDebugManager.showArkDebugInfo("Got Ads finished. Ads count: "
                                                     + result.size());

        } else {
            ARKDebugManager.showArkDebugInfo("没得到可用的广告数据");

        }

        // A null result is posted too, so receivers must handle a null obj.
        msg.obj = result;

        _handler.sendMessage(msg);
    }

}
