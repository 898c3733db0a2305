/*
 * Maps the "data" object of an upgrade reply onto an UpgradeInfo, including a list of related-app
 * entries. It inherits UpgradeBaseParser's code check. parse casts its argument to JSONObject, so
 * any other argument type throws ClassCastException.
 */
package com.letv.component.upgrade.core.upgrade;

import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeInfoParser extends UpgradeBaseParser {
    
    @Override
    public UpgradeInfo parse(Object s) throws Exception {
        
        JSONObject jsonObject = (JSONObject) s;
        // A null object gives a null result, and so does a reply without a "data" key.
        if (jsonObject == null) {
            return null;
        }
        
        UpgradeInfo upgradeInfo = null;
        if (jsonObject.has("data")) {
            // The UpgradeInfo is created as soon as the key exists. If "data" is not an object,
            // the caller still gets an UpgradeInfo with none of the setters below applied.
            upgradeInfo = new UpgradeInfo();
            JSONObject arrayJsonObject = jsonObject.optJSONObject("data");
            if (arrayJsonObject != null) {
                // optString and optInt do not throw on missing fields: absent strings become ""
                // and absent or non-numeric ints become 0, so a sparse reply yields defaults
                // instead of an exception.
                upgradeInfo.setVersion(arrayJsonObject.optString("version"));
                upgradeInfo.setTitle(arrayJsonObject.optString("title"));
                upgradeInfo.setDesc(arrayJsonObject.optString("desc"));
                upgradeInfo.setUptype(arrayJsonObject.optInt("uptype"));
                upgradeInfo.setUpurl(arrayJsonObject.optString("upurl"));
                upgradeInfo.setUpgrade(arrayJsonObject.optInt("upgrade"));
                upgradeInfo.setAppName(arrayJsonObject.optString("filename"));
                
                upgradeInfo.setIsSilentDownload(arrayJsonObject.optInt("silentdl"));
                // The server's silentinstall value read here is overwritten with 0 right after.
                // Only the related-apps branch below sets it again.
                upgradeInfo.setIsSilentInstall(arrayJsonObject.optInt("silentinstall"));
                //==============暂时无静默安装功能
                upgradeInfo.setIsSilentInstall(0);
                
                upgradeInfo.setRelatedInfoString(arrayJsonObject.optString("relatedinfo"));
                upgradeInfo.setRelatedcheck(arrayJsonObject.optInt("relatedcheck"));
                upgradeInfo.setPromptAlways(arrayJsonObject.optInt("promptalways"));
                upgradeInfo.setPromptInterval(arrayJsonObject.optInt("promptinterval"));
                
                upgradeInfo.setFileMd5(arrayJsonObject.optString("filemd5"));
                upgradeInfo.setIsPrompt(arrayJsonObject.optInt("isprompt"));
                upgradeInfo.setVerName(arrayJsonObject.optString("vername"));
                // This is set only when present; otherwise the field keeps whatever default
                // UpgradeInfo gives it.
                if(arrayJsonObject.has("silentnotice")){
                    upgradeInfo.setSilentNotice(arrayJsonObject.optString("silentnotice"));
                }
                
                if(arrayJsonObject.has("relatedapps")){
                    JSONArray dataArray = arrayJsonObject.optJSONArray("relatedapps");
                    ArrayList<RelatedAppUpgradeInfo> list = new ArrayList<RelatedAppUpgradeInfo>();
                    // Unlike the opt calls, getJSONObject throws JSONException when an element is
                    // not an object, and that aborts the whole parse.
                    if(dataArray != null && dataArray.length() > 0){
                        for(int i=0; i<dataArray.length(); i++){
                            JSONObject jsObj = dataArray.getJSONObject(i);
                            RelatedAppUpgradeInfo relatedAppUpgradeInfo = new RelatedAppUpgradeInfo();
                            relatedAppUpgradeInfo.setVersion(jsObj.optString("version"));
                            relatedAppUpgradeInfo.setDownloadUrl(jsObj.optString("upurl"));
                            relatedAppUpgradeInfo.setPackageName(jsObj.optString("pkgname"));
                            relatedAppUpgradeInfo.setAppName(jsObj.optString("filename"));
                            relatedAppUpgradeInfo.setIsDownloadSilent(jsObj.optInt("silentdl"));
                            relatedAppUpgradeInfo.setIsInstallSlient(jsObj.optInt("silentinstall"));
                            relatedAppUpgradeInfo.setRelatedTitle(jsObj.optString("relatedtitle"));
                            relatedAppUpgradeInfo.setRelatedFileMd5(jsObj.optString("filemd5"));
                            relatedAppUpgradeInfo.setVerName(jsObj.optString("vername"));
                            list.add(relatedAppUpgradeInfo);
                        }
                    }
                    upgradeInfo.setNeedUpgradeList(list);
                    // This is set to 1 whenever the "relatedapps" key exists, even when the array
                    // is empty or is not an array and the list stays empty. For example,
                    // "relatedapps": [] still gives silent install 1 and an empty list.
                    upgradeInfo.setIsSilentInstall(1);
                }
            }
        }
        
        return upgradeInfo;
    }
}
