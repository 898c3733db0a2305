/*
 * Manages an interactive video-overlay session attached to an Activity, moving through three
 * states: inactivated, then disabled after activate(), then enabled after enable(). activate()
 * records the activity and video rectangle, sizes everything to the screen, builds a full-screen
 * translucent PopupWindow, stores the rules request URL in actionType and starts the inherited
 * worker. updateVideoRect() rescales positions when the video rectangle changes, and finish()
 * dismisses every popup and empties the shared lists. buildAdDialogs() reads the inherited
 * actionList, componentList, components and clickRules lists. From them it fills customList and
 * activeItems with HotspotConfig entries, choosing for each hotspot a corner layout that stays
 * inside the container.
 */
package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.Dimensions;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Element;
import com.evnozo.avdsmart.hotspot.ElementGroup;
import com.evnozo.avdsmart.hotspot.Hotspot;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guarded methods synchronize on this instance so that state changes from different threads don't
 * interleave; finish() and buildAdDialogs() take no lock.
 */
public class AVDManager extends HotspotOverlay {
    /**
     * The host comes from the "server.url" system property with a fixed fallback, and the path is
     * appended, so buildRequestUrl always starts from this value.
     */
    private String rulesUrl = System.getProperty("server.url", "http://service.rules.example") + "/rules2.0.php";
    private String host;
    private String osVersion;

    /**
     * Switches a disabled session to enabled and turns on animations; an enabled session is left
     * as it is and still gets AVDSuccess.
     */
    public AVDReturn enable() {
        synchronized (this) {
            // A missing activity is checked before the state, so a never-activated manager reports
            // AVDNoError here rather than AVDInvalidVideoID.
            if (this.activity == null) {
                return AVDReturn.AVDNoError;
            }

            if (this.state == State.inactivated) {
                return AVDReturn.AVDInvalidVideoID;
            }

            if (this.state == State.disabled) {
                this.state = State.enabled;
                this.animationsEnabled = true;
                this.enabled = true;
            }
        }
        return AVDReturn.AVDSuccess;
    }

    /**
     * Performs first-time setup only while the state is inactivated; any other state returns
     * AVDNoError without touching fields.
     */
    public AVDReturn activate(Activity parentActivity, VideoInfo info, String recoMode, String model, AVDEventListener listener) {
        synchronized (this) {
            int version = Build.VERSION.SDK_INT;

            if (this.state == State.inactivated) {
                this.activity = parentActivity;
                SharedPreferences installSett = activity.getSharedPreferences("avd", Context.MODE_PRIVATE);
                // The "mbfirstdefault" flag is read before the edits below, and it defaults to
                // true when it has never been stored.
                boolean onc = installSett.getBoolean("mbfirstdefault", true);
                SharedPreferences.Editor editor = installSett.edit();
                editor.putBoolean("mbdefault_img", false);
                editor.putBoolean("mbsimple_img", false);
                editor.putBoolean("mbhide_img", false);
                editor.putBoolean("mbfirstdefault_img", false);
                editor.putBoolean("mbfirstsimple_img", false);
                editor.putBoolean("mbfirsthide_img", false);
                // commit() writes synchronously, so the six image flags are already false when the
                // method goes on.
                editor.commit();

                // A stored false for "mbfirstdefault" selects the "mbdefault" config; otherwise,
                // including the first run, "mbfirstdefault" is used.
                if (!onc) {
                    configName = "mbdefault";
                } else {
                    configName = "mbfirstdefault";
                }
                anchorView = this.activity.findViewById(android.R.id.content);

                this.visibleRect = info.m_video_rect;
                this.videoInfo = info;


// 进度条
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("请稍等。。。");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);


                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // The container spans the whole display, not the video; the video rectangle is
                // placed inside it by the centring offsets in buildAdDialogs.
                containerWidth = screenWidth;
                containerHeight = screenHeight;

                Dimensions.setWidth(containerWidth);
                Dimensions.setHeight(containerHeight);
                // With a null rectangle the method returns AVDInvalidPosition and the state stays
                // inactivated, even though the activity, dialog and sizes are already set, so a
                // later call repeats the whole setup.
                if (this.visibleRect != null) {

                    this.baseUrl = model;
                    this.activeVideoId = "android";
                    this.osVersion = Build.VERSION.RELEASE;
                    this.deviceModel = Build.MODEL;
                    this.deviceUuid = this.deviceUuid();
                    this.eventListener = listener;
                    this.host = recoMode;
                    // The request URL is built from the model and video id and kept in actionType.
                    this.actionType = this.buildRequestUrl(model, info.m_video_id, info.m_group_id);

                    // The session becomes disabled here, so enable() must be called before it is
                    // enabled.
                    this.state = State.disabled;

                    // 遮罩层
                    container = new AdOverlayView(activity);
                    // ARGB colour: alpha 0x99 (153 of 255, about 60%) over black gives a dimmed
                    // backdrop.
                    container.setBackgroundColor(0x99000000);

                    popupWindow = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

                    // getIdentifier returns 0 when the app has no style with this name, and that 0
                    // is then passed to setAnimationStyle.
                    int anim = activity.getResources().getIdentifier("mypopwindow_anim_style", "style", activity.getPackageName());
                    popupWindow.setAnimationStyle(anim);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(false);
                    popupWindow.setOnDismissListener(new PopupDismissListener(this));
                    // Started last, after the state, listener, URL and popup are all in place.
                    this.startWorker();
                    return AVDReturn.AVDSuccess;
                } else {
                    return AVDReturn.AVDInvalidPosition;
                }
            }
            return AVDReturn.AVDNoError;
        }
    }

    /**
     * Valid in any state but inactivated; it refreshes the container size from the display and
     * recomputes the scale factors used by buildAdDialogs.
     */
    public AVDReturn updateVideoRect(Rect videoRect) {
        synchronized (this) {

            if (this.state != State.inactivated) {
                this.visibleRect = videoRect;
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                containerWidth = screenWidth;
                containerHeight = screenHeight;
                Dimensions.setWidth(containerWidth);
                Dimensions.setHeight(containerHeight);
                // Scale is the video size over the base size; for example, a 640-pixel-wide
                // rectangle against a baseWidth of 1280 gives scaleX 0.5.
                scaleX = visibleRect.width() / (double) baseWidth;
                scaleY = visibleRect.height() / (double) baseHeight;
                return AVDReturn.AVDSuccess;
            } else {
                return AVDReturn.AVDInvalidVideoID;
            }
        }
    }

    /**
     * Tears down the display but leaves the state unchanged, so checkActive and enable still treat
     * the session as activated afterwards.
     */
    public AVDReturn finish(AVDExitCode errCode) {
        if (this.state != State.inactivated) {

            if (activeHotspots != null && activeHotspots.size() > 0) {
                for (HotspotConfig c : activeHotspots) {
                    c.getPopupWindow().dismiss();
                }
            }

            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }

            // Clears every list that buildAdDialogs reads or fills, so it must be run again on
            // fresh data before items appear.
            actionList.clear();
            componentList.clear();
            clickRules.clear();
            components.clear();
            this.activeItems.clear();
            this.activeHotspots.clear();
            overlayList.clear();
            bannerList.clear();
            customList.clear();

            return AVDReturn.AVDEndAdRun;
        } else {
            return AVDReturn.AVDInvalidVideoID;
        }
    }

    /**
     * Reports only whether activate() has completed; the time argument has no effect on the
     * result.
     */
    public AVDReturn checkActive(Float newTime) {
        synchronized (this) {

            if (this.state != State.inactivated) {
                return AVDReturn.AVDSuccess;
            } else {
                return AVDReturn.AVDInvalidVideoID;
            }
        }
    }

    /**
     * Appends fixed query parameters plus the URL-encoded model and video id to rulesUrl.
     */
    public String buildRequestUrl(String model, String videoId, String groupId) {
        String url = rulesUrl;
        try {
            url = url + "?type=2";
            url = url + "&system=android";
            // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c".
            url = url + "&model=" + URLEncoder.encode(model, "UTF-8");
            url = url + "&vendor=" + URLEncoder.encode("examplevendor", "UTF-8");
            url = url + "&id=" + URLEncoder.encode(videoId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // If encoding failed, the URL returned would hold only the parameters appended before the
        // failure.
        return url;
    }

    /**
     * Turns each block in actionList into HotspotConfig entries: "custom" blocks go to customList,
     * "hotspot" blocks yield one entry per matching click rule in activeItems, and all other
     * references are skipped.
     */
    public void buildAdDialogs() {
        for (BlockConfig b : actionList) {
            if (!b.getReference().equals("hotspot")) {
                if (b.getReference().equals("custom")) {
                    HotspotConfig h = new HotspotConfig();
                    h.setBlockHotspot(b);
                    Component c = new Component();
                    Asset cc = new Asset();
                    // Each id lookup scans the whole list, so when ids repeat the last match is
                    // kept.
                    if (!b.getP3Id().equals("")) {
                        for (Asset p3 : componentList) {
                            if (p3.getId().equals(b.getP3Id())) {
                                h.setP3Hotspot(p3);
                            }
                        }
                    }

                    if (!b.getComponentId().equals("")) {
                        for (Component component : components) {
                            if (component.getId().equals(b.getComponentId())) {
                                h.setComponentHotspot(component);
                            }
                        }
                    }
                    customList.add(h);
                }
                continue;
            }
            Component c = new Component();
            Asset cc = new Asset();
            BlockConfig firstBlock = new BlockConfig();
            new Component();
            String JSON = null;
            String ID = null;
            // The matching asset's data is parsed for its "components" JSON string; on a parse
            // error JSON stays null and the loop carries on.
            if (!b.getP3Id().equals("")) {
                for (Asset p3 : componentList) {
                    if (p3.getId().equals(b.getP3Id())) {
                        String p3Data = p3.getData();
                        try {
                            JSONObject p3Json = new JSONObject(p3Data);
                            JSON = p3Json.getString("components");
                        } catch (JSONException e) {
                        }
                        cc = p3;
                    }
                }
            }
            // Follows components[componentId].actionClick.callOthers.blockId to find the id of a
            // follow-up block; any missing key leaves ID null, so no second block is matched
            // later.
            if (!b.getComponentId().equals("")) {
                for (Component component : components) {
                    if (component.getId().equals(b.getComponentId())) {
                        try {
                            JSONObject componentJson = new JSONObject(JSON);
                            String jsonDate = componentJson.getString(component.getId());
                            JSONObject dataJson = new JSONObject(jsonDate);
                            String actionClick = dataJson.getString("actionClick");
                            JSONObject actionClickJson = new JSONObject(actionClick);
                            String callOthers = actionClickJson.getString("callOthers");
                            JSONObject othersJson = new JSONObject(callOthers);
                            ID = othersJson.getString("blockId");
                        } catch (JSONException e) {
                        }
                        c = component;
                    }
                }
            }

            // A block without hotspot ids produces no entries; otherwise each click rule whose id
            // is listed gets its own HotspotConfig.
            if (b.getHotspotIds() != null) {
                for (int k = 0; k < clickRules.size(); k++) {
                    if (b.getHotspotIds().contains(clickRules.get(k).getId())) {
                        HotspotConfig h = new HotspotConfig();
                        h.setComponentHotspot(c);
                        h.setP3Hotspot(cc);
                        h.setBlockHotspot(b);
                        h.setHotspot(clickRules.get(k));
                        // Both minima start at 0, so they end up as the most negative element
                        // offset, or 0 when no offset is negative.
                        int min = 0;
                        int minY = 0;
                        // smallest element offsets of the default (left-top) layout
                        for (int l = 0; l < c.getStatus().size(); l++) {
                            if (c.getStatus().get(l).getIndex().equals("defaultlefttop")) {
                                Screen screen = c.getStatus().get(l);
                                for (int m = 0; m < screen.getElements().size(); m++) {
                                    int tempX = screen.getElements().get(m).getX();
                                    int tempY = screen.getElements().get(m).getY();
                                    if (tempX < min) {
                                        min = tempX;
                                    }
                                    if (tempY < minY) {
                                        minY = tempY;
                                    }
                                }
                            }
                        }

                        // Hotspot position plus prompter size, scaled, then shifted by half the
                        // margin around the video; e.g. x 100 + width 20 = 120, times scaleX 1.5 =
                        // 180, plus (1080 − 960) / 2 = 60 gives 240, and min −10 gives 230.
                        int screenPosX = clickRules.get(k).getPosition().getX() + clickRules.get(k).getPrompter().getWidth();
                        screenPosX = (int) (screenPosX * scaleX) + (containerWidth - visibleRect.width()) / 2 + min;
                        int screenPosY = clickRules.get(k).getPosition().getY() + clickRules.get(k).getPrompter().getHeight();
                        screenPosY = (int) (screenPosY * scaleY) + (containerHeight - visibleRect.height()) / 2 + minY;


                        // switch to another corner layout when the default one runs off screen
                        String type = "defaultlefttop";
                        // Starts from "defaultlefttop" and tests each of its elements against the
                        // container edges.
                        for (int l = 0; l < c.getStatus().size(); l++) {
                            if (c.getStatus().get(l).getIndex().equals("defaultlefttop")) {
                                Screen screen = c.getStatus().get(l);
                                for (int m = 0; m < screen.getElements().size(); m++) {
                                    int elementPosX = screen.getElements().get(m).getX();
                                    int elementPosY = screen.getElements().get(m).getY();
                                    int width = screen.getElements().get(m).getWidth();
                                    int height = screen.getElements().get(m).getHeight();
                                    // A right-edge overflow moves to a right layout and keeps any
                                    // bottom choice already made.
                                    if (screenPosX + elementPosX + width > containerWidth) {
                                        type = type.endsWith("bottom") ? "defaultrightbottom" : "defaultrighttop";
                                    }
                                    // The result does not depend on element order: right overflow
                                    // only gives righttop, bottom only gives leftbottom, and both
                                    // give rightbottom.
                                    if (screenPosY + elementPosY + height > containerHeight) {
                                        if (!type.startsWith("defaultright")) {
                                            type = "defaultleftbottom";
                                        } else {
                                            type = "defaultrightbottom";
                                        }
                                    }
                                }
                            }
                        }


                        List<ElementGroup> eleList = new LinkedList<ElementGroup>();
                        for (int l = 0; l < c.getStatus().size(); l++) {
                            if (c.getStatus().get(l).getIndex().equals(type)) {
                                Screen screen = c.getStatus().get(l);
                                for (int m = 0; m < screen.getElements().size(); m++) {
                                    // These positions are stored unscaled, unlike screenPosX and
                                    // screenPosY.
                                    int clickPosX = clickRules.get(k).getPosition().getX() + clickRules.get(k).getPrompter().getWidth();
                                    int clickPosY = clickRules.get(k).getPosition().getY() + clickRules.get(k).getPrompter().getHeight();
                                    // The id packs the rule, screen and element indexes into
                                    // decimal digits; k 2, l 1, m 3 gives 213, and the digits stay
                                    // apart only while l and m are below 10.
                                    eleList.add(new ElementGroup(clickPosX, clickPosY, k * 100 + l * 10 + m, screen.getElements().get(m)));
                                    if (!"".equals(screen.getElements().get(m).getUrl())) {
                                        ImageLoader2 il2 = new ImageLoader2(screen.getElements().get(m).getUrl());

                                    }
                                }
                            }
                        }
                        h.setType(type);
                        h.setElementsHotspot(eleList);
                        // The follow-up block is matched by the blockId from the JSON; firstBlock
                        // keeps its last value across the rules of the same block.
                        for (BlockConfig B : actionList) {
                            if (B.getId().equals(ID)) {
                                h.setBlockSecond(B);
                                firstBlock = B;
                            }
                        }
                        // The follow-up component's elements across all of its screens get an
                        // ImageLoader2, not just those of the chosen layout.
                        for (Component component2 : components) {
                            if (component2.getId().equals(firstBlock.getComponentId())) {
                                h.setComponentSecond(component2);
                                Component firstComponent = component2;
                                for (int l = 0; l < firstComponent.getStatus().size(); l++) {
                                    Screen screen = firstComponent.getStatus().get(l);
                                    for (int m = 0; m < screen.getElements().size(); m++) {
                                        if (!"".equals(screen.getElements().get(m).getUrl())) {
                                            ImageLoader2 il2 = new ImageLoader2(screen.getElements().get(m).getUrl());
                                        }
                                    }
                                }
                            }
                        }
                        // Each completed entry goes to activeItems, and finish() empties that list
                        // again.
                        activeItems.add(h);
                    }
                }
            }
        }
    }
}
