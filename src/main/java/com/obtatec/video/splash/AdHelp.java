/*
 * Fetches splash ad data, caches it and reports ad monitoring URLs. getNetAdItemBean requests a
 * response through OnlineUtil and can write it to a cache file, setting the cache flag in
 * VideoSpUtils. It then parses the response into an AdItemBean and starts the image download.
 * getLocalAdItemBean later reads that same cache file back, but only while the flag is set.
 * reportAd and reportFailedAd each call URLs on a new thread and keep failures as
 * "url::reportMax::adMax" lines in a second file, holding REPORT_FILE_LOCK so the two never
 * rewrite that file at the same time.
 */
package com.obtatec.video.splash;

import android.text.TextUtils;

import com.obtatec.video.MyApplication;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.FileUtil;
import com.obtatec.video.utils.LogUtil;
import com.obtatec.video.utils.OnlineUtil;
import com.obtatec.video.utils.StatisticsUtils;
import com.obtatec.video.utils.VideoSpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdHelp {
    private static final String LOG_TAG = "AdHelp";
    public static final int REPORT_TYPE_VIEW = 1;
    public static final int REPORT_TYPE_CLICK = 2;

    public static final String MUSIC_AD_LOCAL_FILE="/MusicLocalAdFile.txt";
    public static final String MUSIC_AD_REPORT_FILE="/MusicLocalAdReportFile.txt";

    /**
     * Separator between the URL and the two timestamps in each failed-report line; isProperItem
     * and reportFailedAd split on it, so the fields must stay in the order URL, report deadline,
     * ad deadline.
     */
    private static final String SEPERATE_AD_URL_AND_TIMESTAMP="::";

    /**
     * Serializes the report threads' read, modify and rewrite of the report file; without it a
     * concurrent reportAd and reportFailedAd could each read the old set, and the later write
     * would drop the other's changes.
     */
    private static final Object REPORT_FILE_LOCK = new Object();

    private AdHelp(){}

    /**
     * Returns null only when the fetch itself returns null; an adSource of "1" is counted as a
     * cached request. With isAdCache true, the raw response is saved and the cache flag set before
     * parsing, so a later getLocalAdItemBean can read it even if this caller drops the result.
     */
    public static AdItemBean getNetAdItemBean(String adSize,boolean isAdCache,String adSource){
        StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD请求的总量");
        if("1".equals(adSource)) {
            StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD缓存请求总量");
        }else{
            StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD实时请求总量");
        }
        AdItemBean adItemBean =new AdItemBean();
        String response = OnlineUtil.getAdItemBeanResponse(adSize,adSource);
        if(response == null){
            return null;
        }
        StatisticsUtils.postSplashEvent(MyApplication.getInstance(),"AD成功获取的总量");
        if(isAdCache) {
            setResponseToFile(response);
            VideoSpUtils.setIsAdCacheAvailable(MyApplication.getInstance().getApplicationContext(), true);
            StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD缓存成功获取的总量");
        }else{
            StatisticsUtils.postSplashEvent(MyApplication.getInstance(), "AD实时成功获取的总量");
        }
        // Parsing fills this bean in place and returns it even when a parse error is swallowed, so
        // the result is not null here.
        adItemBean =getBeanFromResponse(adItemBean, response);
        downloadAdPic(adItemBean,isAdCache);
        return adItemBean;
    }

    private static void downloadAdPic(AdItemBean adItemBean,boolean isAdCache) {
        if(adItemBean == null){
            return ;
        }
        // Cache fetches pass 10000 as the loader's wait value, real-time fetches pass 1000.
        int waitDEcodeTime=isAdCache?10000:1000;
        // The picture directory must exist before the loader writes into it; mkdir creates only
        // the last path segment, so its parent must already exist.
        createNewDirIfNotExsit(FilePathUtils.AD_PIC_PATH);
        OnlineUtil.loadMusicCoverPictureFromNetwork(FilePathUtils.AD_PIC_PATH, adItemBean.getRs().getImg().getIurl(), waitDEcodeTime);
    }

    private static void createNewDirIfNotExsit(String dirPath) {
        File dir=new File(dirPath);
        if(!dir.exists()) {
            if (!dir.mkdir()) {
                LogUtil.i(LOG_TAG, "createNewDirIfNotExsit");
            }
        }
    }

    /**
     * Returns null while the cache flag is unset; otherwise parses the single line stored by
     * setResponseToFile.
     */
    public static AdItemBean getLocalAdItemBean(){
        if(!VideoSpUtils.getIsAdCacheAvailable(MyApplication.getInstance().getApplicationContext())){
            return null;
        }
        AdItemBean adItemBean =new AdItemBean();
        String response = getResponseFromFile();
        adItemBean =getBeanFromResponse(adItemBean, response);
        return adItemBean;
    }
    /**
     * Every entry of "ads" is written onto the same bean, so with several entries the fields of
     * the last one remain. Any parse error is printed and swallowed, and the bean is returned as
     * far as it was filled.
     */
    private static AdItemBean getBeanFromResponse(AdItemBean beanResult, String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray jsonArray = jObj.getJSONArray("ads");
            if(jsonArray == null){
                return null;
            }
            int len = jsonArray.length();
            for (int i = 0 ; i < len ; ++i) {
                jObj = jsonArray.getJSONObject(i);
                setJsonToAdItemBean(beanResult,jObj);
            }}catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return beanResult;
    }

    /**
     * Null when no cache file has been written yet.
     */
    private static String getResponseFromFile() {
        File file = new File(FilePathUtils.AD_PATH+MUSIC_AD_LOCAL_FILE);
        if(!file.exists()){
            return null;}
        return getStringFromFile(file);
    }

    /**
     * Reads only the first line, which holds the whole response because setResponseToFile stores
     * it followed by one newline; returns null for an empty file or when reading fails.
     */
    private static String getStringFromFile(File file){
        BufferedReader reader = null;
        String line = null;
        try {
            FileInputStream is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = reader.readLine();
        } catch (Exception e) {
            LogUtil.d("MusicScanResultActivity", "fillListWithFileData Exception == " + e.toString());
            e.printStackTrace();
        }finally{
            try{
                if(reader!=null){
                    reader.close();}
            } catch (IOException e) {
                e.printStackTrace();}
        }
        return line;
    }

    /**
     * Replaces the cache file: the old one is deleted and recreated empty, then the response is
     * written as one UTF-8 line.
     */
    private static void setResponseToFile(String response) {
        if(FileUtil.createNewDirectory(FilePathUtils.AD_PATH)){
            LogUtil.i(LOG_TAG,"setResponseToFile create new directory successfully.");
        }
        File file=new File(FilePathUtils.AD_PATH+MUSIC_AD_LOCAL_FILE);

        deleteOldAndCreateNewFile(file);
        writeLocalAdItemBeanToFile(file, response);
    }

    /**
     * Writes the content plus a trailing newline in UTF-8, truncating the file; errors are only
     * logged, so callers cannot tell a write failed. Used for both the cache file and the report
     * file.
     */
    private static void writeLocalAdItemBeanToFile(File file,String content) {
        OutputStreamWriter fileWriter=null;
        StringBuilder sb=new StringBuilder();
        try {
            fileWriter=new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
                sb.delete(0,sb.length());
                sb.append(content);
                sb.append("\n");
                fileWriter.write(sb.toString());
        }catch (FileNotFoundException e) {
            LogUtil.d(LOG_TAG,"write third app list error e="+e.toString());
        }catch (Exception e){
            LogUtil.d(LOG_TAG,"write third app list error e="+e.toString());
        }finally {
            try{
                if(fileWriter!=null){
                    fileWriter.close();}
            } catch(Exception e) {
                LogUtil.d(LOG_TAG, "close filewriter error"); }
        }
    }

    /**
     * Copies known keys onto the bean, using -1 for missing numbers, an empty string for missing
     * text and an empty array for a missing URL list. The nested "rs" and "rs.img" objects are
     * required: if either is absent, getJSONObject throws, the catch swallows it, fields set
     * before that point remain and rs is left as it was.
     */
    private static void setJsonToAdItemBean(AdItemBean bean,JSONObject jsonObject) throws JSONException {
        try {
            bean.setId(jsonObject.has("id") ? jsonObject.getInt("id") : -1);
            bean.setTid(jsonObject.has("tid") ? jsonObject.getString("tid") : "");
            bean.setAs(jsonObject.has("as") ? jsonObject.getString("as") : "");
            bean.setTurl(jsonObject.has("turl") ? jsonObject.getString("turl") : "");

            if(jsonObject.has("vmurl")) {
                JSONArray jsonArray = jsonObject.getJSONArray("vmurl");
                if(jsonArray!=null){
                    String[] arr=new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();i++){
                        arr[i]=jsonArray.getString(i);}
                    bean.setVmurls(arr);
                }else{
                    bean.setVmurls(new String[0]);}
            }else{
                bean.setVmurls(new String[0]);}

            if(jsonObject.has("cmurl")) {
                JSONArray jsonArray = jsonObject.getJSONArray("cmurl");
                if(jsonArray!=null){
                    String[] arr=new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();i++){
                        arr[i]=jsonArray.getString(i);}
                    bean.setCmurls(arr);}
                else{
                    bean.setCmurls(new String[0]);}
            }else{
                bean.setCmurls(new String[0]);}

            bean.setVd(jsonObject.has("vd") ? jsonObject.getInt("vd") : -1);
            bean.setEt(jsonObject.has("et") ? jsonObject.getInt("et") : -1);
            bean.setEvd(jsonObject.has("evd") ? jsonObject.getInt("evd") : -1);
            bean.setIbd(jsonObject.has("ibd") ? jsonObject.getInt("ibd") : -1);
            bean.setMdd(jsonObject.has("mdd") ? jsonObject.getInt("mdd") : -1);
            AdResourceBean rs=new AdResourceBean();
            JSONObject jsonObject2 = jsonObject.getJSONObject("rs");
            rs.setRt(jsonObject2.has("rt") ? jsonObject2.getInt("rt") : -1);

            AdImgBean img=new AdImgBean();
            jsonObject2 = jsonObject2.getJSONObject("img");
            img.setIurl(jsonObject2.has("iurl")?jsonObject2.getString("iurl"):"");
            img.setW(jsonObject2.has("w")?jsonObject2.getInt("w"):-1);
            img.setH(jsonObject2.has("h")?jsonObject2.getInt("h"):-1);
            rs.setImg(img);
            bean.setRs(rs);

        }
        catch(Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Calls each non-empty URL once on a new thread; any answer other than "200" adds a line
     * tagged with both deadlines to the saved failure set. The set read from the file already
     * holds only unexpired lines and is written back, so this call also prunes expired entries.
     * Example: for URLs {a, b} where only b fails, with deadlines R and A, the line "b::R::A" is
     * added.
     */
    public static void reportAd(final String[] urlArray,final long reportMaxTimestamp,final long adMaxTimestamp){
        LogUtil.i(LOG_TAG, "reportAd/adMaxTimestamp" + adMaxTimestamp);
        new Thread(new Runnable() {
            public void run() {
                synchronized (REPORT_FILE_LOCK) {
                try {
                    if (urlArray == null) {
                        return;
                    }
                    // A null set means no report file exists yet, so start from an empty one.
                    HashSet<String> reportInfoSet = getAvailFailAdReportInfoSetFromFile();
                    if(reportInfoSet==null){
                        LogUtil.i(LOG_TAG, "reportAd/reportInfoSet=null");
                        reportInfoSet =new HashSet<>();}
                    String reportUrl;
                    String detailInfo;
                    String resultStr;
                    for (int i = 0; i < urlArray.length; i++) {
                        reportUrl=urlArray[i];
                        if(!TextUtils.isEmpty(reportUrl)){
                            resultStr=OnlineUtil.getResponsetringByHttpURLConnection(reportUrl, "","GET");
                            // Built for every URL but stored only on failure; the HashSet keeps a
                            // single copy of a line that is already present.
                            detailInfo=reportUrl+SEPERATE_AD_URL_AND_TIMESTAMP+reportMaxTimestamp+SEPERATE_AD_URL_AND_TIMESTAMP+adMaxTimestamp;

                            if("200".equals(resultStr)) {
                               LogUtil.i(LOG_TAG, "reportAd success url=" + reportUrl.substring(0,Math.min(40, reportUrl.length())));}
                            else {
                               LogUtil.i(LOG_TAG, "reportAd failed url=" + reportUrl.substring(0,Math.min(40, reportUrl.length())));
                               reportInfoSet.add(detailInfo); }
                        }
                    }
                    saveFailAdReportInfoToFile(reportInfoSet);
                }catch (Throwable e){
                    LogUtil.i(LOG_TAG, "reportAd=" + e.toString());
                }
                }
            }
        }).start();
    }

    /**
     * Retries every unexpired saved line once on a new thread, drops those that return "200" and
     * rewrites the file with the rest. Does nothing when no report file exists.
     */
    public static void reportFailedAd(){
        new Thread(new Runnable() {
            public void run() {
                synchronized (REPORT_FILE_LOCK) {
                try {
                HashSet<String> reportInfoSet;
                reportInfoSet=getAvailFailAdReportInfoSetFromFile();
                if(reportInfoSet==null){
                    LogUtil.i(LOG_TAG, "reportFailedAd/reportInfoSet=null");
                    return;}
                String reportUrl;
                String[] strings;
                String resultStr;
                // Iterates over a copy so that removing successes from reportInfoSet does not
                // disturb the iterator.
                HashSet<String> toFileReportInfoSet=(HashSet<String>)reportInfoSet.clone();
                Iterator<String> iter=toFileReportInfoSet.iterator();
                while(iter.hasNext()){
                    String temp=iter.next();
                    // Index 0 is the URL; the timestamps are not needed here because the read
                    // already filtered out expired lines.
                    strings=temp.split(SEPERATE_AD_URL_AND_TIMESTAMP);
                    reportUrl=strings[0];
                    if(!TextUtils.isEmpty(reportUrl)){
                        resultStr=OnlineUtil.getResponsetringByHttpURLConnection(reportUrl, "", "GET");
                        if("200".equals(resultStr)) {
                            LogUtil.i(LOG_TAG, "report_FailedAd success url=" + reportUrl.substring(0, Math.min(40, reportUrl.length())));
                            reportInfoSet.remove(temp);
                            }
                        else {
                            LogUtil.i(LOG_TAG, "report_FailedAd failed url=" + reportUrl.substring(0, Math.min(40, reportUrl.length())));}
                    }
                }
                saveFailAdReportInfoToFile(reportInfoSet);
                }catch (Throwable e){
                    LogUtil.i(LOG_TAG, "reportFailedAd=" + e.toString());
                }
                }
            }
        }).start();
    }

    /**
     * Joins the set one item per line; an empty set writes a file holding only a newline, which
     * the reader skips as an empty line.
     */
    private static void saveFailAdReportInfoToFile(HashSet<String> reportInfoSet) {
        if(reportInfoSet==null){
            return;}
        StringBuilder sb=new StringBuilder();
        String tempStr;
        Iterator<String> iter=reportInfoSet.iterator();
        while (iter.hasNext()) {
            tempStr=iter.next();
            sb.append(tempStr).append("\n");
        }
        saveThisAdReportInfo(sb.toString());
    }

    /**
     * Replaces the report file with the given text, creating AD_PATH first if it is missing.
     */
    private static void saveThisAdReportInfo(String reportInfoStr) {
        if(FileUtil.createNewDirectory(FilePathUtils.AD_PATH)){
            LogUtil.i(LOG_TAG,"save_ThisAdReportInfo create new directory successfully.");
        }
        File file=new File(FilePathUtils.AD_PATH+MUSIC_AD_REPORT_FILE);
        deleteOldAndCreateNewFile(file);
        writeLocalAdItemBeanToFile(file, reportInfoStr);
    }

    /**
     * Clears the file before each write; a failed delete or create is only logged, and the write
     * that follows still runs.
     */
    private static void deleteOldAndCreateNewFile(File file) {
        if(file.exists()){
            if(!file.delete()){
                LogUtil.i(LOG_TAG,"deleteOldAndCreateNewFile");
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "create file error");
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when the file does not exist; otherwise returns the lines that are
     * non-empty and pass isProperItem. A line that cannot be parsed throws inside isProperItem,
     * which ends the loop in the catch, and the lines collected before it are still returned.
     */
    private static HashSet<String> getAvailFailAdReportInfoSetFromFile(){
        File file = new File(FilePathUtils.AD_PATH+MUSIC_AD_REPORT_FILE);
        if(!file.exists()){return null;}
        HashSet<String> reportInfoSet =new HashSet<>();
        String reportInfoItemStr;
        BufferedReader reader = null;
        try {
            FileInputStream is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while(true) {
                reportInfoItemStr=reader.readLine();
                if(reportInfoItemStr==null){
                    break;
                }
                if(TextUtils.isEmpty(reportInfoItemStr)){
                    continue;
                }
                if(isProperItem(reportInfoItemStr)) {
                    reportInfoSet.add(reportInfoItemStr);
                }
            }
        } catch (Exception e) {
            LogUtil.d(LOG_TAG + "/", "getAvailFailAdReportInfoSetFromFile/Exception = " + e.toString());
            e.printStackTrace();
        }finally{
            try{
                if(reader!=null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reportInfoSet;
    }

    /**
     * Keeps a line only while both millisecond deadlines are after the current time. Example: at
     * time 5000, "u::6000::9000" is kept, while "u::6000::4000" is dropped because its ad deadline
     * has passed. Fewer than three fields, or a field that is not a number, makes this throw.
     */
    private static boolean isProperItem(String reportInfoItem) {
        String[] strings=reportInfoItem.split(SEPERATE_AD_URL_AND_TIMESTAMP);
        long reportMaxTimestamp=Long.valueOf(strings[1]);
        long adMaxTimestamp=Long.valueOf(strings[2]);
        long currentTimestamp=System.currentTimeMillis();
        LogUtil.d(LOG_TAG, "reportMaxTimestamp=" + reportMaxTimestamp + "/adMaxTimestamp=" + adMaxTimestamp + "/currentTimestamp=" + currentTimestamp);
        if(reportMaxTimestamp>currentTimestamp&&adMaxTimestamp>currentTimestamp) {
            return true;
        }
        return false;
    }

    /**
     * A bean is proper while its deadline et lies ahead. A missing et is parsed as -1, which gives
     * -1000 ms, below any current time, so such a bean returns false.
     */
    public static boolean isProperAdItemBean(AdItemBean adItemBean){
        long curTimeStamp=System.currentTimeMillis();
        if(adItemBean==null){
            return false;}

        // et is in seconds; multiply as long to avoid int overflow
        if((adItemBean.getEt()*1000L)<=curTimeStamp) {
            return false;
        }
        return true;
    }
}
