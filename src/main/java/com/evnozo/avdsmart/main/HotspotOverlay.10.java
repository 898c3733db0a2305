package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.AdConfigParser;
import com.evnozo.avdsmart.Browser.WebDialog;
import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.util.AVDExitCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an overlay in a PopupWindow. An upward swipe on it fires the configured tracking requests
 * and then runs the component's slide-up actions.
 */
public class HotspotOverlay {

    // Device Info
    private String deviceModel;
    /**
     * Sent as the "dud" field with every tracking request.
     */
    private String deviceUuid;
    Activity activity;

    /**
     * Sent as the "dsv" field with every tracking request.
     */
    private String componentJson;
    /**
     * Sent as the "dt" field with every tracking request.
     */
    private String baseUrl;
    /**
     * Used as the GET URL by ContentFetchTask.
     */
    private String actionType;
    String currentUrl;

    // Visual Resource
    PopupWindow popupWindow;
    private int containerHeight;
    /**
     * The hotspot state starts at "0" and is replaced only by a changeStatus action.
     */
    String currentHotspotId = "0";
    /**
     * Set to true again each time a close action dismisses the popup.
     */
    boolean animationsEnabled = true;
    boolean enabled = true;

    // Event
    AVDEventListener eventListener;

    /**
     * Sent as the "ds" field with every tracking request.
     */
    private String activeVideoId;

    /**
     * Passed to updateProgress every time a close action runs.
     */
    int closeIndex = 0;

    private Handler handler = new MessageHandler(this);

    // Frame that detects an upward swipe and runs the component's slide-up actions

    public class SwipeFrameLayout extends FrameLayout {

        AdConfigParser.Component pageConfig;
        AdConfigParser.Asset pageSource;

        float downY = 0;
        float moveY = 0f;
        boolean moved = false;
        boolean moveStarted = false;

        public SwipeFrameLayout(Context context) {
            super(context);
        }

        /**
         * Must be called before the first completed swipe, because the swipe handlers read
         * pageConfig and pageSource without checking for null.
         */
        public void bind(AdConfigParser.Component pageConfig, AdConfigParser.Asset pageSource) {
            this.pageConfig = pageConfig;
            this.pageSource = pageSource;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent $ev) {
            return super.dispatchTouchEvent($ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent $ev) {
            boolean consumed = false;
            // getAction() is not masked, so secondary-pointer events match no case and leave
            // consumed false.
            int action = $ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = $ev.getY();
                    moveY = 0f;
                    consumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStarted = true;
                    moveY = $ev.getY();
                    consumed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A swipe counts only when the finger ends more than 100 pixels above where it
                    // went down and at least one MOVE arrived. For example, down at y=600 and last
                    // move at y=450 gives 150, which counts. Down resets moveY to 0, so a plain
                    // tap would give downY - 0; the moveStarted check stops that from passing as a
                    // swipe.
                    consumed = downY - moveY > 100 && moveStarted;
                    // Cleared on UP so each gesture needs its own MOVE before it can count.
                    moveStarted = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    consumed = false;
                    break;
            }

            if (consumed) {
                String id = pageConfig.getId();

                try {
                    JSONObject components = new JSONObject(pageSource.getData()).getJSONObject("components");
                    JSONObject componentObj = components.getJSONObject(id);

                    // Http请求上传埋点数据
                    JSONArray urlElements = componentObj.getJSONObject("actionGestureSlideUp")
                            .getJSONObject("httpRequest").getJSONArray("url");
                    int arrayLength = urlElements.length();
                    for (int i = 0; i < arrayLength; i++) {
                        String url = urlElements.get(i).toString();
                        // Every "{rd}" in one URL gets the same value, and each URL in the array
                        // gets a fresh one from generateId().
                        if (url.contains("{rd}")) {
                            String random = generateId();
                            url = url.replace("{rd}", random);
                        }
                        // RequestTask reads its URL from currentUrl when it runs, so this must be
                        // assigned before the thread starts. Each URL in the array gets its own
                        // thread.
                        currentUrl = url;

                        Thread task = new Thread(new RequestTask());
                        task.start();
                    }
                } catch (JSONException $e) {
                }

                if (pageConfig.getActionGestureSlideUp().size() > 0) {
                    List<String> actions = pageConfig.getActionGestureSlideUp();
                    List<String> closeActions = pageConfig.getActionClose();

                    if (actions != null) {
                        // Actions run in list order, so a "close" placed before other entries
                        // dismisses the popup before they run.
                        for (String $nAction : actions) {
                            // "close" dismisses the popup, sets both flags back to true and
                            // reports closeIndex. It then runs every entry of actionClose in
                            // order.
                            if ($nAction.equals("close")) {
                                popupWindow.dismiss();
                                animationsEnabled = true;
                                enabled = true;
                                updateProgress(closeIndex);

                                if (closeActions != null) {
                                    for (String $nCloseAction : closeActions) {
                                        if ($nCloseAction.equals("close")) {
                                            animationsEnabled = true;
                                            enabled = true;
                                            popupWindow.dismiss();
                                            updateProgress(closeIndex);
                                        } else if ($nCloseAction.equals("outLink")) {
                                            try {
                                                // The close link comes from
                                                // components.<id>.actionClose.outLink.url. If any
                                                // key is missing, the dialog is not opened.
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(pageConfig.getId())
                                                        .getJSONObject("actionClose").getJSONObject("outLink");
                                                String url = element.getString("url");

                                                WebDialog webDialog = new WebDialog(activity, url, android.R.style.Theme_NoTitleBar, eventListener);
                                                // The listener hears about the link before the
                                                // dialog is shown.
                                                eventListener.on_open_link();
                                                webDialog.show();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("videoPlay")) {
                                            eventListener.on_player_resume();
                                        } else if ($nCloseAction.equals("videoStop")) {
                                            eventListener.on_player_pause();
                                        } else if ($nCloseAction.contains("changeStatus")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject($nCloseAction);
                                                String statusValue = jsonObject.getString("changeStatus");
                                                // The new hotspot id is stored before the popup is
                                                // dismissed and processElements() is called.
                                                currentHotspotId = statusValue;
                                                popupWindow.dismiss();
                                                processElements();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("callOthers")) {
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                // The block id is read from
                                                // elements.<id>.actionClick.callOthers.blockId. If a
                                                // key is missing, no block is rendered.
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("elements").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("callOthers");

                                                String subId = element.getString("blockId");
                                                renderBlock(subId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("killOthers")) {
                                            try {
                                                ShareInfo _share = new ShareInfo();
                                                // The block id is read from
                                                // elements.<id>.actionClick.killOthers.blockId. If a
                                                // key is missing, no view is removed.
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("elements").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("killOthers");

                                                String blockId = element.getString("blockId");
                                                removeViewByTag(blockId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("shareSina")
                                                || $nCloseAction.equals("shareQZone")
                                                || $nCloseAction.equals("shareTencent")
                                                || $nCloseAction.equals("shareRenren")
                                                || $nCloseAction.equals("shareSohu")
                                                || $nCloseAction.equals("shareWechat")) {
                                            // The action name itself is passed on as the share
                                            // target.
                                            handleShareAction(pageSource, id, $nCloseAction);
                                        }
                                    }
                                }
                            } else if ($nAction.equals("outLink")) {
                                // outLink is the only slide-up action here that checks pageSource
                                // for null.
                                if (pageSource != null) {
                                    handleElementAction(pageSource, id);
                                }
                            } else if ($nAction.equals("videoPlay")) {
                                eventListener.on_player_resume();
                            } else if ($nAction.equals("videoStop")) {
                                eventListener.on_player_pause();
                            } else if ($nAction.contains("changeStatus")) {
                                try {
                                    JSONObject jsonObject = new JSONObject($nAction);
                                    String statusValue = jsonObject.getString("changeStatus");
                                    currentHotspotId = statusValue;
                                    popupWindow.dismiss();
                                    processElements();
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("callOthers")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("callOthers");

                                    String subId = element.getString("blockId");
                                    renderBlock(subId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("killOthers")) {
                                try {
                                    ShareInfo _share = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("killOthers");

                                    String blockId = element.getString("blockId");
                                    removeViewByTag(blockId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("shareSina")
                                    || $nAction.equals("shareQZone")
                                    || $nAction.equals("shareTencent")
                                    || $nAction.equals("shareRenren")
                                    || $nAction.equals("shareSohu")
                                    || $nAction.equals("shareWechat")) {
                                handleShareAction(pageSource, id, $nAction);
                            }
                        }
                    }
                }
            }

            // Returning true on UP takes the gesture from child views, so they get ACTION_CANCEL
            // instead of a click. Every other event returns false and still reaches the children.
            return consumed;
        }

        @Override
        public boolean onTouchEvent(MotionEvent $ev) {
            boolean consumed = false;
            int action = $ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = $ev.getY();
                    moveY = 0f;
                    consumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses its own flag, separate from moveStarted, so the intercept path and this
                    // path each track their own gesture.
                    moved = true;
                    moveY = $ev.getY();
                    consumed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    consumed = downY - moveY > 100 && moved;
                    moved = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    consumed = false;
                    break;
            }
            if (consumed) {
                String id = pageConfig.getId();

                try {
                    JSONObject components = new JSONObject(pageSource.getData()).getJSONObject("components");
                    JSONObject componentObj = components.getJSONObject(id);

                    // Http请求上传埋点数据
                    JSONArray urlElements = componentObj.getJSONObject("actionGestureSlideUp")
                            .getJSONObject("httpRequest").getJSONArray("url");
                    int arrayLength = urlElements.length();
                    for (int i = 0; i < arrayLength; i++) {
                        String url = urlElements.get(i).toString();
                        if (url.contains("{rd}")) {
                            String random = generateId();
                            url = url.replace("{rd}", random);
                        }
                        currentUrl = url;

                        Thread task = new Thread(new RequestTask());
                        task.start();
                    }
                } catch (JSONException $e) {
                }

                if (pageConfig.getActionGestureSlideUp().size() > 0) {
                    List<String> actions = pageConfig.getActionGestureSlideUp();
                    List<String> closeActions = pageConfig.getActionClose();

                    if (actions != null) {
                        for (String $nAction : actions) {
                            if ($nAction.equals("close")) {
                                popupWindow.dismiss();
                                animationsEnabled = true;
                                enabled = true;
                                updateProgress(closeIndex);

                                if (closeActions != null) {
                                    for (String $nCloseAction : closeActions) {
                                        if ($nCloseAction.equals("close")) {
                                            animationsEnabled = true;
                                            enabled = true;
                                            popupWindow.dismiss();
                                            updateProgress(closeIndex);
                                        } else if ($nCloseAction.equals("outLink")) {
                                            try {
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(pageConfig.getId())
                                                        .getJSONObject("actionClose").getJSONObject("outLink");
                                                String url = element.getString("url");

                                                WebDialog webDialog = new WebDialog(activity, url, android.R.style.Theme_NoTitleBar, eventListener);
                                                eventListener.on_open_link();
                                                webDialog.show();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("videoPlay")) {
                                            eventListener.on_player_resume();
                                        } else if ($nCloseAction.equals("videoStop")) {
                                            eventListener.on_player_pause();
                                        } else if ($nCloseAction.contains("changeStatus")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject($nCloseAction);
                                                String statusValue = jsonObject.getString("changeStatus");
                                                currentHotspotId = statusValue;
                                                popupWindow.dismiss();
                                                processElements();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("callOthers")) {
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                // In this path callOthers and killOthers are read
                                                // from the components map, not the elements map used
                                                // for the top-level actions.
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("callOthers");

                                                String subId = element.getString("blockId");
                                                renderBlock(subId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("killOthers")) {
                                            try {
                                                ShareInfo _share = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("killOthers");

                                                String blockId = element.getString("blockId");
                                                removeViewByTag(blockId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("shareSina")
                                                || $nCloseAction.equals("shareQZone")
                                                || $nCloseAction.equals("shareTencent")
                                                || $nCloseAction.equals("shareRenren")
                                                || $nCloseAction.equals("shareSohu")
                                                || $nCloseAction.equals("shareWechat")) {
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                // Share data is read from
                                                // components.<id>.actionClick.<action name>. Both
                                                // "content" and "pic" are required, and a missing
                                                // one skips the on_share_to_app callback.
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject($nCloseAction);

                                                shareInfo.target_app = $nCloseAction;
                                                shareInfo.content = element.getString("content");
                                                shareInfo.pic_url = element.getString("pic");
                                                eventListener.on_share_to_app(shareInfo);
                                            } catch (JSONException $e) {
                                            }
                                        }
                                    }
                                }
                            } else if ($nAction.equals("outLink")) {
                                if (pageSource != null) {
                                    handleElementAction(pageSource, id);
                                }
                            } else if ($nAction.equals("videoPlay")) {
                                eventListener.on_player_resume();
                            } else if ($nAction.equals("videoStop")) {
                                eventListener.on_player_pause();
                            } else if ($nAction.contains("changeStatus")) {
                                try {
                                    JSONObject jsonObject = new JSONObject($nAction);
                                    String statusValue = jsonObject.getString("changeStatus");
                                    currentHotspotId = statusValue;
                                    popupWindow.dismiss();
                                    processElements();
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("callOthers")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("callOthers");

                                    String subId = element.getString("blockId");
                                    renderBlock(subId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("killOthers")) {
                                try {
                                    ShareInfo _share = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("killOthers");

                                    String blockId = element.getString("blockId");
                                    removeViewByTag(blockId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("shareSina")
                                    || $nAction.equals("shareQZone")
                                    || $nAction.equals("shareTencent")
                                    || $nAction.equals("shareRenren")
                                    || $nAction.equals("shareSohu")
                                    || $nAction.equals("shareWechat")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    // The entry name, such as "shareWechat", is both the JSON key
                                    // and the target_app sent to the listener.
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("components").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject($nAction);

                                    shareInfo.target_app = $nAction;
                                    shareInfo.content = element.getString("content");
                                    shareInfo.pic_url = element.getString("pic");
                                    eventListener.on_share_to_app(shareInfo);
                                } catch (JSONException $e) {
                                }
                            }
                        }
                    }
                }
            }
            // Always returns true, because a view that refuses ACTION_DOWN gets no further MOVE or
            // UP events for that gesture.
            return true;
        }
    }

    /**
     * Sends one tracking POST for the URL in currentUrl, with form fields dt, ds, dsv, dm and dud.
     * It runs off the UI thread because the HTTP call blocks.
     */
    public class RequestTask implements Runnable {

        @Override
        public void run() {
            // HttpPost parses its string as a URI, and a raw space would make that throw
            // IllegalArgumentException. Only spaces are escaped here. The escaped value is written
            // back to currentUrl.
            currentUrl = currentUrl.replaceAll(" ", "%20");
            HttpPost post = new HttpPost(currentUrl);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dt", baseUrl));
            params.add(new BasicNameValuePair("ds", activeVideoId));
            params.add(new BasicNameValuePair("dsv", componentJson));
            params.add(new BasicNameValuePair("dm", deviceModel));
            params.add(new BasicNameValuePair("dud", deviceUuid));

            try {
                // Fields are form-encoded as UTF-8. For example, a space in deviceModel is sent as
                // "+".
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                post.setEntity(entity);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // The body is read and discarded. The read only drains the response, and
                    // non-200 bodies are left unread.
                    EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (ClientProtocolException e) {
                // A failed request is only printed. It is not retried and not reported to the
                // listener.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the text at actionType with a GET and hands it to handler as message what=0. It runs
     * on its own thread because the request blocks.
     */
    public class ContentFetchTask implements Runnable {

        @Override
        public void run() {
            InputStream inputStream = null;
            String result = null;
            HttpGet request = new HttpGet(actionType);
            HttpResponse response = null;
            HttpClient httpClient = new DefaultHttpClient();

            try {
                response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();

                if (response.getStatusLine().getStatusCode() == 200) {
                    inputStream = entity.getContent();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    String line = "";
                    result = "";

                    while ((line = bReader.readLine()) != null) {
                        // Lines are joined with no separator, so "a\nb" becomes "ab".
                        result += line;
                    }
                }

                inputStream.close();
            } catch (Exception e) {
                // 无网络退出
                eventListener.quit(AVDExitCode.AVDExitNoInternetConnection);
                return;
            }
            // The result is passed as the message object, and the handler reads it from msg.obj.
            handler.obtainMessage(0, result).sendToTarget();
        }
    }

    private enum ViewState {inactivated, disabled, enabled}

}
