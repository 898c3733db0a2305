/*
 * Handles a click that opens a component: it first fires the component's actionClick tracking
 * URLs, each on its own thread through the overlay's RequestTask, and then may switch the overlay
 * to this component. The switch pauses the player, dismisses everything shown, clears the
 * selection, makes this component the current item and re-renders from state "0".
 */
package com.evnozo.avdsmart.main;

import android.view.View;

import com.evnozo.avdsmart.hotspot.HotspotConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件开启点击监听器
 */
class ComponentOpenClickListener implements View.OnClickListener {
    final HotspotConfig componentItem;
    final HotspotOverlay parent;
    
    ComponentOpenClickListener(HotspotOverlay parent, HotspotConfig componentItem) {
        this.parent = parent;
        this.componentItem = componentItem;
    }
    
    @Override
    public void onClick(View view) {
        try {
            // URLs are read from the P3 hotspot's data under components/<component hotspot
            // id>/actionClick/httpRequest/url; a missing key skips all requests without stopping
            // the switch below.
            JSONObject elementsObject = new JSONObject(componentItem.getP3Hotspot().getData())
                    .getJSONObject("components").getJSONObject(componentItem.getComponentHotspot().getId())
                    .getJSONObject("actionClick");
            JSONArray actionClick = elementsObject.getJSONObject("httpRequest").getJSONArray("url");
            for (int i = 0; i < actionClick.length(); i++) {
                String url = actionClick.get(i).toString();
                if (url.contains("{rd}")) {
                    url = url.replace("{rd}", parent.generateId());
                }
                if (url.contains("{hotspotId}")) {
                    // "{hotspotId}" is filled from getHotspot().getHotspotId(), which is not the
                    // component id used for the lookup.
                    url = url.replace("{hotspotId}", componentItem.getHotspot().getHotspotId());
                }
                parent.currentUrl = url;
                new Thread(parent.new RequestTask()).start();
            }
        } catch (JSONException e) {}
        // Switching happens only when activeIndex is 0 or 1; otherwise only the requests go out.
        // currentItem and state "0" are set after clearSelection and before processElements.
        if (parent.activeIndex == 0 || parent.activeIndex == 1) {
            // Both overlay flags are turned off while the new component is being set up.
            parent.animationsEnabled = false;
            parent.enabled = false;
            parent.eventListener.on_player_pause();
            parent.dismissAll();
            parent.clearSelection();
            parent.currentItem = componentItem;
            parent.currentHotspotId = "0";
            parent.processElements();
        }
    }
}
