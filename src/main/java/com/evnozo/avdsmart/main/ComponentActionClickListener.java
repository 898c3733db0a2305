/*
 * Click handler for a component hotspot. It fires each of the component's configured request URLs
 * on its own background thread, then, when the host's activeIndex is 0 or 1, pauses playback and
 * re-renders the host around this node.
 */
package com.evnozo.avdsmart.main;

import android.view.View;

import com.evnozo.avdsmart.hotspot.HotspotConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ComponentActionClickListener implements View.OnClickListener {
    final HotspotOverlay host;
    final HotspotConfig node;

    ComponentActionClickListener(HotspotOverlay host, HotspotConfig node) {
        this.host = host;
        this.node = node;
    }

    @Override
    public void onClick(View arg0) {
        try {
            JSONObject jsonObject = new JSONObject(node.getP3Hotspot().getData());
            // The URL list sits at components.<componentId>.actionClick.httpRequest.url in the
            // hotspot's data JSON. A missing step throws JSONException and skips every request,
            // but the reset below still runs.
            jsonObject = jsonObject.getJSONObject("components").getJSONObject(node.getComponentHotspot().getComponentId());
            JSONArray httpRequest = jsonObject.getJSONObject("actionClick").getJSONObject("httpRequest").getJSONArray("url");
            for (int i = 0; i < httpRequest.length(); i++) {
                String element = httpRequest.get(i).toString();
                // Placeholders are filled per URL: "a?r={rd}&h={hotspotId}" becomes "a?r=" +
                // generateId() + "&h=" + the hotspot id.
                if (element.contains("{rd}"))
                    element = element.replace("{rd}", host.generateId());
                if (element.contains("{hotspotId}"))
                    element = element.replace("{hotspotId}", node.getHotspot().getHotspotId());
                // Each URL is written to the shared host.currentUrl just before its RequestTask
                // thread starts.
                host.currentUrl = element;
                new Thread(host.new RequestTask()).start();
            }
        } catch (JSONException e) {
        }
        if (host.activeIndex == 0 || host.activeIndex == 1)
        {
            host.animationsEnabled = false;
            host.enabled = false;
            host.eventListener.on_player_pause();
            host.dismissAll();
            host.clearSelection();
            host.currentItem = node;
            host.currentHotspotId = "0";
            host.processElements();
        }
    }
}
