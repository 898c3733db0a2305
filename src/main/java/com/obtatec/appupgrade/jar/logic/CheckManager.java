/*
 * Packs a version check's options and callback into an immutable Request and turns it into a
 * CheckVersionJob Runnable. Nothing runs until the caller runs that job on a thread of its choice.
 */
package com.obtatec.appupgrade.jar.logic;

import android.content.Context;

import com.obtatec.appupgrade.jar.net.CheckVersionJob;

/** Builds a version check. */
public class CheckManager {

    public interface CheckCallBack {
        void onResult(boolean hasNewVersion);

        void onError(int errorCode);
    }

    public static class Request {
        private final String mChannel;
        private final boolean mIncUpgrade;
        private final String mCheckUrl;
        private final boolean mIgnore;
        /**
         * Gets true or false for a new version, or an error code, from the job.
         */
        private final CheckCallBack mCallBack;

        /**
         * @param checkUrl empty for the library's own check url
         * @param ignore true to check again even when a new version is already known
         */
        public Request(String channel, boolean incUpgrade, String checkUrl, boolean ignore,
                CheckCallBack callBack) {
            mChannel = channel;
            mIncUpgrade = incUpgrade;
            mCheckUrl = checkUrl;
            mIgnore = ignore;
            mCallBack = callBack;
        }

        public String getChannel() {
            return mChannel;
        }

        public boolean isIncUpgrade() {
            return mIncUpgrade;
        }

        public String getCheckUrl() {
            return mCheckUrl;
        }

        public boolean isIgnore() {
            return mIgnore;
        }

        public CheckCallBack getCallBack() {
            return mCallBack;
        }
    }

    /**
     * Only builds the job, so no check starts here; each call makes a new job, even for the same
     * package.
     */
    public static Runnable check(Context context, String packageName, Request request) {
        return new CheckVersionJob(context, packageName, request);
    }
}
