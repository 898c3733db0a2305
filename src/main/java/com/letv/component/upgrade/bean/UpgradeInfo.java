/*
 * Holds the upgrade server's answer as a LetvBaseBean, so a parser can return it as a
 * LetvDataHull's dataEntity. Fields are set one by one through setters. UpgradeManager reads the
 * title, description and silent-install flag when it offers the downloaded apk.
 */
package com.letv.component.upgrade.bean;

import com.letv.component.core.http.bean.LetvBaseBean;

import java.util.ArrayList;

/**
 * The upgrade server's answer ("data"): the newest version, where to get it and how to prompt.
 * upgrade 1 = a newer version exists; uptype 1 = forced upgrade.
 */
public class UpgradeInfo implements LetvBaseBean {
    /**
     * Fixed because the class is Serializable through LetvBaseBean, which keeps stored or passed
     * copies compatible.
     */
    private static final long serialVersionUID = 1L;
    private String version;
    private String title;
    private String desc;
    private int uptype;
    private String upurl;
    private int upgrade;
    private String appName;
    /**
     * Ints, not booleans. LetvUtil.installApk installs silently only when the isSilentInstall
     * value it receives equals 1 and the device also has root.
     */
    private int isSilentDownload;
    private int isSilentInstall;
    /**
     * relatedInfoString, relatedcheck, promptAlways, isPrompt and silentNotice have setters only,
     * so their values can be stored but not read back through this class.
     */
    private String relatedInfoString;
    private int relatedcheck;
    private int promptAlways;
    private int promptInterval;
    /**
     * LetvUtil.checkFileIsIntegrated compares such a hex MD5 without regard to case, and returns
     * false for a null or empty one.
     */
    private String fileMd5;
    private int isPrompt;
    private String verName;
    private String silentNotice;
    /**
     * The related apps to update, each a RelatedAppUpgradeInfo; setter only, and the list
     * reference is stored as passed.
     */
    private ArrayList<RelatedAppUpgradeInfo> needUpgradeList;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getUptype() { return uptype; }
    public void setUptype(int uptype) { this.uptype = uptype; }
    public String getUpurl() { return upurl; }
    public void setUpurl(String upurl) { this.upurl = upurl; }
    public int getUpgrade() { return upgrade; }
    public void setUpgrade(int upgrade) { this.upgrade = upgrade; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getIsSilentDownload() { return isSilentDownload; }
    public void setIsSilentDownload(int isSilentDownload) { this.isSilentDownload = isSilentDownload; }
    public int getIsSilentInstall() { return isSilentInstall; }
    public void setIsSilentInstall(int isSilentInstall) { this.isSilentInstall = isSilentInstall; }
    public void setRelatedInfoString(String relatedInfoString) { this.relatedInfoString = relatedInfoString; }
    public void setRelatedcheck(int relatedcheck) { this.relatedcheck = relatedcheck; }
    public void setPromptAlways(int promptAlways) { this.promptAlways = promptAlways; }
    public int getPromptInterval() { return promptInterval; }
    public void setPromptInterval(int promptInterval) { this.promptInterval = promptInterval; }
    public String getFileMd5() { return fileMd5; }
    public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
    public void setIsPrompt(int isPrompt) { this.isPrompt = isPrompt; }
    public String getVerName() { return verName; }
    public void setVerName(String verName) { this.verName = verName; }
    public void setSilentNotice(String silentNotice) { this.silentNotice = silentNotice; }
    public void setNeedUpgradeList(ArrayList<RelatedAppUpgradeInfo> needUpgradeList) { this.needUpgradeList = needUpgradeList; }
}
