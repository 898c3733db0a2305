/*
 * Forwards the serialized "Anthology" list of VideoBean objects from its launching intent to
 * DownLoadAnthologyActivity, started with FLAG_ACTIVITY_NEW_TASK, then finishes itself during
 * onCreate so it never stays on screen.
 */
package com.obtatec.video.download;

import android.content.Intent;
import android.os.Bundle;

import com.obtatec.video.BaseActivtiy;
import com.letv.core.bean.VideoBean;

import java.util.ArrayList;

public class DownLoadTempActivity extends BaseActivtiy {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VideoBean> videoBeans = (ArrayList<VideoBean>) getIntent().getSerializableExtra("Anthology");
        Intent intent = new Intent(this,DownLoadAnthologyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Anthology",videoBeans);
        startActivity(intent);
        finish();
    }
}
