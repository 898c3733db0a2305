/*
 * Shows the installed version in the action bar title and lets the user start an update check from
 * a button. A click first checks connectivity, then delegates to one lazily created
 * AppUpgradeCheck built with this Activity and with the no-version toast enabled, so a manual
 * check reports when nothing newer exists. The two contact text views take the skin's primary
 * content colour.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.utils.NetworkUtil;
import com.obtatec.video.utils.SkinMgr;

public class CurrentVersionActivity extends BaseActivtiy{
    private static final String LOG_TAG = "CurrentVersionActivity";
    private AmigoActionBar mActionBar;
    
    private AppUpgradeCheck mAppUpgradeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_version_activity);
        initActionBar();
        
        Button mCheckUpgrade = (Button)findViewById(R.id.check_button);
        mCheckUpgrade.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected(getApplicationContext());
                // Without a network only a toast is shown, and no AppUpgradeCheck is created.
                if(isNetworkConnected) {
                    checkUpgradeInfo();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        TextView wx_account = (TextView) findViewById(R.id.wx_account);
        TextView qq_account = (TextView) findViewById(R.id.qq_account);
        wx_account.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
        qq_account.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
    }

    private void checkUpgradeInfo() {
        if(mAppUpgradeCheck == null) {
            // Passing this Activity matters because the download-complete step casts the context
            // to Activity; true enables the no-new-version toast. Later clicks reuse this
            // instance, and each call re-initializes the upgrade object.
            mAppUpgradeCheck = new AppUpgradeCheck(this, true);
        }
        mAppUpgradeCheck.checkUpgradeInfo();
    }
    
    private void initActionBar() {
        mActionBar = getAmigoActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The version name is appended directly after the label. When it can't be read, getVersion
        // returns an empty string and only the label shows.
        mActionBar.setTitle(getString(R.string.current_version) + getVersion());
        
        mActionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private String getVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 requests basic package info only. A null versionName and a missing package
            // both fall through to the empty return.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            if(version != null) {
                return version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
