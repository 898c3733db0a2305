/*
 * Holds a width and a height parsed from JSON. Each stays 0 when its value is empty, and
 * non-integer text makes Integer.parseInt throw NumberFormatException.
 */
package com.evnozo.avdsmart.hotspot;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONObject;

public class Size {
    private  int width        = 0;

    private   int height          = 0;
    public Size(){};
    public void fromJson(JSONObject json){
        if ((!Dimensions.getJsonString("width",json).equals(""))) this.width = Integer.parseInt(Dimensions.getJsonString("width",json));
        if ((!Dimensions.getJsonString("height",json).equals(""))) this.height  = Integer.parseInt(Dimensions.getJsonString("height",json));
    }
}
