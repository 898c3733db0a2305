/*
 * Reads an integer x and y from JSON; each keeps 0 when its value is empty, and non-integer text
 * makes Integer.parseInt throw.
 */
package com.evnozo.avdsmart.hotspot;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONObject;

public class Point {
    private  int x = 0;
    private  int y = 0;
    public Point(){};
    public void fromJson(JSONObject json){
     if ((!Dimensions.getJsonString("x",json).equals("")))   this.x = Integer.parseInt(Dimensions.getJsonString("x",json));
     if ((!Dimensions.getJsonString("y",json).equals("")))   this.y = Integer.parseInt(Dimensions.getJsonString("y",json));
    }
}
