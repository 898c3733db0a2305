/*
 * Describes one screen: an index string, its width and height, show and hide effects, and the
 * Elements on it, all built from one JSON object by fromJson. Each effect and each element parses
 * its own sub-object. getElements returns the live list.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen {
    private  String         index = "";
    private int width        = 0;
    private  int height    = 0;
    private  MoveConfig showEffect = new MoveConfig();
    private  MoveConfig hideEffect = new MoveConfig();
    private List<Element> elements = new LinkedList<>();
    public Screen(){}
    public int getWidth() {
        return width;
    }

    public String getIndex() {
        return index;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void fromJson(JSONObject json){
        this.index = Dimensions.getJsonString("index",json);
        if ((!Dimensions.getJsonString("width",json).equals(""))) this.width = Integer.parseInt(Dimensions.getJsonString("width",json));
        if ((!Dimensions.getJsonString("height",json).equals(""))) this.height = Integer.parseInt(Dimensions.getJsonString("height",json));

        // Each optional section has its own try block, so a missing showEffect does not skip
        // hideEffect or the elements; an effect whose key is absent keeps its earlier state.
        try {
            this.showEffect.loadFromJson(json.getJSONObject("showEffect"));
        }catch (JSONException ex){}
        try {
            this.hideEffect.loadFromJson(json.getJSONObject("hideEffect"));
        }catch (JSONException ex){}

        // Elements are appended in array order. If the second of three entries is not an object,
        // only the first is kept and the rest are dropped.
        try {
            JSONArray elements = json.getJSONArray("elements");
            for (int i=0; i<elements.length(); i++){
                Element ds  = new Element();
                ds.fromJson( elements.getJSONObject(i));
                this.elements.add(ds);
            }
        }catch (JSONException ex){}
    }

    public int getHeight() {
        return height;
    }
}
