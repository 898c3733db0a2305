/*
 * Collects device, build and app facts for the rest of the app: telephony IDs and network type,
 * SDK and ROM versions, screen size, locale, navigation bar presence, app version and UID. Static
 * getters reach system services through the application context of MyApplication's instance. The
 * instance methods instead use the TelephonyManager taken in the constructor, so they need an
 * instance first. Several static getters keep the first non-null answer in a static field and
 * serve it afterwards; a null result is fetched again on the next call. Missing values come back
 * as "", "NULL" or a fallback number, depending on the method.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.IWindowManager;
import android.view.WindowManager;

import com.obtatec.video.MyApplication;

import java.util.Locale;

public class DeviceUtil {
    public static final String TAG = "DeviceUtil";
    /**
     * Read once when the class loads, so a change to the property at runtime is not seen.
     */
    public static final boolean QCOM_SUPPORT = SystemProperties.get("ro.hardware").equals("qcom"); 
    // 当前使用的是否是高通的平台。

    private static int SDK_VERSION_CODE = -1;
    /**
     * Set only by the constructor and read by every instance method, so those methods work only on
     * an instance built with a Context that provides the telephony service.
     */
    TelephonyManager mTm;

    private static String mMacAddress;
    private static String mImei;
    private static String mAndroidID;
    private static String mModelType;
    private static String mRomVersion;
    private static String mIMSI;

    public DeviceUtil(Context frament) {
        mTm = (TelephonyManager) frament.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Falls back to "" when the model is null or empty, unlike getSdkVersion, which falls back to
     * "NULL".
     */
    public static String getPhoneVersion() {
        String dv = Build.MODEL;
        if (null != dv && 0 != dv.length()) {
            return dv;
        } else {
            return "";
        }
    }

    public static String getSdkVersion() {
        String sv = Build.VERSION.RELEASE;

        if (null != sv && 0 != sv.length()) {
            return sv;
        } else {
            return "NULL";
        }
    }

    /**
     * Only the GSM phone type gets a name; every other phone type reports "NULL".
     */
    public String getPhoneType() {
        String phoneType = "NULL";

        if (mTm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            phoneType = "GSM";
        }

        return phoneType;
    }

    public String getDeviceId() {

        String dv = mTm.getDeviceId();

        if (null != dv && 0 != dv.length()) {

            return dv;
        } else {
            return "NULL";
        }
    }

    /**
     * Uses the same fallback rule as getDeviceId, applied to the subscriber ID.
     */
    public String getSubscriberId() {
        String imsi = mTm.getSubscriberId();
        if (null != imsi && 0 != imsi.length()) {

            return imsi;
        } else {
            return "NULL";
        }

    }

    /**
     * Only GPRS, EDGE and UMTS are mapped to names; every other network type, LTE and unknown
     * included, stays "NULL".
     */
    public String getNetworkType() {
        String netType = "NULL";
        int type = mTm.getNetworkType();
        switch (type) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            netType = "GPRS";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            netType = "EDGE";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            netType = "UMTS";
            break;
        default:
            break;
        }
        return netType;
    }

    /**
     * SDK_VERSION_CODE starts at -1 to mark it as not yet read. The first call parses
     * Build.VERSION.SDK, and later calls return the stored number.
     */
    public static int getSdkVersionInt() {
        if (SDK_VERSION_CODE <= 0) {
            SDK_VERSION_CODE = Integer.parseInt(Build.VERSION.SDK);
        }
        return SDK_VERSION_CODE;
    }

    /**
     * The device counts as an emulator when the telephony device ID is null or equals the fixed
     * literal below. Any other ID, an empty string included, counts as a real device.
     */
    public static boolean isEmulator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei != null) {
            if (imei.equals("000000000000000")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The comparison is strictly greater: on SDK_INT 28, passing 28 gives false and passing 27
     * gives true.
     */
    public static boolean isCurrentSDKVersionHigher(int version) {
        int currentVersion = Build.VERSION.SDK_INT;

        if (currentVersion > version) {
            return true;
        }
        return false;
    }

    /**
     * Asks the window manager service, through its binder interface, about the default display.
     * Any Throwable is logged and reported as no navigation bar.
     */
    public static boolean isHasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
            hasNavigationBar = windowManager.hasNavigationBar(android.view.Display.DEFAULT_DISPLAY);
            Log.i(TAG, "isHasNavigationBar=" +hasNavigationBar);
        } catch (Throwable e) {
             Log.i(TAG, "isHasNavigationBar error=" + e);
            hasNavigationBar = false;
            
        }
        return hasNavigationBar;
    }

    /**
     * The ID is cached only once it is non-null, so a null answer is queried again on the next
     * call. A null or empty ID is returned as "".
     */
    public static String getIMEI() {
        if (mImei == null) {
            mImei = ((TelephonyManager) MyApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        if (null != mImei && 0 != mImei.length()) {
            return mImei;
        } else {
            return "";
        }
    }

    public static String getVersionName() {
        String versionName = getVersionName(MyApplication.getInstance().getApplicationContext().getPackageName());
        Log.i(TAG, "getVersionName() versionName=" + versionName);
        return versionName;
    }

    /**
     * Falls back to "0.0.0" when the package is not installed; otherwise returns whatever
     * versionName the package declares.
     */
    public static String getVersionName(String pkgName) {
        PackageManager p = MyApplication.getInstance().getApplicationContext().getPackageManager();
        String versionName = "0.0.0";
        try {
            PackageInfo pi = p.getPackageInfo(pkgName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "getVersionName versionName=" + versionName);

        return versionName;
    }

    /**
     * Read once from the system property and then served from mRomVersion; getModelTpye below
     * caches the model property the same way.
     */
    public static String getRomVersion() {
        if (null == mRomVersion) {
            mRomVersion = SystemProperties.get("ro.gn.gnromvernumber");
        }
        return mRomVersion;
    }
    
    
    public static String getModelTpye() {
    	if (null == mModelType) {
    		mModelType = SystemProperties.get("ro.product.model");
	    }
    	return mModelType;
    }
    
    /**
     * Formats the pixel size of the default display as width*height, for example "1080*1920".
     */
    public static String getDeviceResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    	String deviceResolution = String.valueOf(displayMetrics.widthPixels) +  "*" + String.valueOf(displayMetrics.heightPixels);
    	return deviceResolution;
    }
    

 

    /**
     * Reads one meta-data entry from this app's application element and returns its string form. A
     * missing key gives null. A missing meta-data bundle throws inside the try, and that also
     * yields null.
     */
    private String getChannelInfo(Context context, String channelName) {
        try {
                   ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                   Object value = ai.metaData.get(channelName);
           if (value != null) {
              return value.toString();
           }
        } catch (Exception e) {
            e.getCause();
            e.printStackTrace();
           }
        return null;
    }
    
    
   
    /**
     * Compares the upper-cased country of the configured locale with the country of Locale.CHINA,
     * "CN". For example, zh_TW yields "TW" and false, while en_CN yields true.
     */
    public static boolean isChineseEnv(Context aContext) {
        boolean isChs = false;
        try {
            String vaule = Locale.CHINA.getCountry();
            isChs = vaule.equals(aContext.getResources().getConfiguration().locale.getCountry().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChs;
    }
  
    /**
     * Lower-cases both the intent's data string and the path of its storage_volume extra. Returns
     * true when either contains "otg" or "sdcard1"; a volume path of /storage/sdcard1, for
     * example, gives true. A null intent or any exception gives false.
     */
    public static boolean isOtgOrSDBroadcast(Intent intent){
        boolean res = false;
        if(intent == null){
            return res;
        }
        try{
            String uri = intent.getDataString();
            String path = "";
            if(uri!=null){
                uri = uri.toLowerCase();
            }
            StorageVolume sv = (StorageVolume)intent.getParcelableExtra("storage_volume");
            if(sv!=null){
                path = sv.getPath();
                if(path!=null){
                    path = path.toLowerCase();
                }
            }
            Log.i(TAG, "isOtgBroad " + uri + ", " + path);
            
            if(uri != null && uri.contains("otg") || path != null && path.contains("otg")){
                res = true;
            }
            if(uri != null && uri.contains("sdcard1") || path != null && path.contains("sdcard1")){
                res = true;
            }
        }catch(Exception e){
            Log.i(TAG, "isOtgBroad " + e.toString());
            e.printStackTrace();
            res = false;
        }
        return res;
    } 
    
    /**
     * Cached once non-null, with the address taken from the current Wi-Fi connection info;
     * getAndroidID and getIMSI below cache the same way.
     */
    public static String getMacAddress() {
    	if (mMacAddress == null) {
	        WifiManager wifi = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        mMacAddress = info.getMacAddress();
    	}
        return mMacAddress;
    }
    
    
    public static String getAndroidID() {
    	if (mAndroidID == null) {
    		mAndroidID = Settings.Secure.getString(MyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    	}
        return mAndroidID;
    }
    
    public static String getIMSI() {
    	if (mIMSI == null) {
    		TelephonyManager mTelephonyMgr = (TelephonyManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    		mIMSI = mTelephonyMgr.getSubscriberId();
    	}
        return mIMSI;
    }
    
    /**
     * Returns the UID of the package with the fixed name, or -1 when no such package is installed.
     */
    public static int getUID() {
    	int uid = -1;
    	try {
			ApplicationInfo ai = MyApplication.getInstance().getPackageManager().getApplicationInfo("com.obtatec.video", PackageManager.GET_ACTIVITIES);
			uid = ai.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return uid;
    }
    
   
}
