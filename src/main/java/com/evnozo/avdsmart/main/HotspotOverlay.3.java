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
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnozo.avdsmart.web.WebDialog;
import com.evnozo.avdsmart.callback.AVDEventListener;
import com.evnozo.avdsmart.contants.ShareInfo;
import com.evnozo.avdsmart.grid.ImageLoader2;
import com.evnozo.avdsmart.hotspot.Asset;
import com.evnozo.avdsmart.hotspot.BlockConfig;
import com.evnozo.avdsmart.hotspot.Component;
import com.evnozo.avdsmart.hotspot.Screen;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotOverlay {
	Activity activity;
	ProgressDialog progressDialog;
    View anchorView;
    AVDEventListener eventListener;
    AdOverlayView container;
    FrameLayout container2;
    private List<BlockConfig> actionList =new LinkedList<BlockConfig>();
    private List<Asset> componentList=new LinkedList<Asset>();
    private List<Component> components=new LinkedList<Component>();
    /**
     * horizontal/vertical scale applied to element positions and sizes
     */
    private double scaleX, scaleY;
    private String activeVideoId;
	private String deviceModel;
	private Rect visibleRect;
	private String baseUrl;
	private String title;
	private int baseHeight;
	/**
	 ** the width/height of the HotspotOverlay container, used to center a screen in it
	 * */
	private int containerWidth, containerHeight;
	private String actionType;
	private String componentJson;
	/**
	 * The outLink and httpRequest actions are parsed in separate try blocks. A missing key in one
	 * does not stop the other, and an element may have neither.
	 */
	private void handleElementAction(Asset app,String element_id){
		try{
			String componentJson =app.getData();
			JSONObject actionObject= new JSONObject(componentJson).getJSONObject("elements").getJSONObject(element_id);
			String URL=actionObject.getJSONObject("actionClick").getJSONObject("outLink").getString("url");
			WebDialog d=new WebDialog(activity, URL,android.R.style.Theme_NoTitleBar,eventListener);
			eventListener.on_open_link();
			d.show();
		}catch(JSONException e1){
			
		}
		// Each URL gets a fresh generateId() for {rd} and the element id for {hotspotId}. It is
		// stored in currentUrl just before its request thread starts.
		try{
			String componentJson =app.getData();
			JSONObject actionObject= new JSONObject(componentJson).getJSONObject("elements").getJSONObject(element_id);
			JSONArray URL=actionObject.getJSONObject("actionClick").getJSONObject("httpRequest").getJSONArray("url");
			for(int i=0;i<URL.length();i++){
				String url=URL.get(i).toString();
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
	 * Needs both content and pic under actionClick.<target_app>; if either is missing, no share
	 * event is sent.
	 */
	private void handleShareAction(Asset app,String element_id,String target_app){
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
	String currentUrl;
	String currentHotspotId="0";
	private int counter=0;
	private int displayCount=0;
	int activeIndex=0;
	boolean enabled=true;
	private boolean loaded=false;
	boolean dismissed=false;
	
    
    /**
     * Fires the component's actionShow requests, then builds the views of the current screen into
     * the layout. JSON errors in any part only skip that part, and the method always returns true.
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
    	// Only screens whose index equals currentHotspotId are drawn. If several match, all of
    	// them are stacked into the same layout.
    	for(int i=0;i<component.getStatus().size();i++){
    		if(component.getStatus().get(i).getIndex().equals(currentHotspotId)){
    			Screen screen=component.getStatus().get(i);
    			// most negative x/y among the elements, at most 0
    			int offset_x=0,offset_y=0;
    			// Only negative coordinates count; if every element sits at or past 0, both
    			// offsets stay 0.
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
    			// Centers the scaled screen in the container. For example, containerWidth 1080,
    			// screen width 640 and scaleX 1.5 give (1080 - 960) / 2 = 60. The difference is
    			// truncated before the halving.
    			int originX=(int) (containerWidth-screen.getWidth()*scaleX)/2;
    			int originY=(int) (containerHeight-screen.getHeight()*scaleY)/2;
    			// Elements are added from last to first, and a FrameLayout draws later children on
    			// top. So element 0 ends up uppermost; reversing this loop would reverse the
    			// stacking.
    			for(int j=screen.getElements().size()-1;j>=0;j--){
    				// The element offset is halved with integer division, which truncates toward
    				// zero. For example, offset_x = -7 shifts every x by +3, not +7, so negative
    				// elements may still start left of the origin.
    				double el=(screen.getElements().get(j).getX()-offset_x/2)*scaleX+originX;
        			double et=(screen.getElements().get(j).getY()-offset_y/2)*scaleY+originY;
        			double elwidth=screen.getElements().get(j).getWidth()*scaleX;
        			double elheight=screen.getElements().get(j).getHeight()*scaleY;	
    				if(screen.getElements().get(j).getType().equals("image")){
	    				ImageView rImage=new ImageView(activity);
	    				final String url=screen.getElements().get(j).getUrl();
	    				if(!url.equals("")){
	    					ImageLoader2 loader=new ImageLoader2(url);  
	    					if(loader.getBitmap()!=null){
	    						Matrix mt=new Matrix();
	    						// Stretches the bitmap to the element box, ignoring aspect ratio.
	    						// For example, a 200x100 image in a 300x300 box scales by 1.5 and
	    						// 3.
	    						mt.postScale((float)elwidth/loader.getBitmap().getWidth(), (float)elheight/loader.getBitmap().getHeight());
	    						rImage.setImageBitmap(Bitmap.createBitmap(loader.getBitmap(), 0, 0, loader.getBitmap().getWidth(), loader.getBitmap().getHeight(),mt,true));
	    					}
	    				}else{
	    					// An empty element url falls back to the url stored for this element
	    					// id in the asset data. If any key is missing, the image view stays
	    					// blank but is still added.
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
						// The listener receives this overlay, the popup and the component's close
						// actions, so a click can act on the overlay and the popup.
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
	    				// The font size is in pixels and scaled by scaleX only, so a non-uniform
	    				// scale does not change the text height.
	    				if(screen.getElements().get(j).getFontSize()>0)
	    				tText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(screen.getElements().get(j).getFontSize()*scaleX));
	    				if(screen.getElements().get(j).isFontBold())
    					tText.getPaint().setFakeBoldText(true);
	    				if(screen.getElements().get(j).isFontUnderLine())
	    					tText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	    				// Italic also switches the typeface to monospace.
	    				if(screen.getElements().get(j).isFontItalic())
	    					tText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
	    				// The color string must be one that Color.parseColor accepts.
	    				if(!screen.getElements().get(j).getFontColor().equals(""))
	    					tText.setTextColor(Color.parseColor(screen.getElements().get(j).getFontColor()));
	    				if(!screen.getElements().get(j).isMultiLine())
	    					tText.setLines(1);
	    				// Any align value other than left, center or right keeps the TextView's
	    				// default gravity.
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
	    					// Only the first block id is used; an empty array adds nothing.
	    					JSONArray blocks=new JSONArray(obj_portal.getString("blockId"));
	    					if(blocks.length()>0){
	    						FrameLayout allComponentLayout=new FrameLayout(activity);
	    						String blockId=blocks.get(0).toString();
	    						String componentId="";
	    						Component tComponent=new Component();
	    						Asset tAsset=new Asset();
	    						BlockConfig tBlock=new BlockConfig();
	    						// If no block, component or asset matches, the freshly constructed
	    						// empty objects are passed on instead.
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
	    						// The portal container is attached before its contents are built,
	    						// so it stays in place even if building them throws.
	    						layout.addView(allComponentLayout, paramst);
	    						// The portal content is laid out within the element's scaled box,
	    						// and the block's own scale flag is passed along with it.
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
}
