/*
 * Builds and sends the HTTP GET requests of the upgrade flow: an update check, a resumable APK
 * download, a log upload and a plain request that carries the user agent, plus two connectivity
 * checks. Each request method collects query pairs through assembleNameValuePair and collects
 * client parameters, such as the user agent and, on a WAP connection, the mobile default proxy.
 * Some also add request headers. All of it goes to HttpHelper.executeHttpGet. Device fields (IMEI,
 * model, ROM, network type) come from the caller's context, while the check's product, version and
 * md5 describe the target package.
 */
package com.obtatec.appupgrade.jar.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obtatec.appupgrade.common.utils.ApkCreater;
import com.obtatec.appupgrade.jar.config.EnvConfig;
import com.obtatec.appupgrade.jar.config.NetConfig;
import com.obtatec.appupgrade.jar.exception.AppUpgradeException;
import com.obtatec.appupgrade.jar.exception.AppUpgradeNetException;
import com.obtatec.appupgrade.jar.logic.CheckManager;
import com.obtatec.appupgrade.jar.utils.CommonUtils;
import com.obtatec.appupgrade.jar.utils.Log;
import com.obtatec.appupgrade.jar.utils.NetworkUtils;
import com.obtatec.appupgrade.jar.utils.SystemPropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class HttpUtils {
    private static final boolean DEBUG = true;
    /**
     * Caps each download chunk at 8 MiB (8,388,608 bytes), but only in the WAP branch of
     * downloadApk; other connections request the rest of the file in one range.
     */
    private static final int MAX_REQ_LENGTH = 8 * 1024 * 1024; // 8M
    private static final String TAG = "HttpUtils";
    /**
     * Operation codes meant to be passed as the "op" argument of uploadLog, which sends them
     * unchanged as the "op" query value.
     */
    public static final int UPLOAD_LOG_OP_END_DOWNLOAD = 11100;
    public static final int UPLOAD_LOG_OP_START_DOWNLOAD = 12100;
    public static final int UPLOAD_LOG_OP_SUCCESS_INSTALL = 13100;
    public static final int UPLOAD_LOG_OP_FAIL_INSTALL = 14100;


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the null check yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = connMgr.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs both an accepted network type and the CONNECTED state; a connecting or suspended
     * network, or no active network at all, gives false.
     */
    public static boolean isWIFIConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = connMgr.getActiveNetworkInfo();
        if (ni != null) {
            int type = ni.getType();
            if ((ConnectivityManager.TYPE_WIFI == type || 6 == type)
                    && ni.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The test host is returned only while EnvConfig reports a test environment; otherwise the
     * production host is returned.
     */
    public static String getServerHost() {
        if (EnvConfig.isTestEnv()) {
            return "http://test1.obtatec.com";
        }
        return "http://update.obtatec.com";
    }
    
    /**
     * Delegates with forbidIncUpgrade set to false, so the patch parameters may still be sent when
     * the other incremental conditions hold.
     */
    public static HttpEntity checkVersion(Context context, CheckManager.Request request, String packageName)
            throws AppUpgradeException {
        return checkVersion(context, request, packageName, false);
    }

    // 检查更新
    public static HttpEntity checkVersion(Context context, CheckManager.Request request, String packageName,
            boolean forbidIncUpgrade) throws AppUpgradeNetException {
        Log.d(TAG, "checkVersion");
        // The client context belongs to packageName, so product, version, display version and APK
        // md5 describe the app being upgraded rather than the caller.
        Context clientContext = CommonUtils.getClientContext(context, packageName);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        assembleNameValuePair("product", clientContext.getPackageName(), nameValuePairs);
        assembleNameValuePair("version", String.valueOf(CommonUtils.getVersionCode(clientContext)),
                nameValuePairs);
        assembleNameValuePair("displayVersion", CommonUtils.getVersion(clientContext),
                nameValuePairs);
        String netType = NetworkUtils.getNetworkType(context);
        if (!TextUtils.isEmpty(netType)) {
            assembleNameValuePair("nt", netType, nameValuePairs);
        }
        assembleNameValuePair("imei", SystemPropertiesUtils.getImei(context), nameValuePairs);
        assembleNameValuePair("rom", getRom(), nameValuePairs);
        assembleNameValuePair("model", SystemPropertiesUtils.getModel(), nameValuePairs);
        String platform = SystemPropertiesUtils.getPlatform();
        if (!TextUtils.isEmpty(platform)) {
            assembleNameValuePair("platform", platform, nameValuePairs);
        }
        String channel = request.getChannel();
        if(!TextUtils.isEmpty(channel)) {
            assembleNameValuePair("chan", channel, nameValuePairs);
        }
        // The patch flag and diffVer=1 are sent only when all four conditions hold; passing
        // forbidIncUpgrade=true always forces a full-package check.
        if (CommonUtils.isIncUpgradeSupport(clientContext) && !forbidIncUpgrade && request.isIncUpgrade()
                && ApkCreater.hasIncSoFile()) {
            assembleNameValuePair("patch", String.valueOf(Boolean.TRUE), nameValuePairs);
            assembleNameValuePair("diffVer", String.valueOf(1), nameValuePairs);
        }
        // Hashes the installed APK of the target package; if the md5 helper returns null,
        // assembleNameValuePair silently drops the "md5" pair.
        String md5 = CommonUtils.getFileMd5(new File(CommonUtils.getClientApkPath(clientContext)));
        assembleNameValuePair("md5", md5, nameValuePairs);
        String checkUrl = request.getCheckUrl();
        // A check URL carried by the request overrides the configured one; a null or empty value
        // falls back to NetConfig.
        if (TextUtils.isEmpty(checkUrl)) {
            checkUrl = NetConfig.getCheckUrl();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // On a WAP connection, traffic is routed through the mobile default proxy host and port,
        // as the download and sendHttpRequest paths also do.
        if (NetworkUtils.isWapConnection(context)) {
            params.put(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
                    NetworkUtils.CONNECTION_MOBILE_DEFAULT_HOST,
                    NetworkUtils.CONNECTION_MOBILE_DEFAULT_PORT));
        }
        params.put(CoreProtocolPNames.USER_AGENT,
                CommonUtils.getUaString(SystemPropertiesUtils.getImei(context)));
        return HttpHelper.executeHttpGet(checkUrl, nameValuePairs, false, params, null);
    }

    /**
     * currentLength is the number of bytes already held. Off WAP, a non-zero value adds an open
     * Range "bytes=N-" to resume to the end, and zero sends no Range, so the whole file comes
     * back.
     */
    public static HttpEntity downloadApk(Context context, String url, int currentLength,
            int fileSize) throws AppUpgradeNetException {
        Log.d(TAG, "downloadApk curlen = " + currentLength + "  fileSize = " + fileSize);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(CoreProtocolPNames.USER_AGENT,
                CommonUtils.getUaString(SystemPropertiesUtils.getImei(context)));
        Map<String, String> requestHeaders = new HashMap<String, String>();
        if (!NetworkUtils.isWapConnection(context)) {
            Log.d(TAG, "-------wifi download!");
            if (currentLength != 0) {
                String range = "bytes=" + currentLength + "-";
                requestHeaders.put("Range", range);
            }
        } else {
            Log.d(TAG, "wap download!");
            params.put(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
                    NetworkUtils.CONNECTION_MOBILE_DEFAULT_HOST,
                    NetworkUtils.CONNECTION_MOBILE_DEFAULT_PORT));
            // On WAP every request is bounded. For example, currentLength 0 and fileSize
            // 20,000,000 give "bytes=0-8388608". From 16,777,216 the seek point 25,165,824 passes
            // fileSize, so the range is "bytes=16777216-20000000".
            int seekPoint = currentLength + MAX_REQ_LENGTH;
            String range = "bytes=" + currentLength + "-"
                    + (seekPoint > fileSize ? fileSize : seekPoint);
            requestHeaders.put("Range", range);
        }
        return HttpHelper.executeHttpGet(url, nameValuePairs, false, params, requestHeaders);
    }

    /**
     * Passes null for both params and headers, so unlike the other requests no user agent or WAP
     * proxy is applied to the log upload.
     */
    public static HttpEntity uploadLog(Context context, int op) throws AppUpgradeNetException {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        assembleNameValuePair("Authorization", "YOUR_AUTHORIZATION_KEY", nameValuePairs);
        assembleNameValuePair("app", "APPUPG", nameValuePairs);
        assembleNameValuePair("imei", SystemPropertiesUtils.getImei(context), nameValuePairs);
        assembleNameValuePair("model", SystemPropertiesUtils.getModel(), nameValuePairs);
        String netType = NetworkUtils.getNetworkType(context);
        if (!TextUtils.isEmpty(netType)) {
            assembleNameValuePair("nt", netType, nameValuePairs);
        }
        assembleNameValuePair("rom", getRom(), nameValuePairs);
        assembleNameValuePair("op", String.valueOf(op), nameValuePairs);
        return HttpHelper.executeHttpGet(NetConfig.getLogUrl(), nameValuePairs, false,
                null, null);
    }
    
    /**
     * 针对ROM版本是S3N02这样的，只取数字，之前的需要忽略
     */
    private static String getRom() {
        // Drops everything before the first digit: "S3N02" has its first digit at index 1 and
        // yields "3N02". A version with no digit keeps index 0 and is returned whole.
        String romVersion = SystemPropertiesUtils.getRomVersion();
        String regex = "\\d";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(romVersion);
        int index = 0;
        if (m.find() && !("").equals(m.group())) { // 判断是否字符串中就含数字
            index = m.start();
        }
        return romVersion.substring(index);
    }

    /**
     * Only null values are skipped; an empty string is still added as a key with an empty value.
     */
    private static void assembleNameValuePair(String key, String value,
            List<NameValuePair> nameValuePairs) {
        if (value != null) {
            nameValuePairs.add(new BasicNameValuePair(key, value));
        }
    }

    /**
     * 发送携带User-Agent的请求
     */
    public static void sendHttpRequest(String url, Context context) {
        // Exceptions are caught and printed, never rethrown, so callers get no sign of failure.
        // The log line prints the content stream object itself, not the response body.
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(CoreProtocolPNames.USER_AGENT,
                    CommonUtils.getUaString(SystemPropertiesUtils.getImei(context)));
            if(NetworkUtils.isWapConnection(context)) {
                params.put(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
                        NetworkUtils.CONNECTION_MOBILE_DEFAULT_HOST,
                        NetworkUtils.CONNECTION_MOBILE_DEFAULT_PORT));
            }
            
            Log.d(TAG, "sendHttpRequest() result = " + HttpHelper.executeHttpGet(url, nameValuePairs, false,
                    params, null).getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
