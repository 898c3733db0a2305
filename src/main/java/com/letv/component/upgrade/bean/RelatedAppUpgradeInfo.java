/*
 * Plain data for one related app, filled through setters. Only some fields have getters, so
 * isDownloadSilent, isInstallSlient, relatedTitle and relatedFileMd5 can be set but not read back
 * through this class.
 */
package com.letv.component.upgrade.bean;

import java.io.Serializable;

/** A related app the upgrade server asks to update along with the client. */
public class RelatedAppUpgradeInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String version;
    private String downloadUrl;
    private String packageName;
    private String appName;
    private int isDownloadSilent;
    private int isInstallSlient;
    private String relatedTitle;
    private String relatedFileMd5;
    /**
     * verName is kept beside version as a separate text value; nothing here links the two.
     */
    private String verName;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setIsDownloadSilent(int isDownloadSilent) { this.isDownloadSilent = isDownloadSilent; }
    public void setIsInstallSlient(int isInstallSlient) { this.isInstallSlient = isInstallSlient; }
    public void setRelatedTitle(String relatedTitle) { this.relatedTitle = relatedTitle; }
    public void setRelatedFileMd5(String relatedFileMd5) { this.relatedFileMd5 = relatedFileMd5; }
    public String getVerName() { return verName; }
    public void setVerName(String verName) { this.verName = verName; }
}
