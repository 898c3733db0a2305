package com.evnozo.avdsmart.main;

import android.content.Context;
import android.view.View;

import com.evnozo.avdsmart.hotspot.HotspotConfig;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tap on the "mbcontrol" bar: sends the bar's actionClick tracking and switches the bar to its
 * next state (default, simple, hide = activeIndex 0, 1, 2), drawn again at the same time. Hotspots
 * open their ad only in the first two states.
 */
class P3Hotspot implements View.OnClickListener {
    static final String[] STATES = {"default", "simple", "hide"};
    final HotspotOverlay host;
    final HotspotConfig bar;
    final int currentTimeMillis;

    P3Hotspot(HotspotOverlay host, HotspotConfig bar, int currentTimeMillis) {
        this.host = host;
        this.bar = bar;
        this.currentTimeMillis = currentTimeMillis;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONArray urls = new JSONObject(bar.getP3Hotspot().getData()).getJSONObject("components")
                    .getJSONObject(bar.getComponentHotspot().getId()).getJSONObject("actionClick")
                    .getJSONObject("httpRequest").getJSONArray("url");
            for (int i = 0; i < urls.length(); i++) {
                host.currentUrl = urls.getString(i).replace("{rd}", host.generateId())
                        .replace("{hotspotId}", bar.getHotspot().getId());
                new Thread(host.new RequestTask()).start();
            }
        } catch (JSONException e) {
        }
        // the first-run screens (mbfirst*) are kept for this session only
        host.activity.getSharedPreferences("avd", Context.MODE_PRIVATE).edit().putBoolean("mbfirstdefault", false).commit();
        host.activeIndex = (host.activeIndex + 1) % STATES.length;
        host.configName = (host.configName.startsWith("mbfirst") ? "mbfirst" : "mb") + STATES[host.activeIndex];
        host.dismissPopup();
        for (Iterator<HotspotConfig> it = host.overlayList.iterator(); it.hasNext();) {
            if (it.next().getBlockHotspot().getId().equals(bar.getBlockHotspot().getId())) {
                it.remove();
            }
        }
        host.showHotspotsAt(currentTimeMillis);
    }
}
