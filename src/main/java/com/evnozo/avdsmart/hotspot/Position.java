/*
 * Holds a starting x and y plus a list of TimedPoint steps read from the "movement" array;
 * getPoints returns the same live list as getMovement.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Position {
     private    int                     x = 0;
     private   int                      y  = 0;
     private    List<TimedPoint> movement = new LinkedList<>();
     public Position(){}
    public int getX() {
        return x;
    }

    public List<TimedPoint> getMovement() {
        return movement;
    }

    /**
     * Each movement entry is parsed by its own TimedPoint and appended, so a second call adds to
     * the list. A missing or non-array key throws JSONException, which is swallowed and leaves the
     * list unchanged. An entry that is not an object ends the loop at that index, keeping the
     * entries already added.
     */
    public void fromJson(JSONObject json){
        if ((!Dimensions.getJsonString("x",json).equals(""))) this.x = Integer.parseInt(Dimensions.getJsonString("x",json));
        if ((!Dimensions.getJsonString("y",json).equals(""))) this.y = Integer.parseInt(Dimensions.getJsonString("y",json));
        try {
            JSONArray movement = json.getJSONArray("movement");
            if (movement.length()>0){
                for (int i=0; i<movement.length(); i++){
                    TimedPoint timedPoint = new TimedPoint();
                    timedPoint.loadFromJson(movement.getJSONObject(i));
                    this.movement.add(timedPoint);
                }
            }
        }catch (JSONException ex){}
    }

    public int getY() {
        return y;
    }

    public List<TimedPoint> getPoints() { return getMovement(); }
}
