/*
 * Builds the default banner list from the XML resource default_banner. It walks every element
 * inside the root "shelf" element and reads each element's first banner attribute as a drawable
 * name. Each name is resolved to a drawable resource id and placed in an OperationItem.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.obtatec.video.R;
import com.obtatec.video.bean.OperationItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class XmlHelper {

    private static final String LOG_TAG = "XmlHelper";
    /**
     * Name of the root element that default_banner must start with.
     */
    private static final String GOODS_BEG = "shelf";

    /**
     * getIdentifier returns 0 when no drawable with that name exists, while a null name returns
     * -1. Callers can therefore see either value for a missing image.
     */
    private static int getResourceId(Context context, Resources res, String img) {
        if (img != null) {
            return res.getIdentifier(img, "drawable", context.getPackageName());
        } else {
            return -1;
        }
    }

    public static ArrayList<OperationItem> getDefaultBannerList(Context context) {
        ArrayList<OperationItem> list = new ArrayList<OperationItem>();
        Resources res = context.getResources();
        // The parser holds resources and is always closed in the finally block below.
        XmlResourceParser parser = context.getResources().getXml(R.xml.default_banner);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            // Advances to the first start tag and throws if it is not "shelf". The exception is
            // caught below.
            XmlUtils.beginDocument(parser, GOODS_BEG);
            final int depth = parser.getDepth();
            int type;
            // Loops until the root's own end tag at the recorded depth, or the end of the
            // document. Every start tag inside the root, at any nesting depth, produces one item.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // Resolves the current element's attributes against the banner styleable. The
                // TypedArray must be recycled after use, which happens right after the item is
                // built.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.banner);
                OperationItem item = getBannerItem(context, res, a);
                list.add(item);
                a.recycle();
            }
        } catch (Exception e) {
            // Clears the list so that a parse error yields an empty list rather than a partial
            // one.
            list.clear();
            LogUtil.e(LOG_TAG, "getDefaultBannerList exception");
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return list;
    }

    private static OperationItem getBannerItem(Context context, Resources res, TypedArray a) {
        OperationItem item = new OperationItem();
        // Index 0 is the first attribute of R.styleable.banner, read as the drawable's resource
        // name.
        item.setImageId(getResourceId(context, res, a.getString(0)));
        return item;
    }
}
