package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Hotspot;
import com.evnozo.avdsmart.util.AVDExitCode;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotOverlay {
    private enum ActivationState
    {
        inactivated,
        disabled,
        enabled
    }

    Activity activity;
    View anchorView;
    FrameLayout containerLayout;
    FrameLayout container2;
    AdOverlayView container;
    String currentUrl;
    private double scaleX;
    private double scaleY;
    private String rulesUrl = "http://rules.sdk.example/rules2.0.php";
    private String sdkVersion = "2.1.2";
    /**
     * Starts inactivated, apart from disabled and enabled.
     */
    private ActivationState state = ActivationState.inactivated;
    String currentHotspotId = "0";
    private int failCount = 0;
    private int counter = 0;
    private String pendingPayload = "";
    private JSONObject config = null;
    int activeIndex = 0;
    String configName = "";
    private boolean ready = false;
    boolean animationsEnabled = true;
    boolean enabled = true;
    private boolean locked = false;
    boolean dismissed = false;
    private boolean animating = true;
    PopupWindow popupWindow;
    private PopupWindow adPopup;
    float currentAlpha = 1.0f;
    int lastShownTime = 0;
    int scrollOffset = 0;
    private String deviceModel;
    private int baseHeight;
    private String deviceId;
    AVDEventListener eventListener;
    private String actionType;
    private String requestTag;
    private String componentJson;
    private String baseUrl;

    int closeIndex = 0;
    int offsetX = 0;
    private int pendingFlag;
    private VideoInfo videoInfo;

    private int containerHeight;
    private int containerWidth;
    private String activeVideoId;

    /**
     * Both handlers receive this instance when the object is constructed.
     */
    private Handler handler = new MessageHandler(this);
    Handler handler2 = new AdMessageHandler(this);
    private List<BlockConfig> actionList = new LinkedList<>();
    private List<Asset> componentList = new LinkedList<>();
    private Rect visibleRect;

    private List<Hotspot> clickRules = new LinkedList<>();
    private List<Component> components = new LinkedList<>();
    private List<HotspotConfig> activeItems = new LinkedList<>();
    private List<HotspotConfig> activeHotspots = new LinkedList<>();
    List<HotspotConfig> overlayList = new LinkedList<>();
    private List<HotspotConfig> bannerList = new LinkedList<>();
    private List<HotspotConfig> customList = new LinkedList<>();
    ProgressDialog progressDialog;

    HotspotConfig currentItem = new HotspotConfig();

    public HotspotOverlay() {
        activeIndex = 0;
        // activeIndex 0 together with configName "mbdefault" is the initial selection.
        configName = "mbdefault";
    }

    // Parses the "blockList" entry of the loaded config; quits when it is missing or malformed.
    private void loadBlockList() {
        try {
            // Precondition: config must already be loaded, because the catch covers only
            // JSONException. The entry can be either a JSON array or its text form, since it is
            // re-parsed from its string value.
            String blockString = this.config.getString("blockList");
            JSONArray blockList = new JSONArray(blockString);
            for (int i = 0; i < blockList.length(); i++) {
                JSONObject block = blockList.getJSONObject(i);
                BlockConfig action = new BlockConfig();
                action.loadFromJson(block);
                // Blocks added before a malformed element stay in actionList when the listener
                // quits.
                this.actionList.add(action);
            }
        } catch (JSONException e){
            // eventListener must be set before this runs.
            this.eventListener.quit(AVDExitCode.AVDExitNoContent);
        }
    }

    // Dismisses the popup of every active hotspot and empties the list.
    final void dismissAll(){
        for (Iterator<HotspotConfig> it = activeHotspots.iterator(); it.hasNext();) {
            HotspotConfig item = it.next();
            // Each active item must have a popup. An exception here stops the loop and leaves the
            // remaining items in the list.
            item.getPopupWindow().dismiss();
            // Removing through the iterator is what allows the list to be emptied while it is
            // being walked, without a ConcurrentModificationException.
            it.remove();
        }
        activeHotspots.clear();
    }
}
