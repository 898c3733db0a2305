package com.evnozo.avdsmart.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.util.AVDExitCode;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders ad blocks from a JSON design into the container, scaling design coordinates by the ratio
 * of the visible rect to the design's base size.
 */
public class HotspotOverlay {

	AdOverlayView container;
	AVDEventListener eventListener;
	Activity activity;
	/**
	 * Selects which of a component's screens renderBlock draws; it is matched against
	 * Screen.getIndex() as a string.
	 */
	String currentHotspotId = "0";
	ProgressDialog progressDialog;
	// config data
	private JSONObject config = null;
	private String componentJson;
	private boolean ready = false;

	private String activeVideoId;

	String currentUrl;
	private int baseWidth, baseHeight, containerWidth, containerHeight;
	private String deviceSerial;
	private String deviceModel;
	private List<BlockConfig> actionList = new LinkedList<BlockConfig>();
	private double scaleX, scaleY;
	private Rect visibleRect;
	private List<Asset> componentList = new LinkedList<Asset>();
	private List<Component> components = new LinkedList<Component>();
	private PopupWindow adPopup;

	private enum ActivationState {
		inactivated, disabled, enabled
	};

	/* Blocks */
	private void renderBlock(String id) {
		BlockConfig bk = new BlockConfig();
		Component cmt = new Component();
		Asset comb = new Asset();
		// select action
		for (BlockConfig b : actionList) {
			// There is no break, so when several blocks, assets or components share an id, the
			// last one in the list wins.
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

		FrameLayout adLayout = new FrameLayout(activity);
		for (int i = 0; i < cmt.getStatus().size(); i++) {
			if (cmt.getStatus().get(i).getIndex().equals(this.currentHotspotId)) {
				Screen sc = cmt.getStatus().get(i);

				// These stay 0 unless some element has a negative coordinate, so non-negative
				// layouts are never shifted.
				int minX = 0;
				int minY = 0;
				// Elements are added in reverse, and FrameLayout draws later children on top, so
				// element 0 ends up topmost.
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
				// The int cast applies before the division. Example: container 1080, screen 800,
				// scale 1.2 gives (1080 - 960) / 2 = 60.
				int y_margin = (int) (containerHeight - sc.getHeight() * scaleY) / 2;

				for (int j = sc.getElements().size() - 1; j >= 0; j--) {
					// minX / 2 is integer division. Example: minX = -7 shifts every element by +3
					// design units before scaling.
					double x_e = (sc.getElements().get(j).getX() - minX / 2) * scaleX + x_margin;
					double y_e = (sc.getElements().get(j).getY() - minY / 2) * scaleY + y_margin;
					double w_e = sc.getElements().get(j).getWidth() * scaleX;
					double h_e = sc.getElements().get(j).getHeight() * scaleY;
					if (sc.getElements().get(j).getType().equals("image")) {

						ImageView img = new ImageView(activity);
						String url = sc.getElements().get(j).getUrl();
						if (!url.equals("")) {
							ImageLoader2 i2 = new ImageLoader2(url);
							if (i2.getBitmap() != null) {

								// scale to the size of the view
								Matrix matrix = new Matrix();
								// Stretches the bitmap to the element's scaled box, so the aspect
								// ratio is not kept.
								matrix.postScale((float) w_e / i2.getBitmap().getWidth(),
										(float) h_e / i2.getBitmap().getHeight());

								// recreating the new bitmap
								Bitmap newBitmap = Bitmap.createBitmap(i2.getBitmap(), 0, 0,
										i2.getBitmap().getWidth(), i2.getBitmap().getHeight(), matrix, true);
								img.setImageBitmap(newBitmap);
							}

						} else {
							// An empty url means the image comes from the asset data at
							// elements[elementId].url. Any failure is swallowed, and an empty
							// ImageView is still added.
							try {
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

						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) w_e, (int) h_e);
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						layoutParams.leftMargin = (int) x_e;
						layoutParams.topMargin = (int) y_e;
						adLayout.addView(img, layoutParams);
					} else if (sc.getElements().get(j).getType().equals("button")) {

						List<String> action = sc.getElements().get(j).getActionClick();
						String element_id = sc.getElements().get(j).getId();
						TextView el = new TextView(activity);
						// Without a default image the button is an empty, transparent TextView
						// that still takes clicks over its box.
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
						el.setOnClickListener(new ElementClickListener(this, action, c, element_id));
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

						if (sc.getElements().get(j).getFontSize() > 0) {
							// The size is in pixels and scaled by scaleX only, then truncated to
							// an int.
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
							// Italic also switches the font family to monospace.
							txt.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
						}

						if (!sc.getElements().get(j).getFontColor().equals("")) {
							// Color.parseColor throws on an unrecognised string, and nothing here
							// catches it.
							txt.setTextColor(Color.parseColor(sc.getElements().get(j).getFontColor()));
						}
						// Any align value other than left, center or right keeps the TextView's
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
							JSONArray blockid = new JSONArray(js3.getString("blockId"));
							if (blockid.length() > 0) {
								FrameLayout newlayout = new FrameLayout(activity);
								// Only the first block id of a portal is looked at.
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
		// The block id must be numeric, or parseInt throws.
		adLayout.setTag(Integer.parseInt(id));
		int posX = 0, posY = 0;
		// The anchor adds 0, half or all of the container size to the block offset. An
		// unrecognised anchor leaves the block at 0,0.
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
		// Example: right/bottom with x = -200 and a container width of 1080 gives posX = 880 and a
		// left margin of 440.
		layoutParams.leftMargin = posX / 2;
		layoutParams.topMargin = posY / 2;

		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		container.addView(adLayout, layoutParams);
	}

	/* Dismiss active popup */
	final void dismissPopup() {
		// The popup may never have been built.
		if (adPopup != null)
			adPopup.dismiss();
	}

	private void loadDesign() {
		try {
			baseWidth = config.getInt("width");
			baseHeight = config.getInt("height");

			// Example: a visible width of 1080 over a base width of 720 gives a scale of 1.5. A
			// base of 0 gives an infinite scale.
			scaleX = visibleRect.width() / (double) baseWidth;
			scaleY = visibleRect.height() / (double) baseHeight;

		} catch (JSONException e) {
			// Quit is signalled, but the loading steps below still run.
			eventListener.quit(AVDExitCode.AVDExitNoContent);
		}

		loadBlockList();
		loadDeviceInfo();
		parseHotspots();
		loadScreens();
		buildAdDialogs();
		// Set only after every loading step returns. An exception in any of them leaves it false
		// and skips on_show_control.
		this.ready = true;
		eventListener.on_show_control();
	}

	private String deviceUuid() {
		final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so hashCode never meets
		// a null. These calls need phone-state permission.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The high bits come from the Android id hash. The low bits come from the device id hash
		// shifted up, OR'd with the sign-extended SIM serial hash. A negative serial hash
		// therefore sets all of the upper 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

}
