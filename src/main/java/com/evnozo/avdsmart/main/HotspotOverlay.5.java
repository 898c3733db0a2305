package com.evnozo.avdsmart.main;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Element;
import com.evnozo.avdsmart.hotspot.Hotspot;
import com.evnozo.avdsmart.hotspot.HotspotConfig;
import com.evnozo.avdsmart.hotspot.Page;
import com.evnozo.avdsmart.hotspot.Screen;
import com.evnozo.avdsmart.util.AVDExitCode;
import com.evnozo.avdsmart.util.AVDReturn;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses hotspot and asset rules from the config and shows or removes hotspot popups as the video
 * position, in milliseconds, advances.
 */
public class HotspotOverlay {

    private String activeVideoId;
    private String actionType;
	private String deviceModel;    
    private String baseUrl;
    private String sessionId;
    
	private int containerHeight;    
    private int containerWidth;
    private int baseHeight;    
    private Rect visibleRect;
    
    /**
     * Starts inactivated, so closeDialogs rejects calls until the state changes.
     */
    private State state = State.inactivated;
    private JSONObject config = null;
    private boolean ready = false;
    int count = 0;
    int closeIndex = 0;
	
	//callBack
    AVDEventListener eventListener;
    
    ProgressDialog progressDialog;
    PopupWindow popupWindow;
    AdOverlayView container;
    int offsetX = 0;
    Handler handler2 = new AdMessageHandler(this);
    
    //rules
    private List<BlockConfig> actionList = new LinkedList<BlockConfig>();
    private List<Asset> componentList = new LinkedList<Asset>();
    private List<Hotspot> clickRules = new LinkedList<Hotspot>();    
    private List<Component> components = new LinkedList<Component>();    
    private List<HotspotConfig> activeHotspots;    
    
    HotspotConfig currentItem; 
    
    // Starts loading the images of the current item's first screen, including those of linked portal components
    final void processElements(){
    	AdCallbackAdapter adCallbackAdapter;
    	String elementsJson;
    	String url;
    	JSONObject jObject;
    	    	
    	container.removeAllViews();
    	adCallbackAdapter = new AdCallbackAdapter(this);
    	progressDialog.show();
    	// Queued before any image load starts, so message 2 fires after 3000 ms whatever the loads
    	// do.
    	handler2.sendEmptyMessageDelayed(2, 3000);
    	for (int i = 0; i<currentItem.getComponentSecond().getStatus().size(); i++){
    		if (((Screen) currentItem.getComponentSecond().getStatus().get(i)).getIndex().equals("0")){
    			Screen screen = (Screen) currentItem.getComponentSecond().getStatus().get(i);
    			// Elements are walked from last to first, so loads start in reverse list order.
    			for (int e = screen.getElements().size()-1 ; e >= 0; e--){
        			url = ((Element) screen.getElements().get(e)).getUrl();		    		
        			if (!((Element) screen.getElements().get(e)).getType().equals("image")){
        				if (!((Element) screen.getElements().get(e)).getType().equals("button")){
        					if (((Element) screen.getElements().get(e)).getType().equals("portal")){
        						try {		        		
        		        			// Each level of the portal data is read as a string and parsed
        		        			// again: {"elements": {<element id>: {"blockId": [...]}}}.
        		        			String data = currentItem.getP3Hotspot().getData();		            
        		        			JSONObject endDates = new JSONObject(data);
        		        			elementsJson = endDates.getString("elements");
        		        			JSONObject jsonObject = new JSONObject(elementsJson);
        		        			elementsJson = jsonObject.getString(((Element) screen.getElements().get(e)).getId());
        		        			jObject = new JSONObject(elementsJson);
        		        			JSONArray jsonArray = new JSONArray(jObject.getString("blockId"));
        		        			// Only the first block id is used; an empty array starts no
        		        			// loads for this portal.
        		        			if (jsonArray.length() > 0){
        		        				String blockId;
        		        				blockId = jsonArray.get(0).toString();
        		        				// Defaults stand in when no match is found, so an unknown
        		        				// block id leads to an empty component and nothing loads.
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
        		                    		// The asset is matched through the block's P3 id, not
        		                    		// the component id.
        		                    		if (tempItem.getId().equals(blockConfig.getP3Id())){	            				        				        	
        		                    			asset = tempItem;	                					
        		                    			break;
        		                    		}
        		                    	}
				        		        			        		            	
        		                        for (int v = 0; v<component.getStatus().size(); v++){
        		                        	if (((Screen) component.getStatus().get(v)).getIndex().equals("0")){
        		                        		Screen componentScreen = (Screen) component.getStatus().get(v);
	                    						for (int e2 = componentScreen.getElements().size()-1; e2 >= 0; e2--){		                    					
	                    							url = ((Element) componentScreen.getElements().get(e2)).getUrl();		                    					
	                    							if (!((Element) componentScreen.getElements().get(e2)).getType().equals("image")){
	                    								if (((Element) componentScreen.getElements().get(e2)).getType().equals("button")
	                    										&& !((Element) componentScreen.getElements().get(e2)).getImageDefault().equals("")){		                    								
	                    									offsetX++;
	                    									new ImageLoader2(((Element) componentScreen.getElements().get(e2)).getImageDefault());		                    								
	                    								}
	                    							} else {		                    						
	                    								offsetX++;
	                    								// An empty url means the image url is taken from the
	                    								// asset data under elements[<element id>].url.
	                    								if (url.equals("")){
	                    			    					try{
	                    			    						data = asset.getData();		                	
	                    				    					endDates = new JSONObject(data);
	                    					    				elementsJson = endDates.getString("elements");
	                    					    				jsonObject = new JSONObject(elementsJson);
	                    					    				elementsJson = jsonObject.getString(((Element) componentScreen.getElements().get(e2)).getId());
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
        					if (!((Element) screen.getElements().get(e)).getImageDefault().equals("")){
        						offsetX++;
        						new ImageLoader2(((Element) screen.getElements().get(e)).getImageDefault(),adCallbackAdapter);        						
        					}
        				}
        			} else {        				
        				offsetX++;
        				// An empty url means the url is read from the current item's P3 hotspot
        				// data under elements[<element id>].url.
        				if (url.equals("")){        					        					
		        			try{		            			
	        					String data = currentItem.getP3Hotspot().getData();		            
		    	    			JSONObject endDates = new JSONObject(data);
		    	    			elementsJson = endDates.getString("elements");
		    	    			jObject = new JSONObject(elementsJson);
		    	    			elementsJson = jObject.getString(((Element) screen.getElements().get(e)).getId());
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
    			
    	        // offsetX counts the loads started; when none were started, message 0 is sent at
    	        // once.
    	        if (offsetX == 0){
    	        	handler2.sendEmptyMessage(0);
    	        }
    		}	
    	}
  
        // Started on every call, even when no screen has index "0".
        new Thread(new PollTask(this)).start();		    	
    }
    
    final void incrementCount(){
    	count++;
    }
    
    /**
     * Returns a new random UUID string on each call.
     */
    final String generateId(){    	    	
    	return UUID.randomUUID().toString();
    }
    
    private enum State {
        inactivated,
        disabled,
        enabled
    }
    
    private void startWorker() {
        new Thread(new AdRunnableTask()).start();
    }   
    
    private void removeViewByTag(String tag){
    	// Views must be tagged with Integer objects; a non-numeric tag throws
    	// NumberFormatException.
    	View tempView = container.findViewWithTag(Integer.parseInt(tag));
    	container.removeView(tempView);
    }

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
				
				// clickRules is never cleared here, so a second call appends duplicates.
				clickRules.add(hotspot);				
			}
		} catch (JSONException e) {
			// Hotspots parsed before the failure stay in clickRules and are still reported below.
			this.eventListener.quit(AVDExitCode.AVDExitNoContent);
		}			
		// The listener gets the ranges only when at least one hotspot exists. Example: ranges
		// 1.5–3 and 10–12 give "[[1.5,3],[10,12]]".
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
			// Assets parsed before the failure stay in componentList.
			this.eventListener.quit(AVDExitCode.AVDExitNoContent);
		}			
	}

    public AVDReturn closeDialogs(){
    	// Nothing is dismissed until the state has left inactivated.
    	if (state == State.inactivated){
    		return AVDReturn.AVDInvalidVideoID;
    	} else {
    		if (activeHotspots != null && activeHotspots.size() > 0){
	    		for (HotspotConfig item : activeHotspots){
	    			item.getPopupWindow().dismiss();
	    		}
	    		// Clearing here means updateProgress has nothing left to prune for these popups.
	    		activeHotspots.clear();
    		}
    		if (popupWindow != null){
    			popupWindow.dismiss();
    		}
    		return AVDReturn.AVDSuccess;
    	}
    }
    
    public void updateProgress(int currentMiliseconds) {

        // Stored even when not ready or not enabled, so it always holds the last position.
        closeIndex = currentMiliseconds;
        // New hotspots are shown only once ready and enabled, but expired ones are pruned in every
        // state.
        if(ready && state == State.enabled) {
        	showHotspotsAt(currentMiliseconds);
        	showHotspotsAt2(currentMiliseconds);
        	showHotspotsAt3(currentMiliseconds);
        }
        
        // Dismiss and drop the hotspots whose time range no longer contains the current position
        Iterator<HotspotConfig> it = activeHotspots.iterator();
        while (it.hasNext()) {
        	HotspotConfig item = it.next();    		    	
        	// Times are strings in seconds; "2.5" becomes 2500 to match the millisecond position.
        	float start = Float.parseFloat(item.getHotspot().getStartTime())*1000f;
        	float end   = Float.parseFloat(item.getHotspot().getEndTime())*1000f;
	    	
	        // Bounds are inclusive: a hotspot stays while start <= position <= end.
	        if(end < currentMiliseconds || start > currentMiliseconds) {
	        	
	        	List<Page> elementsList = item.getElementsHotspot();
	        	for (Page pageItem : elementsList){
	        		item.getPopupWindow().dismiss();
	        	}
	        	
	            // Removing through the iterator keeps the loop valid while the list shrinks.
	            it.remove();
	        }
        }    

    }

}
