/*
 * Reads an element's placement from a JSON object: for each axis, an alignment keyword, an integer
 * offset and a scale flag. fromJson fills the fields through Dimensions.getJsonString. The
 * getters, including the short-named aliases below, return those values to callers.
 */
package com.evnozo.avdsmart.hotspot;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONObject;

public class Alignment {
    private  String                horizontalAlign   ="";
    private  int                horizontalOffset        = 0;
    private  boolean                horizontalScale  =false;
    private  String                verticalAlign   =   "";
    private  int                  verticalOffset       = 0;
    private   boolean                verticalScale     =  false;
    public Alignment(){};
    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * An empty value leaves an offset at 0; otherwise Integer.parseInt runs, so text such as
     * "12px" throws NumberFormatException. Scale flags turn on only for the exact text "true", and
     * a later call never resets them to false.
     */
    public void fromJson(JSONObject json){
        this.horizontalAlign = Dimensions.getJsonString("horizontalAlign",json);
        if ((!Dimensions.getJsonString("horizontalOffset",json).equals(""))) this.horizontalOffset = Integer.parseInt(Dimensions.getJsonString("horizontalOffset",json));
        if (Dimensions.getJsonString("horizontalScale",json).equals("true"))  this.horizontalScale = true;
        this.verticalAlign =Dimensions.getJsonString("verticalAlign",json);
        if ((!Dimensions.getJsonString("verticalOffset",json).equals(""))) this.verticalOffset = Integer.parseInt(Dimensions.getJsonString("verticalOffset",json));
        if (Dimensions.getJsonString("verticalScale",json).equals("true"))  this.verticalScale = true;

    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    // the names the overlay code reads the placement under
    public String getHorizontal() { return horizontalAlign; }
    public String getVertical() { return verticalAlign; }
    public int getX() { return horizontalOffset; }
    public int getY() { return verticalOffset; }
}
