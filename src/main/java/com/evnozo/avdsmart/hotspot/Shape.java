/*
 * Reads a shape's type string, a radius Size and a list of Points from JSON. Radius and points are
 * parsed in separate try blocks, so either may be absent without affecting the other. Points are
 * appended in array order, and an entry that is not an object ends the loop at that index.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shape {

    private   String                type = "";

    private   Size                 radius        =new Size();

    private  List<Point> point  = new LinkedList<>();
    public Shape(){};
    public void fromJson(JSONObject json){
        this.type = Dimensions.getJsonString("type",json);
        try {
            this.radius.fromJson(json.getJSONObject("radius"));
        }catch (JSONException ex){}
        try {
            JSONArray point = json.getJSONArray("point");
            for (int i=0; i<point.length(); i++){
                Point p  = new Point();
                p.fromJson(point.getJSONObject(i));
                this.point.add(p);
            }
        }catch (JSONException ex){}
    }

}
