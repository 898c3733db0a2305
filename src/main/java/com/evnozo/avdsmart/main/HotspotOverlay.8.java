package com.evnozo.avdsmart.main;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.AdConfigParser.HotspotConfig;
import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.DesDecryptor;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotOverlay {

    private enum State {
        inactivated,
        disabled,
        enabled,
    }

    private String sdkVersion = "2.1.2";

    AVDEventListener eventListener;

    FrameLayout container2;

    ProgressDialog progressDialog;

    private State state = State.inactivated;

    // ad dialogs
    private PopupWindow adPopup;
    private List<HotspotConfig> activeHotspots;
    private String pendingPayload = "";
    private JSONObject config = null;

    private Rect visibleRect;
    private String activeVideoId;

    public void parseConfig(String payload) {
        String sysVer = "";
        try {
            JSONObject object = new JSONObject(payload);
            pendingPayload = object.getString("video");
            sysVer = object.getString("sysVersion");
        } catch (JSONException e) {
            eventListener.quit(AVDExitCode.AVDExitNoContent);
        }
        if (!sysVer.equals(sdkVersion) && !sysVer.equals("2.1.3")) {
            eventListener.quit(AVDExitCode.AVDExitSystemVersionIncompatible);
            return;
        }
        boolean isSuccess = decodeVideoInfo();
        if (isSuccess) {
            loadDesign();
        }
    }

    public boolean decodeVideoInfo() {
        if (pendingPayload == null) {
            return false;
        } else {
            try {
                String contents = DesDecryptor.decryptBase64("DECRYPTION_KEY", pendingPayload);
                config = new JSONObject(contents);
                return true;
            } catch (JSONException e) {
                eventListener.quit(AVDExitCode.AVDExitNoContent);
            }
        }
        return false;
    }

    public boolean isUniqueItem(List<HotspotConfig> configList, HotspotConfig config) {
        if (configList.size() > 0) {
            for (HotspotConfig c : configList) {
                if (c.getHotspot().getElement() == config.getHotspot().getElement()) {
                    return false;
                }
            }
        }
        return true;
    }

    public AVDReturn disable() {
        synchronized (this) {
            if (state == State.inactivated) {
                return AVDReturn.AVDInvalidVideoID;
            } else if (state == State.enabled) {
                state = State.disabled;
            }
            if (activeHotspots != null && activeHotspots.size() > 0) {
                for (HotspotConfig config : activeHotspots) {
                    config.getPopupWindow().dismiss();
                }
                activeHotspots.clear();

                if (adPopup != null) {
                    adPopup.dismiss();
                }
            }
        }
        return AVDReturn.AVDSuccess;
    }
}
