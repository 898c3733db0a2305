/*
 * Loads an ad design for a video and draws it as Android views and popups over the player.
 * startWorker fetches a payload from actionType on a worker thread and hands the body to handler
 * as message 0. parseConfig checks the payload's sysVersion, decodeVideoInfo decrypts its "video"
 * field into config, and loadDesign derives scaleX/scaleY and fills actionList, componentList,
 * clickRules and components before the subclass's buildAdDialogs runs and ready is set.
 * updateProgress takes each playback position in milliseconds and, once ready and enabled, draws
 * bars, hotspot popups and path moves in that order, then drops expired popups. Tracking requests
 * all go through currentUrl, which is set right before each RequestTask is constructed, and
 * currentHotspotId picks which status screen the render methods draw.
 */
package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.DesDecryptor;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.grid.BitmapGridSplitter;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Element;
import com.evnozo.avdsmart.hotspot.ElementGroup;
import com.evnozo.avdsmart.hotspot.Hotspot;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.hotspot.TimedPoint;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;
import com.evnozo.avdsmart.web.WebDialog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders ad blocks from a JSON design into the container, scaling design coordinates by the ratio
 * of the visible rect to the design's base size.
 *
 * Parses hotspot and asset rules from the config and shows or removes hotspot popups as the video
 * position, in milliseconds, advances.
 *
 * Positions hotspot popups over a video for one playback instant. Each hotspot is interpolated
 * along its timed path, mapped from video to container pixels through scaleX/scaleY and the
 * centering of visibleRect, and rebuilt for another screen side when it would leave the container.
 *
 * Builds and places popup overlays for hotspots whose time window covers the current playback
 * position, and fades container2 depending on whether any popup is showing.
 *
 * Shows an overlay in a PopupWindow. An upward swipe on it fires the configured tracking requests
 * and then runs the component's slide-up actions.
 */
public abstract class HotspotOverlay {

    /**
     * Activity whose context creates every view, popup and dialog here; the code also reads the
     * telephony service, the content resolver and the "avd" shared preferences through it.
     */
    Activity activity;
    /**
     * View that each PopupWindow is shown against with Gravity.TOP | Gravity.LEFT, so the x and y
     * passed to showAtLocation are pixel offsets from the top-left corner.
     */
    View anchorView;
    /**
     * Root content view of adPopup. showHotspotsAt replaces it with a new FrameLayout each time it
     * builds a bar and puts container2 inside it.
     */
    FrameLayout containerLayout;
    /**
     * Frame that holds the bar's image and text views and is also the view whose alpha the fades
     * in showHotspotsAt and showHotspotsAt2 animate. A bar build replaces it with a new instance,
     * so later fades act on the newest bar.
     */
    FrameLayout container2;
    /**
     * Swipe-aware frame: renderBlock adds block frames to it, removeViewByTag takes them out
     * again, processElements empties it, and renderComponent binds a component to it for slide-up
     * gestures.
     */
    AdOverlayView container;
    /**
     * Handoff slot for the URL of the next tracking request. Every sender writes it and then
     * constructs one RequestTask, which copies the value into its own field at construction.
     */
    String currentUrl;
    /**
     * Horizontal design-to-screen ratio set by loadDesign as visibleRect width over the design
     * width; for example a 1280 px wide rect over a 640 wide design gives 2.0.
     */
    double scaleX;
    /**
     * Vertical counterpart of scaleX, visibleRect height over the design height; a 720 px tall
     * rect over a 360 high design gives 2.0.
     */
    double scaleY;
    private String rulesUrl = "http://rules.sdk.example/rules2.0.php";
    private String sdkVersion = "2.1.2";
    /**
     * Gates drawing and control calls: updateProgress draws only while this is enabled, and
     * closeDialogs and disable return AVDInvalidVideoID while it is inactivated. disable moves
     * enabled to disabled.
     */
    State state = State.inactivated;
    /**
     * Status index that renderBlock and renderComponent draw; a changeStatus action overwrites it
     * with the value from its JSON before processElements runs. It starts at "0", the same index
     * buildComponents and processElements always use.
     */
    String currentHotspotId = "0";
    /**
     * Together with counter, holds the x and y offsets where showHotspotsAt last showed adPopup,
     * so a block that is already in overlayList is shown again at the same spot without
     * recomputing its anchor.
     */
    private int failCount = 0;
    private int counter = 0;
    /**
     * Encrypted "video" string taken from the payload by parseConfig; decodeVideoInfo decrypts it
     * into config. It starts empty and is only replaced by parseConfig.
     */
    private String pendingPayload = "";
    /**
     * Decrypted design JSON. The load steps read width, height, blockList, p3List, hotspotsList
     * and componentList from it; it stays null until decodeVideoInfo parses the decrypted text.
     */
    private JSONObject config = null;
    /**
     * Screen-set switch for hotspot popups in showHotspotsAt2: any non-zero value maps a popup's
     * "default…" screen type to the matching "simple…" one, and zero maps the other way.
     */
    int activeIndex = 0;
    /**
     * Screen index whose elements showHotspotsAt lays out for a component of type "mbcontrol"; the
     * constructor sets it to "mbdefault".
     */
    String configName = "";
    /**
     * Set only as the last step of loadDesign, so updateProgress draws nothing while the lists are
     * still being filled.
     */
    private boolean ready = false;
    /**
     * Gate for showHotspotsAt2; when false no hotspot popup is faded or shown. Slide-up close
     * actions set it back to true.
     */
    boolean animationsEnabled = true;
    /**
     * Gate for showHotspotsAt; when false no custom block bar is built or shown. Slide-up close
     * actions set it back to true.
     */
    boolean enabled = true;
    private boolean locked = false;
    /**
     * True from the tick in which showHotspotsAt builds a bar until the first later in-window tick
     * that is more than 3000 ms past lastShownTime; that tick fades container2 and clears this
     * flag.
     */
    boolean dismissed = false;
    /**
     * Allows one fade in showHotspotsAt2: showHotspotsAt sets it to true on each in-window tick
     * while no bar is waiting for its fade, and showHotspotsAt2 clears it as soon as it starts an
     * animation.
     */
    boolean animating = true;
    /**
     * Popup that closeDialogs and the slide-up close and changeStatus actions dismiss.
     */
    PopupWindow popupWindow;
    /**
     * Popup holding containerLayout, created by showHotspotsAt when a bar is built; dismissPopup
     * and disable dismiss it.
     */
    private PopupWindow adPopup;
    /**
     * Alpha that container2 was last animated to. Each fade starts from this value and stores its
     * end value before starting, and showHotspotsAt2 compares it exactly with 0.3F and 0.5F to
     * decide which way to fade.
     */
    float currentAlpha = 1.0f;
    /**
     * Playback position, in milliseconds, at which showHotspotsAt last built a bar; the 3000 ms
     * delay before the first fade counts from it.
     */
    int lastShownTime = 0;
    int scrollOffset = 0;
    /**
     * Sent as the dm form field by every tracking request.
     */
    String deviceModel;
    /**
     * Design height read by loadDesign from config; scaleY divides visibleRect height by it.
     */
    int baseHeight;
    private String deviceId;
    /**
     * Receives quit codes, the show-controls signal, the hotspot time list, link-open notices,
     * player pause and resume requests and share requests.
     */
    AVDEventListener eventListener;
    /**
     * URL that ContentFetchTask fetches with a GET request.
     */
    String actionType;
    private String requestTag;
    /**
     * Sent as the dsv form field by RequestTask; loadDeviceInfo sets it to the OS release string.
     * Several methods declare locals with the same name, and inside them those locals shadow this
     * field.
     */
    String componentJson;
    /**
     * Sent as the dt form field by every tracking request.
     */
    String baseUrl;

    /**
     * Last position passed to updateProgress. The slide-up close actions pass it to updateProgress
     * again, so popups due at the current moment are rebuilt without waiting for the next player
     * tick.
     */
    int closeIndex = 0;
    /**
     * Count of images that processElements has queued, including each load it starts with its
     * callback adapter; clearSelection resets it to 0.
     */
    int offsetX = 0;
    private int pendingFlag;
    /**
     * Video metadata; showHotspotsAt uses m_duration, in seconds, for the "movieend" and "none"
     * timing rules.
     */
    VideoInfo videoInfo;

    /**
     * Height in pixels of the area popups are placed in; it drives vertical centring, bottom
     * anchoring and overflow checks.
     */
    int containerHeight;
    /**
     * Width in pixels of the area popups are placed in; it drives horizontal centring, right
     * anchoring and overflow checks.
     */
    int containerWidth;
    /**
     * Sent as the ds form field by every tracking request.
     */
    String activeVideoId;

    /**
     * Receives ContentFetchTask's response body as message 0, with the body string as the message
     * object.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Gets message 2 from processElements 3000 ms after that method starts, and message 0 straight
     * away when a scanned screen queued no images.
     */
    Handler handler2 = new AdMessageHandler(this);
    /**
     * Blocks parsed from blockList. Lookups by block id take the first match in the portal code
     * and the last match in renderBlock.
     */
    List<BlockConfig> actionList = new LinkedList<>();
    /**
     * Assets parsed from p3List; a block reaches its asset by matching the asset id against the
     * block's getP3Id.
     */
    List<Asset> componentList = new LinkedList<>();
    /**
     * Area the design is mapped onto. Its size sets scaleX and scaleY, and (containerWidth −
     * width) / 2 and (containerHeight − height) / 2 centre it inside the container.
     */
    Rect visibleRect;

    /**
     * Hotspots parsed from hotspotsList; parseHotspots reports their start and end times to the
     * listener.
     */
    List<Hotspot> clickRules = new LinkedList<>();
    /**
     * Components parsed from componentList; a block reaches its component by matching the
     * component id against the block's getComponentId.
     */
    List<Component> components = new LinkedList<>();
    /**
     * Hotspot entries that showHotspotsAt2 checks on every tick; an entry is shown when its time
     * window contains the position and no active popup has the same hotspot id.
     */
    List<HotspotConfig> activeItems = new LinkedList<>();
    /**
     * Hotspot popups currently on screen. showHotspotsAt2 adds to it, renderHotspotsAt moves its
     * popups, and updateProgress, dismissAll, closeDialogs and disable take entries out.
     */
    List<HotspotConfig> activeHotspots = new LinkedList<>();
    /**
     * Custom blocks whose bar has already been built. showHotspotsAt checks it so each block is
     * built once and only shown again afterwards.
     */
    List<HotspotConfig> overlayList = new LinkedList<>();
    List<HotspotConfig> bannerList = new LinkedList<>();
    /**
     * Custom blocks that showHotspotsAt checks on every tick against their start and end rules.
     */
    List<HotspotConfig> customList = new LinkedList<>();
    /**
     * Dialog that processElements shows before it starts queuing image loads.
     */
    ProgressDialog progressDialog;

    /**
     * Entry whose second component processElements scans; it starts as an empty HotspotConfig.
     */
    HotspotConfig currentItem = new HotspotConfig();

    /**
     * Starts on the default screen set: activeIndex 0 makes showHotspotsAt2 use "default…"
     * screens, and configName makes showHotspotsAt lay out the "mbdefault" screen.
     */
    public HotspotOverlay() {
        activeIndex = 0;
        configName = "mbdefault";
    }

    // Parses the "blockList" entry of the loaded config; quits when it is missing or malformed.
    private void loadBlockList() {
        try {
            // The value is read as a string and parsed a second time, because the array is stored
            // as JSON text inside the config. Entries parsed before a failing one stay in
            // actionList.
            String blockString = this.config.getString("blockList");
            JSONArray blockList = new JSONArray(blockString);
            for (int i = 0; i < blockList.length(); i++) {
                JSONObject block = blockList.getJSONObject(i);
                BlockConfig action = new BlockConfig();
                action.loadFromJson(block);
                this.actionList.add(action);
            }
        } catch (JSONException e){
            // After quit the method just returns; loadDesign still goes on with its next load
            // step.
            this.eventListener.quit(AVDExitCode.AVDExitNoContent);
        }
    }

    // Dismisses the popup of every active hotspot and empties the list.
    final void dismissAll(){
        // Removing through the iterator keeps the walk over the live list valid; the clear
        // afterwards leaves the list empty either way.
        for (Iterator<HotspotConfig> it = activeHotspots.iterator(); it.hasNext();) {
            HotspotConfig item = it.next();
            item.getPopupWindow().dismiss();
            it.remove();
        }
        activeHotspots.clear();
    }
	/**
	 * Design width read by loadDesign; scaleX divides visibleRect width by it. The division is
	 * done in double, so a width of 0 gives an infinite scale rather than an exception.
	 */
	int baseWidth;
	private String deviceSerial;

	/* Blocks */
	void renderBlock(String id) {
		// These defaults are kept for whatever the search below finds no match for. The searches
		// have no break, so when ids repeat, the last matching block, asset and component win.
		BlockConfig bk = new BlockConfig();
		Component cmt = new Component();
		Asset comb = new Asset();
		// select action
		for (BlockConfig b : actionList) {
			// Only the block with this id sets the component and asset; the inner loops then pick
			// the asset whose id equals the block's getP3Id and the component whose id equals its
			// getComponentId.
			if (b.getId().equals(id)) {
				for (Asset k : componentList) {
					if (k.getId().equals(b.getP3Id())) {
						comb = k;
					}
				}

				for (Component k : components) {
					if (k.getId().equals(b.getComponentId())) {
						cmt = k;
					}
				}

				bk = b;
			}
		}

		// One frame per rendered block. It is tagged with the numeric block id further down, so
		// removeViewByTag can find and remove it later.
		FrameLayout adLayout = new FrameLayout(activity);
		// Only the status whose index equals currentHotspotId is drawn; if none matches, the frame
		// stays empty but is still placed and added.
		for (int i = 0; i < cmt.getStatus().size(); i++) {
			if (cmt.getStatus().get(i).getIndex().equals(this.currentHotspotId)) {
				Screen sc = cmt.getStatus().get(i);

				// Most negative element x and y, starting from 0, so a screen with only
				// non-negative offsets gives 0. For example, elements at x −40 and 20 give minX
				// −40.
				int minX = 0;
				int minY = 0;
				for (int j = sc.getElements().size() - 1; j >= 0; j--) {
					int x = sc.getElements().get(j).getX();
					int y = sc.getElements().get(j).getY();
					if (x < minX) {
						minX = x;
					}
					if (y < minY) {
						minY = y;
					}
				}

				// center the scaled screen inside the container
				int x_margin = (int) (containerWidth - sc.getWidth() * scaleX) / 2;
				// The margins centre the scaled screen. For example, containerHeight 720, screen
				// height 300 and scaleY 2 give (int)(720 − 600) / 2 = 60; the cast truncates
				// before the integer division.
				int y_margin = (int) (containerHeight - sc.getHeight() * scaleY) / 2;

				for (int j = sc.getElements().size() - 1; j >= 0; j--) {
					// Half of the negative minimum is added back before scaling, and minX / 2
					// truncates toward zero: minX −25 gives −12, so an element at x 0 starts at 12
					// design units, times scaleX, plus x_margin.
					double x_e = (sc.getElements().get(j).getX() - minX / 2) * scaleX + x_margin;
					double y_e = (sc.getElements().get(j).getY() - minY / 2) * scaleY + y_margin;
					double w_e = sc.getElements().get(j).getWidth() * scaleX;
					double h_e = sc.getElements().get(j).getHeight() * scaleY;
					// Four element types are handled: image, button, text and portal. An element
					// of any other type adds no view.
					if (sc.getElements().get(j).getType().equals("image")) {

						ImageView img = new ImageView(activity);
						String url = sc.getElements().get(j).getUrl();
						// An element with its own url loads that picture directly; an empty url
						// means the picture comes from the asset data, under the element's id.
						if (!url.equals("")) {
							// If getBitmap() returns null, the ImageView is still added with its
							// box size, just without a picture.
							ImageLoader2 i2 = new ImageLoader2(url);
							if (i2.getBitmap() != null) {

								// scale to the size of the view
								Matrix matrix = new Matrix();
								// The factors stretch the bitmap to the element box independently
								// per axis: a 100×50 bitmap for a 200×75 box gives 2.0 and 1.5,
								// and createBitmap with filter true resamples it.
								matrix.postScale((float) w_e / i2.getBitmap().getWidth(),
										(float) h_e / i2.getBitmap().getHeight());

								// recreating the new bitmap
								Bitmap newBitmap = Bitmap.createBitmap(i2.getBitmap(), 0, 0,
										i2.getBitmap().getWidth(), i2.getBitmap().getHeight(), matrix, true);
								img.setImageBitmap(newBitmap);
							}

						} else {
							try {
								// The path is data → "elements" → element id → "url", with each
								// level stored as JSON text and parsed again. Any missing key or
								// parse error is swallowed and leaves the view blank.
								JSONObject js = new JSONObject(comb.getData());

								String elements = js.getString("elements");
								JSONObject js2 = new JSONObject(elements);
								String ele = js2.getString(sc.getElements().get(j).getId());
								JSONObject js3 = new JSONObject(ele);
								String url2 = js3.getString("url");
								ImageLoader2 i3 = new ImageLoader2(url2);
								if (i3.getBitmap() != null) {
									// scale to the size of the view
									Matrix matrix = new Matrix();
									matrix.postScale((float) w_e / i3.getBitmap().getWidth(),
											(float) h_e / i3.getBitmap().getHeight());

									// recreating the new bitmap
									Bitmap newBitmap = Bitmap.createBitmap(i3.getBitmap(), 0, 0,
											i3.getBitmap().getWidth(), i3.getBitmap().getHeight(), matrix, true);
									img.setImageBitmap(newBitmap);
								}
							} catch (Exception e) {
							}
						}

						// Each element is a fixed-size box placed by margins from the frame's
						// top-left corner, so the computed x_e and y_e are used directly as
						// offsets.
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w_e, (int) h_e);
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						layoutParams.leftMargin = (int) x_e;
						layoutParams.topMargin = (int) y_e;
						adLayout.addView(img, layoutParams);
					} else if (sc.getElements().get(j).getType().equals("button")) {

						// A button is a TextView with the element's default image as its
						// background; the click actions are only read here and handed to
						// ElementActionClickListener with the block's asset.
						List<String> action = sc.getElements().get(j).getActionClick();
						String element_id = sc.getElements().get(j).getId();
						TextView el = new TextView(activity);
						if (!sc.getElements().get(j).getImageDefault().equals("")) {
							ImageLoader2 i2 = new ImageLoader2(sc.getElements().get(j).getImageDefault());
							if (i2.getBitmap() != null) {

								// scale to the size of the view
								Matrix matrix = new Matrix();
								matrix.postScale((float) w_e / i2.getBitmap().getWidth(),
										(float) h_e / i2.getBitmap().getHeight());

								// recreating the new bitmap
								Bitmap newBitmap = Bitmap.createBitmap(i2.getBitmap(), 0, 0,
										i2.getBitmap().getWidth(), i2.getBitmap().getHeight(), matrix, true);

								el.setBackgroundDrawable(new BitmapDrawable(newBitmap));

							}
						}

						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w_e, (int) h_e);
						layoutParams.leftMargin = (int) x_e;
						layoutParams.topMargin = (int) y_e;
						final Asset c = comb;
						// The listener gets the element id so it can look up that element's entry
						// in the asset data when the button is clicked.
						el.setOnClickListener(new ElementActionClickListener(this, action, c, element_id));
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						adLayout.addView(el, layoutParams);
					} else if (sc.getElements().get(j).getType().equals("text")) {
						TextView txt = new TextView(activity);
						// if is Static
						if (!sc.getElements().get(j).isStatic()) {
							try {
								JSONObject js = new JSONObject(comb.getData());

								String elements = js.getString("elements");
								JSONObject js2 = new JSONObject(elements);
								String ele = js2.getString(sc.getElements().get(j).getId());
								JSONObject js3 = new JSONObject(ele);
								txt.setText(js3.getString("text"));
							} catch (Exception e) {
							}
						} else {
							txt.setText(sc.getElements().get(j).getText());
						}

						// Font size scales by scaleX only and is truncated to an int: 20 design
						// pixels with scaleX 1.5 become 30 px.
						if (sc.getElements().get(j).getFontSize() > 0) {
							txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									(int) (sc.getElements().get(j).getFontSize() * scaleX));
						}
						if (sc.getElements().get(j).isFontBold()) {
							txt.getPaint().setFakeBoldText(true);
						}
						if (sc.getElements().get(j).isFontUnderLine()) {
							txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						}
						if (sc.getElements().get(j).isFontItalic()) {
							// Italic is drawn with the MONOSPACE family in ITALIC style, so the
							// face changes as well as the slant.
							txt.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
						}

						if (!sc.getElements().get(j).getFontColor().equals("")) {
							// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a
							// colour name and throws IllegalArgumentException otherwise; nothing
							// in this method catches it.
							txt.setTextColor(Color.parseColor(sc.getElements().get(j).getFontColor()));
						}
						// An alignment other than left, center or right leaves the TextView's
						// default gravity.
						if (!sc.getElements().get(j).getAlign().equals("left")) {
							if (!sc.getElements().get(j).getAlign().equals("center")) {
								if (sc.getElements().get(j).getAlign().equals("right")) {
									txt.setGravity(Gravity.RIGHT);
								}
							} else {
								txt.setGravity(Gravity.CENTER);
							}
						} else {
							txt.setGravity(Gravity.LEFT);
						}

						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w_e, (int) h_e);
						layoutParams.leftMargin = (int) x_e;
						layoutParams.topMargin = (int) y_e;
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						adLayout.addView(txt, layoutParams);
					} else if (sc.getElements().get(j).getType().equals("portal")) {
						try {
							JSONObject js = new JSONObject(comb.getData());
							String elements = js.getString("elements");
							JSONObject js2 = new JSONObject(elements);
							String ele = js2.getString(sc.getElements().get(j).getId());
							JSONObject js3 = new JSONObject(ele);
							// blockId is a JSON array stored as text; only its first entry is
							// used, and an empty array adds nothing.
							JSONArray blockid = new JSONArray(js3.getString("blockId"));
							if (blockid.length() > 0) {
								FrameLayout newlayout = new FrameLayout(activity);
								String mark = blockid.get(0).toString();
								String new_id = "";
								Component new_c = new Component();
								Asset new_asset = new Asset();
								BlockConfig blk = new BlockConfig();
								for (BlockConfig b : actionList) {
									if (b.getId().equals(mark)) {
										new_id = b.getComponentId();
										blk = b;
										break;
									}
								}
								for (Component c : components) {
									if (c.getId().equals(new_id)) {
										new_c = c;
										break;
									}
								}
								for (Asset k : componentList) {
									if (k.getId().equals(blk.getP3Id())) {
										new_asset = k;
										break;
									}
								}

								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w_e,
										(int) h_e);
								layoutParams.leftMargin = (int) x_e;
								layoutParams.topMargin = (int) y_e;

								layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

								adLayout.addView(newlayout, layoutParams);
							}
						} catch (Exception e) {
						}
					}

				}
			}
		}
		// Integer.parseInt throws NumberFormatException for a non-numeric id. The tag is an
		// Integer, which is why removeViewByTag parses its argument the same way before searching.
		adLayout.setTag(Integer.parseInt(id));
		// The block's x and y are offsets from an anchor chosen by the horizontal and vertical
		// keywords. For example, right and bottom with x −100 and y −50 in a 1280×720 container
		// give 1180 and 670. Unknown keywords leave both at 0.
		int posX = 0, posY = 0;
		if (bk.getPosition().getHorizontal().equals("left")) {
			if (bk.getPosition().getVertical().equals("top")) {
				posX = bk.getPosition().getX();
				posY = bk.getPosition().getY();
			} else if (bk.getPosition().getVertical().equals("center")) {
				posX = bk.getPosition().getX();
				posY = bk.getPosition().getY() + containerHeight / 2;
			} else if (bk.getPosition().getVertical().equals("bottom")) {
				posX = bk.getPosition().getX();
				posY = bk.getPosition().getY() + containerHeight;
			}
		} else if (bk.getPosition().getHorizontal().equals("center")) {
			if (bk.getPosition().getVertical().equals("top")) {
				posX = bk.getPosition().getX() + containerWidth / 2;
				posY = bk.getPosition().getY();
			} else if (bk.getPosition().getVertical().equals("center")) {
				posX = bk.getPosition().getX() + containerWidth / 2;
				posY = bk.getPosition().getY() + containerHeight / 2;
			} else if (bk.getPosition().getVertical().equals("bottom")) {
				posX = bk.getPosition().getX() + containerWidth / 2;
				posY = bk.getPosition().getY() + containerHeight;
			}
		} else if (bk.getPosition().getHorizontal().equals("right")) {
			if (bk.getPosition().getVertical().equals("top")) {
				posX = bk.getPosition().getX() + containerWidth;
				posY = bk.getPosition().getY();
			} else if (bk.getPosition().getVertical().equals("center")) {
				posX = bk.getPosition().getX() + containerWidth;
				posY = bk.getPosition().getY() + containerHeight / 2;
			} else if (bk.getPosition().getVertical().equals("bottom")) {
				posX = bk.getPosition().getX() + containerWidth;
				posY = bk.getPosition().getY() + containerHeight;
			}
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Both offsets are halved before use, so the right and bottom example above is placed at
		// (590, 335).
		layoutParams.leftMargin = posX / 2;
		layoutParams.topMargin = posY / 2;

		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		container.addView(adLayout, layoutParams);
	}

	/* Dismiss active popup */
	final void dismissPopup() {
		// adPopup only exists after showHotspotsAt has built a bar, hence the null check.
		if (adPopup != null)
			adPopup.dismiss();
	}

	/**
	 * Runs the load steps in a fixed order once config holds the decrypted design. Scale comes
	 * first because every later layout multiplies by scaleX and scaleY. The lists are filled
	 * before buildAdDialogs, which builds from them. ready is set last, then the listener is told
	 * to show controls.
	 */
	private void loadDesign() {
		try {
			baseWidth = config.getInt("width");
			baseHeight = config.getInt("height");

			// For example, a 1280×720 visibleRect over a 640×360 design gives 2.0 on both axes.
			scaleX = visibleRect.width() / (double) baseWidth;
			scaleY = visibleRect.height() / (double) baseHeight;

		} catch (JSONException e) {
			// quit does not end this method; the list loading below still runs after it.
			eventListener.quit(AVDExitCode.AVDExitNoContent);
		}

		loadBlockList();
		loadDeviceInfo();
		parseHotspots();
		loadScreens();
		buildAdDialogs();
		this.ready = true;
		eventListener.on_show_control();
	}

	// The system version every tracking request sends (activate set the model and uuid), then the
	// assets (p3List) the blocks link.
	private void loadDeviceInfo() {
		// The OS release string sent as dsv; the call after it loads the assets.
		componentJson = Build.VERSION.RELEASE;
		parseComponents();
	}

	// Clears what the last opening of an ad counted, before a tapped hotspot opens its ad.
	void clearSelection() {
		offsetX = 0;
		count = 0;
	}

	// Builds the hotspot popups (activeItems) and custom blocks (customList) from the loaded rules.
	abstract void buildAdDialogs();

	// Dismisses every popup and drops the loaded rules.
	public abstract AVDReturn finish(AVDExitCode errCode);

	/**
	 * Builds a stable per-device id from three sources. Each one is prefixed with an empty string,
	 * so a null source becomes the text "null" rather than throwing. getDeviceId and
	 * getSimSerialNumber need the phone-state permission on Android.
	 */
	String deviceUuid() {
		final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// String.hashCode is fixed for a given string, so the same three inputs always give the
		// same UUID. The Android ID hash fills the high 64 bits; the device hash shifted left by
		// 32 is OR'd with the SIM serial hash for the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	private String title;
	/**
	 * Runs two independent lookups on the element's click data: an "outLink" url opens in a
	 * WebDialog after on_open_link, and each "httpRequest" url is sent as a tracking request. A
	 * missing part only skips that half, so an element may have either, both or neither.
	 */
	void handleElementAction(Asset app,String element_id){
		try{
			String componentJson =app.getData();
			JSONObject actionObject= new JSONObject(componentJson).getJSONObject("elements").getJSONObject(element_id);
			String URL=actionObject.getJSONObject("actionClick").getJSONObject("outLink").getString("url");
			WebDialog d=new WebDialog(activity, URL,android.R.style.Theme_NoTitleBar,eventListener);
			eventListener.on_open_link();
			d.show();
		}catch(JSONException e1){
			
		}
		// The second lookup has its own try, so a missing outLink does not stop the tracking
		// requests from being sent.
		try{
			String componentJson =app.getData();
			JSONObject actionObject= new JSONObject(componentJson).getJSONObject("elements").getJSONObject(element_id);
			JSONArray URL=actionObject.getJSONObject("actionClick").getJSONObject("httpRequest").getJSONArray("url");
			for(int i=0;i<URL.length();i++){
				String url=URL.get(i).toString();
				// String.replace swaps every occurrence: "{rd}" gets one fresh UUID for the whole
				// URL and "{hotspotId}" gets the element id. Each URL starts its own thread.
				if(url.contains("{rd}")){
					url =url.replace("{rd}",generateId());
				}
				if(url.contains("{hotspotId}")){
					url=url.replace("{hotspotId}", element_id);
				}
				currentUrl=url;
				new Thread(new RequestTask()).start();
			}
		}catch(JSONException e1){
			
		}
		
	}
	/**
	 * Reads "content" and "pic" from elements → element id → actionClick → the target app name and
	 * hands them to the listener as a ShareInfo; any missing key drops the share without a
	 * message.
	 */
	void handleShareAction(Asset app,String element_id,String target_app){
		try {
			ShareInfo info=new ShareInfo();
			String componentJson=app.getData();
			JSONObject actionObject=new JSONObject(componentJson).getJSONObject("elements")
					.getJSONObject(element_id).getJSONObject("actionClick").getJSONObject(target_app);
			info.target_app=target_app;
			info.content=actionObject.getString("content");
			info.pic_url=actionObject.getString("pic");
			eventListener.on_share_to_app(info);
		} catch (JSONException e) {
		}
	}
	private int displayCount=0;
	private boolean loaded=false;
	
    
    /**
     * Fires the component's actionShow tracking URLs, with "{hotspotId}" replaced by the asset id,
     * then draws the status screen chosen by currentHotspotId into layout, centred like
     * renderBlock. Portals recurse through buildComponents. The result is always true.
     */
    final boolean renderComponent(Component component,Asset asset,FrameLayout layout,final PopupWindow dialog){
    	try{
    		String componentJson =asset.getData();
			JSONObject actionObject= new JSONObject(componentJson).getJSONObject("components").getJSONObject(component.getId());
			JSONArray URL=actionObject.getJSONObject("actionShow").getJSONObject("httpRequest").getJSONArray("url");
			for(int i=0;i<URL.length();i++){
				String url=URL.get(i).toString();
				if(url.contains("{rd}")){
					url =url.replace("{rd}",generateId());
				}
				if(url.contains("{hotspotId}")){
					url=url.replace("{hotspotId}", asset.getId());
				}
				currentUrl=url;
				new Thread(new RequestTask()).start();
			}
		}catch(JSONException e1){
			
		}
    	//bind slide-up gesture handling
    	if(component.getActionGestureSlideUp().size()>0)
    	container.bind(component, asset);
    	// Only the status whose index equals currentHotspotId is drawn; with no match the layout
    	// gets nothing, but the tracking requests above have already been sent.
    	for(int i=0;i<component.getStatus().size();i++){
    		if(component.getStatus().get(i).getIndex().equals(currentHotspotId)){
    			Screen screen=component.getStatus().get(i);
    			// most negative x/y among the elements, at most 0
    			int offset_x=0,offset_y=0;
    			for(int j=screen.getElements().size()-1;j>=0;j--){
    				int ox=screen.getElements().get(j).getX();
    				int oy=screen.getElements().get(j).getY();
    				if(ox<offset_x){
    					offset_x=ox;
    				}
    				if(oy<offset_y){
    					offset_y=oy;
    				}
    			}
    			// Centring offsets for the scaled screen, as in renderBlock: a 1280 px container
    			// and a 500 wide screen at scaleX 2 give (1280 − 1000) / 2 = 140.
    			int originX=(int) (containerWidth-screen.getWidth()*scaleX)/2;
    			int originY=(int) (containerHeight-screen.getHeight()*scaleY)/2;
    			for(int j=screen.getElements().size()-1;j>=0;j--){
    				// As in renderBlock, half the negative minimum is added back with truncating
    				// division: offset_x −30 gives x + 15 before scaling.
    				double el=(screen.getElements().get(j).getX()-offset_x/2)*scaleX+originX;
        			double et=(screen.getElements().get(j).getY()-offset_y/2)*scaleY+originY;
        			double elwidth=screen.getElements().get(j).getWidth()*scaleX;
        			double elheight=screen.getElements().get(j).getHeight()*scaleY;	
    				if(screen.getElements().get(j).getType().equals("image")){
	    				ImageView rImage=new ImageView(activity);
	    				final String url=screen.getElements().get(j).getUrl();
	    				// An image with its own url uses it; otherwise the url is read from the
	    				// asset data under elements → id → url, and a failed lookup leaves the
	    				// view blank.
	    				if(!url.equals("")){
	    					ImageLoader2 loader=new ImageLoader2(url);  
	    					if(loader.getBitmap()!=null){
	    						Matrix mt=new Matrix();
	    						mt.postScale((float)elwidth/loader.getBitmap().getWidth(), (float)elheight/loader.getBitmap().getHeight());
	    						rImage.setImageBitmap(Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(),mt,true));
	    					}
	    				}else{
	    					try{
	    						String componentJson =asset.getData();
	    						String actionObject= new JSONObject(componentJson).getString("elements");
	    						actionObject= new JSONObject(actionObject).getString(screen.getElements().get(j).getId());
	    						JSONObject ob2= new JSONObject(actionObject);
	    						String src=ob2.getString("url");
	    						ImageLoader2 loader=new ImageLoader2(src);
	    						if(loader.getBitmap()!=null){
		    						Matrix mt=new Matrix();
		    						mt.postScale((float)elwidth/loader.getBitmap().getWidth(), (float)elheight/loader.getBitmap().getHeight());
		    						rImage.setImageBitmap(Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(),mt,true));
		    					}
	    					}catch(Exception e){
	    						
	    					}
	    				}	    				
	    				LayoutParams paramsr =new LayoutParams((int)elwidth, (int)elheight);
	    				paramsr.gravity=Gravity.LEFT | Gravity.TOP;
	    				paramsr.leftMargin=(int)el;
	    				paramsr.topMargin=(int)et;
	    				layout.addView(rImage, paramsr);    				
	    			}else if(screen.getElements().get(j).getType().equals("button")){
	    				final List<String> action=screen.getElements().get(j).getActionClick();
	    				// The component's close actions travel with every button, so
	    				// ActionClickListener can run them alongside the button's own click
	    				// actions.
	    				final List<String> closeAction=component.getActionClose();	    				
	    				final String element_id=screen.getElements().get(j).getId();
	    				TextView tButton=new TextView(activity);	    				
	    				if(!screen.getElements().get(j).getImageDefault().equals("")){
	    					ImageLoader2 loader=new ImageLoader2(screen.getElements().get(j).getImageDefault());    					
	    					if(loader.getBitmap()!=null){    						
	    						Matrix mt=new Matrix();
	    						mt.postScale((float)elwidth/loader.getBitmap().getWidth(), (float)elheight/loader.getBitmap().getHeight());
	    						Bitmap bt=Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(),mt,true);
	    						tButton.setBackgroundDrawable(new BitmapDrawable(bt));
	    					}
	    				}
	    				LayoutParams paramst =new LayoutParams((int)elwidth, (int)elheight);
	    				paramst.leftMargin=(int)el;
	    				paramst.topMargin=(int)et;
						// The listener also gets the hosting PopupWindow and the component.
						tButton.setOnClickListener(new ActionClickListener(this,asset,element_id,action,dialog,component,closeAction));
	    				
	    				paramst.gravity=Gravity.LEFT | Gravity.TOP;
	    				layout.addView(tButton, paramst);
	    			}else if(screen.getElements().get(j).getType().equals("text")){
	    				TextView tText=new TextView(activity);
	    				if(!screen.getElements().get(j).isStatic()){
	    					try{
	    						String componentJson =asset.getData();
	    						String actionObject= new JSONObject(componentJson).getString("elements");
	    						actionObject= new JSONObject(actionObject).getString(screen.getElements().get(j).getId());
	    						JSONObject ob= new JSONObject(actionObject);
	    						String src=ob.getString("text");
	    						tText.setText(src);
	    					}catch(Exception e){
	    						
	    					}
	    				}else{
	    					tText.setText(screen.getElements().get(j).getText());
	    				}
	    				if(screen.getElements().get(j).getFontSize()>0)
	    				tText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(screen.getElements().get(j).getFontSize()*scaleX));
	    				if(screen.getElements().get(j).isFontBold())
    					tText.getPaint().setFakeBoldText(true);
	    				if(screen.getElements().get(j).isFontUnderLine())
	    					tText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	    				if(screen.getElements().get(j).isFontItalic())
	    					tText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
	    				if(!screen.getElements().get(j).getFontColor().equals(""))
	    					tText.setTextColor(Color.parseColor(screen.getElements().get(j).getFontColor()));
	    				// Text stays on one line unless the element is marked multi-line.
	    				if(!screen.getElements().get(j).isMultiLine())
	    					tText.setLines(1);
	    				if(!screen.getElements().get(j).getAlign().equals("left")){
	    					if(!screen.getElements().get(j).getAlign().equals("center")){
	    						if(screen.getElements().get(j).getAlign().equals("right")){
	    							tText.setGravity(Gravity.RIGHT);
	    						}
	    					}
	    					else{
	    						tText.setGravity(Gravity.CENTER);
	    					}
	    				}else{	    					
	    					tText.setGravity(Gravity.LEFT);
	    				}
	    				LayoutParams paramst =new LayoutParams((int)elwidth, (int)elheight);
	    				paramst.gravity=Gravity.LEFT | Gravity.TOP;
	    				paramst.leftMargin=(int)el;
	    				paramst.topMargin=(int)et;
	    				layout.addView(tText, paramst);
	    			}else if(screen.getElements().get(j).getType().equals("portal")){
	    				//a portal embeds the component of another block
	    				try{
	    					String componentJson =asset.getData();
	    					JSONObject obj=new JSONObject(componentJson);
	    					String elements=obj.getString("elements");
	    					JSONObject obj2=new JSONObject(elements);
	    					elements=obj2.getString(screen.getElements().get(j).getId());
	    					JSONObject obj_portal=new JSONObject(elements);
	    					// Only the first id in the portal's blockId array is used; an empty
	    					// array adds nothing.
	    					JSONArray blocks=new JSONArray(obj_portal.getString("blockId"));
	    					if(blocks.length()>0){
	    						FrameLayout allComponentLayout=new FrameLayout(activity);
	    						String blockId=blocks.get(0).toString();
	    						String componentId="";
	    						Component tComponent=new Component();
	    						Asset tAsset=new Asset();
	    						BlockConfig tBlock=new BlockConfig();
	    						for(BlockConfig block:actionList){
	    							if(block.getId().equals(blockId)){
	    								componentId=block.getComponentId();
	    								tBlock=block;
	    								break;
	    							}
	    						}
	    						for(Component comp:components){
	    							if(comp.getId().equals(componentId)){
	    								tComponent=comp;
	    								break;
	    							}
	    						}
	    						for(Asset asst:componentList){
	    							if(asst.getId().equals(tBlock.getP3Id())){       
	    					    		tAsset=asst;
	    					    		break;
	    					    	}
	    					    }
	    						LayoutParams paramst =new LayoutParams((int)elwidth, (int)elheight);
	    						paramst.gravity=Gravity.LEFT | Gravity.TOP;
	    						paramst.leftMargin=(int)el;
	    						paramst.topMargin=(int)et;
	    						layout.addView(allComponentLayout, paramst);
	    						// The frame is already sized to the portal's box; elwidth and
	    						// elheight are passed on as the sizes used when the target block
	    						// has isScale set.
	    						buildComponents(tComponent, tAsset, allComponentLayout, dialog, tBlock.isScale(), elwidth, elheight);
	    						
	    					}	    					
	    				}catch(Exception e){
	    					
	    				}
	    			}
    			}
    			
    		}
    	}
    	return true;
    }
	
	/**
	 * Draws status "0" of a component into layout without the centring margins that
	 * renderComponent adds, after firing its actionShow tracking URLs with "{hotspotId}" replaced
	 * by the asset id. With isScale, every element takes the frame's full size. Always returns
	 * true.
	 */
	private boolean buildComponents(Component hotspotComp, Asset entry, FrameLayout layout, PopupWindow p, boolean isScale, double frameScaleX, double frameScaleY) 
	{
		String url;
		try {
			JSONObject entryObj = new JSONObject(entry.getData());			
			JSONObject actionShowObj = entryObj.getJSONObject("components");
			JSONObject defaultObj = actionShowObj.getJSONObject(hotspotComp.getId());
			JSONArray urlArr = defaultObj.getJSONObject("actionShow").getJSONObject("httpRequest").getJSONArray("url");
			
			int urlLen = urlArr.length();
			for (int i = 0; i < urlLen; i++)
			{
				url = urlArr.get(i).toString();
				
				if (url.contains("{rd}"))								
				{
					url = url.replace("{rd}", generateId());
				}
				if (url.contains("{hotspotId}"))
				{					
					url = url.replace("{hotspotId}", entry.getId());
				}
				currentUrl = url;
				new Thread(new RequestTask()).start();
			}
		} catch (JSONException e) {
		}

		// currentHotspotId plays no part here, so nested portal content always shows its default
		// status.
		for (int i = 0; i < hotspotComp.getStatus().size(); i++)
		{
			// only the default status (index "0") is drawn
			if (hotspotComp.getStatus().get(i).getIndex().equals("0"))
			{
				Screen screen = hotspotComp.getStatus().get(i);
				int startingX = 0, startingY = 0;

				for (int j = screen.getElements().size()-1; j >= 0; j--)
				{
					if (screen.getElements().get(j).getX() < startingX) // find the leftmost corner of the component
						startingX = screen.getElements().get(j).getX();
					if (screen.getElements().get(j).getY() < startingY)
						startingY = screen.getElements().get(j).getY();
				}
				for (int j = screen.getElements().size()-1; j >= 0; j--)
				{
					double scaledX, scaledY, scaledWidth, scaledHeight;
					
					// startingX −20 becomes −10 after the integer division, so the element moves
					// 10 design units right before scaling; there is no centring term here.
					scaledX = (screen.getElements().get(j).getX()-startingX/2) * scaleX;
					scaledY = (screen.getElements().get(j).getY()-startingY/2) * scaleY;
					scaledWidth = screen.getElements().get(j).getWidth() * scaleX;
					scaledHeight = screen.getElements().get(j).getHeight() * scaleY;
					
					// With isScale every element is stretched to the portal's box: a 300×150 frame
					// makes each element 300×150 whatever its own size, while its x and y are
					// still scaled.
					if ((isScale))
					{
						scaledWidth = frameScaleX;
						scaledHeight = frameScaleY;
					}
						
					if (screen.getElements().get(j).getType().equals("image"))
					{
						ImageView background = new ImageView(this.activity);
						String bkUrl = screen.getElements().get(j).getUrl();
						if (!bkUrl.equals(""))
						{
							ImageLoader2 loader = new ImageLoader2(bkUrl);
							if (loader.getBitmap() != null)
							{
								Matrix matrix = new Matrix();
								matrix.postScale((float)scaledWidth / (float)loader.getBitmap().getWidth(), (float)scaledHeight / (float)loader.getBitmap().getHeight());
								Bitmap bmp = Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
								background.setImageBitmap(bmp);
							}
						}
						else
						{
							try 
							{
								JSONObject entryObj = new JSONObject(entry.getData());			
								JSONObject actionShowObj = new JSONObject(entryObj.getString("elements"));
								JSONObject defaultObj = new JSONObject(actionShowObj.getString(screen.getElements().get(j).getId()));
								bkUrl = defaultObj.getString("url");

								ImageLoader2 loader = new ImageLoader2(bkUrl);
								if (loader.getBitmap() != null)
								{
									Matrix matrix = new Matrix();
									matrix.postScale((float)scaledWidth / (float)loader.getBitmap().getWidth(), (float)scaledHeight / (float)loader.getBitmap().getHeight());
									Bitmap bmp = Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
									background.setImageBitmap(bmp);
								}

							} catch (Exception e) {}														
						}
						
						FrameLayout.LayoutParams imlp = new FrameLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
						FrameLayout.LayoutParams layoutParams = imlp;
						
						layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;

						layoutParams.leftMargin = (int) (scaledX);
						layoutParams.topMargin = (int) (scaledY);
												
						layout.addView(background, layoutParams);
					}
					else if (screen.getElements().get(j).getType().equals("button"))
					{
						List<String> str = screen.getElements().get(j).getActionClick();
						String cid = screen.getElements().get(j).getId();
						TextView background = new TextView(this.activity);
						 
						if (!screen.getElements().get(j).getImageDefault().equals(""))
						{
							ImageLoader2 loader = new ImageLoader2((screen.getElements().get(j).getImageDefault()));
							if (loader.getBitmap() != null)
							{
								Matrix matrix = new Matrix();
								matrix.postScale((float)scaledWidth / (float)loader.getBitmap().getWidth(), (float)scaledHeight / (float)loader.getBitmap().getHeight());
								Bitmap bmp = Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
								background.setBackgroundDrawable(new BitmapDrawable(bmp));
							}						
						}
						 						
						FrameLayout.LayoutParams imlp = new FrameLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
						FrameLayout.LayoutParams layoutParams = imlp;
						 
						layoutParams.leftMargin = (int) (scaledX);
						layoutParams.topMargin = (int) (scaledY); 
						
						// PopupActionListener gets the hosting popup p, which is passed through
						// unchanged from the outermost portal.
						background.setOnClickListener(new PopupActionListener(this, entry, cid, str, p));
						
						layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
						layout.addView(background, layoutParams);
					}
					else if (screen.getElements().get(j).getType().equals("text"))
					{
						TextView tv = new TextView(this.activity);
						if (!screen.getElements().get(j).isStatic())
						{
							try 
							{
								JSONObject entryObj = new JSONObject(entry.getData());			
								JSONObject actionShowObj = new JSONObject(entryObj.getString("elements"));
								JSONObject defaultObj = new JSONObject(actionShowObj.getString(screen.getElements().get(j).getId()));
								tv.setText(defaultObj.getString("text"));
							} catch (Exception e) {}							
						
						}
						else
							tv.setText(screen.getElements().get(j).getText());
						if (screen.getElements().get(j).getFontSize() > 0)
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screen.getElements().get(j).getFontSize()*scaleX));
						if (screen.getElements().get(j).isFontBold())
							tv.getPaint().setFakeBoldText(true);
						if (!screen.getElements().get(j).isMultiLine())
							tv.setLines(1);
						if (screen.getElements().get(j).isFontUnderLine())
							tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						if (screen.getElements().get(j).isFontItalic())
							tv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
						if (!screen.getElements().get(j).getFontColor().equals(""))
							tv.setTextColor(Color.parseColor(screen.getElements().get(j).getFontColor()));
						if (!screen.getElements().get(j).getAlign().equals("left"))
						{
							if (screen.getElements().get(j).getAlign().equals("center"))
								tv.setGravity(Gravity.CENTER);
							else if (screen.getElements().get(j).getAlign().equals("right"))
								tv.setGravity(Gravity.RIGHT);
						}
						else
							tv.setGravity(Gravity.LEFT);
						
						FrameLayout.LayoutParams imlp = new FrameLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
						FrameLayout.LayoutParams layoutParams = imlp; 
						 
						layoutParams.leftMargin = (int) (scaledX);
						layoutParams.topMargin = (int) (scaledY); 
						
						layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
						layout.addView(tv, layoutParams);					
					}
					else if (screen.getElements().get(j).getType().equals("portal"))
					{
						try 
						{
							JSONObject entryObj = new JSONObject(entry.getData());			
							JSONObject actionShowObj = new JSONObject(entryObj.getString("elements"));
							JSONObject defaultObj = new JSONObject(actionShowObj.getString(screen.getElements().get(j).getId()));	
							
							// As elsewhere, the portal's blockId is a JSON array stored as text,
							// and only its first entry is used.
							JSONArray portalArr = new JSONArray(defaultObj.getString("blockId"));
													
							if (portalArr.length() > 0)
							{								
								FrameLayout webV = new FrameLayout(this.activity);

								String blockId = portalArr.get(0).toString();									
								String componentWF = "";
								Component portalComp = new Component();
								Asset portalAsset = new Asset();
								BlockConfig blockConfig = new BlockConfig();
								
								for (int k = 0; k < actionList.size(); k++)
									if (actionList.get(k).getId().equals(blockId))
									{
										componentWF = actionList.get(k).getComponentId();
										blockConfig = actionList.get(k);
										break;
									}
								for (int k = 0; k < components.size(); k++)
									if (components.get(k).getId().equals(componentWF))
									{
										portalComp = components.get(k);
										break;
									}
								
								for (int k = 0; k < componentList.size(); k++)
									if (componentList.get(k).getId().equals(blockConfig.getP3Id()))
									{
										portalAsset = componentList.get(k);
										break;
									}
								
								FrameLayout.LayoutParams imlp = new FrameLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
								FrameLayout.LayoutParams layoutParams = imlp;
								 
								layoutParams.leftMargin = (int) (scaledX);
								layoutParams.topMargin = (int) (scaledY); 
								
								layoutParams.gravity = Gravity.TOP | android.view.Gravity.LEFT;	
								layout.addView(webV, layoutParams);
								
								// the portal's block is drawn into its own frame
								buildComponents(portalComp, portalAsset, webV, p, blockConfig.isScale(), scaledWidth, scaledHeight);
							}
							
							
						} catch (Exception e) {
						}														
					}
				}
			}
		}

		return true;
	}
	private int displayMode;
	
	private Rect fullR;
	private String pendingText;
	private String targetApp;
	
	private boolean italicEnabled = false;
	
	
	private void loadScreens()
	{
		try 
		{
			// The local componentList holds JSON text and shadows the field of the same name,
			// which this method does not touch.
			String componentList = this.config.getString("componentList");
			JSONArray arr = new JSONArray(componentList);
			for(int i=0; i<arr.length(); i++)
			{
				JSONObject componentJson = arr.getJSONObject(i);
				Component c = new Component();
				c.loadFromJson(componentJson);				
				components.add(c);
				
				for(int j=0; j<c.getStatus().size(); j++)
				{
					Screen s = c.getStatus().get(j);
					for(int k=0; k<s.getElements().size(); k++)
					{
						// An ImageLoader2 is constructed for each element url and not kept; the
						// render paths later construct one for the same url and read getBitmap
						// from it.
						if(!"".equals(s.getElements().get(k).getUrl()))
						{
							new ImageLoader2(
									s.getElements().get(k).getUrl());
						}
					}
				}
				
				for(int j=0; j<c.getStatus().size(); j++)
				{
					Screen s = c.getStatus().get(j);
					for(int k=0; k<s.getElements().size(); k++)
					{
						if(!"".equals(s.getElements().get(k).getUrl()))
						{
							new ImageLoader2(
									s.getElements().get(k).getUrl());
						}
					}
				}
				
			}
			
			
			
		} catch (JSONException e) {
			eventListener.quit(AVDExitCode.AVDExitNoContent);
		}
	}
    private String sessionId;
    /**
     * Raised by incrementCount and set back to 0 by clearSelection.
     */
    int count = 0; 
    
    // Starts loading the images of the current item's first screen, including those of linked portal components
    final void processElements(){
    	AdCallbackAdapter adCallbackAdapter;
    	String elementsJson;
    	String url;
    	JSONObject jObject;
    	    	
    	// Clears every block view before the new status loads, shows the progress dialog, and
    	// schedules message 2 on handler2 for 3000 ms later.
    	container.removeAllViews();
    	adCallbackAdapter = new AdCallbackAdapter(this);
    	progressDialog.show();
    	handler2.sendEmptyMessageDelayed(2, 3000);
    	// Only status "0" of currentItem's second component is scanned, and its elements are
    	// walked from last to first.
    	for (int i = 0; i<currentItem.getComponentSecond().getStatus().size(); i++){
    		if (currentItem.getComponentSecond().getStatus().get(i).getIndex().equals("0")){
    			Screen screen = currentItem.getComponentSecond().getStatus().get(i);
    			for (int e = screen.getElements().size()-1 ; e >= 0; e--){
        			url = screen.getElements().get(e).getUrl();		    		
        			// Images are counted and loaded, from their own url or from the asset data.
        			// Buttons count only when they have a default image. A portal resolves its
        			// first blockId and walks that component's status "0". Text elements queue
        			// nothing.
        			if (!screen.getElements().get(e).getType().equals("image")){
        				if (!screen.getElements().get(e).getType().equals("button")){
        					if (screen.getElements().get(e).getType().equals("portal")){
        						try {		        		
        		        			String data = currentItem.getP3Hotspot().getData();		            
        		        			JSONObject endDates = new JSONObject(data);
        		        			elementsJson = endDates.getString("elements");
        		        			JSONObject jsonObject = new JSONObject(elementsJson);
        		        			elementsJson = jsonObject.getString(screen.getElements().get(e).getId());
        		        			jObject = new JSONObject(elementsJson);
        		        			JSONArray jsonArray = new JSONArray(jObject.getString("blockId"));
        		        			if (jsonArray.length() > 0){
        		        				String blockId;
        		        				blockId = jsonArray.get(0).toString();
        		        				BlockConfig blockConfig = new BlockConfig();
        		        				String componentId = "";
        		        					        		        		
        		        				Component component = new Component();		        		
        		        				Asset asset = new Asset();
        		        				for (BlockConfig tempItem : actionList){
        		        					if (tempItem.getId().equals(blockId)){	        								        							
        		        						componentId = tempItem.getComponentId();
        		        						blockConfig = tempItem;
        		        						break;
        		        					}
        		        				}
        				        	
        		            			for (Component tempItem : components){
        		            				if (tempItem.getId().equals(componentId)){	        		        		        				
        		    		        			component = tempItem;	        		        					
        		        					break;
        		        				}
        		        			}
        				            			        	
        		                    	for (Asset tempItem : componentList){
        		                    		if (tempItem.getId().equals(blockConfig.getP3Id())){	            				        				        	
        		                    			asset = tempItem;	                					
        		                    			break;
        		                    		}
        		                    	}
				        		        			        		            	
        		                        for (int v = 0; v<component.getStatus().size(); v++){
        		                        	if (component.getStatus().get(v).getIndex().equals("0")){
        		                        		Screen componentScreen = component.getStatus().get(v);
	                    						for (int e2 = componentScreen.getElements().size()-1; e2 >= 0; e2--){		                    					
	                    							url = componentScreen.getElements().get(e2).getUrl();		                    					
	                    							if (!componentScreen.getElements().get(e2).getType().equals("image")){
	                    								if (componentScreen.getElements().get(e2).getType().equals("button")
	                    										&& !componentScreen.getElements().get(e2).getImageDefault().equals("")){		                    								
	                    									offsetX++;
	                    									new ImageLoader2(componentScreen.getElements().get(e2).getImageDefault());		                    								
	                    								}
	                    							} else {		                    						
	                    								offsetX++;
	                    								if (url.equals("")){
	                    			    					try{
	                    			    						data = asset.getData();		                	
	                    				    					endDates = new JSONObject(data);
	                    					    				elementsJson = endDates.getString("elements");
	                    					    				jsonObject = new JSONObject(elementsJson);
	                    					    				elementsJson = jsonObject.getString(componentScreen.getElements().get(e2).getId());
	                    					    				jObject = new JSONObject(elementsJson);
	                    					    				url = jObject.getString("url");
	                    							    		new ImageLoader2(url,adCallbackAdapter);		                    						    		            	
	                    			    					} catch (Exception e3){
	                    			    					}
	                    								} else {
	                    									new ImageLoader2(url,adCallbackAdapter);	                    						
	                    								}
	                    							}		                    					
	                    						}
        		                        	}
        		                        }
        		        			}		            
        		        		} catch (Exception ex){
        		        		}
        					}
        				} else {        					
        					if (!screen.getElements().get(e).getImageDefault().equals("")){
        						offsetX++;
        						new ImageLoader2(screen.getElements().get(e).getImageDefault(),adCallbackAdapter);        						
        					}
        				}
        			} else {        				
        				offsetX++;
        				if (url.equals("")){        					        					
		        			try{		            			
	        					String data = currentItem.getP3Hotspot().getData();		            
		    	    			JSONObject endDates = new JSONObject(data);
		    	    			elementsJson = endDates.getString("elements");
		    	    			jObject = new JSONObject(elementsJson);
		    	    			elementsJson = jObject.getString(screen.getElements().get(e).getId());
		    	    			jObject = new JSONObject(elementsJson);
		    	    			url = jObject.getString("url");
		    					new ImageLoader2(url,adCallbackAdapter);
		    				} catch (Exception e2){
		    				}
        				} else {
        					new ImageLoader2(url,adCallbackAdapter);
        				}
        			}	
        		}
    			
    	        // If offsetX is still zero after the scan, no image load was started, so handler2
    	        // gets message 0 straight away instead of waiting.
    	        if (offsetX == 0){
    	        	handler2.sendEmptyMessage(0);
    	        }
    		}	
    	}
  
        // PollTask is started on its own thread after all loads are queued.
        new Thread(new PollTask(this)).start();		    	
    }
    
    /**
     * Raises count by one; clearSelection sets it back to 0.
     */
    final void incrementCount(){
    	count++;
    }
    
    /**
     * Each call returns a new random UUID in its 36-character text form, so each "{rd}"
     * replacement gets a different value.
     */
    final String generateId(){    	    	
    	return UUID.randomUUID().toString();
    }
    
    /**
     * Lifecycle as used here: while inactivated, closeDialogs and disable return
     * AVDInvalidVideoID; while enabled, updateProgress draws; disable moves enabled to disabled.
     */
    enum State {
        inactivated,
        disabled,
        enabled
    }
    
    /**
     * The fetch runs on a new thread because the HTTP call blocks; its result comes back through
     * handler.
     */
    void startWorker() {
        new Thread(new ContentFetchTask()).start();
    }   
    
    /**
     * The tag is parsed to an Integer so it equals the tag renderBlock set. findViewWithTag
     * searches the whole subtree and returns null when no view has the tag.
     */
    void removeViewByTag(String tag){
    	View tempView = container.findViewWithTag(Integer.parseInt(tag));
    	container.removeView(tempView);
    }

    /**
     * Parses hotspotsList into clickRules and then reports every start and end pair to the
     * listener as JSON text.
     */
    private void parseHotspots() {
    	JSONArray hotspotsList;
		try {
			hotspotsList = new JSONArray(config.getString("hotspotsList"));
			final int size=hotspotsList.length();
			JSONObject jsonobject;
			
			Hotspot hotspot; 
			
			for(int i=0;i<size;i++) {
				jsonobject=hotspotsList.getJSONObject(i);				
				
				hotspot = new Hotspot();				
				hotspot.loadFromJson(jsonobject);
				
				clickRules.add(hotspot);				
			}
		} catch (JSONException e) {
			this.eventListener.quit(AVDExitCode.AVDExitNoContent);
		}			
		// For example, hotspots spanning 2.5 to 4.0 and 10 to 12 give "[[2.5,4.0],[10,12]]", with
		// each value written as the Hotspot returns it. An empty list sends no report at all.
		if (clickRules.size() > 0){
			int size = clickRules.size();
			String returnJson = "[";			
			for (int in = 0; in < size; in++){
				if (in != size - 1){
					returnJson += "[" + clickRules.get(in).getStartTime() + "," + clickRules.get(in).getEndTime() + "],";			   
				} else {
					returnJson += "[" + clickRules.get(in).getStartTime() + "," + clickRules.get(in).getEndTime() + "]";				
				}
			}
			returnJson += "]";			
			this.eventListener.on_hotspot_list(returnJson);
		}		
	}
    
    /**
     * Parses p3List into componentList; a failure keeps the entries parsed so far and quits with
     * AVDExitNoContent.
     */
    private void parseComponents(){    	
    	JSONArray hotspotsList;
		try {
			hotspotsList = new JSONArray(config.getString("p3List"));
			final int size=hotspotsList.length();
			JSONObject jsonobject;
			Asset component; 
			
			for(int i=0;i<size;i++) {				
				jsonobject = hotspotsList.getJSONObject(i);				
				
				component = new Asset();
				component.fromJson(jsonobject);				
				componentList.add(component);				
			}                
		} catch (JSONException e) {
			this.eventListener.quit(AVDExitCode.AVDExitNoContent);
		}			
	}

    /**
     * Dismisses every active hotspot popup and popupWindow and empties activeHotspots, but leaves
     * adPopup showing. Returns AVDInvalidVideoID without touching anything while inactivated.
     */
    public AVDReturn closeDialogs(){
    	if (state == State.inactivated){
    		return AVDReturn.AVDInvalidVideoID;
    	} else {
    		if (activeHotspots != null && activeHotspots.size() > 0){
	    		for (HotspotConfig item : activeHotspots){
	    			item.getPopupWindow().dismiss();
	    		}
	    		activeHotspots.clear();
    		}
    		if (popupWindow != null){
    			popupWindow.dismiss();
    		}
    		return AVDReturn.AVDSuccess;
    	}
    }
    
    /**
     * Called with each playback position in milliseconds. The drawing steps run only when loading
     * is done and the state is enabled; the pruning below runs on every call.
     */
    public void updateProgress(int currentMiliseconds) {

        // Stored before anything else so the slide-up close actions can replay the latest
        // position.
        closeIndex = currentMiliseconds;
        if(ready && state == State.enabled) {
        	showHotspotsAt(currentMiliseconds);
        	showHotspotsAt2(currentMiliseconds);
        	renderHotspotsAt(currentMiliseconds);
        }
        
        // Dismiss and drop the hotspots whose time range no longer contains the current position
        Iterator<HotspotConfig> it = activeHotspots.iterator();
        while (it.hasNext()) {
        	HotspotConfig item = it.next();    		    	
        	// Times are stored as seconds in text. For example, a hotspot from "2.5" to "4.0" at
        	// 4100 ms has end 4000 < 4100 and is removed; at 2000 ms, after a seek back, start
        	// 2500 > 2000 also removes it. Non-numeric times throw NumberFormatException.
        	float start = Float.parseFloat(item.getHotspot().getStartTime())*1000f;
        	float end   = Float.parseFloat(item.getHotspot().getEndTime())*1000f;
	    	
	        // The boundaries themselves count as inside, so a hotspot is kept at exactly its start
	        // or end millisecond.
	        if(end < currentMiliseconds || start > currentMiliseconds) {
	        	
	        	List<ElementGroup> elementsList = item.getElementsHotspot();
	        	for (ElementGroup pageItem : elementsList){
	        		item.getPopupWindow().dismiss();
	        	}
	        	
	            it.remove();
	        }
        }    

    }

    /**
     * Moves each active hotspot popup to its position on the timed path for this instant. When the
     * popup would overflow the container and needs another corner screen, it rebuilds the popup's
     * views from that screen. Both paths shift the popup left and up by the largest overflow past
     * the right and bottom edges.
     */
    public void renderHotspotsAt(int currentTimeMs) {
        for (HotspotConfig config:activeHotspots) {
            HotspotConfig weakConfig = new HotspotConfig(config);
            // Hotspots without path points keep their current popup position.
            if(!(weakConfig.getHotspot().getPath().getPoints().size() > 0))
                continue;

            TimedPoint point = new TimedPoint(); //the first path point whose time lies after the current time
            TimedPoint prevPoint = new TimedPoint(); //the path point before it
            float start = Float.parseFloat(config.getHotspot().getStartTime()) * 1000;
            float end = Float.parseFloat(config.getHotspot().getEndTime()) * 1000;
            int actualHotspotX = config.getHotspot().getPath().getX();
            int actualHotspotY = config.getHotspot().getPath().getY();

            // The seed point is the hotspot's own start time at the path's base x and y; it is
            // used when the first path point still lies in the future.
            prevPoint.setTime(config.getHotspot().getStartTime());
            prevPoint.setX(actualHotspotX);
            prevPoint.setY(actualHotspotY);

            // Example with points at 2.0 s and 4.0 s: at 3000 ms the search stops on the second
            // point with the first as prevPoint. At 1000 ms it stops on the first and keeps the
            // seed. After 4000 ms both end up on the last point.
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

            // A zero span, from equal times or from running past the last point, means there is
            // nothing to interpolate, and the popup is not moved this tick.
            int wholeProgress = (int)((Float.parseFloat(point.getTime()) - Float.parseFloat(prevPoint.getTime())) * 1000);
            if(wholeProgress == 0)
                continue;
            // Interpolation in integer pixels, truncated toward zero. With dx 40, a segment from
            // 2.0 s to 4.0 s (wholeProgress 2000) and currentTimeMs 3000, this gives 40*1000/2000
            // = 20. The product is an int, so dx times the time since prevPoint past
            // Integer.MAX_VALUE wraps, e.g. dx 1000 at 2,200,000 ms into the segment.
            int elapsedMs = currentTimeMs - (int)(Float.parseFloat(prevPoint.getTime()) * 1000);
            int fractionalProgress = ((point.getX() - prevPoint.getX())*(elapsedMs))/wholeProgress;
            int fractionalProgressY = ((point.getY() - prevPoint.getY())*(elapsedMs))/wholeProgress;

            // Most negative element offsets of the "defaultlefttop" screen, capped at 0, added to
            // the margins below.
            int screenPadLeft = 0;
            int screenPadTop = 0;
            String currentPosition = weakConfig.getType();
            for(int i=0;i<weakConfig.getComponentHotspot().getScreens().size();i++){
                if(weakConfig.getComponentHotspot().getScreens().get(i).getIndex().equals("defaultlefttop")) {
                    Screen screen = weakConfig.getComponentHotspot().getScreens().get(i);

                    for(int u=0;u<screen.getElements().size();u++){
                        int eleX = screen.getElements().get(u).getX();
                        int eleY = screen.getElements().get(u).getY();
                        if (eleX < screenPadLeft)
                            screenPadLeft = eleX;
                        if (eleY < screenPadTop)
                            screenPadTop = eleY;
                    }
                }
            }

            // Example: path x 100, origin x 20, progress 20, scaleX 2, a container as wide as
            // visibleRect, and screenPadLeft −10 give (140 × 2) + 0 − 10 = 270.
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

                        // Each element starts from "defaultlefttop"; crossing the right edge picks
                        // the right side, and crossing the bottom edge then picks the bottom row.
                        // For example, x 0 with width 200 at margin 1200 in a 1280 container
                        // crosses the right edge.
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
                        // Overwritten for every element, so the side computed for the last element
                        // of the screen decides.
                        startPosition = screenSide;
                    }
                }
            }

            // The side differs from the popup's current screen type, so its content is rebuilt
            // from the screen for the new side.
            if(!startPosition.equals(currentPosition)) {
                //the balloon has to switch sides: rebuild its elements for the new screen
                boolean imagesLoaded = true;
                // The cast needs the popup's content to be a FrameLayout, as it is for popups
                // created in showHotspotsAt2.
                FrameLayout layout = (FrameLayout)config.getPopupWindow().getContentView();
                layout.removeAllViews();

                List<ElementGroup> elements = new LinkedList<>();

                for(int i=0;i<weakConfig.getComponentHotspot().getScreens().size();i++){
                    if(weakConfig.getComponentHotspot().getScreens().get(i).getIndex().equals(startPosition)) {
                        Screen screen = weakConfig.getComponentHotspot().getScreens().get(i);
                        for(int u=0;u<screen.getElements().size();u++){
                            int hotspotX = weakConfig.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX();
                            int hotspotY = weakConfig.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY();
                            // The group id is the screen index times 10 plus the element index:
                            // element 3 of screen 2 gets 23.
                            ElementGroup eh = new ElementGroup(hotspotX, hotspotY, i*10 + u, screen.getElements().get(u));
                            elements.add(eh);
                            if(!"".equals(screen.getElements().get(u).getUrl()))
                                new ImageLoader2(screen.getElements().get(u).getUrl());
                        }
                    }
                    weakConfig.setElementsHotspot(elements);
                }

                int minX = 0, minY = 0;
                for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--){
                    ElementGroup ele = weakConfig.getElementsHotspot().get(i);
                    int x = ele.getElements().getX();
                    int y = ele.getElements().getY();
                    if(x < minX)
                        minX = x;
                    if(y < minY)
                        minY = y;
                }
                // Same formula as before, but with the rebuilt elements' own negative minimum
                // instead of the default screen's.
                marginLeftComponent = (int)(((config.getHotspot().getPath().getX() + weakConfig.getHotspot().getOrigin().getX() + fractionalProgress) * scaleX)) + (containerWidth - visibleRect.width())/2 + minX;
                marginTopComponent = (int)(((config.getHotspot().getPath().getY() + weakConfig.getHotspot().getOrigin().getY() + fractionalProgressY) * scaleY)) + (containerHeight - visibleRect.height())/2 + minY;

                // The largest distance any element reaches past the right or bottom edge. Example:
                // left margin 50, width 100 and component margin 1200 in a 1280 container reach
                // 1350, so the popup moves 70 px left.
                int marginRightOffset = 0;
                int marginBottomOffset = 0;
                for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--) {
                    ElementGroup ele = weakConfig.getElementsHotspot().get(i);
                    //measure how far the element reaches past the right and bottom edges

                    int width = ele.getElements().getWidth();
                    int height = ele.getElements().getHeight();
                    int eleMarginLeft = (int) ((ele.getElements().getX() - minX) * scaleX);
                    int eleMarginTop = (int) ((ele.getElements().getY() - minY) * scaleY);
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

                    // Elements other than image and text add no view during a rebuild.
                    if(!ele.getElements().getType().equals("image")) {
                        if(ele.getElements().getType().equals("text")) {
                            String backgroundUrl = ele.getElements().getBackgroundUrl();
                            if(!backgroundUrl.equals("")) {
                                //text drawn over a background image
                                TextView view = new TextView(activity);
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
                                if(!ele.getElements().isMultiline())
                                    view.setLines(1);
                                else
                                    view.setWidth(width);
                                if(ele.getElements().getFontSize() > 0)
                                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ele.getElements().getFontSize());
                                if(ele.getElements().isBold())
                                    view.getPaint().setFakeBoldText(true);
                                if(ele.getElements().isUnderline())
                                    view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                if(ele.getElements().isItalic())
                                    view.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                                if(ele.getElements().getAlignment().equals("left"))
                                    view.setGravity(Gravity.LEFT);
                                else if(ele.getElements().getAlignment().equals("center"))
                                    view.setGravity(Gravity.CENTER);
                                else if(ele.getElements().getAlignment().equals("right"))
                                    view.setGravity(Gravity.RIGHT);
                                int paddingLeft = ele.getElements().getPaddingLeft();
                                int paddingTop = ele.getElements().getPaddingTop();
                                int paddingRight = ele.getElements().getPaddingRight();
                                int paddingBottom = ele.getElements().getPaddingBottom();
                                // If the background bitmap is not available yet, imagesLoaded
                                // turns false and the text element adds no view this time.
                                ImageLoader2 loader = new ImageLoader2(backgroundUrl);
                                if(loader.getBitmap() == null) {
                                    imagesLoaded = false;
                                } else {
                                    BitmapGridSplitter builder = new BitmapGridSplitter(activity);
                                    Matrix matrix = new Matrix();
                                    // Example: a 100 px wide background for a 200 wide element
                                    // gives 2.0, times scaleX 1.5, so the bitmap is drawn 300 px
                                    // wide.
                                    float widthRatio = (float) width / loader.getBitmap().getWidth();
                                    float heightRatio = (float) height / loader.getBitmap().getHeight();
                                    matrix.postScale((float) (widthRatio * scaleX), (float) (heightRatio * scaleY));
                                    Bitmap bitmap = Bitmap.createBitmap(loader.getBitmap(), 0, 0,
                                            loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
                                    // Paddings are passed in the order top, left, bottom, right
                                    // that splitIntoGrid takes, together with the text view.
                                    GridLayout grid = builder.splitIntoGrid(bitmap, view, bitmap.getWidth(),
                                            bitmap.getHeight(), paddingTop, paddingLeft, paddingBottom, paddingRight);
                                    // The margins count from the top-left corner.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = eleMarginLeft;
                                    params.topMargin = eleMarginTop;
                                    params.gravity = Gravity.TOP | Gravity.LEFT;
                                    layout.addView(grid, params);
                                    // A click handler is attached only when the entry has
                                    // click-action screens.
                                    if(weakConfig.getClickAction().getScreens().size() > 0)
                                        grid.setOnClickListener(new ComponentActionClickListener(this, weakConfig));
                                }
                            } else {
                                TextView view = new TextView(activity);
                                if(weakConfig.getClickAction().getScreens().size() > 0)
                                    view.setOnClickListener(new ComponentNodeClickListener(this, weakConfig));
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
                                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ele.getElements().getFontSize());
                                if(ele.getElements().isBold())
                                    view.getPaint().setFakeBoldText(true);
                                if(!ele.getElements().isMultiline())
                                    view.setLines(1);
                                if(ele.getElements().isUnderline())
                                    view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                if(ele.getElements().isItalic())
                                    view.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                                if(ele.getElements().getAlignment().equals("left"))
                                    view.setGravity(Gravity.LEFT);
                                else if(ele.getElements().getAlignment().equals("center"))
                                    view.setGravity(Gravity.CENTER);
                                else if(ele.getElements().getAlignment().equals("right"))
                                    view.setGravity(Gravity.RIGHT);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                                params.leftMargin = eleMarginLeft;
                                params.topMargin = eleMarginTop;
                                params.gravity = Gravity.TOP | Gravity.LEFT;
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
                            view.setOnClickListener(new ComponentUrlClickListener(this, weakConfig));
                    }
                }
                //the popup is only moved once every image could be loaded
                if(imagesLoaded)
                    config.getPopupWindow().update(marginLeftComponent - marginRightOffset, marginTopComponent - marginBottomOffset, -2, -2);
                // Skips the plain repositioning below, which is only for popups that keep their
                // side.
                continue;
            }

            // Popup keeps its side: only the position is recomputed, from the elements it already
            // holds.
            int minX = 0, minY = 0;
            for(int i=weakConfig.getElementsHotspot().size()-1; i>=0; i--){
                ElementGroup ele = weakConfig.getElementsHotspot().get(i);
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
                ElementGroup ele = weakConfig.getElementsHotspot().get(i);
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

            // Unlike the rebuild path, this update runs on every tick whatever the image state.
            // The two −2 arguments are the value of WRAP_CONTENT.
            config.getPopupWindow().update(marginLeftComponent - wOffset, marginTopComponent - hOffset, -2, -2);
        }
    }
	
	private String customText;	
	private boolean allImagesReady = false;
	
	/**
	 * Handles the custom blocks in customList: works out each one's time window, shows its bar
	 * when the position falls inside, builds the bar once its screen images are flagged in
	 * preferences, and fades container2 a while after a build.
	 */
	public void showHotspotsAt(int currentTimeMillis) {
		if (!enabled)
			return;
		
		if (customList.size() > 0) {			
			for (HotspotConfig ih : customList) {
						
				HotspotConfig element = new HotspotConfig(ih);			
				// Start and end are each measured from one of four references: hotspot start,
				// hotspot end, movie start or movie end. An end type of "none" means the end of
				// the video.
				String startTypeString = element.getBlockHotspot().getStartType();
				String endTypeString = element.getBlockHotspot().getEndType();
				float timeStart = 0;
				float timeEnd = 0;
											
				// Example: "hotspotend" with a hotspot end of "12.0" and an offset of 1 gives
				// 12000 + 1000 = 13000 ms. An unknown start type leaves timeStart at 0.
				if (startTypeString.equals("hotspotstart")) {
					timeStart = Float.parseFloat(ih.getHotspot().getStartTime()) * 1000
								+ ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("hotspotend")) {
					timeStart = Float.parseFloat(ih.getHotspot().getEndTime()) * 1000
								+ ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("moviestart")) {
					timeStart =  ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("movieend")) {
					// The offset is added in seconds before the conversion: a 120 s video with
					// offset −5 gives 115000 ms.
					timeStart =  (videoInfo.m_duration + ih.getBlockHotspot().getStartOffset()) * 1000L;
				}								
				
				// An unrecognised end type leaves timeEnd at 0, so the block only matches at
				// position 0 or earlier.
				if (endTypeString.equals("hotspotstart")) {
					timeEnd =  Float.parseFloat(ih.getHotspot().getStartTime()) * 1000
								+ ih.getBlockHotspot().getEndOffset() * 1000;
				}
				else if (endTypeString.equals("hotspotend")) {
					timeEnd =  Float.parseFloat(ih.getHotspot().getEndTime()) * 1000
								+ ih.getBlockHotspot().getEndOffset() * 1000;
				}
				else if (endTypeString.equals("moviestart"))
					timeEnd = ih.getBlockHotspot().getEndOffset() * 1000;
				else if (endTypeString.equals("movieend"))
					timeEnd = (videoInfo.m_duration + ih.getBlockHotspot().getEndOffset()) * 1000L;
				else if (endTypeString.equals("none"))
					timeEnd = videoInfo.m_duration * 1000L;
				
				// Both boundaries count as inside the window.
				if (timeStart <= currentTimeMillis && timeEnd >= currentTimeMillis) {
					
					int TWO_SECONDS = 2000;
					int THREE_SECONDS = 3000;
					float alphaEnd = 0.3f;
					// Until a bar has been built, animating is re-armed on every tick so
					// showHotspotsAt2 may fade. After a build, it stays off until the first fade
					// here, which clears dismissed again.
					if (!dismissed) {
						animating = true;
						
					} else {
						animating = false;
						// Example: a bar built at 5000 ms fades at the first tick after 8000 ms,
						// such as 8200 (3200 > 3000); after a seek back the difference is negative
						// and nothing fades.
						if (0 < currentTimeMillis - lastShownTime && currentTimeMillis - lastShownTime > THREE_SECONDS) {	
							// With no active hotspots the overlay fades to 0.3 and ends with
							// AnimationEndListener; otherwise it fades to 0.5, likewise.
							if (activeHotspots.size() <= 0) {
								container2.clearAnimation();
								alphaEnd = 0.3f;
								AlphaAnimation a = new AlphaAnimation(currentAlpha, alphaEnd);
								currentAlpha = alphaEnd;
								a.setDuration(TWO_SECONDS);
								a.setFillAfter(true); // Tell it to persist after the animation ends

								a.setFillEnabled(true);
								container2.startAnimation(a);
								a.setAnimationListener(new AnimationEndListener(this));
							} else {								
								container2.clearAnimation();								
								alphaEnd = 0.5f;								
								AlphaAnimation a = new AlphaAnimation(currentAlpha, alphaEnd);
								currentAlpha = alphaEnd;
								a.setDuration(TWO_SECONDS);
								a.setFillAfter(true); // Tell it to persist after the animation ends

								a.setFillEnabled(true);
								container2.startAnimation(a);								
								a.setAnimationListener(new AnimationEndListener(this));								
							}						
							
							dismissed = false;
							
						}
					}
					
					// The block was built before: a 100 ms animation from currentAlpha to itself
					// holds the current alpha, and adPopup is shown again at the saved position.
					if (!isUniqueHotspot(overlayList, element)) {
						container2.clearAnimation();						
						AlphaAnimation a = new AlphaAnimation(currentAlpha, currentAlpha);
						a.setDuration(100); // Make animation instant
						a.setFillAfter(true); // Tell it to persist after the animation ends
						container2.startAnimation(a);	
						adPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, this.failCount, this.counter);						
					} else {
						
						// A fresh pair of containers for every build; the previous container2 is
						// no longer the fade target afterwards.
						container2 = new FrameLayout(activity);
						containerLayout = new FrameLayout(activity);						
						List<ElementGroup> hotspotItems = new LinkedList<ElementGroup>();
						
						for (int a = 0; a < element.getComponentHotspot().getScreens().size(); a ++) {
																							
							// Only "mbcontrol" components collect elements and write image flags;
							// for any other type hotspotItems stays empty.
							if (element.getComponentHotspot().getType().equals("mbcontrol")) {
								if (element.getComponentHotspot().getScreens().get(a).getIndex().equals(configName)) {									
									Screen screen = element.getComponentHotspot().getScreens().get(a);								
								
									for (int i = 0; i < screen.getElements().size(); i ++) {
										// Every element is anchored at the hotspot position plus
										// its offset, with the fixed group id 9999.
										int x = element.getHotspot().getPosition().getX();
										int rpx = element.getHotspot().getOffset().getX();
										int xa = x + rpx;
										int y = element.getHotspot().getPosition().getY();
										int rpy = element.getHotspot().getOffset().getY();
										int ya = y + rpy;
										hotspotItems.add(new ElementGroup(
												xa, ya, 9999, screen.getElements().get(i)));						 		
										if (!"".equals(screen.getElements().get(i).getUrl())) {
											new ImageLoader2(screen.getElements().get(i).getUrl());
										}
									}								
								}
								
								// Record in the preferences which screen images are available
								if (!allImagesReady) {

									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbdefault")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													// Each of the six screen names gets its own flag in
													// the "avd" preferences once one of its images
													// returns a bitmap; commit writes at once, so the
													// flags also last into later runs.
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbdefault_img", true);
													editor.commit();
												}
											}																		   		
										}
									}
									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbsimple")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbsimple_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbhide")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbhide_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbfirstdefault")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbfirstdefault_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbfirstsimple")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbfirstsimple_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (element.getComponentHotspot().getScreens().get(a).getIndex().equals("mbfirsthide")) {
										Screen screen = element.getComponentHotspot().getScreens().get(a);
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (!"".equals(screen.getElements().get(i).getUrl())) {
												ImageLoader2 imgLoader = new ImageLoader2(screen.getElements().get(i).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbfirsthide_img", true);
													editor.commit();
												}
											}																		   
										}
									}
								}
							}							
							
							element.setElementsHotspot(hotspotItems);						
						}
						
						// allImagesReady turns true only once all six flags are set, and it stays
						// true afterwards. Until then the else branch rechecks the flags on each
						// tick and the block is not added to overlayList, so the build is tried
						// again.
						if (allImagesReady) {
							FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);						
							containerLayout.addView(container2, barParams);
							
							//Request send when hotspot start
							try {
								// Show tracking: each url under components → component name →
								// actionShow → httpRequest is sent once per build.
								JSONObject object = new JSONObject(element.getP3Hotspot().getJson());						
								JSONObject components = object.getJSONObject("components");
								JSONObject mbProgress = components.getJSONObject(element.getComponentHotspot().getName());
								JSONObject actionShow = mbProgress.getJSONObject("actionShow");
								JSONObject httpRequest = actionShow.getJSONObject("httpRequest");
								JSONArray array =  httpRequest.getJSONArray("url");																					
								for (int x = 0; x < array.length(); x++) {
									String url = array.get(x).toString();
									// "{rd}" gets a fresh generateId() value and "{hotspotId}" the
									// hotspot id; each resulting URL starts its own RequestTask
									// thread.
									if (url.contains("{rd}")) {
										url = url.replace("{rd}", generateId());								
									}
									if (url.contains("{hotspotId}")) {
										url = url.replace("{hotspotId}", element.getHotspot().getId());
									}																						
									this.currentUrl = url;								
									new Thread(new RequestTask()).start();																				
								}
							} catch (JSONException e1) {
							}
							
							// The window is neither focusable nor outside-touchable, so it does
							// not take key focus from the activity.
							adPopup = new PopupWindow(containerLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);						
							
							adPopup.setBackgroundDrawable(new BitmapDrawable());
							adPopup.setOutsideTouchable(false);
							adPopup.setFocusable(false);
							
							// The largest unscaled element width and height, used to pull centred
							// and right or bottom anchored bars back inside.
							int maxBoldWidth = 0;
							int maxBoldHeight = 0;
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final ElementGroup item = element.getElementsHotspot().get(i);								
								int boldWidth = item.getElements().getWidth();
								int boldHeight = item.getElements().getHeight();
								
								if (boldWidth > maxBoldWidth)
									maxBoldWidth = boldWidth;
								if (boldHeight > maxBoldHeight)
									maxBoldHeight = boldHeight;
							}
							// Example for right and bottom with x and y −10, scale 2, a 1280×720
							// container and rect, and a 200×80 largest element: ox = −20 + 1280 −
							// 200 = 1060 and oy = −20 + 720 − 80 = 620.
							int ox = 0;
							int oy = 0;
							if (element.getBlockHotspot().getPosition().getHorizontal().equals("left")) {
								if (element.getBlockHotspot().getPosition().getVertical().equals("top")) {		
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth - visibleRect.width()) / 2;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight - visibleRect.height()) / 2;
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("center")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth - visibleRect.width()) / 2;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight / 2) - (maxBoldHeight / 2);
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("bottom")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth - visibleRect.width()) / 2;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight + visibleRect.height()) / 2 - maxBoldHeight;
									
								}
							} else if (element.getBlockHotspot().getPosition().getHorizontal().equals("center")) {
								if (element.getBlockHotspot().getPosition().getVertical().equals("top")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth / 2) - (maxBoldWidth / 2);
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight - visibleRect.height()) / 2;
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("center")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth / 2) - (maxBoldWidth / 2);
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight / 2) - (maxBoldHeight / 2);
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("bottom")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth / 2) - (maxBoldWidth / 2);
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight + visibleRect.height()) / 2 - maxBoldHeight;
									
								}
							} else if (element.getBlockHotspot().getPosition().getHorizontal().equals("right")) {				
								if (element.getBlockHotspot().getPosition().getVertical().equals("top")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth + visibleRect.width()) / 2 - maxBoldWidth;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight - visibleRect.height()) / 2;
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("center")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth + visibleRect.width())/ 2 - maxBoldWidth;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight / 2) - (maxBoldHeight / 2);
									
								} else if (element.getBlockHotspot().getPosition().getVertical().equals("bottom")) {
									ox = (int)(element.getBlockHotspot().getPosition().getX() * scaleX)
											+ (containerWidth + visibleRect.width())/ 2 - maxBoldWidth;
									oy = (int)(element.getBlockHotspot().getPosition().getY() * scaleY)
											+ (containerHeight + visibleRect.height()) / 2 - maxBoldHeight;
									
								}
							}
							
							adPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, ox, oy);
							// The saved spot lets the already-built branch show the bar again
							// without recomputing it.
							this.failCount = ox;
							this.counter = oy;
							element.setPopupWindow(adPopup);
							
							// Starts the 3000 ms fade delay and marks the bar as waiting for its
							// first fade.
							lastShownTime = currentTimeMillis;
							this.dismissed = true;
							if (element.getComponentHotspot().getType().equals("mbcontrol"))
								container2.setOnClickListener(new P3Hotspot(this, element,currentTimeMillis));
			
							// Most negative element x and y, capped at 0, so the normalised
							// offsets below are never negative.
							int minX = 0;
							int minY = 0;
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final ElementGroup item = element.getElementsHotspot().get(i);								
								int tempX = item.getElements().getX();
								int tempY = item.getElements().getY();	
								
								if (tempX < minX)
									minX = tempX;
								if (tempY < minY)
									minY = tempY;
							}
								
							
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final ElementGroup item = element.getElementsHotspot().get(i);								
								int w = item.getElements().getWidth();
								int h = item.getElements().getHeight();
								int x = item.getElements().getX() - minX;
								int y = item.getElements().getY() - minY;
								
								if (item.getElements().getType().equals("image")) {
									ImageView imgView = new ImageView(activity);
									
									//load image from url					
									ImageLoader2 imgLoader;
									String url = item.getElements().getUrl();
									imgLoader = new ImageLoader2(url);
									
									if (imgLoader.getBitmap() != null) {
										imgView.setImageBitmap(imgLoader.getBitmap());															
									}							
									
									// Width and height are scaled; the margins add the hotspot
									// offset to the normalised x and y.
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(w * scaleX), (int)(h * scaleY));								
									
									params.leftMargin = ih.getHotspot().getOffset().getX() + x;
									params.topMargin = ih.getHotspot().getOffset().getY() + y;								
									
									container2.addView(imgView, params);								
										
								} else if (item.getElements().getType().equals("text")) {									
									
									
									TextView txtView = new TextView(activity);
									
									// Non-static text comes from the asset JSON under elements →
									// id → text; a failure leaves the view empty.
									if (!item.getElements().isStatic()) {
										JSONObject jsonObject;
										try {
											String content = element.getP3Hotspot().getJson();
											jsonObject = new JSONObject(content);
											content = jsonObject.getString("elements");
											jsonObject = new JSONObject(content);
											content = jsonObject.getString(item.getElements().getId());
											jsonObject = new JSONObject(content);
											content = jsonObject.getString("text");											
			
											txtView.setText(content);
										} catch (Exception e) {
										}
									} else {								
										txtView.setText(item.getElements().getText());		
									}
									
									if (item.getElements().getFontSize() > 0)
										txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getElements().getFontSize());
									
									if (item.getElements().isFontBold())
										txtView.getPaint().setFakeBoldText(true);
									
									if (!item.getElements().isMultiLine())
										txtView.setLines(1);
														
									if (item.getElements().isFontUnderLine())
										txtView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
													
									if (item.getElements().isFontItalic())
										txtView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
									
									if (item.getElements().getAlign().equals("left"))
										txtView.setGravity(Gravity.LEFT);
									else if (item.getElements().getAlign().equals("center"))
										txtView.setGravity(Gravity.CENTER);
									else if (item.getElements().getAlign().equals("right"))
										txtView.setGravity(Gravity.RIGHT);
									
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(w * scaleX), (int)(h * scaleY));
									params.leftMargin = ih.getHotspot().getOffset().getX() + x;
									params.topMargin = ih.getHotspot().getOffset().getY() + y;
									params.gravity = Gravity.TOP | Gravity.LEFT;
									container2.addView(txtView, params);
								}
							}					
						
							// Listing the block makes later in-window ticks take the show-again
							// branch instead of rebuilding.
							overlayList.add(element);
						} else {
							//Check and prepare for the first time						
							SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);
							// All six screen images must be flagged before any bar is built.
							boolean bln1 = shared.getBoolean("mbdefault_img", false);
							boolean bln2 = shared.getBoolean("mbsimple_img", false);
							boolean bln3 = shared.getBoolean("mbhide_img", false);
							boolean bln4 = shared.getBoolean("mbfirstdefault_img", false);
							boolean bln5 = shared.getBoolean("mbfirstsimple_img", false);
							boolean bln6 = shared.getBoolean("mbfirsthide_img", false);
							if (bln1 && bln2 && bln3 && bln4 && bln5 && bln6)
								allImagesReady = true;
							
						}
					}							
				}		
			}
		}
	}

    /**
     * Expects a JSON object with a "video" string and a "sysVersion" string. A missing key quits
     * with AVDExitNoContent, and the version check runs before anything is decrypted.
     */
    public void parseConfig(String payload) {
        String sysVer = "";
        try {
            JSONObject object = new JSONObject(payload);
            pendingPayload = object.getString("video");
            sysVer = object.getString("sysVersion");
        } catch (JSONException e) {
            eventListener.quit(AVDExitCode.AVDExitNoContent);
            return;
        }
        // Exactly two version strings pass: the sdkVersion field's value and "2.1.3"; anything
        // else quits with the incompatible-version code.
        if (!sysVer.equals(sdkVersion) && !sysVer.equals("2.1.3")) {
            eventListener.quit(AVDExitCode.AVDExitSystemVersionIncompatible);
            return;
        }
        // loadDesign runs only when the decrypted text parsed as JSON.
        boolean isSuccess = decodeVideoInfo();
        if (isSuccess) {
            loadDesign();
        }
    }

    /**
     * Decrypts pendingPayload and parses the result into config. Returns true on success; returns
     * false without quitting for a null payload, and quits with AVDExitNoContent before returning
     * false when parsing fails.
     */
    public boolean decodeVideoInfo() {
        // pendingPayload starts as an empty string and only parseConfig writes it.
        if (pendingPayload == null) {
            return false;
        } else {
            try {
                // The key comes from the avd.key system property, with a fixed fallback string
                // when that property is not set. Only a JSONException from parsing the decrypted
                // text is caught here.
                String contents = DesDecryptor.decryptBase64(System.getProperty("avd.key", "DECRYPTION_KEY"), pendingPayload);
                config = new JSONObject(contents);
                return true;
            } catch (JSONException e) {
                eventListener.quit(AVDExitCode.AVDExitNoContent);
            }
        }
        return false;
    }

    /**
     * Returns true for an empty list. Otherwise it compares each entry's hotspot id with the given
     * one and returns false on the first match.
     */
    public boolean isUniqueItem(List<HotspotConfig> configList, HotspotConfig config) {
        if (configList.size() > 0) {
            for (HotspotConfig c : configList) {
                if (c.getHotspot().getId() == config.getHotspot().getId()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stops drawing: moves an enabled overlay to disabled and dismisses every hotspot popup and
     * the bar. A disabled overlay stays disabled but is cleaned up again. An inactivated one is
     * left untouched and gets AVDInvalidVideoID.
     */
    public AVDReturn disable() {
        // Holds this instance's lock while the state changes and the list is cleared, so two
        // disable calls run one after the other.
        synchronized (this) {
            if (state == State.inactivated) {
                return AVDReturn.AVDInvalidVideoID;
            } else if (state == State.enabled) {
                state = State.disabled;
            }
            // Dismisses first and then clears, so no shown popup is left without an entry in the
            // list.
            if (activeHotspots != null && activeHotspots.size() > 0) {
                for (HotspotConfig config : activeHotspots) {
                    config.getPopupWindow().dismiss();
                }
                activeHotspots.clear();

            }
            if (adPopup != null) {
                adPopup.dismiss();
            }
        }
        return AVDReturn.AVDSuccess;
    }
    PopupWindow overlayWindow;
    private String fallbackText;
    private boolean monospaceEnabled = false;
    private String statusText;

    /**
     * Shows hotspot popups for entries in activeItems whose window contains the position. It first
     * fades container2 toward 0.5 while popups are up and toward 0.3 when none are. A popup is
     * shown and listed only when every image it needs already has a bitmap.
     */
    public void showHotspotsAt2(int currentPosition) {
        if (animationsEnabled) {
            if (activeItems.size() > 0) {

                if (activeHotspots.size() > 0) {
                    // One fade per arming: popups are up and the alpha sits at 0.3, so it rises to
                    // 0.5 over two seconds; the branch below lowers it again when none are up.
                    if (animating && currentAlpha == 0.3F) {
                        animating = false;
                        container2.clearAnimation();
                        AlphaAnimation animation = new AlphaAnimation(currentAlpha, 0.5f);
                        currentAlpha = 0.5f;
                        animation.setDuration(2000);
                        animation.setFillAfter(true);
                        animation.setFillEnabled(true);
                        container2.startAnimation(animation);
                        animation.setAnimationListener(new AnimationEndListener(this));
                    }
                } else {
                    if (animating && currentAlpha == 0.5F) {
                        animating = false;
                        container2.clearAnimation();
                        AlphaAnimation animation = new AlphaAnimation(currentAlpha, 0.3f);
                        currentAlpha = 0.3f;
                        animation.setDuration(2000);
                        animation.setFillAfter(true);
                        animation.setFillEnabled(true);
                        container2.startAnimation(animation);
                        animation.setAnimationListener(new AnimationEndListener(this));
                    }
                }

                for (int i = 0; i < activeItems.size(); ++i) {
                    HotspotConfig hotspotConfig = activeItems.get(i);

                    HotspotConfig hotspotConfig2 = new HotspotConfig(hotspotConfig);

                    // Times in seconds as text, scaled to milliseconds; both ends count as inside.
                    float startTime = Float.parseFloat(hotspotConfig.getHotspot().getStartTime()) * 1000;
                    float endTime = Float.parseFloat(hotspotConfig.getHotspot().getEndTime()) * 1000;

                    if ((startTime <= currentPosition) && (endTime >= currentPosition)) {

                        boolean showHotspot = true;

                        // A hotspot whose id is already in activeHotspots is skipped;
                        // updateProgress removes it once its window has passed, so it can be shown
                        // again later.
                        if (isUniqueItem(activeHotspots, hotspotConfig2)) {
                            FrameLayout frameLayout = new FrameLayout(activity);
                            List<ElementGroup> hotspotRects = new LinkedList<ElementGroup>();

                            // Show tracking is sent every time a popup is built, including builds
                            // that end up not shown because an image is missing, so a retried
                            // popup sends again.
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
                                    currentUrl = tempUrl;
                                    new Thread(new RequestTask()).start();
                                }
                            } catch (JSONException e) {
                            }

                            String type = hotspotConfig2.getType();
                            String newType = type;

                            // The screen type follows activeIndex: with a non-zero index a
                            // "default…" corner maps to the matching "simple…" corner, with zero
                            // the reverse. Other type strings stay unchanged.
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

                            // The element list is rebuilt only when the type changes; otherwise
                            // the entry's existing elements are used.
                            if (!newType.equals(hotspotConfig2.getType())) {
                                for (int j = 0; j < hotspotConfig2.getComponentHotspot().getScreens().size(); j++) {

                                    Screen n = hotspotConfig2.getComponentHotspot().getScreens().get(j);
                                    if (n.getIndex().equals(newType)) {

                                        Screen screen = hotspotConfig2.getComponentHotspot().getScreens().get(j);

                                        for (int k = 0; k < screen.getElements().size(); k++) {

                                            int x0 = hotspotConfig2.getHotspot().getPosition().getX();
                                            int x1 = hotspotConfig2.getHotspot().getSize().getWidth() + x0;
                                            int y0 = hotspotConfig2.getHotspot().getPosition().getY();
                                            int y1 = hotspotConfig2.getHotspot().getSize().getHeight() + y0;
                                            // Unique per item, screen and element: item 2, screen
                                            // 1, element 3 give 10 + 3 + 200 = 213. The frame
                                            // keeps the tag of the last element handled.
                                            int specificId = j * 10 + k + i * 100;

                                            // Each group is anchored at the hotspot box's
                                            // bottom-right corner.
                                            ElementGroup hotspotRect = new ElementGroup(x1, y1, specificId, screen.getElements().get(k));
                                            frameLayout.setTag(specificId);

                                            hotspotRects.add(hotspotRect);
                                            // Preloads the element's image
                                            if (!"".equals(screen.getElements().get(k).getUrl())) {
                                                new ImageLoader2(screen.getElements().get(k).getUrl());
                                            }
                                        }
                                    }

                                }
                                hotspotConfig2.setElementsHotspot(hotspotRects);
                            }
                            // Not focusable and not outside-touchable, so the popup does not take
                            // input focus from the player.
                            final PopupWindow popupWindow = new PopupWindow(frameLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(false);
                            popupWindow.setFocusable(false);

                            // Smallest element offsets, capped at zero
                            int x0 = 0;
                            int y0 = 0;

                            for (int k = hotspotConfig2.getElementsHotspot().size() - 1; k >= 0; k--) {
                                ElementGroup hotspotRect = hotspotConfig2.getElementsHotspot().get(k);
                                int w = hotspotRect.getElement().getX();
                                int h = hotspotRect.getElement().getY();
                                x0 = (w < x0) ? w : x0;
                                y0 = (h < y0) ? h : y0;
                            }

                            // The popup starts at the hotspot's right edge. For example, x 100
                            // plus width 50 at scaleX 2 is 300, plus the centring offset, plus the
                            // negative x0.
                            int startX = (int) ((hotspotConfig.getHotspot().getPosition().getX() + (hotspotConfig2.getHotspot().getSize().getWidth())) * scaleX) + ((containerWidth - visibleRect.width()) / 2) + x0;
                            int startY = (int) ((hotspotConfig.getHotspot().getPosition().getY() + (hotspotConfig2.getHotspot().getSize().getHeight())) * scaleY) + ((containerHeight - visibleRect.height()) / 2) + y0;

                            int xOverlap = 0;
                            int yOverlap = 0;

                            hotspotConfig2.setPopupWindow(popupWindow);

                            for (int k = hotspotConfig2.getElementsHotspot().size() - 1; k >= 0; k--) {
                                ElementGroup hotspotRect2 = hotspotConfig2.getElementsHotspot().get(k);

                                int popupWidth = hotspotRect2.getElement().getWidth();
                                int popupHeight = hotspotRect2.getElement().getHeight();

                                int offsetX = (int) ((hotspotRect2.getElement().getX() - x0) * scaleX);
                                int offsetY = (int) ((hotspotRect2.getElement().getY() - y0) * scaleY);

                                // Tracks the largest overshoot past the right and bottom edges;
                                // the start point is pulled back by it before showing.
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

                                if (hotspotRect2.getElement().getType().equals("image")) {
                                    ImageView layoutImage = new ImageView(activity);
                                    String snapshotUrl = hotspotRect2.getElement().getUrl();
                                    ImageLoader2 image2Url = new ImageLoader2(snapshotUrl);
                                    // A missing bitmap blocks the whole popup this tick. Since it
                                    // is not added to activeHotspots, the next tick tries again.
                                    if (image2Url.getBitmap() == null) {
                                        showHotspot = false;
                                    } else {
                                        layoutImage.setImageBitmap(image2Url.getBitmap());
                                        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams((int) (hotspotRect2.getElement().getWidth() * scaleX), (int) (hotspotRect2.getElement().getHeight() * scaleY));
                                        paramsImage.leftMargin = offsetX;
                                        paramsImage.topMargin = offsetY;
                                        frameLayout.addView(layoutImage, paramsImage);
                                    }

                                    // Taps open the second component only when it has actions.
                                    if (hotspotConfig2.getComponentSecond().getActions().size() > 0) {
                                        layoutImage.setOnClickListener(new ComponentOpenClickListener(this, hotspotConfig2));
                                    }
                                } else if (hotspotRect2.getElement().getType().equals("text")) {
                                    // A non-empty nine-patch style background turns the text into
                                    // a grid built around the TextView; otherwise it is a plain
                                    // TextView.
                                    if (!hotspotRect2.getElement().getScale9BackGround().equals("")) {
                                        TextView layoutText = new TextView(activity);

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
                                            // When a font size is set, this variant uses a fixed
                                            // 13 dip instead of the element's size.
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
                                        int topMargin = hotspotRect2.getElement().getScale9TopMargin();
                                        int leftMargin = hotspotRect2.getElement().getScale9LeftMargin();
                                        int bottomMargin = hotspotRect2.getElement().getScale9BottomMargin();
                                        int rightMargin = hotspotRect2.getElement().getScale9RightMargin();
                                        ImageLoader2 scale9BackGroundUrl = new ImageLoader2(hotspotRect2.getElement().getScale9BackGround());
                                        if (scale9BackGroundUrl.getBitmap() == null) {
                                            showHotspot = false;
                                        } else {
                                            BitmapGridSplitter splitter = new BitmapGridSplitter(activity);
                                            Matrix matrix = new Matrix();
                                            // The background is scaled to the element box and then
                                            // by the screen scale: 50 px wide art for a 100 wide
                                            // element at scaleX 2 becomes 200 px.
                                            float widthKoef = ((float) hotspotRect2.getElement().getWidth()) / ((float) scale9BackGroundUrl.getBitmap().getWidth());
                                            float heightKoef = ((float) hotspotRect2.getElement().getHeight()) / ((float) scale9BackGroundUrl.getBitmap().getHeight());
                                            matrix.postScale((float) (widthKoef * scaleX), (float) (heightKoef * scaleY));
                                            Bitmap scaleBitmap = Bitmap.createBitmap(scale9BackGroundUrl.getBitmap(), 0, 0, scale9BackGroundUrl.getBitmap().getWidth(), scale9BackGroundUrl.getBitmap().getHeight(), matrix, true);
                                            int backgroundWidth = scaleBitmap.getWidth();
                                            int backgroundHeight = scaleBitmap.getHeight();
                                            // The slice margins are scaled like the bitmap: top
                                            // and bottom by scaleY, left and right by scaleX.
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
                                            layoutText.setOnClickListener(new ComponentPlayClickListener(this, hotspotConfig2));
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
                                            // Font size scales with the diagonal factor √(scaleX²
                                            // + scaleY²): size 20 with both scales at 1.5 gives 20
                                            // × 2.121 ≈ 42 px after truncation.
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
                            // Pulls the popup back by the largest overshoot so its widest element
                            // ends at the container edge.
                            startX -= xOverlap;
                            startY -= yOverlap;
                            // An unshown popup is discarded; a later tick builds it afresh.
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
     * Returns true for an empty list. Otherwise it returns false as soon as an entry has the same
     * block id as the given one, and true when none does.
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
    String deviceUuid;

    // Frame that detects an upward swipe and runs the component's slide-up actions

    public class AdOverlayView extends FrameLayout {

        /**
         * Component and asset set by bind; the slide-up handling reads the gesture actions and
         * tracking URLs from them.
         */
        Component pageConfig;
        Asset pageSource;

        /**
         * downY is where the finger went down and moveY the latest move position; moveY is reset
         * to 0 on each down.
         */
        float downY = 0;
        float moveY = 0f;
        /**
         * Separate movement flags: moveStarted serves onInterceptTouchEvent and moved serves
         * onTouchEvent, so each path tracks its own gesture.
         */
        boolean moved = false;
        boolean moveStarted = false;

        public AdOverlayView(Context context) {
            super(context);
        }

        public void bind(Component pageConfig, Asset pageSource) {
            this.pageConfig = pageConfig;
            this.pageSource = pageSource;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent $ev) {
            return super.dispatchTouchEvent($ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent $ev) {
            // Watches gestures headed for child views. Only the ACTION_UP of an upward swipe
            // returns true, after the actions have run; the children then get ACTION_CANCEL for
            // that gesture.
            boolean consumed = false;
            int action = $ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = $ev.getY();
                    moveY = 0f;
                    consumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStarted = true;
                    moveY = $ev.getY();
                    consumed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // An upward swipe of more than 100 px with at least one move qualifies: down
                    // at y 600 and a last move at 450 gives 150.
                    consumed = downY - moveY > 100 && moveStarted;
                    moveStarted = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    consumed = false;
                    break;
            }

            // A qualifying swipe first sends the component's slide-up tracking URLs and then runs
            // its slide-up actions in list order.
            if (consumed) {
                String id = pageConfig.getId();

                try {
                    JSONObject components = new JSONObject(pageSource.getData()).getJSONObject("components");
                    JSONObject componentObj = components.getJSONObject(id);

                    // Http请求上传埋点数据
                    JSONArray urlElements = componentObj.getJSONObject("actionGestureSlideUp")
                            .getJSONObject("httpRequest").getJSONArray("url");
                    int arrayLength = urlElements.length();
                    for (int i = 0; i < arrayLength; i++) {
                        String url = urlElements.get(i).toString();
                        if (url.contains("{rd}")) {
                            String random = generateId();
                            url = url.replace("{rd}", random);
                        }
                        // RequestTask takes its URL from currentUrl when it is made, so this must be
                        // assigned before the task is made. Each URL in the array gets its own
                        // thread.
                        currentUrl = url;

                        Thread task = new Thread(new RequestTask());
                        task.start();
                    }
                } catch (JSONException $e) {
                }

                // A missing or empty slide-up action list only skips the actions; the tracking
                // requests above are sent either way.
                if (pageConfig.getActionGestureSlideUp().size() > 0) {
                    List<String> actions = pageConfig.getActionGestureSlideUp();
                    List<String> closeActions = pageConfig.getActionClose();

                    if (actions != null) {
                        for (String $nAction : actions) {
                            // "close" dismisses the popup, turns both drawing gates back on and
                            // replays the last position, then runs the component's close actions.
                            if ($nAction.equals("close")) {
                                popupWindow.dismiss();
                                animationsEnabled = true;
                                enabled = true;
                                updateProgress(closeIndex);

                                // Close actions use the same names as slide-up actions, but an
                                // outLink here reads its url from actionClose.
                                if (closeActions != null) {
                                    for (String $nCloseAction : closeActions) {
                                        if ($nCloseAction.equals("close")) {
                                            animationsEnabled = true;
                                            enabled = true;
                                            popupWindow.dismiss();
                                            updateProgress(closeIndex);
                                        } else if ($nCloseAction.equals("outLink")) {
                                            try {
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(pageConfig.getId())
                                                        .getJSONObject("actionClose").getJSONObject("outLink");
                                                String url = element.getString("url");

                                                WebDialog webDialog = new WebDialog(activity, url, android.R.style.Theme_NoTitleBar, eventListener);
                                                eventListener.on_open_link();
                                                webDialog.show();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("videoPlay")) {
                                            eventListener.on_player_resume();
                                        } else if ($nCloseAction.equals("videoStop")) {
                                            eventListener.on_player_pause();
                                        } else if ($nCloseAction.contains("changeStatus")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject($nCloseAction);
                                                String statusValue = jsonObject.getString("changeStatus");
                                                currentHotspotId = statusValue;
                                                popupWindow.dismiss();
                                                processElements();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("callOthers")) {
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("elements").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("callOthers");

                                                // callOthers renders the named block into the
                                                // container; killOthers removes the block with that
                                                // tag.
                                                String subId = element.getString("blockId");
                                                renderBlock(subId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("killOthers")) {
                                            try {
                                                ShareInfo _share = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("elements").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("killOthers");

                                                String blockId = element.getString("blockId");
                                                // The block id must be numeric, because
                                                // removeViewByTag parses it to an Integer.
                                                removeViewByTag(blockId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("shareSina")
                                                || $nCloseAction.equals("shareQZone")
                                                || $nCloseAction.equals("shareTencent")
                                                || $nCloseAction.equals("shareRenren")
                                                || $nCloseAction.equals("shareSohu")
                                                || $nCloseAction.equals("shareWechat")) {
                                            // The six share action names each pass their own name
                                            // to handleShareAction as the target app.
                                            handleShareAction(pageSource, id, $nCloseAction);
                                        }
                                    }
                                }
                            } else if ($nAction.equals("outLink")) {
                                // The asset is checked for null only for outLink; the other
                                // branches read pageSource directly.
                                if (pageSource != null) {
                                    handleElementAction(pageSource, id);
                                }
                            } else if ($nAction.equals("videoPlay")) {
                                eventListener.on_player_resume();
                            } else if ($nAction.equals("videoStop")) {
                                eventListener.on_player_pause();
                            } else if ($nAction.contains("changeStatus")) {
                                try {
                                    JSONObject jsonObject = new JSONObject($nAction);
                                    String statusValue = jsonObject.getString("changeStatus");
                                    currentHotspotId = statusValue;
                                    popupWindow.dismiss();
                                    processElements();
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("callOthers")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("callOthers");

                                    String subId = element.getString("blockId");
                                    renderBlock(subId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("killOthers")) {
                                try {
                                    ShareInfo _share = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("killOthers");

                                    String blockId = element.getString("blockId");
                                    removeViewByTag(blockId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("shareSina")
                                    || $nAction.equals("shareQZone")
                                    || $nAction.equals("shareTencent")
                                    || $nAction.equals("shareRenren")
                                    || $nAction.equals("shareSohu")
                                    || $nAction.equals("shareWechat")) {
                                handleShareAction(pageSource, id, $nAction);
                            }
                        }
                    }
                }
            }

            return consumed;
        }

        @Override
        public boolean onTouchEvent(MotionEvent $ev) {
            // Same swipe test as onInterceptTouchEvent, but for gestures this view receives
            // itself; it uses its own moved flag.
            boolean consumed = false;
            int action = $ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = $ev.getY();
                    moveY = 0f;
                    consumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moved = true;
                    moveY = $ev.getY();
                    consumed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Down at y 500 and a last move at 380 gives 120, which is more than 100, so
                    // the swipe qualifies.
                    consumed = downY - moveY > 100 && moved;
                    moved = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    consumed = false;
                    break;
            }
            // Same tracking and action handling as the intercept path, except that close-action
            // callOthers, killOthers and share data are read under "components" → id, and share
            // actions build their ShareInfo inline.
            if (consumed) {
                String id = pageConfig.getId();

                try {
                    JSONObject components = new JSONObject(pageSource.getData()).getJSONObject("components");
                    JSONObject componentObj = components.getJSONObject(id);

                    // Http请求上传埋点数据
                    JSONArray urlElements = componentObj.getJSONObject("actionGestureSlideUp")
                            .getJSONObject("httpRequest").getJSONArray("url");
                    int arrayLength = urlElements.length();
                    for (int i = 0; i < arrayLength; i++) {
                        String url = urlElements.get(i).toString();
                        if (url.contains("{rd}")) {
                            String random = generateId();
                            url = url.replace("{rd}", random);
                        }
                        currentUrl = url;

                        Thread task = new Thread(new RequestTask());
                        task.start();
                    }
                } catch (JSONException $e) {
                }

                if (pageConfig.getActionGestureSlideUp().size() > 0) {
                    List<String> actions = pageConfig.getActionGestureSlideUp();
                    List<String> closeActions = pageConfig.getActionClose();

                    if (actions != null) {
                        for (String $nAction : actions) {
                            if ($nAction.equals("close")) {
                                popupWindow.dismiss();
                                animationsEnabled = true;
                                enabled = true;
                                updateProgress(closeIndex);

                                if (closeActions != null) {
                                    for (String $nCloseAction : closeActions) {
                                        if ($nCloseAction.equals("close")) {
                                            animationsEnabled = true;
                                            enabled = true;
                                            popupWindow.dismiss();
                                            updateProgress(closeIndex);
                                        } else if ($nCloseAction.equals("outLink")) {
                                            try {
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(pageConfig.getId())
                                                        .getJSONObject("actionClose").getJSONObject("outLink");
                                                String url = element.getString("url");

                                                WebDialog webDialog = new WebDialog(activity, url, android.R.style.Theme_NoTitleBar, eventListener);
                                                eventListener.on_open_link();
                                                webDialog.show();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("videoPlay")) {
                                            eventListener.on_player_resume();
                                        } else if ($nCloseAction.equals("videoStop")) {
                                            eventListener.on_player_pause();
                                        } else if ($nCloseAction.contains("changeStatus")) {
                                            try {
                                                JSONObject jsonObject = new JSONObject($nCloseAction);
                                                String statusValue = jsonObject.getString("changeStatus");
                                                currentHotspotId = statusValue;
                                                popupWindow.dismiss();
                                                processElements();
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("callOthers")) {
                                            // Here the callOthers data sits under components → id
                                            // → actionClick; the top-level branch further down
                                            // reads it under elements → id.
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("callOthers");

                                                String subId = element.getString("blockId");
                                                renderBlock(subId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("killOthers")) {
                                            try {
                                                ShareInfo _share = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject("killOthers");

                                                String blockId = element.getString("blockId");
                                                removeViewByTag(blockId);
                                            } catch (JSONException $e) {
                                            }
                                        } else if ($nCloseAction.equals("shareSina")
                                                || $nCloseAction.equals("shareQZone")
                                                || $nCloseAction.equals("shareTencent")
                                                || $nCloseAction.equals("shareRenren")
                                                || $nCloseAction.equals("shareSohu")
                                                || $nCloseAction.equals("shareWechat")) {
                                            // Reads content and pic for the target app and hands
                                            // them to the listener; a missing key drops the share
                                            // without a message.
                                            try {
                                                ShareInfo shareInfo = new ShareInfo();
                                                JSONObject element = new JSONObject(pageSource.getData())
                                                        .getJSONObject("components").getJSONObject(id)
                                                        .getJSONObject("actionClick").getJSONObject($nCloseAction);

                                                shareInfo.target_app = $nCloseAction;
                                                shareInfo.content = element.getString("content");
                                                shareInfo.pic_url = element.getString("pic");
                                                eventListener.on_share_to_app(shareInfo);
                                            } catch (JSONException $e) {
                                            }
                                        }
                                    }
                                }
                            } else if ($nAction.equals("outLink")) {
                                if (pageSource != null) {
                                    handleElementAction(pageSource, id);
                                }
                            } else if ($nAction.equals("videoPlay")) {
                                eventListener.on_player_resume();
                            } else if ($nAction.equals("videoStop")) {
                                eventListener.on_player_pause();
                            } else if ($nAction.contains("changeStatus")) {
                                try {
                                    JSONObject jsonObject = new JSONObject($nAction);
                                    String statusValue = jsonObject.getString("changeStatus");
                                    currentHotspotId = statusValue;
                                    popupWindow.dismiss();
                                    processElements();
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("callOthers")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("callOthers");

                                    String subId = element.getString("blockId");
                                    renderBlock(subId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("killOthers")) {
                                try {
                                    ShareInfo _share = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("elements").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject("killOthers");

                                    String blockId = element.getString("blockId");
                                    removeViewByTag(blockId);
                                } catch (JSONException $e) {
                                }
                            } else if ($nAction.equals("shareSina")
                                    || $nAction.equals("shareQZone")
                                    || $nAction.equals("shareTencent")
                                    || $nAction.equals("shareRenren")
                                    || $nAction.equals("shareSohu")
                                    || $nAction.equals("shareWechat")) {
                                try {
                                    ShareInfo shareInfo = new ShareInfo();
                                    JSONObject element = new JSONObject(pageSource.getData())
                                            .getJSONObject("components").getJSONObject(id)
                                            .getJSONObject("actionClick").getJSONObject($nAction);

                                    shareInfo.target_app = $nAction;
                                    shareInfo.content = element.getString("content");
                                    shareInfo.pic_url = element.getString("pic");
                                    eventListener.on_share_to_app(shareInfo);
                                } catch (JSONException $e) {
                                }
                            }
                        }
                    }
                }
            }
            // Returning true keeps this view the target for the rest of each gesture, so the move
            // and up events the swipe test needs keep arriving.
            return true;
        }
    }

    /**
     * Sends one tracking POST for the URL that was in currentUrl when the task was made, with form
     * fields dt, ds, dsv, dm and dud. It runs off the UI thread because the HTTP call blocks.
     */
    public class RequestTask implements Runnable {
        private final String url = currentUrl;

        @Override
        public void run() {
            // HttpPost parses its string as a URI, and a raw space would make that throw
            // IllegalArgumentException. Only spaces are escaped here.
            HttpPost post = new HttpPost(url.replaceAll(" ", "%20"));
            // Unlike url, these values are read from the outer fields when the thread runs, so
            // they reflect the state at that moment.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("dt", baseUrl));
            params.add(new BasicNameValuePair("ds", activeVideoId));
            params.add(new BasicNameValuePair("dsv", componentJson));
            params.add(new BasicNameValuePair("dm", deviceModel));
            params.add(new BasicNameValuePair("dud", deviceUuid));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                // The form fields are encoded in UTF-8 as an application/x-www-form-urlencoded
                // body.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                post.setEntity(entity);

                HttpResponse httpResponse = httpClient.execute(post);
                // A 200 response has its body read and dropped; other status codes are ignored
                // without a retry.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    EntityUtils.toString(httpResponse.getEntity());
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases this one-off client's connections
                // whether the request succeeded or failed.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    public class ContentFetchTask implements Runnable {

        @Override
        public void run() {
            // inputStream stays null unless the response was 200, which the finally block checks
            // before closing.
            InputStream inputStream = null;
            String result = null;
            HttpGet request = new HttpGet(actionType);
            HttpResponse response = null;
            HttpClient httpClient = new DefaultHttpClient();

            try {
                response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();

                // Any status other than 200 quits with AVDExitNoContent and returns before
                // anything is posted to handler.
                if (response.getStatusLine().getStatusCode() == 200) {
                    inputStream = entity.getContent();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    String line = "";
                    result = "";

                    // readLine drops the line breaks, so a body of "ab" and "cd" on two lines
                    // becomes "abcd".
                    while ((line = bReader.readLine()) != null) {
                        result += line;
                    }
                } else {
                    eventListener.quit(AVDExitCode.AVDExitNoContent);
                    return;
                }

                inputStream.close();
            } catch (Exception e) {
                // 无网络退出
                eventListener.quit(AVDExitCode.AVDExitNoInternetConnection);
                return;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only after a 200 response has been read in full; the joined body goes to
            // handler as message 0 with the string as its object.
            handler.obtainMessage(0, result).sendToTarget();
        }
    }
}
