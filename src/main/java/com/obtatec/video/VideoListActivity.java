/*
 * Lists the videos of one directory and lets the user play, delete, rename or inspect them.
 * refreshDataList fills mInfoList from MediaStore rows whose parent path equals the intent's
 * directory, or, for the built-in system directory, from dealWithInner's plain file listing. It
 * joins each entry with its row in the play-record provider. setupView1 then binds the adapter and
 * getIcon loads thumbnails on a worker thread, with mHandler carrying worker results back to the
 * UI thread. exitFlag and mLoadIconIndex let onStop pause and onStart resume thumbnail loading,
 * and onActivityResult re-reads resume positions after playback returns.
 */
package com.obtatec.video;

import lorrotia.app.AmigoActionBar;
import lorrotia.app.AmigoActivity;
import lorrotia.app.AmigoAlertDialog;
import lorrotia.changecolors.ChameleonColorManager;
import lorrotia.widget.AmigoEditText;
import lorrotia.widget.AmigoListView;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.player.MovieActivity;
import com.obtatec.video.record.VideoRecordProvider;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StorageUtils;
import com.obtatec.video.utils.StringUtils;
import com.obtatec.video.utils.VideoSpUtils;
import com.obtatec.video.utils.VideoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds all list state in mInfoList, which both the UI thread and the loader threads read and
 * write; the adapter renders that list directly.
 */
public class VideoListActivity extends AmigoActivity {

    private static final String TAG = "VideoListActivityTag";

    /**
     * Message codes handled by mHandler. Worker threads post them so that adapter and view changes
     * happen on the UI thread.
     */
    private static final int EVENT_UPDATE_THUMBNAILS = 100;
    private static final int EVENT_REQUEST_CURSOR_COMPLETE = 300;
    private static final int EVENT_UPDATE_PLAY_RECORD = 400;

    /**
     * Context menu item ids, added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private static final int MENU_CONTEXT_DELETE = 1;
    private static final int MENU_CONTEXT_RENAME = 2;
    private static final int MENU_CONTEXT_DETAIL = 3;
    /**
     * Intent extra key that carries the directory path to list, not a title; the title comes from
     * the separate "title" extra.
     */
    public static final String TITLE_TEXT_KEY = "path";
    
    /**
     * Column positions into mProjection, so their order must match that array. Index 1
     * (TAG_INDEX_VIDEO_DATE) is the DATA column, and the loaders read it as the full file path.
     */
    private static final int TAG_INDEX_VIDEO_ID = 0;
    private static final int TAG_INDEX_VIDEO_DATE = 1;
    private static final int TAG_INDEX_VIDEO_DURATION = 2;
    private static final int TAG_INDEX_VIDEO_NAME = 3;
    private static final int TAG_INDEX_VIDEO_NAME_INCLUDE_EXT = 4;
    private static final int TAG_INDEX_VIDEO_SIZE = 5;
    private static final int TAG_INDEX_VIDEO_MIMETYPE = 6;
    private static final int TAG_INDEX_VIDEO_MODIFYDATE = 7;
    private static final int TAG_INDEX_VIDEO_TAKEN = 8;


    private AmigoActionBar mActionBar;

    private AmigoListView mVideoList;
    /**
     * Created only in setupView1, after the list has been filled, so it stays null while the first
     * asynchronous load runs; onStart and onActivityResult test it for that reason.
     */
    private VideoInfoListAdapter mAdapter;
    /**
     * The shared data model. Loaders append to it, getIcon writes bitmaps into its entries, and
     * the adapter and context menu index it by list position.
     */
    private ArrayList<VideoInfo> mInfoList;
    /**
     * Directory from the intent; each MediaStore row is kept only when its parent path equals this
     * string exactly.
     */
    private String mVideoDirPath;
    private TextView mTitleView;
    private ImageButton mBackButton;
    private ProgressBar mProgressBar;
    private LinearLayout mEmptyView;
    /**
     * Action bar title from the intent's "title" extra; when it is empty, setupView shows the last
     * segment of mVideoDirPath instead.
     */
    private String mTitle="";

    private LayoutInflater mInflater;
    /**
     * Set after a successful delete, so that leaving through back or the action bar returns
     * EVENT_RESULT_CODE to the caller.
     */
    private boolean isExecuteDelete = false;
    /**
     * Request code for launching the player; onActivityResult reacts only to this code.
     */
    public static final int EVENT_REQUEST_CODE = 200;
    /**
     * Result code that tells the calling activity something was deleted or the list ended up
     * empty.
     */
    public static final int EVENT_RESULT_CODE = 101;
    /**
     * True from onCreate until the first onResume. It lets onResume skip the visibility refresh
     * that setupView1 already does, and keeps onStart from starting a second thumbnail loader.
     */
    private boolean isOnCreate = false;
    /**
     * Set by onStop and onDestroy, cleared by onStart; the getIcon loop checks it before each item
     * and stops early when it is set.
     */
    private AtomicBoolean exitFlag=new AtomicBoolean(false);
    /**
     * Index of the next item for getIcon to load; it equals size once all items are loaded.
     */
    private int mLoadIconIndex = 0;
    /**
     * Created lazily in registerMountReceiver and reused for every later register and unregister
     * pair.
     */
    private MediaMountReceiver mMountReceiver;

    private ContentResolver mContentResolver;
    /**
     * Application context, used for toasts, preferences and receiver registration, so those do not
     * depend on the activity's window.
     */
    private Context mContext;
    /**
     * Columns read by both loaders. The numbered order here is what the TAG_INDEX constants point
     * to.
     */
    private String[] mProjection = {                            // used to get file info
            MediaStore.Video.Media._ID,       //0
            MediaStore.Video.Media.DATA,      //1
            MediaStore.Video.Media.DURATION,  //2
            MediaStore.Video.Media.TITLE,     //3
            MediaStore.Video.Media.DISPLAY_NAME,  //4
            MediaStore.Video.Media.SIZE,      //5
            MediaStore.Video.Media.MIME_TYPE, //6
            MediaStore.Video.Media.DATE_MODIFIED,//7
            MediaStore.Video.Media.DATE_TAKEN //8
        };

    /**
     * Built on the thread that constructs the activity, so handleMessage runs on the UI thread
     * even though the messages come from worker threads.
     */
    private Handler mHandler = new Handler() {
    @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Thumbnails changed; redrawing lets the rows pick up the new bitmaps.
                case EVENT_UPDATE_THUMBNAILS:
                    Log.d(TAG, "receive EVENT_UPDATE_THUMBNAILS");               
                    mAdapter.notifyDataSetChanged();
                    break;
                
                // The asynchronous load has finished filling mInfoList. The handler hides the
                // spinner, binds the adapter and only then starts thumbnail loading, the same
                // order the synchronous path uses.
                case EVENT_REQUEST_CURSOR_COMPLETE:
                    Log.d(TAG, "receive EVENT_REQUEST_CURSOR_COMPLETE");
                    mProgressBar.setVisibility(View.GONE);
                    setupView1();
                    getIcon();
                    break;
                    // updateDataListAsync has refreshed resume positions and newest flags, so the
                    // rows are redrawn.
                    case EVENT_UPDATE_PLAY_RECORD:
                   Log.d(TAG, "receive EVENT_UPDATE_PLAY_RECORD");
                   mAdapter.notifyDataSetChanged();
                   break;
                default:
                    break;    
            }   
        }
    };

  

    /**
     * Plays the tapped video and hands the player the whole list so it can move between items.
     */
    private AdapterView.OnItemClickListener mVideoListItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
         VideoInfo videoInfo = mInfoList.get(position);

            // Playback is refused while a phone call is active; a toast explains why and nothing
            // is launched.
            if (VideoUtils.isInCall(mContext)) {
                Toast.makeText(mContext, getString(R.string.op_not_allowed_in_call),
                    Toast.LENGTH_SHORT).show();
                Log.d(TAG, "<< play: phone call is ongoing, can not play video!");
                return;
                }
            playMyVideo(VideoListActivity.this,Uri.fromFile(new File(videoInfo.mVideoPath)), mInfoList);
               // After launching, the listener is removed so further taps do nothing until
               // onResume sets it again when the user comes back.
               mVideoList.setOnItemClickListener(null);

      }
    };

    /**
     * Reads the directory and title from the intent, prepares the shared fields, then starts the
     * first load through setupView.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
           Log.d(TAG, "onCreate") ;
           mInflater = this.getLayoutInflater();
           initActionBar();
           setContentView(R.layout.activity_video_file);
           
           // When the skin asks for recoloring, the list background takes the theme's background
           // color.
           if (SkinMgr.getInstance().isNeedChangeColor()) {
               findViewById(R.id.video_list).setBackgroundColor(ChameleonColorManager.getBackgroudColor_B1());
           }
           Intent intent = getIntent(); 
           mVideoDirPath = intent.getStringExtra(TITLE_TEXT_KEY);
           mTitle=intent.getStringExtra("title");
           Log.i(TAG, "mVideoDirPath = "+mVideoDirPath);

           mContentResolver = getContentResolver();
           mContext = getApplicationContext();
           mInfoList = new ArrayList<VideoInfo>();
           // Marks the first pass so that the first onResume and onStart skip work that setupView
           // already covers.
           isOnCreate = true;
           mLoadIconIndex = 0;
           // Called last because refreshDataList needs mVideoDirPath, mContentResolver and
           // mInfoList, which are all set above.
           setupView();

    }
    
    /**
     * The action bar's back arrow mirrors onBackPressed: it reports EVENT_RESULT_CODE if any file
     * was deleted, then finishes.
     */
    private void initActionBar() {
        mActionBar = getAmigoActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setOnBackClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isExecuteDelete) {
                    setResult(EVENT_RESULT_CODE);
                }
                finish();
            }
        });
    }
    
  

    /**
     * Looks up the views, sets the title, then loads the data. For example,
     * "/storage/emulated/0/Movies" gives the title "Movies". A trailing slash gives the same
     * result, because split drops trailing empty strings.
     */
    private void setupView() {
        mEmptyView = (LinearLayout)findViewById(R.id.empty_prompt);
        mVideoList = (AmigoListView) findViewById(R.id.video_dir);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        String[] strResult = mVideoDirPath.split("/");
        String titleText = strResult[strResult.length - 1];
        if (!mTitle.isEmpty()) {
            mActionBar.setTitle(mTitle);
        } else {
            mActionBar.setTitle(titleText);
        }
        refreshDataList();                                        
    }

    /**
     * Chooses between the list and the empty prompt, then binds a new adapter over mInfoList and
     * enables taps. Each call replaces the adapter.
     */
    private void setupView1() {
        if (mInfoList.isEmpty()) {
            mVideoList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mVideoList.setVisibility(View.VISIBLE);
        }
        mAdapter = new VideoInfoListAdapter();
        mVideoList.setAdapter(mAdapter);
        mVideoList.setOnItemClickListener(mVideoListItemClickListener);
        // Long-press menus are registered for every directory except the built-in one under
        // /system/etc.
        if(!"/system/etc/gn_resources/video".equals(mVideoDirPath)){
            registerForContextMenu(mVideoList); 
        }
 
    }
    
    /**
     * Recycles any bitmaps still held before clearing the list, so a reload does not keep old
     * thumbnails in memory.
     */
    private void refreshDataList() {
        if (mInfoList != null) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i) != null) {
                    if (mInfoList.get(i).mVideoBitmap != null
                            && !mInfoList.get(i).mVideoBitmap.isRecycled()) {
                        Log.d(TAG, "refreshDataList release i= " + i);
                        mInfoList.get(i).mVideoBitmap.recycle();
                    }
                }
            }
            mInfoList.clear();
        }

        // The built-in directory is not read from MediaStore; dealWithInner lists its files
        // directly.
        if ("/system/etc/gn_resources/video".equals(mVideoDirPath)) { 
            dealWithInner();
        } else { 
                Cursor cursor=null;
                 try{
           
           // Queries every external video except the two MIME types named in the arguments, sorted
           // by DATE_TAKEN descending, so the newest recordings come first in the list.
           cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
           MediaStore.Video.Media.MIME_TYPE + " !=?" + " and "+ MediaStore.Video.Media.MIME_TYPE + " != ?",
            new String[] {"video/mp2p", "video/x-ms-wmv"}, MediaStore.Video.Media.DATE_TAKEN+" DESC");

           // Fewer than 1000 rows are filtered right here on the UI thread; otherwise the cursor
           // is closed and the same query runs again on a worker. For example, 999 rows load
           // synchronously, while 1000 show the progress bar and take the async path.
           if (cursor!=null &&cursor.getCount() <1000 ) {
                while(cursor.moveToNext()){
                    String namePath=cursor.getString(TAG_INDEX_VIDEO_DATE);
                    // Derives the parent directory. For "/storage/emulated/0/Movies/a.mp4", the
                    // last segment is "a.mp4" (5 characters), so name is the first length − 6
                    // characters, "/storage/emulated/0/Movies". Only files directly inside
                    // mVideoDirPath match, not files in its subfolders.
                    String nameIncludeExt=namePath.split("/")[namePath.split("/").length-1];
                    String name=namePath.substring(0, namePath.length()-nameIncludeExt.length()-1);
                    Log.i(TAG, "namePath = " + namePath+",nameIncludeExt="+nameIncludeExt+",name="+name);
                    if(mVideoDirPath.equals(name)){
                        VideoInfo info = new VideoInfo();
                        info.mVideoId = cursor.getInt(TAG_INDEX_VIDEO_ID);
                        info.mPlayPath = "file://" + namePath;
                        info.mVideoPath = namePath;
                        info.mVideoMimeType = cursor.getString(TAG_INDEX_VIDEO_MIMETYPE);
                        info.mVideoSize = cursor
                                .getString(TAG_INDEX_VIDEO_SIZE);                 
                        // Prefers DATE_TAKEN, which is in milliseconds. When it is 0, the value
                        // falls back to DATE_MODIFIED, which is in seconds, times 1000, so the
                        // detail dialog always formats milliseconds.
                        info.mModifyDate = cursor.getLong(TAG_INDEX_VIDEO_TAKEN);
                        if (info.mModifyDate == 0) {
                            Log.i(TAG, "info.mModifyDate == 0");
                            info.mModifyDate = cursor
                                    .getLong(TAG_INDEX_VIDEO_MODIFYDATE) * 1000;
                        }
                        info.mVideoName = cursor.getString(TAG_INDEX_VIDEO_NAME);

                        info.mVideoBitmap = null;

                        Cursor cur = null;
                        try {
                            cur = mContentResolver.query( 
                                    VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                                    "uri=?", new String[] {
                                        Uri.fromFile(new File(info.mVideoPath)).toString()
                                    }, null);
                            if (cur != null && cur.moveToFirst()) {
                                String lastPos = cur.getString(2);
                                String fileInfo = cur.getString(3);
                                if ("".equals(lastPos)) {
                                    info.mVideoLastPos = "";
                                } else {
                                    // The two trailing spaces separate the resume mark from the "/
                                    // duration" text that getView puts after it.
                                    String markPos = StringUtils.second2TimeString(Long.parseLong(lastPos));
                                    info.mVideoLastPos = markPos + "  ";
                                }
                                info.mVideoNewest = fileInfo;
                                cur.close();
                            } else {
                                // With no record, the entry gets no resume mark, and the newest
                                // icon stays hidden because getView only shows it for "true".
                                info.mVideoLastPos = "";
                                info.mVideoNewest = "false";
                            }
                        } catch (Exception ex) {
                        } finally {
                            if (cur != null) {
                                cur.close();
                            }
                        }
                        // Duration is stored as read from the cursor and formatted later by
                        // StringUtils.second2TimeString in getView and in the detail dialog.
                        info.mVideoDuration = cursor
                                .getLong(TAG_INDEX_VIDEO_DURATION);

                        mInfoList.add(info);
                    }
               
                }
               // Binding and thumbnail loading start only after the loop, so the adapter first
               // sees the complete list.
               setupView1();               
               getIcon();

           }else{
               if(cursor!=null){
               cursor.close();
                       cursor=null;
               }
               // The spinner stays visible until EVENT_REQUEST_CURSOR_COMPLETE reaches mHandler.
               mProgressBar.setVisibility(View.VISIBLE);
               refreshDataListAsync();
           }
            } catch(Throwable throwable){
                throwable.printStackTrace();
    
            } finally {
                       if (cursor != null) {
                           cursor.close();
                       }
           }    
        }
    }
    
    /**
     * Runs the same query and filtering as refreshDataList on a background thread, appending
     * straight to mInfoList. On this path mAdapter is still null, so no list view reads the list
     * while it grows.
     */
    private void refreshDataListAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
              Cursor cursor=null;
                try{
                  cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection,
                          MediaStore.Video.Media.MIME_TYPE + " !=?" + " and "+ MediaStore.Video.Media.MIME_TYPE + " != ?",
                           new String[] {"video/mp2p", "video/x-ms-wmv"}, MediaStore.Video.Media.DATE_TAKEN+" DESC");
                    // A null cursor means no completion message is posted, so the spinner keeps
                    // showing.
                    if (cursor!=null) {
                        while(cursor.moveToNext()){
                            String namePath=cursor.getString(TAG_INDEX_VIDEO_DATE);
                            String nameIncludeExt=namePath.split("/")[namePath.split("/").length-1];
                            String name=namePath.substring(0, namePath.length()-nameIncludeExt.length()-1);
                            Log.i(TAG, "namePath = " + namePath+",nameIncludeExt="+nameIncludeExt+",name="+name);
                            if(mVideoDirPath.equals(name)){
                                VideoInfo info = new VideoInfo();
                                info.mVideoId = cursor.getInt(TAG_INDEX_VIDEO_ID);
                                info.mPlayPath = "file://" + namePath;
                                info.mVideoPath = namePath;
                                info.mVideoMimeType = cursor.getString(TAG_INDEX_VIDEO_MIMETYPE);
                                info.mVideoSize = cursor
                                        .getString(TAG_INDEX_VIDEO_SIZE);                 
                                info.mModifyDate = cursor.getLong(TAG_INDEX_VIDEO_TAKEN);
                                if (info.mModifyDate == 0) {
                                    Log.i(TAG, "info.mModifyDate == 0");
                                    info.mModifyDate = cursor
                                            .getLong(TAG_INDEX_VIDEO_MODIFYDATE) * 1000;
                                }
                                info.mVideoName = cursor.getString(TAG_INDEX_VIDEO_NAME);

                                info.mVideoBitmap = null;

                                Cursor cur = null;
                                try {
                                    cur = mContentResolver.query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                                            "uri=?", new String[] {
                                            Uri.fromFile(new File(info.mVideoPath)).toString()
                                    }, null);
                                    if (cur != null && cur.moveToFirst()) {
                                        String lastPos = cur.getString(2);
                                        String fileInfo = cur.getString(3);
                                        if ("".equals(lastPos)) {
                                            info.mVideoLastPos = "";
                                        } else {
                                            String markPos = StringUtils.second2TimeString(Long
                                                    .parseLong(lastPos));
                                            info.mVideoLastPos = markPos + "  ";
                                        }
                                        info.mVideoNewest = fileInfo;
                                        cur.close();
                                    } else {
                                        info.mVideoLastPos = "";
                                        info.mVideoNewest = "false";
                                    }
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                } finally {
                                    if (cur != null) {
                                        cur.close();
                                    }
                                }
                                info.mVideoDuration = cursor
                                        .getLong(TAG_INDEX_VIDEO_DURATION);

                                mInfoList.add(info);
                            }
                       
                        }
                        // Any pending completion message is removed before the new one is sent, so
                        // at most one is queued.
                        final Message msg = mHandler.obtainMessage(EVENT_REQUEST_CURSOR_COMPLETE);
                        mHandler.removeMessages(EVENT_REQUEST_CURSOR_COMPLETE);
                        mHandler.sendMessage(msg);
                    }
             
                } catch(Throwable throwable){
                    throwable.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        }).start();
    }
    
    /**
     * Creates a thumbnail for each entry on a background thread, starting at mLoadIconIndex so
     * that a restart after onStop continues where it left off. mLoadIconIndex is saved when the
     * loop stops early or finishes; an exception or OutOfMemoryError leaves it at its earlier
     * value, and a later onStart retries from there.
     */
    private void getIcon() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try{
	                boolean isGoogleTest = true;
	                for (int i = mLoadIconIndex; i < mInfoList.size(); i++) {
	                    // When onStop or onDestroy has set the flag, the current index is recorded
	                    // and the thread exits without posting a refresh.
	                    if (exitFlag.get()) {
	                        Log.i(TAG, "exit geticon mLoadIconIndex=" + i);
	                            mLoadIconIndex = i; 
	                        return;
	                    }
	                    if (isGoogleTest) {
	                        Bitmap temp = ThumbnailUtils.createVideoThumbnail(
	                                mInfoList.get(i).mVideoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
	                        if (temp != null) {
	                            // Scales to 60 pixels wide and keeps the aspect ratio, using
	                            // floating-point math. For example, a 320×240 frame gives 60 × 240
	                            // / 320 = 45, so the target is 60×45.
	                            int tempHeight = (int)(temp.getHeight() * 60.0 / temp.getWidth());
	                            Bitmap thumbnail = VideoUtils.getScaledBitmap(temp, 60, tempHeight);
	                            if (thumbnail != null) {
	                                // The stored bitmap is the rounded version, and the scaled
	                                // intermediate is recycled afterwards. An entry whose frame
	                                // cannot be read keeps null, and getView then shows the
	                                // default drawable.
	                                mInfoList.get(i).mVideoBitmap = VideoUtils.toRoundBitmap(thumbnail);
	                                if (!thumbnail.isRecycled()) {
	                                    thumbnail.recycle();
	                                }
	                            } else {
	                                mInfoList.get(i).mVideoBitmap = null;
	                            }
	                        } else {
	                            mInfoList.get(i).mVideoBitmap = null;
	                        }
	                    } else {
	                        mInfoList.get(i).mVideoBitmap = MediaStore.Video.Thumbnails.getThumbnail(
	                                mContentResolver, mInfoList.get(i).mVideoId,
	                                MediaStore.Images.Thumbnails.MICRO_KIND, null);

	                    }

	                    Log.i(TAG, "mVideoBitmap i=" + i + ",mVideoBitmap="
	                            + mInfoList.get(i).mVideoBitmap);
	                    // After the 31st item (index 30), one early refresh is posted so the first
	                    // screen of rows gets its icons before the whole list is done.
	                    if (i == 30) {
	                        final Message msg = mHandler.obtainMessage(EVENT_UPDATE_THUMBNAILS);
	                        mHandler.removeMessages(EVENT_UPDATE_THUMBNAILS);
	                        mHandler.sendMessage(msg);
	                    }
                    }
                    // size marks loading as complete, and onStart compares against this value
                    // to skip a restart. For an empty list it is 0.
                    mLoadIconIndex = mInfoList.size();
                    // Final refresh once every entry has been processed, which also covers lists
                    // of 31 items or fewer that never reached the early refresh.
                    final Message msg = mHandler.obtainMessage(EVENT_UPDATE_THUMBNAILS);
                    mHandler.removeMessages(EVENT_UPDATE_THUMBNAILS);
                    mHandler.sendMessage(msg);
                } catch(OutOfMemoryError e) {
                    e.printStackTrace();
                } catch(Throwable throwable){
                    throwable.printStackTrace();
    
                } 
            }
        }).start();
    }

    /**
     * Get inner videos, in /system
     */
    private void dealWithInner() {

        File dir = new File(mVideoDirPath);
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            VideoInfo info = new VideoInfo();
            info.mVideoId = 0;
            info.mPlayPath = files[i].getAbsolutePath();
            info.mVideoPath = files[i].getAbsolutePath();
            info.mVideoMimeType = "";
            info.mVideoSize = "" + files[i].length();

            info.mModifyDate = (long) 0;

            info.mVideoName = files[i].getName();

            info.mVideoBitmap = null;

            info.mVideoDuration = (long) 0;

            Cursor cur = null;
            try {
                cur = mContentResolver.query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                        "uri=?", new String[] {
                    Uri.fromFile(new File(info.mVideoPath)).toString()
                }, null);
                if (cur != null && cur.moveToFirst()) {
                    String lastPos = cur.getString(2);
                    String fileInfo = cur.getString(3);
                    if ("".equals(lastPos)) {
                        info.mVideoLastPos = "";
                    } else {
                        String markPos = StringUtils.second2TimeString(Long.parseLong(lastPos));
                        info.mVideoLastPos = markPos + "  ";
                    }
                    info.mVideoNewest = fileInfo;
                    cur.close();
                } else {
                    info.mVideoLastPos = "";
                    info.mVideoNewest = "false";
                }
            } catch (Exception ex) {
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            mInfoList.add(info);
        }
        // Everything here runs on the UI thread, so the list is complete before it is bound.
        setupView1();
        getIcon();
    }

    /**
     * Refreshes only the resume position and the newest flag of the entries already loaded,
     * leaving names, paths and bitmaps alone. It is used after returning from the player, which
     * may have written new records.
     */
    private void updateDataList() {
        if (mInfoList != null) {
            for (int i = 0; i < mInfoList.size(); i++) {
                Cursor cur = null;
                try {
                    VideoInfo info = mInfoList.get(i);
                    cur = mContentResolver.query(VideoRecordProvider.VideoRecord.CONTENT_URI, null,
                            "uri=?", new String[] {
                        Uri.fromFile(new File(info.mVideoPath)).toString()
                    }, null);
                    if (cur != null && cur.moveToFirst()) {
                        String lastPos = cur.getString(2);
                        String fileInfo = cur.getString(3);
                        Log.d(TAG,"uri= "+info.mPlayPath+",lastPos="+lastPos) ;
                        if ("".equals(lastPos)) {
                            info.mVideoLastPos = "";
                        } else {
                            String markPos = StringUtils.second2TimeString(Long.parseLong(lastPos));
                            info.mVideoLastPos = markPos + "  ";
                        }
                        info.mVideoNewest = fileInfo;
                        cur.close();
                    } else {
                        info.mVideoLastPos = "";
                        info.mVideoNewest = "false";
                    }
                    // Puts back the same object that was mutated in place, so the list keeps its
                    // size and order.
                    mInfoList.set(i, info);
                    
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }
    }
    
    /**
     * Runs updateDataList off the UI thread for large lists, then asks mHandler to redraw with
     * EVENT_UPDATE_PLAY_RECORD.
     */
    private void updateDataListAsync(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateDataList();   
                final Message msg = mHandler.obtainMessage(EVENT_UPDATE_PLAY_RECORD);
                mHandler.removeMessages(EVENT_UPDATE_PLAY_RECORD);
                mHandler.sendMessage(msg);              
            }
        }).start();
    }

    /**
     * Stores the auto-rotate preference through VideoSpUtils under the application context.
     */
    private void saveAutoRotateStatus(boolean autoRotate) {
        Log.i(TAG, "saveAutoRotateStatus " + autoRotate);
        VideoSpUtils.saveAutoRotateStatus(mContext, autoRotate);
    }

    /**
     * Single-choice dialog where item 0 turns looping on and item 1 turns it off. The current
     * preference decides which item starts checked, and choosing an item saves it and closes the
     * dialog.
     */
    private void showVideoLoopModeDlg() {
        String[] dlgItemList = {getString(R.string.video_loop_mode_turn_on),
                getString(R.string.video_loop_mode_turn_off)};
        boolean loopModeOn = VideoSpUtils.loopModeTurnedOn(mContext);
        int checkedItemId;
        if (loopModeOn) {
            checkedItemId = 0;
        } else {
            checkedItemId = 1;
        }
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setTitle(R.string.video_loop_mode);
        builder.setSingleChoiceItems(dlgItemList, checkedItemId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                saveLoopModeStatus(item);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AmigoAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps the dialog index to the stored flag: 0 means on, and any other index means off.
     */
    private void saveLoopModeStatus(int checkedItemId) {
        boolean toTurnOn;
        if (checkedItemId == 0) {
            toTurnOn = true;
        } else {
            toTurnOn = false;
        }
        VideoSpUtils.saveLoopModeStatus(mContext, toTurnOn);
    }

    /**
     * Views of one row, looked up once at inflation and stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    static class ViewHolder {
        TextView mVideoName;

        TextView mVideoDuration;
        TextView mVideoLastPos;

        ImageView mVideoIcon;
        ImageView mVideoNewest;
    }

    /**
     * Renders mInfoList directly without a copy, so any change to the list appears after
     * notifyDataSetChanged or notifyDataSetInvalidated. Item ids are simply positions.
     */
    class VideoInfoListAdapter extends BaseAdapter {
        public int getCount() {
            return mInfoList.size();
        }

        public Object getItem(int index) {
            return mInfoList.get(index);
        }

        public long getItemId(int index) {
            return index;
        }

        public View getView(int index, View contentView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // comes from the view's tag.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = mInflater.inflate(R.layout.file_list_item, parent,
                        false);
                holder.mVideoName = (TextView) (contentView
                        .findViewById(R.id.name));
                holder.mVideoDuration = (TextView) (contentView
                        .findViewById(R.id.duration));
                holder.mVideoLastPos = (TextView) (contentView
                        .findViewById(R.id.last_pos));
                holder.mVideoIcon = (ImageView) contentView.findViewById(R.id.image_file);
                holder.mVideoNewest = (ImageView) (contentView.findViewById(R.id.newest));
                contentView.setTag(holder);
                
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // Text colors are reapplied on every bind when the skin requests recoloring, so
            // recycled rows also get them.
            if (SkinMgr.getInstance().isNeedChangeColor()) {
                holder.mVideoName.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                holder.mVideoDuration.setTextColor(ChameleonColorManager.getContentColorSecondaryOnBackgroud_C2());
                holder.mVideoLastPos.setTextColor(ChameleonColorManager.getContentColorSecondaryOnBackgroud_C2());
            }
            VideoInfo videoInfo = mInfoList.get(index);
            Log.i(TAG, "getView name=" + videoInfo.mVideoName + ",mVideoBitmap="
                    + mInfoList.get(index).mVideoBitmap);
            Log.i(TAG, "videoInfo name=" + videoInfo.mVideoName + ",mVideoBitmap="
                    + videoInfo.mVideoBitmap);
            // Entries whose thumbnail is not loaded yet, or could not be created, show the default
            // thumbnail drawable.
            if (videoInfo.mVideoBitmap != null) {
                holder.mVideoIcon.setImageBitmap(videoInfo.mVideoBitmap);
            } else {
                holder.mVideoIcon.setImageResource(R.drawable.video_list_item_thumb);
            }
            
            holder.mVideoName.setText(videoInfo.mVideoName);
     
            String time = StringUtils.second2TimeString(videoInfo.mVideoDuration);
            String lastPos = videoInfo.mVideoLastPos;
            // With no resume mark, only the duration text is shown. With a mark "X  ", the
            // last-position view shows it and the duration becomes "/  Y", so the row reads "X  /
            // Y".
            if ("".equals(lastPos)) {
                holder.mVideoLastPos.setText("");
                holder.mVideoDuration.setText(time);
            } else {
                holder.mVideoLastPos.setText(lastPos);
                holder.mVideoDuration.setText("/  " + time);
            }
            // The newest marker is shown only when the record's flag string equals "true"; null,
            // "" and "false" all hide it.
            holder.mVideoNewest.setVisibility("true".equals(videoInfo.mVideoNewest) ? View.VISIBLE
                    : View.GONE);
            return contentView;
        }

    }

    /**
     * Copies the pressed entry's fields into final locals before any dialog opens, because the
     * dialog callbacks run later. mPosition is the list index those callbacks use to update
     * mInfoList.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int mVideoId = mInfoList.get(info.position).mVideoId;
        final String mVideoPath = mInfoList.get(info.position).mVideoPath;
        final String mVideoMimeType = mInfoList.get(info.position).mVideoMimeType;
        final String mVideoName = mInfoList.get(info.position).mVideoName;
        final String mVideoSize = StringUtils.getVideoSize(mInfoList.get(info.position).mVideoSize);
        final String mVideoDuration = StringUtils.second2TimeString(mInfoList.get(info.position).mVideoDuration);
        final long mVideoDate = mInfoList.get(info.position).mModifyDate;
        final int mPosition = info.position;
        final AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        switch (item.getItemId()) {
            // Delete asks for confirmation. On success, the file is removed, then its MediaStore
            // row and play record, and its bitmap is recycled before the entry leaves the list.
            case MENU_CONTEXT_DELETE:
                builder.setTitle(R.string.video_delete);
                builder.setMessage(R.string.video_dialog_delete_msg);
                builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File f = new File(mVideoPath);
                        if (f.delete()) {
                            isExecuteDelete = true;
                            deleteFileInDB(mVideoPath);

                            if (mInfoList.get(mPosition) != null) {
                                if (mInfoList.get(mPosition).mVideoBitmap != null
                                        && !mInfoList.get(mPosition).mVideoBitmap.isRecycled()) {
                                    Log.d(TAG, "delete list release mPosition bmp= "
                                            + mPosition);
                                    mInfoList.get(mPosition).mVideoBitmap.recycle();
                                }
                            }

                            mInfoList.remove(mPosition);

                            // Deleting the last entry returns EVENT_RESULT_CODE and closes the
                            // screen instead of showing an empty list.
                            if (mInfoList.size() == 0) {
                                setResult(EVENT_RESULT_CODE);
                                finish();
                            } else {
                                mAdapter.notifyDataSetInvalidated();
                            }
                            Toast.makeText(mContext,
                                    getString(R.string.video_delete_success),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mContext,
                                    getString(R.string.video_delete_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.video_cancel, null);
                try {
                    builder.create().show();
                } catch (Throwable t) {
                    Log.e(TAG, "unable to toast");
                    t.printStackTrace();
                }
                break;

            // Rename pre-fills the current name. The cursor goes to the end of the name, capped at
            // the maximum length resource: with a 40-character name and a limit of 30, the
            // selection is at 30; with a 12-character name, it is at 12.
            case MENU_CONTEXT_RENAME:
                View view = mInflater.inflate(R.layout.video_rename_dialog, null);
                final AmigoEditText editText = (AmigoEditText) view.findViewById(R.id.new_name);

                int editIndex = mContext.getResources().getInteger(
                        R.integer.rename_edittext_maxlength);

                editText.setText(mVideoName);
                if (mVideoName.length() <= editIndex) {
                    editIndex = mVideoName.length();
                }
                editText.setSelection(editIndex);
                editText.setSelectAllOnFocus(true);

                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                editText.requestFocus();

                builder.setTitle(R.string.video_rename)
                        .setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                String newName = editText.getText().toString().trim();
                                // An unchanged name skips renameFileInDB entirely. The list entry
                                // is updated only when that call reports success.
                                if (!newName.equals(mVideoName)) {
                                    boolean result = renameFileInDB(mVideoPath, newName, mVideoId);
                                    if(result){
                                        // Rebuilds the new path with the same rule as
                                        // renameFileInDB, so the list matches what was written.
                                        // For "/x/clip.mp4" renamed to "trip", the suffix is "mp4"
                                        // and the new path is "/x/trip.mp4".
                                        String[] strResult = mVideoPath.split("\\.");
                                        final String suffix = strResult[strResult.length -1];
                                        String prePath = mVideoPath.substring(0, mVideoPath.lastIndexOf("/")+1);
                                        String newPath= prePath + newName + "." + suffix;
                                        VideoInfo vInfo = mInfoList.get(mPosition);
                                        vInfo.mVideoName = newName;
                                        vInfo.mVideoPath = newPath;
                                        vInfo.mPlayPath = "file://" + newPath;
                                        // renameFileInDB dropped the old name's play record
                                        vInfo.mVideoLastPos = "";
                                        mInfoList.set(mPosition, vInfo);
                                        mAdapter.notifyDataSetInvalidated();
                                    }
                                }

                            }
                        }).setNegativeButton(R.string.video_cancel, null);

                builder.setView(view);
                AmigoAlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Throwable t) {
                    Log.e(TAG, "unable to toast");
                    t.printStackTrace();
                }

                // Showing the soft keyboard is delayed by 100 ms so it is requested after the
                // dialog has been shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imm.showSoftInput(editText, 0);
                    }
                }, 100);
                break;
            // The detail dialog shows the name, a user-facing path, size, MIME type, duration and
            // date of the pressed entry.
            case MENU_CONTEXT_DETAIL:
                builder.setTitle(R.string.video_dialog_title);

                View detailView = mInflater.inflate(R.layout.video_detail_dialog, null);
                TextView filename = (TextView) detailView.findViewById(R.id.video_name);
                TextView filepath = (TextView) detailView.findViewById(R.id.video_path);
                TextView filesize = (TextView) detailView.findViewById(R.id.video_size);
                TextView fileformat = (TextView) detailView.findViewById(R.id.video_format);
                TextView fileduration = (TextView) detailView.findViewById(R.id.video_duration);
                TextView filedate = (TextView) detailView.findViewById(R.id.video_midify_date);

                if (SkinMgr.getInstance().isNeedChangeColor()) {
                    filename.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                    filepath.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                    filesize.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                    fileformat.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                    fileduration.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                    filedate.setTextColor(ChameleonColorManager.getContentColorPrimaryOnBackgroud_C1());
                }

                filename.setText(getString(R.string.video_dialog_name) + mVideoName);
                String displayPath;
                // Replaces the storage root with the display name that StorageUtils returns, so
                // "/storage/emulated/0/Movies/a.mp4" shows as that name followed by
                // "/Movies/a.mp4". The last branch leaves a path without the sdcard1 prefix
                // unchanged, since String.replace finds nothing to replace.
                if (mVideoPath.startsWith("/storage/sdcard0")) {
                    displayPath = mVideoPath.replace("/storage/sdcard0", 
                            StorageUtils.getSdDisplayName(mContext, "/storage/sdcard0"));
                } else if (mVideoPath.startsWith("/storage/emulated/0")) {
                    displayPath = mVideoPath.replace("/storage/emulated/0", 
                            StorageUtils.getSdDisplayName(mContext, "/storage/emulated/0"));
                } else {
                    displayPath = mVideoPath.replace("/storage/sdcard1", 
                            StorageUtils.getSdDisplayName(mContext, "/storage/sdcard1"));
                }
                filepath.setText(getString(R.string.video_dialog_path) + displayPath);
                filesize.setText(getString(R.string.video_dialog_size) + mVideoSize);
                fileformat.setText(getString(R.string.video_dialog_format) + mVideoMimeType);
                fileduration.setText(getString(R.string.video_dialog_duration) + mVideoDuration);

                // mVideoDate is in milliseconds; entries from the built-in directory carry 0,
                // which formats as the epoch in the device's time zone.
                SimpleDateFormat mSDF = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");

                String date = mSDF.format(new Date(mVideoDate));
                filedate.setText(getString(R.string.video_dialog_date) + date);
                builder.setView(detailView);
                builder.setNegativeButton(getString(R.string.video_cancel), null);
                try {
                    builder.create().show();
                } catch (Throwable t) {
                    Log.e(TAG, "unable to toast");
                    t.printStackTrace();
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * The header shows the video's name. Delete and details are always offered, while rename is
     * left out when the directory equals "/system/media/gn_resources/video".
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        String mVideoFileName = mInfoList.get(index).mVideoName;
        menu.setHeaderTitle(mVideoFileName);
        menu.add(0, MENU_CONTEXT_DELETE, 0, getString(R.string.delete));
        if(!"/system/media/gn_resources/video".equals(mVideoDirPath)){
            menu.add(0, MENU_CONTEXT_RENAME, 0, getString(R.string.video_rename));
        }
        menu.add(0, MENU_CONTEXT_DETAIL, 0, getString(R.string.video_detail));

    }

    /**
     * Renames the file on disk first and updates the database only after that succeeds. It returns
     * false with a toast for an empty name, for a missing source, for an existing target, or when
     * renameTo fails.
     */
    private boolean renameFileInDB(String oldPath, String newName, int id) {
        if (newName.equals("")) {
            Toast.makeText(mContext, getString(R.string.video_rename_fail), Toast.LENGTH_SHORT).show();
            return false;
        }

        File oldFile = new File(oldPath);
        String[] strResult = oldPath.split("\\.");
        String suffix = strResult[strResult.length -1];
        String prePath = oldPath.substring(0, oldPath.lastIndexOf("/")+1);
        String newPath= prePath + newName + "." + suffix;
        File newFile = new File(newPath);

        Log.v(TAG, "renameFileInDB suffix=" + suffix);
        Log.v(TAG, "renameFileInDB prePath=" + prePath);
        Log.v(TAG, "renameFileInDB newName=" + newName);
        Log.v(TAG, "renameFileInDB newPath=" + newPath);
        Log.v(TAG, "renameFileInDB oldPath=" + oldPath);

        // Requiring the target not to exist keeps an existing file from being overwritten by the
        // rename.
        if (oldFile.exists() && !newFile.exists()) {
            boolean isSuccess = oldFile.renameTo(newFile);
            if (!isSuccess) {
                Toast.makeText(mContext, getString(R.string.video_rename_fail), Toast.LENGTH_SHORT).show();
                Log.v(TAG, "renameFileInDB fail");
                return false;
            }
            Log.v(TAG, "renameFileInDB success");
            // The MediaStore row is matched by _ID and gets a new title, path and display name.
            // The old URI's play record is deleted, so the renamed video starts without a resume
            // position.
            String where = MediaStore.Video.Media._ID + "=?";
            String[] selectionArgs = new String[] {""+id};
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, newName);
            values.put(MediaStore.Video.Media.DATA, newPath);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, newName + "." + suffix);
            mContentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, where,
                    selectionArgs);
            mContentResolver.delete(VideoRecordProvider.VideoRecord.CONTENT_URI, "uri=?",
                    new String[] {
                        Uri.fromFile(oldFile).toString()
                    });
            return true;
        } else {
            Toast.makeText(mContext, getString(R.string.video_rename_fail), Toast.LENGTH_SHORT).show();
            Log.v(TAG, "renameFileInDB not exist");
            return false;
        }
    }

    private void deleteFileInDB(String path) {
        String where = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[] {
            path
        };
        mContentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where,
                selectionArgs);
        mContentResolver.delete(VideoRecordProvider.VideoRecord.CONTENT_URI, "uri=?", new String[] {
            Uri.fromFile(new File(path)).toString()
        });

    }

    /**
     * Reports EVENT_RESULT_CODE only if a delete happened during this visit; otherwise the default
     * result stands.
     */
    @Override
    public void onBackPressed() {
        if (isExecuteDelete) {
            setResult(EVENT_RESULT_CODE);
        }
        super.onBackPressed();
    }

    /**
     * Registers the mount receiver, which onPause unregisters. It refreshes the empty or list
     * visibility except on the first pass, and restores the click listener removed when playback
     * started.
     */
    protected void onResume() {
    	super.onResume();
        registerMountReceiver();
        Log.v(TAG, "onResume state= " + Environment.getExternalStorageState());
        Log.v(TAG, "onResume isOnCreate= " + isOnCreate);
        Log.v(TAG, "onResume mLoadIconIndex= " + mLoadIconIndex);
        if (isOnCreate) {           
            isOnCreate = false;
        } else {
            if (mInfoList.isEmpty()) {
                mVideoList.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mVideoList.setVisibility(View.VISIBLE);
            }
         
        }
        mVideoList.setOnItemClickListener(mVideoListItemClickListener);
        
    }

	/**
	 * Clears exitFlag so a loader can run again, then resumes thumbnail loading if the list was
	 * shown and loading had not finished.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart mLoadIconIndex= " + mLoadIconIndex);
		exitFlag.set(false);
		// resume thumbnail loading that was interrupted by onStop
		try {
			// isOnCreate is still true on the first onStart because only onResume clears it, so
			// the load started from onCreate is not duplicated. mAdapter is set only once the list
			// is filled, so no loader starts while refreshDataListAsync still appends to it.
			if (!isOnCreate && mAdapter != null && !mInfoList.isEmpty()) {
				// mLoadIconIndex equals the list size only after a full pass. For example, with 50
				// entries and a loader stopped at index 20, getIcon restarts from 20.
				if (mLoadIconIndex != mInfoList.size()) {
					getIcon();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Unregistering here pairs with the registration in onResume, so the receiver is only active
	 * while the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		unregisterMountReceiver();
	}
    
    /**
     * Setting the flag makes the thumbnail thread stop before its next item and record where it
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        exitFlag.set(true);
        Log.d(TAG,"onStop");
    }

    /**
     * Stops the loader, drops pending thumbnail and load-complete messages, and recycles every
     * bitmap still held before clearing the list.
     */
    @Override
    protected void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "onDestroy") ;
      exitFlag.set(true);
      mHandler.removeMessages(EVENT_UPDATE_THUMBNAILS);
      mHandler.removeMessages(EVENT_REQUEST_CURSOR_COMPLETE);
      unregisterForContextMenu(mVideoList);
      if (mInfoList != null) {
          Log.d(TAG,"mInfoList release size="+mInfoList.size());
          for (int i = 0; i < mInfoList.size(); i++) {
              if (mInfoList.get(i) != null) {
                  if(mInfoList.get(i).mVideoBitmap!=null && !mInfoList.get(i).mVideoBitmap.isRecycled()){
                      Log.d(TAG, "release i= " + i);
                      mInfoList.get(i).mVideoBitmap.recycle();
                  }
              }
          }
          mInfoList.clear();
      }
     
    }
    

    /**
     * Closes the list when storage is unmounted, ejected, removed or removed unsafely; every other
     * action is ignored.
     */
    private class MediaMountReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(TAG, "MediaMountReceiver received broadcast: "
                    + action.toString());
            if (!(action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                  action.equals(Intent.ACTION_MEDIA_EJECT) ||
                  action.equals(Intent.ACTION_MEDIA_REMOVED) ||
                  action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL))) {
                return;
            }

            // storage went away, close the list
            finish();          
           
        }
    }

    /**
     * The filter needs the "file" data scheme because media mount broadcasts carry a file URI, and
     * a filter without a scheme would not match them.
     */
    public void registerMountReceiver() {
        if(mMountReceiver == null){
            mMountReceiver = new MediaMountReceiver();
        }
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        f.addAction(Intent.ACTION_MEDIA_EJECT);
        f.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        f.addDataScheme("file");
        mContext.registerReceiver(mMountReceiver, f);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; that case is logged and
     * ignored, so calling this twice is harmless.
     */
    public void unregisterMountReceiver() {
        if (mMountReceiver != null) {
            try {
                mContext.unregisterReceiver(mMountReceiver);
            } catch (Throwable t) {
                Log.v(TAG, "unregisterMountReceiver Throwable" + t);
            }
        }
    }

    private static final String mModel = Build.MODEL;

    /**
     * Opens MovieActivity with the video URI and, when the list is non-empty, an array of every
     * entry's path in list order. It uses startActivityForResult with EVENT_REQUEST_CODE so that
     * onActivityResult refreshes play records afterwards.
     */
    public void playMyVideo(AmigoActivity activity, Uri videoUri, ArrayList<VideoInfo> videoLists) {
        try {
            Intent intent = new Intent(VideoListActivity.this, MovieActivity.class).setDataAndType(videoUri,
                    "video/*").putExtra("treat-up-as-back", true);
             intent.putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);

            if (videoLists.size() >= 1) {
                int videoCount = videoLists.size();
                String[] arr = new String[videoCount];
                for (int i = 0; i < videoCount; i++) {
                    VideoInfo videoInfo = videoLists.get(i);
                    arr[i] = videoInfo.mVideoPath;
                }
                intent.putExtra("video_list", arr);
            }
            activity.startActivityForResult(intent, EVENT_REQUEST_CODE);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(R.string.video_err), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sends a plain view intent to whatever app handles video, passing the file name as the title.
     * Because it is not started for a result, the play records are not refreshed on return.
     */
    public static void playVideo(AmigoActivity activity, Uri videoUri, String fileName) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setDataAndType(
                    videoUri, "video/*").putExtra(Intent.EXTRA_TITLE, fileName).putExtra("treat-up-as-back", true);

             intent.putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);        
            
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(R.string.video_err), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * After playback returns, waits 500 ms and then re-reads play records. More than 1000 entries
     * are refreshed on a worker, which redraws through EVENT_UPDATE_PLAY_RECORD; otherwise the
     * refresh runs inline and the adapter is notified here. For example, 1001 entries go async,
     * while 1000 refresh inline.
     */
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult requestCode="+requestCode+",resultCode="+resultCode);
        if(requestCode==EVENT_REQUEST_CODE){
                new Handler().postDelayed(new Runnable() {
                public void run() {   
                    boolean isBigData = false;
                    int nSize = 0;
                    if (mInfoList!=null){
                        nSize = mInfoList.size();  
                    }
                    if (nSize > 1000) { 
                        isBigData = true;      
                    }
                    if(isBigData){
                        updateDataListAsync();
                    } else {
                        updateDataList();
                    }
                    
                    if (mInfoList.isEmpty()) {
                        mVideoList.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mVideoList.setVisibility(View.VISIBLE);
                    }   
                        
                    if (!isBigData && mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } 
                    
                }
            }, 500);
          
        }
    }
}
