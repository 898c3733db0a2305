/*
 * Keeps one process-wide width and height in static fields and returns their int product.
 * getJsonString returns "" whenever the key lookup throws JSONException.
 */
package com.evnozo.avdsmart.contants;

import org.json.JSONException;
import org.json.JSONObject;

public class Dimensions {
  private static int width;
  private static int height;
  
  public static void setWidth(int w) {
    width = w;
  }
  
  public static void setHeight(int h) {
    height = h;
  }
  
  public static int getArea() {
    return width * height;
  }
  
  public static String getJsonString(String s, JSONObject jsonObject) {
    String v = "";
    try {
      v = jsonObject.getString(s);
    } catch (JSONException e) {
    }
    return v;
  }
}
