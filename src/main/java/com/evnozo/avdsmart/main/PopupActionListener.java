/*
 * Click handler for an element inside a popup. It first fires the element's configured request
 * URLs on background threads, then runs its action strings in order, as the element listener does,
 * but close shuts this listener's own popup.
 */
package com.evnozo.avdsmart.main;

import android.view.View;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.hotspot.Asset;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PopupActionListener implements View.OnClickListener {
    final HotspotOverlay host;
    final Asset element;
    final String elementId;
    final List actions;
    final PopupWindow popupWindow;
    
    PopupActionListener(HotspotOverlay host, Asset element, String elementId, List actions, PopupWindow popupWindow) {
        this.host = host;
        this.element = element;
        this.elementId = elementId;
        this.actions = actions;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject jsonObject = new JSONObject(element.getData());
            // URLs come from elements.<elementId>.actionClick.httpRequest.url in the element's
            // data. If that path is missing, the JSONException skips only the requests, and the
            // actions below still run.
            jsonObject = jsonObject.getJSONObject("elements").getJSONObject(elementId).getJSONObject("actionClick").getJSONObject("httpRequest");
            JSONArray httpRequest = jsonObject.getJSONArray("url");
            for (int i = 0; i < httpRequest.length(); i++) {
                // This local element shadows the Asset field inside the loop. Only {rd} is
                // substituted here, with a fresh generateId() per URL, and each result goes into
                // host.currentUrl just before its RequestTask thread starts.
                String element = httpRequest.get(i).toString();
                if (element.contains("{rd}"))
                    element = element.replace("{rd}", host.generateId());
                host.currentUrl = element;
                new Thread(host.new RequestTask()).start();
            }
        } catch (JSONException exception) {
        }
        // A null action list ends the click after the requests, and unknown strings are skipped.
        if (actions != null) {
            Iterator<String> it = actions.iterator();

            while (it.hasNext()) {
                String str = it.next();

                // "close" re-enables animations and the overlay, dismisses the popup passed to
                // this listener and calls updateProgress with host.closeIndex; it does not resume
                // the player.
                if (str.equals("close")) {
                    host.animationsEnabled = true;
                    host.enabled = true;
                    popupWindow.dismiss();
                    host.updateProgress(host.closeIndex);
                }
                else if (str.equals("outLink")) {
                    if (element != null)
                        host.handleElementAction(element, elementId);
                }
                else if (str.equals("videoPlay")) {
                    host.eventListener.on_player_resume();
                } else if (str.equals("videoStop")) {
                    host.eventListener.on_player_pause();
                } else if (str.contains("changeStatus")) {
                    // Status changes are JSON strings such as {"changeStatus":"3"}. Unlike close,
                    // this path dismisses host.popupWindow, sets the new currentHotspotId and
                    // re-renders through processElements.
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String statusId = jsonObject.getString("changeStatus");
                        host.currentHotspotId = statusId;
                        host.popupWindow.dismiss();
                        host.processElements();
                    } catch (JSONException e) {
                    }
                } else if (str.equals("callOthers")) {
                    //call others
                    try {
                        ShareInfo shareInfo = new ShareInfo();
                        JSONObject jsonObject = new JSONObject(element.getData());
                        // callOthers renders the block named at
                        // elements.<elementId>.actionClick.callOthers.blockId. killOthers below
                        // removes the views tagged with the blockId found under killOthers.
                        jsonObject = jsonObject.getJSONObject("elements").getJSONObject(elementId).getJSONObject("actionClick").getJSONObject("callOthers");
                        String blockId = jsonObject.getString("blockId");
                        host.renderBlock(blockId);
                    } catch (JSONException e) {
                    }
                } else if (str.equals("killOthers")) {
                    //kill others
                    try {
                        ShareInfo shareInfo = new ShareInfo();
                        JSONObject jsonObject = new JSONObject(element.getData());
                        jsonObject = jsonObject.getJSONObject("elements").getJSONObject(elementId).getJSONObject("actionClick").getJSONObject("killOthers");
                        String blockId = jsonObject.getString("blockId");
                        host.removeViewByTag(blockId);
                    } catch (JSONException e) {
                    }
                } else if (str.equals("shareSina") || str.equals("shareQZone") || str.equals("shareTencent") || str.equals("shareRenren") || str.equals("shareSohu") || str.equals("shareWechat") ) {
                    // The six share names go to handleShareAction together with the action name.
                    host.handleShareAction(element, elementId, str);
                }
            }
        }
    }
}
