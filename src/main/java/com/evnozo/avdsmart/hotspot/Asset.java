/*
 * Holds an id, a name and a data string read from JSON by fromJson; getJson returns the same
 * string as getData.
 */
package com.evnozo.avdsmart.hotspot;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONObject;

public class Asset {
    private   String       id = "";
    private    String   name       =  "";
    private    String    data    =   "";
    public Asset (){};
    public String getId() {
        return id;
    }

    public void fromJson(JSONObject json){
        this.id = Dimensions.getJsonString("id",json);
        this.name = Dimensions.getJsonString("name",json);
        this.data = Dimensions.getJsonString("data",json);

    }

    public String getData() {
        return data;
    }

    public String getJson() { return getData(); }
}
