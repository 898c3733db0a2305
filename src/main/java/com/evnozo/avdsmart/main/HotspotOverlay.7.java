package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.adconfig.HotspotElement;
import com.evnozo.avdsmart.adconfig.HotspotItem;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.contants.VideoInfo;
import com.evnozo.avdsmart.grid.ImageLoader2;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotOverlay {
	
	private enum VisibilityState {
		inactivated, disabled, enabled
	}
	
	private double scaleX;
	private double scaleY;
	private int baseHeight;
	private String deviceModel;
	private List<HotspotConfig> activeHotspots;	
	private int containerWidth;
	private int containerHeight;
	
	private String actionType;
	private String componentJson;
	private Rect visibleRect;
		
	List<HotspotConfig> overlayList;		
	FrameLayout containerLayout;		
	PopupWindow popupWindow;	
	private PopupWindow adPopup;
	Activity activity;
	View anchorView;
	
	private String customText;
	FrameLayout container2;
	
	ProgressDialog progressDialog;
	String currentUrl;
	
	private String activeVideoId;
	
	private int failCount = 0;
	private int counter = 0;
	String configName = "";
	boolean enabled = true;	
	private boolean allImagesReady = false;
	private List<HotspotConfig> customList;
	boolean dismissed = false;
	private boolean animating = true;
	
	float currentAlpha = 1.0f;
	int lastShownTime = 0;
	private VideoInfo videoInfo;
	private String baseUrl;
	
	/**
	 * Called with the playback position in milliseconds; does nothing while enabled is false or
	 * customList is empty. Every call inside a hotspot's time window reaches the show logic, so
	 * the code below has to cope with being run again and again for the same hotspot.
	 */
	public void showHotspotsAt(int currentTimeMillis) {
		if (!enabled)
			return;
		
		if (customList.size() > 0) {			
			for (HotspotConfig ih : customList) {
						
				// Items, the popup and the element list are set on this copy; ih is only read for
				// its times and offsets.
				HotspotConfig element = new HotspotConfig(ih);			
				String startTypeString = element.getBlockHotspot().getStartType();
				String endTypeString = element.getBlockHotspot().getEndType();
				float timeStart = 0;
				float timeEnd = 0;
											
				// Start times are in seconds and become milliseconds; for example a hotspot start
				// time of "12.5" with a start offset of 2 gives 14500. An unrecognised start type
				// leaves timeStart at 0, so the window opens at the start of playback. A
				// non-numeric time string makes Float.parseFloat throw NumberFormatException.
				if (startTypeString.equals("hotspotstart")) {
					timeStart = Float.parseFloat(ih.getHotspot().getStartTime()) * 1000
								+ ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("hotspotend")) {
					timeStart = Float.parseFloat(ih.getHotspot().getEndTime()) * 1000
								+ ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("moviestart")) {
					timeStart =  ih.getBlockHotspot().getStartOffset() * 1000;
				} else if (startTypeString.equals("movieend")) {
					// m_duration is scaled by 1000 together with the offset, so a duration of 120
					// and an offset of -5 give 115000.
					timeStart =  (videoInfo.m_duration + ih.getBlockHotspot().getStartOffset()) * 1000L;
				}								
				
				// An unrecognised end type leaves timeEnd at 0, so the window only matches at
				// position 0.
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
					timeEnd = videoInfo.m_duration;
				
				// Both bounds are inclusive.
				if (timeStart <= currentTimeMillis && timeEnd >= currentTimeMillis) {
					
					int TWO_SECONDS = 2000;
					int THREE_SECONDS = 3000;
					float alphaEnd = 0.3f;
					// dismissed becomes true once a popup has been shown (see below), so the fade
					// branch is only reached after a show.
					if (!dismissed) {
						animating = true;
						
					} else {
						animating = false;
						// Fades only when more than three seconds have passed since the last show:
						// shown at 10000, a call at 13001 fades, one at 13000 does not.
						if (0 < currentTimeMillis - lastShownTime && currentTimeMillis - lastShownTime > THREE_SECONDS) {	
							// With no active hotspots the overlay fades to 0.3 and ends with
							// AnimationEndListener; otherwise it fades to 0.5 and ends with
							// AdRunnableTask.
							if (activeHotspots.size() <= 0) {
								container2.clearAnimation();
								alphaEnd = 0.3f;
								AlphaAnimation a = new AlphaAnimation(currentAlpha, alphaEnd);
								// currentAlpha takes the target before the animation runs, so the
								// next animation starts from the faded level rather than the
								// earlier one.
								currentAlpha = alphaEnd;
								a.setDuration(TWO_SECONDS);
								a.setFillAfter(true); // Tell it to persist after the animation ends

								// setFillAfter only takes effect with fill enabled, which keeps
								// the faded alpha once the two seconds are over.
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
								a.setAnimationListener(new AdRunnableTask(this));								
							}						
							
							// Reset so the fade runs once per show and not on every later call.
							dismissed = false;
							
						}
					}
					
					// When isUniqueHotspot returns false the popup already built is shown again
					// instead of being rebuilt.
					if (!isUniqueHotspot(overlayList, element)) {
						container2.clearAnimation();						
						// clearAnimation drops the kept alpha, so a short animation from
						// currentAlpha to itself puts the faded level back.
						AlphaAnimation a = new AlphaAnimation(currentAlpha, currentAlpha);
						a.setDuration(100); // Make animation instant
						a.setFillAfter(true); // Tell it to persist after the animation ends
						container2.startAnimation(a);	
						// failCount and counter hold the x and y where the popup was last shown,
						// stored just after the first showAtLocation below.
						adPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, this.failCount, this.counter);						
					} else {
						
						// New views for each build; container2 is the inner layer that gets the
						// children, the click listener and the fades.
						container2 = new FrameLayout(activity);
						containerLayout = new FrameLayout(activity);						
						List<HotspotItem> hotspotItems = new LinkedList<HotspotItem>();
						
						// Only "mbcontrol" components produce items; any other type leaves
						// hotspotItems empty and the popup without children.
						for (int a = 0; a < element.getComponentHotspot().getScreens().size(); a ++) {
																							
							if (element.getComponentHotspot().getType().equals("mbcontrol")) {
								// Only the screen whose index equals configName adds items, and
								// all of its items share one anchor: hotspot position plus hotspot
								// offset.
								if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals(configName)) {									
									Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));								
								
									for (int i = 0; i < screen.getElements().size(); i ++) {
										int x = element.getHotspot().getPosition().getX();
										int rpx = element.getHotspot().getOffset().getX();
										int xa = x + rpx;
										int y = element.getHotspot().getPosition().getY();
										int rpy = element.getHotspot().getOffset().getY();
										int ya = y + rpy;
										hotspotItems.add(new HotspotItem(
												xa, ya, 9999, (HotspotElement) screen.getElements().get(i)));						 		
										if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
											new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());
										}
									}								
								}
								
								// Record in the preferences which screen images are available
								if (!allImagesReady) {

									// These flags are only ever set to true here. The popup below
									// is built only after all six of them are true.
									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbdefault")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbdefault_img", true);
													editor.commit();
												}
											}																		   		
										}
									}
									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbsimple")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbsimple_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbhide")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbhide_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbfirstdefault")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbfirstdefault_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbfirstsimple")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

												if (imgLoader.getBitmap() != null) {
													SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);														
													SharedPreferences.Editor editor = shared.edit();														
													editor.putBoolean("mbfirstsimple_img", true);
													editor.commit();
												}
											}																		   
										}
									}

									if (((Screen)element.getComponentHotspot().getScreens().get(a)).getIndex().equals("mbfirsthide")) {
										Screen screen = ((Screen)element.getComponentHotspot().getScreens().get(a));
										for (int i = 0; i < screen.getElements().size(); i ++) {
											if (((HotspotElement) screen.getElements().get(i)).getUrl() != "") {
												ImageLoader2 imgLoader = new ImageLoader2(((HotspotElement) screen.getElements().get(i)).getUrl());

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
							
							// Called on each screen pass with the same list, so the element ends
							// up with every item gathered so far.
							element.setElementsHotspot(hotspotItems);						
						}
						
						// While this is false no popup is built on this call; the else branch
						// re-reads the flags, so the popup appears on a later call inside the
						// window.
						if (allImagesReady) {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);						
							containerLayout.addView(container2, params);
							
							//Request send when hotspot start
							try {
								// A missing key anywhere on this path throws JSONException and
								// skips every request URL, but the popup is still built and shown.
								JSONObject object = new JSONObject(element.getP3Hotspot().getJson());						
								JSONObject components = object.getJSONObject("components");
								JSONObject mbProgress = components.getJSONObject(element.getComponentHotspot().getName());
								JSONObject actionShow = mbProgress.getJSONObject("actionShow");
								JSONObject httpRequest = actionShow.getJSONObject("httpRequest");
								JSONArray array =  httpRequest.getJSONArray("url");																					
								for (int x = 0; x < array.length(); x++) {
									String url = array.get(x).toString();
									// "{rd}" gets a fresh generateId() value and "{hotspotId}" the
									// hotspot id; each resulting URL starts its own PollTask
									// thread.
									if (url.contains("{rd}")) {
										url = url.replace("{rd}", generateId());								
									}
									if (url.contains("{hotspotId}")) {
										url = url.replace("{hotspotId}", element.getHotspot().getId());
									}																						
									this.currentUrl = url;								
									new Thread(new PollTask()).start();																				
								}
							} catch (JSONException e1) {
							}
							
							adPopup = new PopupWindow(containerLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);						
							
							adPopup.setBackgroundDrawable(new BitmapDrawable());
							adPopup.setOutsideTouchable(false);
							adPopup.setFocusable(false);
							
							// The largest element width and height are used to pull a center,
							// right or bottom anchored block back inside the visible area.
							int maxBoldWidth = 0;
							int maxBoldHeight = 0;
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final HotspotItem item = (HotspotItem) element.getElementsHotspot().get(i);								
								int boldWidth = item.getElements().getWidth();
								int boldHeight = item.getElements().getHeight();
								
								if (boldWidth > maxBoldWidth)
									maxBoldWidth = boldWidth;
								if (boldHeight > maxBoldHeight)
									maxBoldHeight = boldHeight;
							}
							int ox = 0;
							int oy = 0;
							// The visible rectangle is taken as centered in the container. For
							// example, with a container 1280 wide and a visible width of 960,
							// "left" adds 160 to the scaled x, "center" adds 640 minus half the
							// widest element, and "right" adds 1120 minus the widest element. A
							// horizontal or vertical value that matches none of these keeps 0.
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
							// Kept so the same popup can be shown again at this spot without
							// recomputing it.
							this.failCount = ox;
							this.counter = oy;
							element.setPopupWindow(adPopup);
							
							lastShownTime = currentTimeMillis;
							// Starts the three-second timer used by the fade branch on later
							// calls.
							this.dismissed = true;
							if (element.getComponentHotspot().getType().equals("mbcontrol"))
								container2.setOnClickListener(new P3Hotspot(this, element,currentTimeMillis));
			
							// minX and minY start at 0, so only negative coordinates shift the
							// layout: x values 20 and -10 give minX -10 and become 30 and 0.
							int minX = 0;
							int minY = 0;
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final HotspotItem item = (HotspotItem) element.getElementsHotspot().get(i);								
								int tempX = item.getElements().getX();
								int tempY = item.getElements().getY();	
								
								if (tempX < minX)
									minX = tempX;
								if (tempY < minY)
									minY = tempY;
							}
								
							
							for (int i = element.getElementsHotspot().size() - 1; i >= 0; i --) {
								
								final HotspotItem item = (HotspotItem) element.getElementsHotspot().get(i);								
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
									
									// Width and height are scaled, but the margins built from
									// offset and position are not.
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(w * scaleX), (int)(h * scaleY));								
									
									params.leftMargin = ih.getHotspot().getOffset().getX() + x;
									params.topMargin = ih.getHotspot().getOffset().getY() + y;								
									
									container2.addView(imgView, params);								
										
								} else if (item.getElements().getType().equals("text")) {									
									
									
									TextView txtView = new TextView(activity);
									
									// Dynamic text is read from the path elements -> element id ->
									// text in the hotspot JSON; any failure leaves the view with
									// no text.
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
									
									// The size is in raw pixels with no scaling applied; 0 or less
									// keeps the default size.
									if (item.getElements().getFontSize() > 0)
										txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getElements().getFontSize());
									
									if (item.getElements().isFontBold())
										txtView.getPaint().setFakeBoldText(true);
									
									if (!item.getElements().isMultiLine())
										txtView.setLines(1);
														
									if (item.getElements().isFontUnderLine())
										txtView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
													
									// Italic also switches the font to monospace.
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
						
							// Recorded in overlayList, which is the list passed to isUniqueHotspot
							// on later calls.
							overlayList.add(element);
						} else {
							//Check and prepare for the first time						
							SharedPreferences shared = activity.getSharedPreferences("avd", Activity.MODE_PRIVATE);
							boolean bln1 = shared.getBoolean("mbdefault_img", false);
							boolean bln2 = shared.getBoolean("mbsimple_img", false);
							boolean bln3 = shared.getBoolean("mbhide_img", false);
							boolean bln4 = shared.getBoolean("mbfirstdefault_img", false);
							boolean bln5 = shared.getBoolean("mbfirstsimple_img", false);
							boolean bln6 = shared.getBoolean("mbfirsthide_img", false);
							// The popup needs all six screen image flags. Until every one of them
							// is stored, each call inside the window ends here.
							if (bln1 && bln2 && bln3 && bln4 && bln5 && bln6)
								allImagesReady = true;
							
						}
					}							
				}		
			}
		}
	}
}
