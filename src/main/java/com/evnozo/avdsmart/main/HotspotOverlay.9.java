package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evnozo.avdsmart.grid.BitmapGridSplitter;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.model.HotspotElement;
import com.evnozo.avdsmart.model.HotspotRect;
import com.evnozo.avdsmart.hotspot.Screen;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and places popup overlays for hotspots whose time window covers the current playback
 * position, and fades container2 depending on whether any popup is showing.
 */
public class HotspotOverlay {

    private List<HotspotConfig> activeItems;
    private List<HotspotConfig> activeHotspots;
    private Rect visibleRect;
    private int containerWidth;
    private int containerHeight;

    String currentUrl;
    Activity activity;
    String currentHotspotId = "0";
    ProgressDialog progressDialog;
    View anchorView;
    FrameLayout container;
    FrameLayout container2;
    PopupWindow overlayWindow;

    private double scaleX;
    private double scaleY;
    private String baseUrl;
    private int failCount = 0;
    private int counter = 0;

    int activeIndex = 0;
    boolean animationsEnabled = true;
    boolean enabled = true;
    private String fallbackText;
    private String componentJson;
    private boolean monospaceEnabled = false;
    boolean dismissed = false;
    private int baseHeight;
    private String actionType;
    private String activeVideoId;
    private String statusText;

    /**
     * currentPosition is compared against start and end times given in seconds and multiplied by
     * 1000, so it is expected in milliseconds. Nothing happens unless animationsEnabled is set and
     * activeItems is non-empty.
     */
    public void showHotspotsAt2(int currentPosition) {
        if (animationsEnabled) {
            if (activeItems.size() > 0) {

                if (activeHotspots.size() > 0) {
                    // The exact float comparisons work because currentAlpha is only ever assigned
                    // the literals 0.3f and 0.5f here. With its initial value of 1F, neither fade
                    // branch matches. animating is cleared before the fade starts, so this method
                    // cannot start the same fade a second time.
                    if (animating && currentAlpha == 0.3F) {
                        animating = false;
                        container2.clearAnimation();
                        AlphaAnimation animation = new AlphaAnimation(currentAlpha, 0.5f);
                        currentAlpha = 0.5f;
                        animation.setDuration(2000);
                        animation.setFillAfter(true);
                        animation.setFillEnabled(true);
                        container2.startAnimation(animation);
                        animation.setAnimationListener(new FadeInListener(this));
                    }
                } else {
                    // With no popup showing, container2 fades from 0.5 down to 0.3 over two
                    // seconds. setFillAfter keeps the final alpha once the animation ends.
                    if (animating && currentAlpha == 0.5F) {
                        animating = false;
                        container2.clearAnimation();
                        AlphaAnimation animation = new AlphaAnimation(currentAlpha, 0.3f);
                        currentAlpha = 0.3f;
                        animation.setDuration(2000);
                        animation.setFillAfter(true);
                        animation.setFillEnabled(true);
                        container2.startAnimation(animation);
                        animation.setAnimationListener(new FadeOutListener(this));
                    }
                }

                for (int i = 0; i < activeItems.size(); ++i) {
                    HotspotConfig hotspotConfig = activeItems.get(i);

                    HotspotConfig hotspotConfig2 = new HotspotConfig(hotspotConfig);

                    // Times are decimal strings in seconds; "2.5" becomes 2500. A malformed value
                    // throws NumberFormatException, which is not caught here and ends the whole
                    // pass.
                    float startTime = Float.parseFloat(hotspotConfig.getHotspot().getStartTime()) * 1000;
                    float endTime = Float.parseFloat(hotspotConfig.getHotspot().getEndTime()) * 1000;

                    // Both ends of the window are inclusive, so a hotspot ending at 2500 is still
                    // handled at position 2500.
                    if ((startTime <= currentPosition) && (endTime >= currentPosition)) {

                        boolean showHotspot = true;

                        if (isUniqueItem(activeHotspots, hotspotConfig2)) {
                            FrameLayout frameLayout = new FrameLayout(activity);
                            List<HotspotRect> hotspotRects = new LinkedList<HotspotRect>();

                            // The tracking URLs are read from components.<component
                            // name>.actionShow.httpRequest.url. If any key on that path is
                            // missing, the JSONException is swallowed, no request is sent, and the
                            // popup is still built.
                            try {
                                JSONObject jsonObject = new JSONObject(hotspotConfig2.getP3Hotspot().getJson());
                                JSONObject jsonObject1 = jsonObject.getJSONObject("components");
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(hotspotConfig2.getComponentHotspot().getName());
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("actionShow");
                                JSONObject jsonObject4 = jsonObject3.getJSONObject("httpRequest");
                                JSONArray jsonArray = jsonObject4.getJSONArray("url");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String tempUrl = jsonArray.get(j).toString();
                                    if (tempUrl.contains("{rd}")) {
                                        tempUrl = tempUrl.replace("{rd}", generateId());
                                    }
                                    if (tempUrl.contains("{hotspotId}")) {
                                        tempUrl = tempUrl.replace("{hotspotId}", hotspotConfig2.getHotspot().getId());
                                    }
                                    // currentUrl is overwritten on every pass, so after the loop
                                    // it holds the last URL in the array. Each URL gets its own
                                    // thread.
                                    currentUrl = tempUrl;
                                    new Thread(new RequestTask()).start();
                                }
                            } catch (JSONException e) {
                            }

                            String type = hotspotConfig2.getType();
                            String newType = type;

                            // A non-zero activeIndex maps the four "default" corner types to their
                            // "simple" variants, and zero maps them back. Any other type string is
                            // left unchanged.
                            if (activeIndex != 0) {
                                switch (type) {
                                    case "defaultlefttop":
                                        newType = "simplelefttop";
                                        break;
                                    case "defaultleftbottom":
                                        newType = "simpleleftbottom";
                                        break;
                                    case "defaultrighttop":
                                        newType = "simplerighttop";
                                        break;
                                    case "defaultrightbottom":
                                        newType = "simplerightbottom";
                                        break;
                                }
                            } else {
                                switch (type) {
                                    case "simplelefttop":
                                        newType = "defaultlefttop";
                                        break;
                                    case "simpleleftbottom":
                                        newType = "defaultleftbottom";
                                        break;
                                    case "simplerighttop":
                                        newType = "defaultrighttop";
                                        break;
                                    case "simplerightbottom":
                                        newType = "defaultrightbottom";
                                        break;
                                }
                            }

                            // The element list is rebuilt only when the type actually changes.
                            // Otherwise the list already on hotspotConfig2 is used below. If no
                            // screen has a matching index, an empty list is stored and the popup
                            // gets no views.
                            if (!newType.equals(hotspotConfig2.getType())) {
                                for (int j = 0; j < hotspotConfig2.getComponentHotspot().getScreens().size(); j++) {

                                    Screen n = (Screen) hotspotConfig2.getComponentHotspot().getScreens().get(j);
                                    if (n.getIndex().equals(newType)) {

                                        Screen screen = (Screen) hotspotConfig2.getComponentHotspot().getScreens().get(j);

                                        for (int k = 0; k < screen.getElements().size(); k++) {

                                            // x1 and y1 form the bottom-right corner of the
                                            // hotspot in unscaled source coordinates.
                                            int x0 = hotspotConfig2.getHotspot().getPosition().getX();
                                            int x1 = hotspotConfig2.getHotspot().getSize().getWidth() + x0;
                                            int y0 = hotspotConfig2.getHotspot().getPosition().getY();
                                            int y1 = hotspotConfig2.getHotspot().getSize().getHeight() + y0;
                                            // Encodes item, screen and element as i*100 + j*10 +
                                            // k. For example, i=2, j=1, k=3 gives 213. The values
                                            // stay distinct only while j and k are below 10. The
                                            // frame's tag is overwritten each time, so it ends up
                                            // holding the last element's id.
                                            int specificId = j * 10 + k + i * 100;

                                            HotspotRect hotspotRect = new HotspotRect(x1, y1, specificId, (HotspotElement) screen.getElements().get(k));
                                            frameLayout.setTag(specificId);

                                            hotspotRects.add(hotspotRect);
                                            // Preloads the element's image
                                            if (((HotspotElement) screen.getElements().get(k)).getUrl() != "") {
                                                new ImageLoader2(((HotspotElement) screen.getElements().get(k)).getUrl());
                                            }
                                        }
                                    }

                                }
                                hotspotConfig2.setElementsHotspot(hotspotRects);
                            }
                            final PopupWindow popupWindow = new PopupWindow(frameLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(false);
                            popupWindow.setFocusable(false);

                            // Smallest element offsets, capped at zero
                            int x0 = 0;
                            int y0 = 0;

                            for (int k = hotspotConfig2.getElementsHotspot().size() - 1; k >= 0; k--) {
                                HotspotRect hotspotRect = (HotspotRect) hotspotConfig2.getElementsHotspot().get(k);
                                int w = hotspotRect.getElement().getX();
                                int h = hotspotRect.getElement().getY();
                                x0 = (w < x0) ? w : x0;
                                y0 = (h < y0) ? h : y0;
                            }

                            // This is the hotspot's right edge scaled to the screen, plus half of
                            // the unused container width, plus x0. For example, x=100, width=50,
                            // scaleX=2, containerWidth=1080 and a visible width of 960 give 300 +
                            // 60 = 360 before x0 is added. The position comes from hotspotConfig,
                            // while the size comes from the copy.
                            int startX = (int) ((hotspotConfig.getHotspot().getPosition().getX() + (hotspotConfig2.getHotspot().getSize().getWidth())) * scaleX) + ((containerWidth - visibleRect.width()) / 2) + x0;
                            int startY = (int) ((hotspotConfig.getHotspot().getPosition().getY() + (hotspotConfig2.getHotspot().getSize().getHeight())) * scaleY) + ((containerHeight - visibleRect.height()) / 2) + y0;

                            int xOverlap = 0;
                            int yOverlap = 0;

                            hotspotConfig2.setPopupWindow(popupWindow);

                            for (int k = hotspotConfig2.getElementsHotspot().size() - 1; k >= 0; k--) {
                                HotspotRect hotspotRect2 = (HotspotRect) hotspotConfig2.getElementsHotspot().get(k);

                                int popupWidth = hotspotRect2.getElement().getWidth();
                                int popupHeight = hotspotRect2.getElement().getHeight();

                                // Subtracting the most negative offset makes the smallest offset
                                // 0, so leftMargin and topMargin are never negative.
                                int offsetX = (int) ((hotspotRect2.getElement().getX() - x0) * scaleX);
                                int offsetY = (int) ((hotspotRect2.getElement().getY() - y0) * scaleY);

                                // This tracks the largest overrun past the container's right edge
                                // across all elements, and is later subtracted from startX. For
                                // example, with offsetX=40, width=200, startX=900 and
                                // containerWidth=1080, the overrun is 60.
                                if (offsetX + popupWidth + startX > containerWidth) {
                                    int stub1 = offsetX + popupWidth + startX - containerWidth;
                                    if (xOverlap < stub1) {
                                        xOverlap = stub1;
                                    }
                                }
                                if (offsetY + popupHeight + startY > containerHeight) {
                                    int stub2 = offsetY + popupHeight + startY - containerHeight;
                                    if (yOverlap < stub2) {
                                        yOverlap = stub2;
                                    }
                                }

                                // Any image that fails to load (a null bitmap) hides the entire
                                // popup, not only that element. The loop still continues over the
                                // remaining elements.
                                if (hotspotRect2.getElement().getType().equals("image")) {
                                    ImageView layoutImage = new ImageView(activity);
                                    String snapshotUrl = hotspotRect2.getElement().getUrl();
                                    ImageLoader2 image2Url = new ImageLoader2(snapshotUrl);
                                    if (image2Url.getBitmap() == null) {
                                        showHotspot = false;
                                    } else {
                                        layoutImage.setImageBitmap(image2Url.getBitmap());
                                        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams((int) (hotspotRect2.getElement().getWidth() * scaleX), (int) (hotspotRect2.getElement().getHeight() * scaleY));
                                        paramsImage.leftMargin = offsetX;
                                        paramsImage.topMargin = offsetY;
                                        frameLayout.addView(layoutImage, paramsImage);
                                    }

                                    // The click listener is attached even when the image view was
                                    // never added to the frame.
                                    if (hotspotConfig2.getComponentSecond().getActions().size() > 0) {
                                        layoutImage.setOnClickListener(new ComponentOpenClickListener(this, hotspotConfig2));
                                    }
                                } else if (hotspotRect2.getElement().getType().equals("text")) {
                                    // A text element with a non-empty scale9 background is drawn
                                    // inside a grid built by BitmapGridSplitter from the stretched
                                    // background. Without a background, it becomes a plain
                                    // TextView sized to the scaled element.
                                    if (!hotspotRect2.getElement().getScale9BackGround().equals("")) {
                                        TextView layoutText = new TextView(activity);

                                        // Non-static text is looked up in the hotspot's JSON at
                                        // elements.<element id>.text. Any failure is swallowed and
                                        // leaves the view empty.
                                        if (!hotspotRect2.getElement().isStatic()) {
                                            try {
                                                String jsonText = hotspotConfig2.getP3Hotspot().getJson();
                                                JSONObject obj = new JSONObject(jsonText);
                                                String jsonElements = obj.getString("elements");
                                                JSONObject objElements = new JSONObject(jsonElements);
                                                String jsonElement = objElements.getString(hotspotRect2.getElement().getId());
                                                JSONObject objElement = new JSONObject(jsonElement);
                                                layoutText.setText(objElement.getString("text"));
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            layoutText.setText(hotspotRect2.getElement().getText());
                                        }
                                        if (!hotspotRect2.getElement().isMultiLine()) {
                                            layoutText.setLines(1);
                                        } else {
                                            layoutText.setWidth(hotspotRect2.getElement().getWidth());
                                        }
                                        if (hotspotRect2.getElement().getFontSize() > 0) {
                                            // In this branch, any positive fontSize produces a
                                            // fixed 13dip size, not the element's own value.
                                            layoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                                        }
                                        if (hotspotRect2.getElement().isFontBold()) {
                                            layoutText.getPaint().setFakeBoldText(true);
                                        }
                                        if (hotspotRect2.getElement().isFontUnderLine()) {
                                            layoutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                        }
                                        if (hotspotRect2.getElement().isMonospace()) {
                                            layoutText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                                        }
                                        if (!hotspotRect2.getElement().getFontColor().equals("")) {
                                            // Color.parseColor throws IllegalArgumentException for
                                            // an unrecognised colour string. That exception is not
                                            // caught here.
                                            layoutText.setTextColor(Color.parseColor(hotspotRect2.getElement().getFontColor()));
                                        }
                                        // Any align value other than left, center or right leaves
                                        // the TextView's default gravity in place.
                                        if (!hotspotRect2.getElement().getAlign().equals("left")) {
                                            if (!hotspotRect2.getElement().getAlign().equals("center")) {
                                                if (hotspotRect2.getElement().getAlign().equals("right")) {
                                                    layoutText.setGravity(Gravity.RIGHT);
                                                }
                                            } else {
                                                layoutText.setGravity(Gravity.CENTER);
                                            }
                                        } else {
                                            layoutText.setGravity(Gravity.LEFT);
                                        }
                                        int topMargin = hotspotRect2.getElement().getScale9TopMargin();
                                        int leftMargin = hotspotRect2.getElement().getScale9LeftMargin();
                                        int bottomMargin = hotspotRect2.getElement().getScale9BottomMargin();
                                        int rightMargin = hotspotRect2.getElement().getScale9RightMargin();
                                        ImageLoader2 scale9BackGroundUrl = new ImageLoader2(hotspotRect2.getElement().getScale9BackGround());
                                        // A missing background bitmap hides the entire popup, just
                                        // like a missing image.
                                        if (scale9BackGroundUrl.getBitmap() == null) {
                                            showHotspot = false;
                                        } else {
                                            BitmapGridSplitter splitter = new BitmapGridSplitter(activity);
                                            Matrix matrix = new Matrix();
                                            // The bitmap is first scaled to the element's size and
                                            // then by the screen scale. For example, a 100px-wide
                                            // bitmap, a 200px element and scaleX=1.5 give a factor
                                            // of 3.0 and a 300px result.
                                            float widthKoef = ((float) hotspotRect2.getElement().getWidth()) / ((float) scale9BackGroundUrl.getBitmap().getWidth());
                                            float heightKoef = ((float) hotspotRect2.getElement().getHeight()) / ((float) scale9BackGroundUrl.getBitmap().getHeight());
                                            matrix.postScale((float) (widthKoef * scaleX), (float) (heightKoef * scaleY));
                                            Bitmap scaleBitmap = Bitmap.createBitmap(scale9BackGroundUrl.getBitmap(), 0, 0, scale9BackGroundUrl.getBitmap().getWidth(), scale9BackGroundUrl.getBitmap().getHeight(), matrix, true);
                                            int backgroundWidth = scaleBitmap.getWidth();
                                            int backgroundHeight = scaleBitmap.getHeight();
                                            // The scale9 margins are scaled on the same axes as
                                            // the bitmap, so the stretchable centre stays aligned
                                            // with the scaled image.
                                            GridLayout gridLayout = splitter.splitIntoGrid(scaleBitmap, layoutText, backgroundWidth, backgroundHeight, (int) (topMargin * scaleY), (int) (leftMargin * scaleX), (int) (bottomMargin * scaleY), (int) (rightMargin * scaleX));
                                            FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            paramsText.leftMargin = offsetX;
                                            paramsText.topMargin = offsetY;
                                            paramsText.gravity = Gravity.LEFT | Gravity.TOP;
                                            frameLayout.addView(gridLayout, paramsText);

                                            if (hotspotConfig2.getComponentSecond().getActions().size() > 0) {
                                                gridLayout.setOnClickListener(new ComponentClickListener(this, hotspotConfig2));
                                            }

                                        }

                                    } else {
                                        TextView layoutText = new TextView(activity);
                                        if (hotspotConfig2.getComponentSecond().getActions().size() > 0) {
                                            layoutText.setOnClickListener(new TextClickListener(this, hotspotConfig2));
                                        }
                                        if (!hotspotRect2.getElement().isStatic()) {
                                            try {
                                                String jsonText = hotspotConfig2.getP3Hotspot().getJson();
                                                JSONObject obj = new JSONObject(jsonText);
                                                String jsonElements = obj.getString("elements");
                                                JSONObject objElements = new JSONObject(jsonElements);
                                                String jsonElement = objElements.getString(hotspotRect2.getElement().getId());
                                                JSONObject objElement = new JSONObject(jsonElement);
                                                layoutText.setText(objElement.getString("text"));
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            layoutText.setText(hotspotRect2.getElement().getText());
                                        }
                                        if (hotspotRect2.getElement().getFontSize() > 0) {
                                            // The font size is multiplied by the length of the
                                            // (scaleX, scaleY) vector, in pixels. For example,
                                            // fontSize 12 with both scales at 1 gives 12 * 1.414,
                                            // which truncates to 16px.
                                            layoutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (hotspotRect2.getElement().getFontSize() * Math.sqrt(scaleX * scaleX + scaleY * scaleY)));
                                        }
                                        if (hotspotRect2.getElement().isFontBold()) {
                                            layoutText.getPaint().setFakeBoldText(true);
                                        }
                                        if (!hotspotRect2.getElement().isMultiLine()) {
                                            layoutText.setLines(1);
                                        }
                                        if (hotspotRect2.getElement().isFontUnderLine()) {
                                            layoutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                        }
                                        if (hotspotRect2.getElement().isMonospace()) {
                                            layoutText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                                        }
                                        if (!hotspotRect2.getElement().getFontColor().equals("")) {
                                            layoutText.setTextColor(Color.parseColor(hotspotRect2.getElement().getFontColor()));
                                        }
                                        if (!hotspotRect2.getElement().getAlign().equals("left")) {
                                            if (!hotspotRect2.getElement().getAlign().equals("center")) {
                                                if (hotspotRect2.getElement().getAlign().equals("right")) {
                                                    layoutText.setGravity(Gravity.RIGHT);
                                                }
                                            } else {
                                                layoutText.setGravity(Gravity.CENTER);
                                            }
                                        } else {
                                            layoutText.setGravity(Gravity.LEFT);
                                        }

                                        FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams((int) (hotspotRect2.getElement().getWidth() * scaleX), (int) (hotspotRect2.getElement().getHeight() * scaleY));
                                        paramsText.leftMargin = offsetX;
                                        paramsText.topMargin = offsetY;
                                        paramsText.gravity = Gravity.LEFT | Gravity.TOP;
                                        frameLayout.addView(layoutText, paramsText);
                                    }
                                }
                            }
                            // Shifting left and up by the largest overrun brings the element that
                            // reaches furthest past the container's right and bottom edges back
                            // within them.
                            startX -= xOverlap;
                            startY -= yOverlap;
                            // A popup is shown and recorded in activeHotspots only if every image
                            // and background loaded. Otherwise it is dropped and is not added to
                            // activeHotspots.
                            if (showHotspot) {
                                popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, startX, startY);
                                activeHotspots.add(hotspotConfig2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as any config shares the candidate's block hotspot id. An empty list
     * always returns true.
     */
    public boolean isUniqueHotspot(List<HotspotConfig> hotspotConfigs, HotspotConfig hotspotConfig) {
        if (hotspotConfigs.size() > 0) {
            for (HotspotConfig h2 : hotspotConfigs) {
                if (h2.getBlockHotspot().getId() == hotspotConfig.getBlockHotspot().getId()) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    private boolean animating = true;
    float currentAlpha = 1F;

    private enum ActivationState {
        inactivated,
        disabled,
        enabled;
    }
}
