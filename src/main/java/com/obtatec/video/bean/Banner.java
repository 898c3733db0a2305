/*
 * Public holder for an OperationItem list plus a count.
 */
package com.obtatec.video.bean;

import java.util.ArrayList;

public class Banner {
    /**
     * Not tied to items.size() by this class.
     */
    public int count;
    public ArrayList<OperationItem> items = new ArrayList<OperationItem>();
}
