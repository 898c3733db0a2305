/*
 * Gathers what a download needs into a Request and hands it, with the context and package name, to
 * a new DownloadJob. The Request holds the target directory, whether to delete the file when
 * verification fails, and the callback. The callback reports failures by code, state changes
 * through EventType and progress as a pair of sizes.
 */
package com.obtatec.appupgrade.jar.logic;

import android.content.Context;

import com.obtatec.appupgrade.jar.net.DownloadJob;
import com.obtatec.appupgrade.jar.net.HttpUtils;

/** Builds the download of the new version's file. */
public class DownloadManager {

    public enum EventType {
        DOWNLOAD_COMPLETE, DOWNLOAD_PAUSED, DOWNLOAD_INTERRUPT, DOWNLOADING
    }

    public interface DownloadCallBack {
        void onError(int errorCode);

        void onEvent(EventType event);

        /**
         * fileSize is the whole file and downloaded is the bytes so far, both as int.
         */
        void onDownloading(int fileSize, int downloaded);
    }

    public static class Request {
        private final String mLocalDirectory;
        private final boolean mDeleFileOnVerifyError;
        private final DownloadCallBack mCallBack;

        /**
         * @param localDirectory empty for the library's own directory
         */
        public Request(String localDirectory, boolean deleFileOnVerifyError,
                DownloadCallBack callBack) {
            mLocalDirectory = localDirectory;
            mDeleFileOnVerifyError = deleFileOnVerifyError;
            mCallBack = callBack;
        }

        public String getLocalDirectory() {
            return mLocalDirectory;
        }

        public boolean isDeleFileOnVerifyError() {
            return mDeleFileOnVerifyError;
        }

        public DownloadCallBack getCallBack() {
            return mCallBack;
        }
    }

    /**
     * Each call builds a separate job over the same request.
     */
    public static DownloadJob download(Context context, String packageName, Request request) {
        return new DownloadJob(context, packageName, request);
    }

    /** Whether the download may go on over the current network: any connected one. */
    public static boolean isSupportNetType(Context context, Request request) {
        // Only connectivity decides the answer, so a disconnected device gives false.
        return HttpUtils.isNetworkAvailable(context);
    }
}
