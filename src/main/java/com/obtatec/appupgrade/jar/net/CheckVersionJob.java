/*
 * Checks a server for a newer build of the package and reports the outcome through the request's
 * callback. run reads the upgrade state from mAppUpgrade and moves it to CHECKING. It then fetches
 * and decodes the response with parseEntity, parses it, and stores the result in NewVersionPrefs.
 * Each outcome is sent as one of the MSG codes, and handleJobMessage turns that code into a state
 * change and an onResult or onError call. A check is refused while the state is CHECKING,
 * DOWNLOADING or INSTALLING.
 */
package com.obtatec.appupgrade.jar.net;

import android.content.Context;
import android.os.Message;

import com.obtatec.appupgrade.jar.exception.AppUpgradeException;
import com.obtatec.appupgrade.jar.exception.AppUpgradeNetException;
import com.obtatec.appupgrade.jar.exception.AppUpgradeParserException;
import com.obtatec.appupgrade.jar.logic.CheckManager;
import com.obtatec.appupgrade.jar.logic.State;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;
import com.obtatec.appupgrade.jar.net.parser.CheckVersionParser;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CheckVersionJob extends Job {
    private static final String TAG = "CheckVersionJob";
    private CheckManager.Request mRequest;
    /**
     * Copied from the request once, in the constructor. When true, a check in READY_TO_DOWNLOAD or
     * any state reaching the default branch is forced back to INITIAL and run again, instead of
     * reporting the stored result.
     */
    private boolean isIgonre;
    
    public CheckVersionJob(Context context, String appName, CheckManager.Request request){
        super(context, appName);
        this.mRequest = request;
        isIgonre = mRequest.isIgnore();
    }
    
    @Override
    public void run() {
        // The state is read once for the switch; the default branch reads it again after the
        // optional reset to INITIAL.
        final State state = mAppUpgrade.getState();
        Log.d(TAG, "^_^check start state = " + state);
        
        switch (state) {
            case CHECKING:
                sendMessage(MSG.MSG_CHECKING);
                break;
            case DOWNLOADING:
            case INSTALLING:
                sendMessage(MSG.MSG_ALREADY_UPDATE);
                break;
            case READY_TO_DOWNLOAD:
                if (!isIgonre) {
                    sendMessage(MSG.MSG_HAVE_NEW_VERSION);
                    return;
                }
                // fall through: an ignored check restarts from INITIAL
            default:
                // Without ignore, any state other than INITIAL that reaches here, for example
                // DOWNLOAD_PAUSED, is logged, and the method returns without sending a message.
                if (isIgonre) {
                    mAppUpgrade.setState(State.INITIAL);
                }
                if (mAppUpgrade.getState() != State.INITIAL) {
                    Log.e(TAG, "error state = " + mAppUpgrade.getState());
                    return;
                }
                
                // Set before the network call, so a later run that reads the state while this one
                // is in progress gets MSG_CHECKING.
                mAppUpgrade.setState(State.CHECKING);
                if (HttpUtils.isNetworkAvailable(mContext)) {
                    String str = null;
                    try {
                        final HttpEntity entity = HttpUtils.checkVersion(mContext, mRequest, mPackageName);
                        // Any network or decode failure leaves str null, which is reported below
                        // as a server connection error; an empty body means the server has no
                        // newer version.
                        str = parseEntity(entity, "UTF-8");
                    } catch (AppUpgradeNetException e) {
                        e.printStackTrace();
                    } catch (AppUpgradeException e) {
                        e.printStackTrace();
                    }
                    
                    if (str == null) {
                        sendMessage(MSG.MSG_SERVER_CONNECTION_ERROR);
                        return;
                    }
                    
                    if (!"".equals(str)) {
                        final CheckVersionParser parser = new CheckVersionParser(mContext, mPackageName);
                        NewVersion newVersion;
                        try {
                            newVersion = parser.parser(str);
                        } catch (AppUpgradeParserException e) {
                            Log.e(TAG, "checkversion parser error: " + str);
                            sendMessage(MSG.MSG_SERVER_CONNECTION_ERROR);
                            return;
                        }
                        //store newVersion
                        NewVersionPrefs prefs = new NewVersionPrefs(mContext, mPackageName);
                        NewVersion oldVersion = prefs.getNewVersion();
                        //判断新老版本
                        int oldVersionCode = oldVersion.getVersion();
                        // A stored code of 0 is treated as nothing stored. Example: stored 5 and
                        // fetched 6 marks the new record as over the old one, which makes
                        // DownloadJob delete the old file and pick a fresh local path; stored 6
                        // and fetched 6 leaves the flag as parsed.
                        if (oldVersionCode != 0 && oldVersionCode != newVersion.getVersion()) {//已存储的版本与新版本不同
                            newVersion.setIsOverOld(true);
                        }
                        Log.d(TAG, "oldVerion = " + oldVersion);
                        Log.d(TAG, "newVerion = " + newVersion);
                        // Saved before the message is sent, so later reads of NewVersionPrefs,
                        // such as DownloadJob's, see this record.
                        prefs.setNewVersion(newVersion);
                        sendMessage(MSG.MSG_HAVE_NEW_VERSION);
                    } else {
                        sendMessage(MSG.MSG_HAVE_NO_VERSION);
                    }
                } else {
                    sendMessage(MSG.MSG_NETWORK_UNAVAILABLE);
                }
                break;
        }
    }
    
    private static final class MSG {
        static final int MSG_HAVE_NEW_VERSION = 100+1;    
        static final int MSG_CHECKING = 100+2;
        static final int MSG_NETWORK_UNAVAILABLE = 100+3;
        static final int MSG_SERVER_CONNECTION_ERROR = 100+4;    
        static final int MSG_HAVE_NO_VERSION = 100+5;
        static final int MSG_ALREADY_UPDATE = 100+6;
    }
    
    @Override
    protected void handleJobMessage(Message msg) {
        CheckManager.CheckCallBack callBack = mRequest.getCallBack();
        switch (msg.what) {
            //检测到新版本
            case MSG.MSG_HAVE_NEW_VERSION:
                //判断当前状态，正常则设置状态为“准备下载”，否则记录错误
                if (mAppUpgrade.getState() == State.CHECKING) {
                    mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                } else {
                    Log.e(TAG, "checkversion state error: " + mAppUpgrade.getState());
                }
                // A check that found READY_TO_DOWNLOAD already set and was not ignored also
                // arrives here: the state stays READY_TO_DOWNLOAD, an error is logged, and
                // onResult(true) is still delivered.
                callBack.onResult(true);
                break;
            //正在进行检测
            case MSG.MSG_CHECKING:
                // The busy replies, this one and MSG_ALREADY_UPDATE, leave the state alone because
                // another run is using it.
                callBack.onError(2001);
                break;
            //网络不可用，网络异常
            case MSG.MSG_NETWORK_UNAVAILABLE:
                // Failures and a no-version result return the state to INITIAL, so the next check
                // can start.
                mAppUpgrade.setState(State.INITIAL);
                callBack.onError(1001);
                break;
            //连接异常，获取的结果非法
            case MSG.MSG_SERVER_CONNECTION_ERROR:
                mAppUpgrade.setState(State.INITIAL);
                callBack.onError(1002);
                break;
            //检测完毕，没有新版本
            case MSG.MSG_HAVE_NO_VERSION:
                mAppUpgrade.setState(State.INITIAL);
                callBack.onResult(false);
                break;
            //已经检测到新版，正在下载或安装
            case MSG.MSG_ALREADY_UPDATE:
                callBack.onError(2002);
                break;
        }
    }
    
    /**
     * Reads the whole body as text in charSet and joins lines without separators. Throws
     * AppUpgradeException when the entity is not streaming or reading fails; once reading has
     * started, the entity is passed to consume in the finally block.
     */
    private static String parseEntity(final HttpEntity entity, final String charSet) throws AppUpgradeException {
        Log.d(TAG, "parseEntity");
        if (!entity.isStreaming()) {//验证输入流是否可读
            throw new AppUpgradeException("INVALID_RECEIVE_DATA");
        }
        
        InputStream instream = null;
        BufferedReader reader = null;
        boolean isGZip = false;
        
        final Header encoding = entity.getContentEncoding();
        // Matches Content-Encoding case-insensitively as a substring, so both gzip and x-gzip
        // select the GZIPInputStream with a 2048-byte buffer.
        if(encoding != null && encoding.getValue().toLowerCase().indexOf("gzip") != -1){
            isGZip = true;
        }
        
        final StringBuffer sb = new StringBuffer();
        try {
            instream = entity.getContent();
            if (!isGZip) {
                reader = new BufferedReader(new InputStreamReader(instream, charSet));
            } else {
                reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream, 2048), charSet));
            }
            
            String line = null;
            while(null != (line = reader.readLine())){
                sb.append(line);
            }
        } catch (IOException e) {
            throw new AppUpgradeException("INVALID_NEWWORK");
        } finally {
            // Close errors are only printed, so they never replace the returned text or the read
            // exception.
            try {
                if (reader != null)
                    reader.close();
                if (instream != null)
                    instream.close();
                consume(entity);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return sb.toString();
    }
}
