/*
 * Models one screen item: position and size, text styling, a nine-slice background with four
 * margins, per-state images, and click and hover action lists, all read from a JSON object. The
 * no-arg constructor sets every field to a default and creates empty action lists. fromJson then
 * overwrites the scalar fields and appends to those lists. The copy constructor clones another
 * Element, and the getters, plus a block of aliases, expose the values to the overlay code.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import com.evnozo.avdsmart.contants.Dimensions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Element {
    private   String                   id = "";
    private   int                index       =  0;
    private    String                title     =  "";
    private    String                type     =  "";
    private     int                            x = 0;
    private    int                            y  = 0;
    private    int                 width     =  0;
    private    int                height   = 0;
    /**
     * Filled from the JSON key "static"; static is a Java keyword, so it cannot be the field name.
     */
    private    boolean                Static  =  false;
    private    boolean            multiLine     =  false;
    private    String            text              = "";
    private    int                fontSize     =  0;
    private    int                lineHeight =   0;
    private    String    fontColor   =  "";
    private    boolean            fontBold        = false;
    private    boolean            fontItalic       =  false;
    private   boolean  fontUnderLine    =  false;
    private   String                 align    =  "";
    /**
     * The four margins below are read beside this background; the alias getters at the end also
     * report them as padding.
     */
    private    String                scale9BackGround  = "";
    private   int               scale9TopMargin  =  0;
    private   int               scale9LeftMargin   = 0;
    private    int               scale9BottomMargin    =  0;
    private    int           scale9RightMargin   =  0;
    private    String                  url     =  "";
    private    String                mask    = "";
    private   String                    combine    =  "";
    private    String                imageDefault  =  "";
    private   String                 imageHover     =  "";
    private    String                imageDown   = "";
    private    String                imageDisable    =  "";
    /**
     * Each list holds one string per entry of the matching JSON array; getActionClick hands out
     * the live list, so a caller's changes show up here.
     */
    private    List<String>                 actionClick;
    private     List<String>                 actionHover  ;
    private   String                      imageSeleted    =    "";
    private    String              dataType    =  "";
    private    int           horizontalOffset   = 0;
    private   int           verticalOffset    = 0;
    /**
     * Sets the same values as the field initialisers and gives this element its own empty action
     * lists, which fromJson needs because it adds to them rather than replacing them.
     */
    public  Element(){
        this.id = "";
        this.index = 0;
        this.title = "";
        this. type = "";
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.Static = false;
        this.multiLine = false;
        this.text = "";
        this.fontSize = 0;
        this.lineHeight = 0;
        this.fontColor = "";
        this.fontBold = false;
        this.fontItalic = false;
        this.fontUnderLine = false;
        this.align = "";
        this.scale9BackGround = "";
        this.scale9TopMargin = 0;
        this.scale9LeftMargin = 0;
        this.scale9BottomMargin = 0;
        this.scale9RightMargin = 0;
        this.url = "";
        this.mask = "";
        this.combine = "";
        this.imageDefault = "";
        this.imageHover = "";
        this.imageDown = "";
        this.imageDisable = "";
        this.actionClick = new LinkedList<>();
        this.actionHover = new LinkedList<>();
        this.imageSeleted = "";
        this.dataType = "";
        this.horizontalOffset = 0;
        this.verticalOffset = 0;
    }

    /**
     * Scalar and string fields are copied by value, but both action lists are assigned by
     * reference, so the two Elements share them and an action added through one appears in the
     * other.
     */
    public  Element(Element ds){
        this.id = ds.id;
        this.index = ds.index;
        this.title = ds.title;
        this. type = ds.type;
        this.x = ds.x;
        this.y = ds.y;
        this.width = ds.width;
        this.height = ds.height;
        this.Static = ds.Static;
        this.multiLine = ds.multiLine;
        this.text = ds.text;
        this.fontSize = ds.fontSize;
        this.lineHeight = ds.lineHeight;
        this.fontColor = ds.fontColor;
        this.fontBold = ds.fontBold;
        this.fontItalic = ds.fontItalic;
        this.fontUnderLine = ds.fontUnderLine;
        this.align = ds.align;
        this.scale9BackGround = ds.scale9BackGround;
        this.scale9TopMargin = ds.scale9TopMargin;
        this.scale9LeftMargin = ds.scale9LeftMargin;
        this.scale9BottomMargin = ds.scale9BottomMargin;
        this.scale9RightMargin = ds.scale9RightMargin;
        this.url = ds.url;
        this.mask = ds.mask;
        this.combine = ds.combine;
        this.imageDefault = ds.imageDefault;
        this.imageHover = ds.imageHover;
        this.imageDown = ds.imageDown;
        this.imageDisable = ds.imageDisable;
        this.actionClick = ds.actionClick;
        this.actionHover = ds. actionHover;
        this.imageSeleted = ds.imageSeleted;
        this.dataType = ds.dataType;
        this.horizontalOffset = ds.horizontalOffset;
        this.verticalOffset = ds.verticalOffset;
    }




    public int getScale9BottomMargin() {
        return scale9BottomMargin;
    }

    public String getType() {
        return type;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public int getScale9RightMargin() {
        return scale9RightMargin;
    }

    public String getText() {
        return text;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public int getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }

    public int getScale9TopMargin() {
        return scale9TopMargin;
    }

    public String getScale9BackGround() {
        return scale9BackGround;
    }

    public List<String> getActionClick() {
        return actionClick;
    }



    /**
     * Each numeric key is read twice: once to test for an empty value, which keeps the current
     * value, and once to parse it. For {"x":"40","width":""}, x becomes 40 and width stays 0.
     * Non-integer text throws NumberFormatException out of this method, and every field after that
     * key keeps its old value. Boolean keys turn on only for the exact text "true", so "True" or
     * "1" leave them false.
     */
    public void fromJson(JSONObject json){
        this.id = Dimensions.getJsonString("id",json);
        if ((!Dimensions.getJsonString("index",json).equals(""))) this.index = Integer.parseInt(Dimensions.getJsonString("index",json));
        this.title = Dimensions.getJsonString("title",json);
        this.type = Dimensions.getJsonString("type",json);
        if ((!Dimensions.getJsonString("x",json).equals(""))) this.x = Integer.parseInt(Dimensions.getJsonString("x",json));
        if ((!Dimensions.getJsonString("y",json).equals(""))) this.y = Integer.parseInt(Dimensions.getJsonString("y",json));
        if ((!Dimensions.getJsonString("width",json).equals(""))) this.width = Integer.parseInt(Dimensions.getJsonString("width",json));
        if ((!Dimensions.getJsonString("height",json).equals(""))) this.height = Integer.parseInt(Dimensions.getJsonString("height",json));
        if (Dimensions.getJsonString("static",json).equals("true"))  this.Static = true;
        if (Dimensions.getJsonString("multiLine",json).equals("true"))  this.multiLine = true;
        this.text = Dimensions.getJsonString("text",json);
        if ((!Dimensions.getJsonString("fontSize",json).equals(""))) this.fontSize = Integer.parseInt(Dimensions.getJsonString("fontSize",json));
        if ((!Dimensions.getJsonString("lineHeight",json).equals(""))) this.lineHeight = Integer.parseInt(Dimensions.getJsonString("lineHeight",json));
        this.fontColor = Dimensions.getJsonString("fontColor",json);
        if (Dimensions.getJsonString("fontBold",json).equals("true"))  this.fontBold = true;
        if (Dimensions.getJsonString("fontItalic",json).equals("true")) this.fontItalic = true;
        if (Dimensions.getJsonString("fontUnderLine",json).equals("true")) this.fontUnderLine = true;
        this.align = Dimensions.getJsonString("align",json);
        this.scale9BackGround = Dimensions.getJsonString("scale9BackGround",json);
        if ((!Dimensions.getJsonString("scale9TopMargin",json).equals(""))) this.scale9TopMargin = Integer.parseInt(Dimensions.getJsonString("scale9TopMargin",json));
        if ((!Dimensions.getJsonString("scale9LeftMargin",json).equals(""))) this.scale9LeftMargin = Integer.parseInt(Dimensions.getJsonString("scale9LeftMargin",json));
        if ((!Dimensions.getJsonString("scale9BottomMargin",json).equals(""))) this.scale9BottomMargin = Integer.parseInt(Dimensions.getJsonString("scale9BottomMargin",json));
        if ((!Dimensions.getJsonString("scale9RightMargin",json).equals(""))) this.scale9RightMargin = Integer.parseInt(Dimensions.getJsonString("scale9RightMargin",json));
        this.url = Dimensions.getJsonString("url",json);
        this.mask = Dimensions.getJsonString("mask",json);
        this.combine = Dimensions.getJsonString("combine",json);
        this.imageDefault = Dimensions.getJsonString("imageDefault",json);
        this.imageHover = Dimensions.getJsonString("imageHover",json);
        this.imageDown = Dimensions.getJsonString("imageDown",json);
        this.imageDisable = Dimensions.getJsonString("imageDisable",json);
        // getJSONArray throws JSONException when the key is missing or is not an array. The empty
        // catch leaves the list unchanged and lets parsing go on. Entries are stored via toString,
        // so a number 5 becomes "5". Because values are appended, calling fromJson twice on one
        // Element lists each action twice.
        try {
            JSONArray actionClick  = json.getJSONArray("actionClick");
            if ( actionClick.length()>0){
                for (int i=0; i<actionClick.length(); i++)
                    this.actionClick.add(actionClick.get(i).toString());
            }
        }catch (JSONException ex){}
        // Kept in its own try block, so a missing actionClick array does not stop actionHover from
        // loading, and the reverse.
        try {
            JSONArray action  = json.getJSONArray("actionHover");
            if ( action.length()>0){
                for (int i=0; i<action.length(); i++)
                    this.actionHover.add(action.get(i).toString());
            }
        }catch (JSONException ex){}
        // Both action blocks swallow their exceptions, so these last fields are still read when
        // the action keys are absent.
        this.imageSeleted = Dimensions.getJsonString("imageSeleted",json);
        this. dataType = Dimensions.getJsonString("dataType",json);
        if ((!Dimensions.getJsonString("horizontalOffset",json).equals(""))) this.horizontalOffset = Integer.parseInt(Dimensions.getJsonString("horizontalOffset",json));
        if ((!Dimensions.getJsonString("verticalOffset",json).equals(""))) this.verticalOffset = Integer.parseInt(Dimensions.getJsonString("verticalOffset",json));
    }

    public boolean isStatic() {
        return Static;
    }

    public int getHeight() {
        return height;
    }

    public String getImageDefault() {
        return imageDefault;
    }

    public int getY() {
        return y;
    }

    public String getAlign() {
        return align;
    }

    public int getX() {
        return x;
    }

    public String getFontColor() {
        return fontColor;
    }

    public boolean isFontUnderLine() {
        return fontUnderLine;
    }

    public int getScale9LeftMargin() {
        return scale9LeftMargin;
    }

    public String getId() {
        return id;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public int getFontSize() {
        return fontSize;
    }

    // the names the overlay code uses
    public String getBackgroundUrl() { return scale9BackGround; }
    /**
     * Reports the value read from the "static" key under the name the overlay code uses.
     */
    public boolean isTextInline() { return Static; }
    public boolean isMultiline() { return multiLine; }
    public boolean isBold() { return fontBold; }
    public boolean isUnderline() { return fontUnderLine; }
    public boolean isItalic() { return fontItalic; }
    public boolean isMonospace() { return fontItalic; }
    public String getAlignment() { return align; }
    /**
     * The padding getters return the nine-slice margins: a JSON scale9LeftMargin of "8" makes
     * getPaddingLeft() return 8.
     */
    public int getPaddingLeft() { return scale9LeftMargin; }
    public int getPaddingTop() { return scale9TopMargin; }
    public int getPaddingRight() { return scale9RightMargin; }
    public int getPaddingBottom() { return scale9BottomMargin; }
}
