package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.evnozo.avdsmart.image.BackgroundLayoutBuilder;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.model.ElementHotspot;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.hotspot.TimedPoint;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

/**
 * Positions hotspot popups over a video for one playback instant. Each hotspot is interpolated
 * along its timed path, mapped from video to container pixels through scaleX/scaleY and the
 * centering of visibleRect, and rebuilt for another screen side when it would leave the container.
 */
public class HotspotOverlay {

    private List<HotspotConfig> activeHotspots;
    Activity activity;
    private String activeVideoId;
    private Rect visibleRect;
    private double scaleX, scaleY;
    private int containerWidth;
    private int containerHeight;

    private String componentJson;
    private String deviceModel;

    /**
     * currentTimeMs is playback time in milliseconds, while path times are strings in seconds. A
     * time that Float.parseFloat cannot read throws NumberFormatException and ends the whole pass.
     */
    public void renderHotspotsAt(int currentTimeMs) {
        for (HotspotConfig config:activeHotspots) {
            // The elements list built when switching sides is set on this copy, not on config.
            // config itself is only read here.
            HotspotConfig weakConfig = new HotspotConfig(config);
            if(!(weakConfig.getHotspot().getPath().getPoints().size() > 0))
                continue;

            TimedPoint point = new TimedPoint(); //the first path point whose time lies after the current time
            TimedPoint prevPoint = new TimedPoint(); //the path point before it
            float start = Float.parseFloat(config.getHotspot().getStartTime()) * 1000;
            float end = Float.parseFloat(config.getHotspot().getEndTime()) * 1000;
            int actualHotspotX = config.getHotspot().getPath().getX();
            int actualHotspotY = config.getHotspot().getPath().getY();

            // prevPoint starts at the path's start position and start time, so before the first
            // path point the hotspot moves away from there.
            prevPoint.setTime(config.getHotspot().getStartTime());
            prevPoint.setX(actualHotspotX);
            prevPoint.setY(actualHotspotY);

            for(int i=0;i<weakConfig.getHotspot().getPath().getPoints().size();i++ ){
                point = weakConfig.getHotspot().getPath().getPoints().get(i);
                if(currentTimeMs < Float.parseFloat(point.getTime())  * 1000) //we have the current point we should be working with now
                {
                    if(i>0)
                        prevPoint = weakConfig.getHotspot().getPath().getPoints().get(i-1);
                    break;
                }
                prevPoint = point;
            }

            // Segment length in milliseconds. Once currentTimeMs passes the last path point, the
            // loop leaves point and prevPoint on that same last point, so this is 0 and the
            // hotspot is skipped without moving its popup. Two points with equal times give 0 as
            // well.
            int wholeProgress = (int)((Float.parseFloat(point.getTime()) - Float.parseFloat(prevPoint.getTime())) * 1000);
            if(wholeProgress == 0)
                continue;
            // Interpolation in integer pixels, truncated toward zero. With dx 40, a segment from
            // 2.0 s to 4.0 s (wholeProgress 2000) and currentTimeMs 1000, this gives 40*1000/2000
            // = 20. The product is an int, so dx times currentTimeMs past Integer.MAX_VALUE wraps,
            // e.g. dx 1000 at 2,200,000 ms.
            int fractionalProgress = ((point.getX() - prevPoint.getX())*(currentTimeMs))/wholeProgress;
            int fractionalProgressY = ((point.getY() - prevPoint.getY())*(currentTimeMs))/wholeProgress;

            int screenPadLeft = 0;
            int screenPadTop = 0;
            String currentPosition = weakConfig.getType();
            for(int i=0;i<weakConfig.getComponentHotspot().getScreens().size();i++){
                if(weakConfig.getComponentHotspot().getScreens().get(i).getIndex().equals("defaultlefttop")) {
                    Screen screen = weakConfig.getComponentHotspot().getScreens().get(i);

                    for(int u=0;u<screen.getElements().size();u++){
                        int eleX = screen.getElements().get(u).getX();
                        int eleY = screen.getElements().get(u).getY();
                        // This keeps the most negative element offset of the "defaultlefttop"
                        // screen. It starts at 0, so it is never positive and can only pull the
                        // popup left or up.
                        if (eleX < screenPadLeft)
                            screenPadLeft = eleX;
                        if (eleY < screenPadTop)
                            screenPadTop = eleY;
                    }
                }
            }

            // The hotspot position in video units (path start + origin + interpolated progress) is
            // scaled to view pixels. It is then shifted by half the gap between the container and
            // visibleRect, which centers the visible video area.
            int marginLeftComponent = (int)((config.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX() + fractionalProgress) * scaleX) + (containerWidth - visibleRect.width())/2 + screenPadLeft;
            int marginTopComponent = (int)((config.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY() + fractionalProgressY) * scaleY) + (containerHeight - visibleRect.height())/2 + screenPadTop;

            String startPosition = currentPosition;
            for(int i=0;i<weakConfig.getComponentHotspot().getScreens().size();i++){
                if(weakConfig.getComponentHotspot().getScreens().get(i).getIndex().equals("defaultlefttop")) {
                    Screen screen = weakConfig.getComponentHotspot().getScreens().get(i);
                    for(int u=0;u<screen.getElements().size();u++) {
                        int eleX = screen.getElements().get(u).getX();
                        int eleY = screen.getElements().get(u).getY();
                        int eleWidth = screen.getElements().get(u).getWidth();
                        int eleHeight = screen.getElements().get(u).getHeight();

                        String screenSide = "defaultlefttop";
                        if ((eleX + eleWidth + marginLeftComponent > containerWidth)) {
                            screenSide = "defaultrighttop";
                        }
                        if ((eleY + eleHeight + marginTopComponent > containerHeight)) {
                            if (screenSide.equals("defaultrighttop"))
                                screenSide = "defaultrightbottom";
                            else
                                screenSide = "defaultleftbottom";
                        }
                        // This is overwritten for every element, so only the last element of the
                        // last "defaultlefttop" screen decides the side. The test compares
                        // unscaled element offsets against the already scaled margin.
                        startPosition = screenSide;
                    }
                }
            }

            if(!startPosition.equals(currentPosition)) {
                //the balloon has to switch sides: rebuild its elements for the new screen
                boolean imagesLoaded = true;
                FrameLayout layout = (FrameLayout)config.getPopupWindow().getContentView();
                // Old element views are dropped before the new side's views are added. An element
                // whose bitmap is not yet available is left out of this pass.
                layout.removeAllViews();

                List<ElementHotspot> elements = new LinkedList<>();

                for(int i=0;i<weakConfig.getComponentHotspot().getScreens().size();i++){
                    if(weakConfig.getComponentHotspot().getScreens().get(i).getIndex().equals(startPosition)) {
                        Screen screen = weakConfig.getComponentHotspot().getScreens().get(i);
                        for(int u=0;u<screen.getElements().size();u++){
                            int hotspotX = weakConfig.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX();
                            int hotspotY = weakConfig.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY();
                            // The id is i*10 + u, so element 3 of screen 2 gets 23. Ids stay
                            // distinct only while a screen has fewer than 10 elements.
                            ElementHotspot eh = new ElementHotspot(hotspotX, hotspotY, i*10 + u, screen.getElements().get(u));
                            elements.add(eh);
                            if(!"".equals(screen.getElements().get(u).getUrl()))
                                new ImageLoader2(screen.getElements().get(u).getUrl());
                        }
                    }
                    // This runs for every screen, matching or not, and always stores the same
                    // list. After the loop the copy holds the elements of the screen named by
                    // startPosition, or an empty list if no screen matches.
                    weakConfig.setElementsHotspot(elements);
                }

                // These start at 0 and keep the most negative element offset. That keeps the
                // element margins (x - minX) below non-negative, while the popup origin moves left
                // or up by the same amount.
                int minX = 0, minY = 0;
                for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--){
                    ElementHotspot ele = weakConfig.getElementsHotspot().get(i);
                    int x = ele.getElements().getX();
                    int y = ele.getElements().getY();
                    if(x < minX)
                        minX = x;
                    if(y < minY)
                        minY = y;
                }
                marginLeftComponent = (int)(((config.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX() + fractionalProgress) * scaleX)) + (containerWidth - visibleRect.width())/2 + minX;
                marginTopComponent = (int)(((config.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY() + fractionalProgressY) * scaleY)) + (containerHeight - visibleRect.height())/2 + minY;

                int marginRightOffset = 0;
                int marginBottomOffset = 0;
                for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--) {
                    ElementHotspot ele = weakConfig.getElementsHotspot().get(i);
                    //measure how far the element reaches past the right and bottom edges

                    int width = ele.getElements().getWidth();
                    int height = ele.getElements().getHeight();
                    int eleMarginLeft = (int) ((ele.getElements().getX() - minX) * scaleX);
                    int eleMarginTop = (int) ((ele.getElements().getY() - minY) * scaleY);
                    // Only the largest overrun across all elements is kept. The popup is later
                    // moved back by it, so the furthest element ends at the container edge.
                    if (eleMarginLeft + width + marginLeftComponent > containerWidth) {
                        int newMarginRightOffset = eleMarginLeft + width + marginLeftComponent - containerWidth;
                        if(marginRightOffset < newMarginRightOffset)
                            marginRightOffset = newMarginRightOffset;
                    }
                    if (eleMarginTop + height + marginTopComponent > containerHeight) {
                        int newMarginBottomOffset = eleMarginTop + height + marginTopComponent - containerHeight;
                        if(marginBottomOffset < newMarginBottomOffset)
                            marginBottomOffset = newMarginBottomOffset;
                    }

                    // Element types other than "image" and "text" add no view.
                    if(!ele.getElements().getType().equals("image")) {
                        if(ele.getElements().getType().equals("text")) {
                            String backgroundUrl = ele.getElements().getBackgroundUrl();
                            if(!backgroundUrl.equals("")) {
                                //text drawn over a background image
                                TextView view = new TextView(activity);
                                if(!ele.getElements().isTextInline()) {
                                    try {
                                        // Non-inline text comes from the component JSON.
                                        // "elements" holds a JSON string keyed by element id, and
                                        // that object's "text" is shown. Any parse or lookup
                                        // failure leaves the view without text.
                                        String json = weakConfig.getComponentData().getJson();
                                        String elementsJson = new JSONObject(json).getString("elements");
                                        JSONObject elementsObject = new JSONObject(elementsJson);
                                        view.setText(new JSONObject(elementsObject.getString(ele.getElements()
                                                .getId())).getString("text"));
                                    } catch (Exception e) {}
                                } else {
                                    view.setText(ele.getElements().getText());
                                }
                                if(!ele.getElements().isMultiline())
                                    view.setLines(1);
                                else
                                    view.setWidth(width);
                                if(ele.getElements().getFontSize() > 0)
                                    view.setTextSize(0, ele.getElements().getFontSize());
                                if(ele.getElements().isBold())
                                    view.getPaint().setFakeBoldText(true);
                                if(ele.getElements().isUnderline())
                                    view.getPaint().setFlags(8);
                                if(ele.getElements().isItalic())
                                    view.setTypeface(Typeface.MONOSPACE, 2);
                                if(ele.getElements().getAlignment().equals("left"))
                                    view.setGravity(3);
                                else if(ele.getElements().getAlignment().equals("center"))
                                    view.setGravity(17);
                                else if(ele.getElements().getAlignment().equals("right"))
                                    view.setGravity(5);
                                int paddingLeft = ele.getElements().getPaddingLeft();
                                int paddingTop = ele.getElements().getPaddingTop();
                                int paddingRight = ele.getElements().getPaddingRight();
                                int paddingBottom = ele.getElements().getPaddingBottom();
                                ImageLoader2 loader = new ImageLoader2(backgroundUrl);
                                if(loader.getBitmap() == null) {
                                    imagesLoaded = false;
                                } else {
                                    BackgroundLayoutBuilder builder = new BackgroundLayoutBuilder(activity);
                                    Matrix matrix = new Matrix();
                                    // The bitmap is scaled to the element size and then by the
                                    // view scale. A 200 px wide bitmap for a 100 px element at
                                    // scaleX 1.5 gets factor 0.5 × 1.5 = 0.75, i.e. 150 px.
                                    float widthRatio = (float) width / loader.getBitmap().getWidth();
                                    float heightRatio = (float) height / loader.getBitmap().getHeight();
                                    matrix.postScale((float) (widthRatio * scaleX), (float) (heightRatio * scaleY));
                                    Bitmap bitmap = Bitmap.createBitmap(loader.getBitmap(), 0, 0,
                                            loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
                                    GridLayout grid = builder.build(bitmap, view, bitmap.getWidth(),
                                            bitmap.getHeight(), paddingLeft, paddingTop, paddingRight, paddingBottom);
                                    // -2 is WRAP_CONTENT. Gravity 51 is Gravity.TOP | Gravity.LEFT
                                    // (48 | 3), so the margins count from the top-left corner.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                                    params.leftMargin = eleMarginLeft;
                                    params.topMargin = eleMarginTop;
                                    params.gravity = 51;
                                    layout.addView(grid, params);
                                    if(weakConfig.getClickAction().getScreens().size() > 0)
                                        grid.setOnClickListener(new GridClickListener(this, weakConfig));
                                }
                            } else {
                                TextView view = new TextView(activity);
                                if(weakConfig.getClickAction().getScreens().size() > 0)
                                    view.setOnClickListener(new TextClickListener(this, weakConfig));
                                if(!ele.getElements().isTextInline()) {
                                    try {
                                        String json = weakConfig.getComponentData().getJson();
                                        String elementsJson = new JSONObject(json).getString("elements");
                                        JSONObject elementsObject = new JSONObject(elementsJson);
                                        view.setText(new JSONObject(elementsObject.getString(ele.getElements()
                                                .getId())).getString("text"));
                                    } catch (Exception e) {}
                                } else {
                                    view.setText(ele.getElements().getText());
                                }
                                if(ele.getElements().getFontSize() > 0)
                                    view.setTextSize(0, ele.getElements().getFontSize());
                                if(ele.getElements().isBold())
                                    view.getPaint().setFakeBoldText(true);
                                if(!ele.getElements().isMultiline())
                                    view.setLines(1);
                                if(ele.getElements().isUnderline())
                                    view.getPaint().setFlags(8);
                                if(ele.getElements().isItalic())
                                    view.setTypeface(Typeface.MONOSPACE, 2);
                                if(ele.getElements().getAlignment().equals("left"))
                                    view.setGravity(3);
                                else if(ele.getElements().getAlignment().equals("center"))
                                    view.setGravity(17);
                                else if(ele.getElements().getAlignment().equals("right"))
                                    view.setGravity(5);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                                params.leftMargin = eleMarginLeft;
                                params.topMargin = eleMarginTop;
                                params.gravity = 51;
                                layout.addView(view, params);
                            }
                        }
                    } else {
                        ImageView view = new ImageView(activity);
                        String url = ele.getElements().getUrl();
                        ImageLoader2 loader = new ImageLoader2(url);
                        if(loader.getBitmap() == null) {
                            imagesLoaded = false;
                        } else {
                            view.setImageBitmap(loader.getBitmap());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            params.leftMargin = eleMarginLeft;
                            params.topMargin = eleMarginTop;
                            layout.addView(view, params);
                        }
                        if(weakConfig.getClickAction().getScreens().size() > 0)
                            view.setOnClickListener(new ImageClickListener(this, weakConfig));
                    }
                }
                //the popup is only moved once every image could be loaded
                if(imagesLoaded)
                    config.getPopupWindow().update(marginLeftComponent - marginRightOffset, marginTopComponent - marginBottomOffset, -2, -2);
                continue;
            }

            int minX = 0, minY = 0;
            for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--){
                ElementHotspot ele = weakConfig.getElementsHotspot().get(i);
                int x = ele.getElements().getX();
                int y = ele.getElements().getY();
                if(x < minX)
                    minX = x;
                if(y < minY)
                    minY = y;
            }
            marginLeftComponent = (int)(((config.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX() + fractionalProgress) * scaleX)) + (containerWidth - visibleRect.width())/2 + minX;
            marginTopComponent = (int)(((config.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY() + fractionalProgressY) * scaleY)) + (containerHeight - visibleRect.height())/2 + minY;

            int wOffset = 0;
            int hOffset = 0;
            for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--){
                ElementHotspot ele = weakConfig.getElementsHotspot().get(i);
                //measure how far the element reaches past the right and bottom edges

                int width = ele.getElements().getWidth();
                int height = ele.getElements().getHeight();
                int eleMarginLeft = (int)((ele.getElements().getX() - minX)*scaleX);
                int eleMarginTop = (int)((ele.getElements().getY() - minY)*scaleY);
                int diff;
                if(eleMarginLeft + width + marginLeftComponent > containerWidth ){
                    diff = eleMarginLeft + width + marginLeftComponent - containerWidth;
                    if( wOffset < diff)
                        wOffset = diff;
                }
                if(eleMarginTop + height + marginTopComponent > containerHeight ){
                    diff = eleMarginTop + height + marginTopComponent - containerHeight;
                    if( hOffset < diff)
                        hOffset = diff;
                }
            }

            config.getPopupWindow().update(marginLeftComponent - wOffset, marginTopComponent - hOffset, -2, -2);
        }
    }

    private enum ActivationState {
        inactivated, disabled, enabled
    }
}
