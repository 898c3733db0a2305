/*
 * Launches an external video player app for a given album ID and video ID, or shows a blocking
 * progress dialog while that player still needs installing. The IDs are stored in static fields
 * for the retry. When DismissDialog later cancels the dialog, the cancel listener calls
 * StartPlayerActivity again with them. The dialog and the IDs are shared static state, so one
 * launch request is tracked at a time.
 */
package com.obtatec.video.utils;

import lorrotia.app.AmigoProgressDialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Log;

import com.obtatec.video.R;

public class IqiyiUtil {
    
    private static String mAlbum_ID ;
    private static String mTV_ID ;
    
    private static  AmigoProgressDialog mProgressDialog;
   private static final String IQIYIPLAYERPKG = "com.qiyi.video.oemplayer";  
   public static final String PLAYED_STR_URL = "content://org.qiyi.android.videoplayer/provider/rc_tbl";
   public static final String FAVOR_STR_URL = "content://org.qiyi.android.videoplayer/provider/collection_tb1";
   
    /**
     * The launch URI carries the album ID as aid and the video ID as tvid, plus the fixed values
     * to=1, from_type=27, from_sub_type=109 and progress=0. It is sent to the player activity by
     * explicit component, in a new task, which a non-activity context needs.
     */
    public static void StartPlayerActivity(final Context context,String albumid,String tvid){
        Log.d("aqiplay","albumid="+albumid + ",tvid="+tvid);
         // keep the ids so the retry after the install dialog can use them
         mAlbum_ID = albumid;
         mTV_ID = tvid;
         boolean isToInstallIqiyPlayerApk = ApkInstallUtils.isNeedInstallApk(context, IQIYIPLAYERPKG);
         if (!isToInstallIqiyPlayerApk) {
            String QYPackage = IQIYIPLAYERPKG;
            String QYPlayerActivity = "org.iqiyi.video.activity.PlayerActivity";
          
            StringBuilder params = new StringBuilder(32);
            params.append("qiyimobile").append("://").append("self").append("/").append("res.made"); //播放入口
            params.append("?").append("identifier").append("=").append("qymobile");
             params.append("&").append("aid").append("=").append(mAlbum_ID);//长视频标识：专辑ID
             params.append("&").append("tvid").append("=").append(mTV_ID);//流分类唯一标识：视频ID
             params.append("&").append("to").append("=").append("1");
             params.append("&").append("from_type").append("=").append("27");
             params.append("&").append("from_sub_type").append("=").append("109"); 
             params.append("&").append("progress").append("=").append(0);
            Intent intent = new Intent();
            intent.setData(Uri.parse(params.toString()));
            intent.setComponent(new ComponentName(QYPackage,QYPlayerActivity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{   
            // While the install is pending, the launch waits until DismissDialog cancels this
            // dialog.
            showLoadingProgressDialog(context);
        }
     }
     
     
     /**
      * The dialog cannot be cancelled by the back key or an outside touch, so the retry in
      * onCancel runs only when code calls cancel, as DismissDialog does. Each call replaces the
      * stored dialog reference.
      */
     public static void showLoadingProgressDialog(final Context context) {
        mProgressDialog = new AmigoProgressDialog(context);
        mProgressDialog.setProgressStyle(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(context.getString(R.string.aqiinistal_progress));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StartPlayerActivity(context,mAlbum_ID,mTV_ID);
            }
        });
        mProgressDialog.show();
     }
     
    /**
     * Cancelling, rather than dismissing, fires the listener that retries the launch; if the
     * install is still needed then, a new dialog appears. Does nothing when no dialog was ever
     * created or it is no longer showing.
     */
    public static void DismissDialog() {
        Log.d("aqiInstall","mProgressDialog= "+mProgressDialog );
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) { 
            mProgressDialog.cancel();
        }
    }
    
}
