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
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotOverlay {
	
	String currentUrl;
	
	/**
	 * Draws the status with index "0" of hotspotComp into layout, scaled by scaleX/scaleY. It
	 * recurses for "portal" elements and always returns true.
	 */
	private boolean buildComponents(Component hotspotComp, Asset entry, FrameLayout layout, PopupWindow p, boolean isScale, double frameScaleX, double frameScaleY) 
	{
		String url;
		// A missing key in the request path skips the rest of the requests, but drawing below
		// still runs.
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
				// currentUrl is rewritten on each pass right before its thread starts, so the
				// field ends up holding the last URL.
				currentUrl = url;
				new Thread(new RequestTask()).start();
			}
		} catch (JSONException e) {
		}

		for (int i = 0; i < hotspotComp.getStatus().size(); i++)
		{
			// only the default status (index "0") is drawn
			if (hotspotComp.getStatus().get(i).getIndex().equals("0"))
			{
				Screen screen = hotspotComp.getStatus().get(i);
				// Both start at 0, so only elements with negative coordinates move them; otherwise
				// the offset below stays 0.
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
					
					// startingX is at most 0, so half of it is added back, and int division
					// truncates toward zero. With startingX = -7 and an element at x = 20: 20 -
					// (-3) = 23, then times scaleX.
					scaledX = (screen.getElements().get(j).getX()-startingX/2) * scaleX;
					scaledY = (screen.getElements().get(j).getY()-startingY/2) * scaleY;
					scaledWidth = screen.getElements().get(j).getWidth() * scaleX;
					scaledHeight = screen.getElements().get(j).getHeight() * scaleY;
					
					// In a portal call, frameScaleX/Y carry the parent frame's scaled size, so
					// every element fills that frame instead of keeping its own size.
					if ((isScale))
					{
						scaledWidth = frameScaleX;
						scaledHeight = frameScaleY;
					}
						
					// Element types other than image, button, text and portal add nothing.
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
								// Stretches the bitmap to exactly the element box, for example a
								// 200×100 bitmap in a 100×100 box gives factors 0.5 and 1.0.
								// Aspect ratio is not kept.
								matrix.postScale((float)scaledWidth / (float)loader.getBitmap().getWidth(), (float)scaledHeight / (float)loader.getBitmap().getHeight());
								Bitmap bmp = Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(), matrix, true);
								background.setImageBitmap(bmp);
							}
						}
						else
						{
							// An empty element url falls back to the asset's "elements" entry
							// keyed by element id. If that fails, the view is still added, just
							// without a bitmap.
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
						
						// Casts truncate, so fractional scaled sizes and margins round toward
						// zero.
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
						
						// The handler receives the component id, its click actions and the popup
						// p.
						background.setOnClickListener(new ClickHandler(this, entry, cid, str, p));
						
						layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
						layout.addView(background, layoutParams);
					}
					else if (screen.getElements().get(j).getType().equals("text"))
					{
						TextView tv = new TextView(this.activity);
						// Non-static text comes from the asset's "elements" entry; any parse
						// failure leaves the view with no text.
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
						// An align value other than left, center or right leaves the TextView's
						// default gravity.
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
							
							JSONArray portalArr = new JSONArray(defaultObj.getString("blockId"));
													
							// Only the first blockId is used; an empty array adds no frame.
							if (portalArr.length() > 0)
							{								
								FrameLayout webV = new FrameLayout(this.activity);

								String blockId = portalArr.get(0).toString();									
								String componentWF = "";
								Component portalComp = new Component();
								Asset portalAsset = new Asset();
								BlockConfig blockConfig = new BlockConfig();
								
								// Lookup chain: blockId finds a BlockConfig, its component id
								// finds a Component, and its getP3Id() finds an Asset. Without a
								// match, the empty defaults above are passed on.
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
								// The frame is added before it is filled, so the portal's elements
								// are placed relative to it.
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
	
	String currentHotspotId = "0";
	
	
	Activity activity;
	FrameLayout container2;
	View anchorView;
	AVDEventListener eventListener;
	
	private List<BlockConfig> actionList = new LinkedList<BlockConfig>();
	private List<Asset> componentList = new LinkedList<Asset>();	
	private List<Component> components  = new LinkedList<Component>();
	
	private int failCount = 0;
	
	private double scaleX; 
	private double scaleY;
	
	private JSONObject config = null;
		
	private int baseWidth, baseHeight;
	private int displayMode;
	ProgressDialog progressDialog;
	private int counter = 0;
	
	
	int activeIndex = 0;
	
	boolean enabled = true;
	
	private Rect fullR;
	
	private String baseUrl;
	private String componentJson;
	private String actionType;
	private String pendingText;
	private String activeVideoId;
	private String targetApp;
	
	private boolean italicEnabled = false;
	
	boolean dismissed = false;
	
	
	/**
	 * Parses config "componentList" into components and creates an ImageLoader2 for every element
	 * with a url, before anything is drawn.
	 */
	private void loadScreens()
	{
		try 
		{
			// This local String hides the componentList field for the rest of the method.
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
						if(s.getElements().get(k).getUrl()!="")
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
						if(s.getElements().get(k).getUrl()!="")
						{
							new ImageLoader2(
									s.getElements().get(k).getUrl());
						}
					}
				}
				
			}
			
			
			
		} catch (JSONException e) {
			// Any JSON error ends with AVDExitNoContent; components parsed before the error stay
			// in the list.
			eventListener.quit(AVDExitCode.AVDExitNoContent);
		}
	}
}
