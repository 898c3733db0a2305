package com.obtatec.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtatec.video.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One day's camera videos, opened by "More" in the album list of VideoActivity: extras "title"
 * (the day) and "album_list" (ArrayList<VideoInfo>). A tap plays the video in MovieActivity with
 * the day's videos as its list; the play result is handed back so VideoActivity reloads its records.
 */
public class AlbumActivity extends BaseActivtiy {

    private ArrayList<VideoInfo> mAlbumList;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        mAlbumList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("album_list");
        if (mAlbumList == null) {
            mAlbumList = new ArrayList<VideoInfo>();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (VideoInfo info : mAlbumList) {
            names.add(info.mVideoName);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoUtils.playMyVideo(AlbumActivity.this,
                        Uri.fromFile(new File(mAlbumList.get(position).mVideoPath)), mAlbumList);
            }
        });
        setContentView(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
    }
}
