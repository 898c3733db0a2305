/*
 * Turns a JSON object of year keys, each holding month keys that map to arrays of video objects,
 * into an AlbumNewListByDateBean. Only keys made of digits are kept, and they are sorted
 * numerically ascending. Each month's videos are parsed with VideoParser. changeHashMap then
 * rebuilds each month map and the year map in reverse order, so both end up descending. Any
 * exception is printed and the method returns null.
 */
package com.letv.android.client.episode.parser;

import android.text.TextUtils;

import com.letv.core.bean.AlbumNewListByDateBean;
import com.letv.core.bean.AlbumNewListByDateBean.MonthList;
import com.letv.core.bean.VideoBean;
import com.letv.core.parser.LetvMobileParser;
import com.letv.core.utils.LogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumNewListByDateParser extends LetvMobileParser<AlbumNewListByDateBean> {

    @Override
    public AlbumNewListByDateBean parse(JSONObject object) throws JSONException {
        try {
            // Unwraps a "videoList" wrapper when present; otherwise the object itself is taken to
            // hold the year keys.
            if (has(object, "videoList")) {
                object = getJSONObject(object, "videoList");
            }
            VideoParser mVideoParser = new VideoParser();
            AlbumNewListByDateBean bean = new AlbumNewListByDateBean();
            Iterator<String> tmp = object.keys();
            ArrayList<String> yearLists = setNewDate(new ArrayList<String>(), tmp);
            LinkedHashMap yearListsMap = new LinkedHashMap();
            for (int i = 0; i < yearLists.size(); i++) {
                String yearKey = yearLists.get(i);
                LogInfo.log("DateLog", "year key = " + yearKey);
                JSONObject yearValue = getJSONObject(object, yearKey);
                MonthList monthsList = null;
                // When a year has no object value, monthsList stays null and changeHashMap(null,
                // null) stores null for that year.
                if (null != yearValue) {
                    monthsList = new MonthList();

                    Iterator<String> tmpM = yearValue.keys();
                    ArrayList<String> monthsLists = setNewDate(new ArrayList<String>(), tmpM);
                    for (int j = 0; j < monthsLists.size(); j++) {
                        String monthKey = monthsLists.get(j);
                        LogInfo.log("DateLog", "month key = " + monthKey);
                        JSONArray rec = getJSONArray(yearValue, monthKey);
                        ArrayList<VideoBean> listVideo = new ArrayList<VideoBean>();
                        // A missing or empty month array still stores an empty list under that
                        // month key.
                        if (null != rec && rec.length() > 0) {
                            for (int k = 0; k < rec.length(); k++) {
                                listVideo.add(mVideoParser.parse(rec.getJSONObject(k)));
                            }
                        }
                        monthsList.put(monthKey, listVideo);
                    }
                }
                // Stores the months reversed, giving descending order, e.g. 1,2,3 becomes 3,2,1.
                yearListsMap.put(yearKey, changeHashMap(monthsList, null));
            }

            // Reverses the ascending year keys into descending order, e.g. 2014,2015 becomes
            // 2015,2014.
            bean.setYearList((LinkedHashMap<String, MonthList>) changeHashMap(null, yearListsMap));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps only keys that are digits and sorts them numerically ascending, e.g.
     * "2015","total","2014" gives ["2014","2015"].
     */
    private ArrayList<String> setNewDate(ArrayList<String> list, Iterator<String> iterator) {
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (TextUtils.isDigitsOnly(next)) {
                list.add(next);
            }
        }
        Collections.sort(list, new MyComparator());
        return list;
    }

    /**
     * Compares keys as ints rather than strings, so "9" sorts before "10".
     */
    class MyComparator implements Comparator<String> {
        public int compare(String object1, String object2) {
            int one = Integer.parseInt(object1);
            int two = Integer.parseInt(object2);
            if (one > two) {
                return 1;
            } else if (one == two) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * Uses yearList when it is non-null, otherwise monthList. Keys and values are copied into
     * arrays in iteration order and then reinserted from the last to the first, which reverses the
     * order. When both arguments are null, the result is null.
     */
    public Object changeHashMap(MonthList monthList, LinkedHashMap<String, MonthList> yearList) {
        int mapLen = monthList == null ? 0 : monthList.size();
        if (null != yearList) {
            mapLen = yearList.size();
        }

        String arrayKeyList[] = new String[mapLen];
        Object arrayValuesList[] = new Object[mapLen];

        MonthList nMonthList = new MonthList();
        LinkedHashMap nYearList = new LinkedHashMap();

        Iterator iter = monthList == null ? null : monthList.keySet().iterator();
        if (null != yearList) {
            iter = yearList.keySet().iterator();
        }

        int i = 0;
        while (iter != null && iter.hasNext()) {
            String key = (String) iter.next();
            arrayKeyList[i] = key;
            if (null != monthList) {
                arrayValuesList[i] = monthList.get(key);
            }
            if (null != yearList) {
                arrayValuesList[i] = yearList.get(key);
            }

            i++;
        }

        if (null == monthList) {
            if (null == yearList) {
                return null;
            }
        } else {
            // Walks the arrays backwards from index mapLen-1 to 0, which is where the reversal
            // happens.
            while (--mapLen >= 0) {
                nMonthList.put(arrayKeyList[mapLen], (ArrayList<VideoBean>) arrayValuesList[mapLen]);
            }
            return nMonthList;
        }

        // Only reached when yearList is non-null, so the values are MonthList instances or null.
        while (--mapLen >= 0) {
            nYearList.put(arrayKeyList[mapLen], (MonthList) arrayValuesList[mapLen]);
        }
        return nYearList;

    }
}
