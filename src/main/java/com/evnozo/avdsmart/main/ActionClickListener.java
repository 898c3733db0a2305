/*
 * Handles a click on a hotspot element: it first fires the element's tracking URLs, each on its
 * own thread through the overlay's RequestTask, then walks the click action names in order and
 * applies each one to the shared HotspotOverlay state. All settings come from reparsing the
 * hotspot's data JSON, under "elements"/hotspotId/"actionClick" for clicks or under
 * "components"/component id/"actionClose" for the close path. A "close" action also fires the
 * close URLs and then runs the dismiss action list, which repeats most click actions. Each JSON
 * lookup sits in its own empty catch, so a missing key skips only that step.
 */
package com.evnozo.avdsmart.main;

import android.view.View;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.web.WebDialog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动作点击监听器 - 处理各种点击动作
 */
class ActionClickListener implements View.OnClickListener {
    final Asset hotspot;
    final String hotspotId;
    /**
     * Action names, or JSON strings holding a "changeStatus" key, run in list order after the
     * requests; null means only the requests are sent.
     */
    final List clickActions;
    final PopupWindow popupWindow;
    final Component componentItem;
    /**
     * Actions run only after a "close" click action, once the close requests are sent; null skips
     * them.
     */
    final List dismissActions;
    final HotspotOverlay parent;
    
    ActionClickListener(HotspotOverlay parent, Asset hotspot, String hotspotId, 
                       List clickActions, PopupWindow popupWindow, 
                       Component componentItem, List dismissActions) {
        this.parent = parent;
        this.hotspot = hotspot;
        this.hotspotId = hotspotId;
        this.clickActions = clickActions;
        this.popupWindow = popupWindow;
        this.componentItem = componentItem;
        this.dismissActions = dismissActions;
    }
    
    @Override
    public void onClick(View view) {
        // If any key on the path to httpRequest.url is missing, no request is sent and the action
        // loop below still runs.
        try {
            JSONObject elementsObject = new JSONObject(hotspot.getData())
                    .getJSONObject("elements")
                    .getJSONObject(hotspotId)
                    .getJSONObject("actionClick");
            JSONArray actionClick = elementsObject.getJSONObject("httpRequest").getJSONArray("url");
            for (int i = 0; i < actionClick.length(); i++) {
                String url = actionClick.get(i).toString();
                // Each URL gets its own generated id, and replace covers every "{rd}" in it;
                // element URLs here substitute only "{rd}", not "{hotspotId}".
                if (url.contains("{rd}")) {
                    url = url.replace("{rd}", parent.generateId());
                }
                // Each URL is handed to RequestTask through parent.currentUrl, set just before
                // that URL's thread starts.
                parent.currentUrl = url;
                new Thread(parent.new RequestTask()).start();
            }
        } catch (JSONException e) {}
        // With no click actions, the click ends after the tracking requests.
        if (clickActions == null) {
            return;
        }
        Iterator it = clickActions.iterator();
        // The loop ends only by returning when the iterator is exhausted, and each action is
        // handled on its own.
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            String item_action = (String) it.next();
            if (item_action.equals("outLink")) {
                // The link is delegated to the overlay, and only when a hotspot is present.
                if (hotspot != null) {
                    parent.handleElementAction(hotspot, hotspotId);
                }
            } else if (item_action.equals("videoPlay")) {
                parent.eventListener.on_player_resume();
            } else if (item_action.equals("videoStop")) {
                parent.eventListener.on_player_pause();
            } else if (item_action.contains("changeStatus")) {
                try {
                    String string = new JSONObject(item_action).getString("changeStatus");
                    parent.currentHotspotId = string;
                    parent.popupWindow.dismiss();
                    parent.processElements();
                } catch (JSONException e) {
                }
            } else if (item_action.equals("callOthers")) {
                try {
                    new ShareInfo();
                    JSONObject dataObject = new JSONObject(hotspot.getData());
                    // The block to render is named by actionClick.callOthers.blockId in the
                    // element's data.
                    parent.renderBlock(dataObject.getJSONObject("elements").getJSONObject(hotspotId).getJSONObject("actionClick").getJSONObject("callOthers").getString("blockId"));
                } catch (JSONException e) {
                }
            } else if (item_action.equals("killOthers")) {
                try {
                    new ShareInfo();
                    // Views tagged with actionClick.killOthers.blockId are removed from the
                    // overlay.
                    String blockId = new JSONObject(hotspot.getData()).getJSONObject("elements").getJSONObject(hotspotId).getJSONObject("actionClick").getJSONObject("killOthers").getString("blockId");
                    parent.removeViewByTag(blockId);
                } catch (JSONException e) {
                }
            } else if (item_action.equals("shareSina") || item_action.equals("shareQZone") || item_action.equals("shareTencent") || item_action.equals("shareRenren") || item_action.equals("shareSohu") || item_action.equals("shareWechat")) {
                // All six share targets go to the overlay with the action name, which selects the
                // matching share settings.
                parent.handleShareAction(hotspot, hotspotId, item_action);
            } else if (item_action.equals("close")) {
                // Closing restores both overlay flags, dismisses the popup this listener was built
                // with rather than the overlay's own, and moves progress to closeIndex.
                parent.animationsEnabled = true;
                parent.enabled = true;
                popupWindow.dismiss();
                parent.updateProgress(parent.closeIndex);
                try {
                    // Close URLs come from the component's actionClose entry and substitute both
                    // "{rd}" and "{hotspotId}", the latter from the hotspot's getId().
                    JSONObject elementsObject = new JSONObject(hotspot.getData())
                                .getJSONObject("components")
                                .getJSONObject(componentItem.getId())
                                .getJSONObject("actionClose");
                    JSONArray actionClick = elementsObject.getJSONObject("httpRequest").getJSONArray("url");
                    for (int i = 0; i < actionClick.length(); i++) {
                        String url = actionClick.get(i).toString();
                        if (url.contains("{rd}")) {
                            url = url.replace("{rd}", parent.generateId());
                        }
                        if (url.contains("{hotspotId}")) {
                            url = url.replace("{hotspotId}", hotspot.getId());
                        }
                        parent.currentUrl = url;
                        new Thread(parent.new RequestTask()).start();
                    }
                } catch (JSONException e) {
                }
                // Dismiss actions run in list order, only after the close requests have been
                // started.
                if (dismissActions != null) {
                    for (int i = 0; i < dismissActions.size(); i++) {
                        String action = (String) dismissActions.get(i);
                        if (action.equals("close")) {
                            parent.animationsEnabled = true;
                            parent.enabled = true;
                            popupWindow.dismiss();
                            parent.updateProgress(parent.closeIndex);
                        } else if (action.equals("outLink")) {
                            try {
                                // The link URL is read from actionClose.outLink, and on_open_link
                                // is reported before the full-screen, no-title dialog is shown.
                                JSONObject outLinkObject = new JSONObject(hotspot.getData()).getJSONObject("components").getJSONObject(componentItem.getId()).getJSONObject("actionClose").getJSONObject("outLink");
                                WebDialog webDialog = new WebDialog(parent.activity, outLinkObject.getString("url"), android.R.style.Theme_NoTitleBar, parent.eventListener);
                                parent.eventListener.on_open_link();
                                webDialog.show();
                            } catch (JSONException e) {
                            }
                        } else if (action.equals("videoPlay")) {
                            parent.eventListener.on_player_resume();
                        } else if (action.equals("videoStop")) {
                            parent.eventListener.on_player_pause();
                        } else if (action.contains("changeStatus")) {
                            try {
                                String status = new JSONObject(action).getString("changeStatus");
                                parent.currentHotspotId = status;
                                parent.popupWindow.dismiss();
                                parent.processElements();
                            } catch (JSONException e) {
                            }
                        } else if (action.equals("callOthers")) {
                            try {
                                new ShareInfo();
                                // Unlike the link, callOthers and killOthers here still read their
                                // blockId from the element's actionClick entry.
                                String blockId = new JSONObject(hotspot.getData()).getJSONObject("elements").getJSONObject(hotspotId).getJSONObject("actionClick").getJSONObject("callOthers").getString("blockId");
                                parent.renderBlock(blockId);
                            } catch (JSONException e) {
                            }
                        } else if (action.equals("killOthers")) {
                            try {
                                new ShareInfo();
                                String blockId = new JSONObject(hotspot.getData()).getJSONObject("elements").getJSONObject(hotspotId).getJSONObject("actionClick").getJSONObject("killOthers").getString("blockId");
                                parent.removeViewByTag(blockId);
                            } catch (JSONException e) {
                            }
                        } else if (action.equals("shareSina") || action.equals("shareQZone") || action.equals("shareTencent") || action.equals("shareRenren") || action.equals("shareSohu") || action.equals("shareWechat")) {
                            try {
                                // Instead of calling the overlay's share helper, this path fills
                                // ShareInfo from actionClick.<action> (target, "content" and
                                // "pic") and hands it straight to on_share_to_app.
                                ShareInfo shareInfo = new ShareInfo();
                                JSONObject dataObject = new JSONObject(hotspot.getData());
                                JSONObject shareObject = dataObject.getJSONObject("elements").getJSONObject(hotspotId).getJSONObject("actionClick").getJSONObject(action);
                                shareInfo.target_app = action;
                                shareInfo.content = shareObject.getString("content");
                                shareInfo.pic_url = shareObject.getString("pic");
                                parent.eventListener.on_share_to_app(shareInfo);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
    }
}
