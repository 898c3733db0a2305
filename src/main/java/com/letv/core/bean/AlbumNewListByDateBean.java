/*
 * Holds videos grouped in two levels of string-keyed maps: yearList maps each key to a MonthList,
 * which maps each key to a list of VideoBean; LinkedHashMap keeps keys in insertion order.
 */
package com.letv.core.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AlbumNewListByDateBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    public static class MonthList extends LinkedHashMap<String, ArrayList<VideoBean>> {

    }

    private LinkedHashMap<String,MonthList> yearList;

    public LinkedHashMap<String,MonthList> getYearList() {
        return yearList;
    }

    public void setYearList(LinkedHashMap<String,MonthList> yearList) {
        this.yearList = yearList;
    }

    @Override
    public String toString() {
        return "AlbumNewListByDateBean{" +
                "yearList=" + yearList +
                '}';
    }
}
