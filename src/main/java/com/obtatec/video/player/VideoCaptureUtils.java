/*
 * Grabs a single frame from a video with MediaMetadataRetriever and writes it out as a JPEG.
 * captureVideoAtTime chains the title-aware getVideoThumbnail into the four-argument
 * saveVideoThumbnail. The saveVideoThumbnail methods write full-quality captures into a directory
 * under a storage root, register them with the media scanner, and return a display label rather
 * than the file path. saveVideoIcon writes a half-quality image to a ".tmp" sibling and then moves
 * it onto the target path. The class keeps no mutable state, only constants computed at class
 * load.
 */
package com.obtatec.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.util.Log;

import com.obtatec.video.R;
import com.obtatec.video.utils.PlatformUtils;
import com.obtatec.video.utils.StorageUtils;
import com.obtatec.video.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCaptureUtils {
    
    public static final String TAG = "VideoCaptureUtils";
    public static final String SCREEN_SHOT_PARENT_DIR = "/截屏/";
    /**
     * A fixed mount path, unlike the fields below, which ask Environment for the external storage
     * root.
     */
    public static final String VIDEO_CAPTRUED_PATH = "/storage/sdcard0" + SCREEN_SHOT_PARENT_DIR;
    
    /**
     * These paths are built once when the class loads, so a later change of the external storage
     * root is not reflected in them.
     */
    public static final String VIDEO_ICON_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.obtatec.video/picture/";
    public static final String VIDEO_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.obtatec.video/";
    public static final String VIDEO_SEARCH_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.obtatec.video/searchpic/";
    /**
     * Cached device model string, matched by substring in getVideoThumbnail to choose between an
     * exact frame and the nearest keyframe.
     */
    private static final String mModel = Build.MODEL;
    
    /**
     * 截视频帧
     */
    public static String captureVideoAtTime(Context context, Uri path, String title, long time) {
        Log.d(TAG, "captureVideoAtTime, path = " + path + ", title = " + title + ", time = " + time);

        Bitmap bitmap = getVideoThumbnail(context, path, time, title);

        return saveVideoThumbnail(context, bitmap, title, time);
    }
    
    /**
     * 获取video路径中对应的缩略输入名称
     */
    public static String getVideoIconPath(int videoKey) {
        // For example, key 42 gives VIDEO_ICON_PIC_PATH + "42". The directory created below is
        // VIDEO_PATH, and a mkdir failure is only logged; the path is still returned.
        String videoIconPath = VIDEO_ICON_PIC_PATH + videoKey;
        
        //创建目录
        File file = new File(VIDEO_PATH);
        boolean result = false;
        
        if (!file.exists()) {
            result = file.mkdir();
            if (!result) {
                Log.d(TAG, "getVideoIconPath, failed to make file directory");
            }
        } 
        return videoIconPath;
    }
    /**
     * 获取video路径中对应的缩略输入名称
     */
    public static String getSearchPicPath(String id, String videoPath) {
        if (id != null && videoPath != null) {
            String videoIconPath = VIDEO_SEARCH_PIC_PATH + id + '_' + videoPath;
            return videoIconPath;
        } else {
            return null;            
        }
    }
    /**
     * Returns null for a null Uri or when any exception occurs, because errors are caught and only
     * printed.
     */
    public static Bitmap getVideoThumbnail(Context context, Uri path, long time) {
        if (path == null) {
            return null;
        }

        Log.d(TAG, "getVideoThumbnail, path = " + path);
        MediaMetadataRetriever retriever =  null;

        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();

            retriever.setDataSource(context, path);

            // On models whose name contains this string, OPTION_CLOSEST decodes the exact frame at
            // the time, which is slower. Other models use OPTION_CLOSEST_SYNC, the nearest
            // keyframe.
            if (mModel.contains("GN9001")) {
                Log.d(TAG, "getVideoThumbnail, begin");
                // Milliseconds are turned into the microseconds getFrameAtTime expects: 1500 ms
                // becomes 1500000 µs.
                bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                Log.d(TAG, "getVideoThumbnail, end");
            } else {
                bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {   
            // Releasing in finally frees the retriever on both the success and failure paths,
            // including when setDataSource throws.
            if (retriever != null) {
                try {
                    // release() throws IOException on current platforms
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }            
         }

        return bitmap;
    }
    
    public static Bitmap getVideoThumbnail(Context context, Uri path, long time, String title) {
        if (path == null) {
            return null;
        }

        Log.d(TAG, "getVideoThumbnail, path = " + path);
        MediaMetadataRetriever retriever =  null;

        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();

            retriever.setDataSource(context, path);

            // When VideoUtils.isBasedOnQC() is true, a keyframe is always used, whatever the model
            // or title.
            if (VideoUtils.isBasedOnQC()) {
                bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } else {                
                if (mModel.contains("GN9001") || mModel.contains("GN9000") || mModel.contains("E3T")) {
                    Log.d(TAG, "getVideoThumbnail, begin");
                    String suffix = null;
                    if (title != null) {
                        String titleNoSuffix = title;
                        Log.d(TAG, "getVideoThumbnail, titleNoSuffix=" + titleNoSuffix);
                        // Splits on a literal dot, so "clip.v1.3gp" yields the suffix "3gp", and a
                        // title with no dot yields the whole title. A title made only of dots
                        // splits to an empty array, and that exception is caught below, leaving
                        // the bitmap null.
                        String[] arr = titleNoSuffix.split("\\.");
                        suffix = arr[arr.length - 1];
                        Log.d(TAG, "getVideoThumbnail, suffix=" + suffix);
                    }
                    // 3gp/mov 使用关键帧，其他格式取最接近的帧
                    if (suffix != null && (suffix.contains("3gp") 
                    || suffix.contains("3gpp") 
                    || suffix.contains("mov"))) {                        
                        // These container types take the nearest keyframe even on the listed
                        // models. The check uses contains, so a suffix such as "3gp2" also
                        // matches.
                        bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } else {
                        bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                    }
                    Log.d(TAG, "getVideoThumbnail, end");
                } else {
                    bitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {   
            if (retriever != null) {
                try {
                    // release() throws IOException on current platforms
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }            
         }

        return bitmap;
    }
    
    /**
     * Writes into sdPath + SCREEN_SHOT_PARENT_DIR and returns "/" + storage label + that directory
     * name. It returns null if the bitmap or sdPath is null, storage is not mounted, the directory
     * cannot be made, or writing fails.
     */
    public static String saveVideoThumbnail(Context context, Bitmap bitmap, String title, long time, String sdPath) {
        if (bitmap == null || sdPath == null) {
            Log.d(TAG, "saveVideoThumbnail, failed to get video frame");
            return null;
        }
        //没有SD卡的处理
        if (!StorageUtils.sdMounted()) {
            Log.d(TAG, "saveVideoThumbnail, no memroy mounted");
            return null;
        }

        StringBuilder sb = new StringBuilder(sdPath);
        sb.append(SCREEN_SHOT_PARENT_DIR);
        String videpCapturedDir = sb.toString();

        File file = new File(videpCapturedDir);
        boolean result = false;
        if (!file.exists()) {
            // mkdir creates only the last level, so sdPath itself must already exist.
            result = file.mkdir();
            if (!result) {
                Log.d(TAG, "saveVideoThumbnail, failed to make file directory");
                return null;
            }
        }
        Log.d(TAG, "saveVideoThumbnail, sdPath=" + sdPath);

        // The extension is stripped only when the last dot is past index 0: "movie.mp4" becomes
        // "movie", while ".mp4" and "." are kept whole and handled by the leading-dot step below.
        String titleNoSuffix = "temp";
        if (title != null) {
            titleNoSuffix = title;
            int index = title.lastIndexOf(".");
            if (index > 0) {
                titleNoSuffix = title.substring(0, index);
            }
        }
        Log.d(TAG, "titleNoSuffix=" + titleNoSuffix);
        
        // A leading dot is removed so the capture is not a hidden file: ".mp4" becomes "mp4", and
        // "." alone falls back to "temp".
        if (titleNoSuffix.startsWith(".")) {
        	int len = titleNoSuffix.length();
			if (len > 1) {
				titleNoSuffix = titleNoSuffix.substring(1);
			} else {
				titleNoSuffix = "temp";
			}
		}

        // For example, title "movie.mp4" at time 5000 gives dir + "movie_5000.jpg". A second
        // capture of the same title and time overwrites the first.
        String fileAbsolutePath = videpCapturedDir + titleNoSuffix + '_' + time + ".jpg";

        Log.d(TAG, "saveVideoThumbnail, saved file absolute path = " + fileAbsolutePath);

        try {
            file = new File(fileAbsolutePath);
            // The boolean result is ignored. An existing file is simply truncated by the
            // FileOutputStream below.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100, the highest JPEG setting, unlike the 50 used by saveVideoIcon.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

            // Scanning makes the new image visible through the media store. The scan runs
            // asynchronously, and its callback only logs, so this method returns without waiting
            // for it.
            MediaScannerConnection.scanFile(context,
                                            new String[] { fileAbsolutePath }, 
                                            new String[] { "image/jpeg" }, 
                                            new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.d(TAG, "scan file end!");
                }
            });
        } catch(Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // The returned string is a label for display: a storage name chosen by a PlatformUtils
        // device check, or a string resource, wrapped in the directory name.
        StringBuilder fileDir = new StringBuilder();
        fileDir.append("/");
        if (PlatformUtils.isGioneeDevice()) {
            fileDir.append(StorageUtils.getSdDisplayName(context, sdPath));
        } else {
            fileDir.append(context.getString(R.string.video_memory_device));
        }
        fileDir.append(SCREEN_SHOT_PARENT_DIR);
        return fileDir.toString();
    }
    
    /**
     * Same steps as the five-argument overload, but the root is always the primary external
     * storage directory. There is no leading-dot step here, so ".hidden.mp4" yields
     * ".hidden_<time>.jpg".
     */
    public static String saveVideoThumbnail(Context context, Bitmap bitmap, String title, long time) {
        if (bitmap == null) {
            Log.d(TAG, "saveVideoThumbnail, failed to get video frame");
            return null;
        }
        //没有SD卡的处理
        if (!StorageUtils.sdMounted()) {
            Log.d(TAG, "saveVideoThumbnail, no memroy mounted");
            return null;
        }

        String sdPath = Environment.getExternalStorageDirectory().getPath();
        StringBuilder sb = new StringBuilder(sdPath);
        sb.append(SCREEN_SHOT_PARENT_DIR);
        String videpCapturedDir = sb.toString();

        File file = new File(videpCapturedDir);
        boolean result = false;
        if (!file.exists()) {
            result = file.mkdir();
            if (!result) {
                Log.d(TAG, "saveVideoThumbnail, failed to make file directory");
                return null;
            }
        }
        Log.d(TAG, "saveVideoThumbnail, sdPath=" + sdPath);

        String titleNoSuffix = "temp";
        if (title != null) {
            titleNoSuffix = title;
            int index = title.lastIndexOf(".");
            if (index > 0) {
                titleNoSuffix = title.substring(0, index);
            }
        }

        String fileAbsolutePath = videpCapturedDir + titleNoSuffix + '_' + time + ".jpg";

        Log.d(TAG, "saveVideoThumbnail, saved file absolute path = " + fileAbsolutePath);

        try {
            file = new File(fileAbsolutePath);
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

            MediaScannerConnection.scanFile(context,
                                            new String[] { fileAbsolutePath }, 
                                            new String[] { "image/jpeg" }, 
                                            new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.d(TAG, "scan file end!");
                }
            });
        } catch(Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuilder fileDir = new StringBuilder();
        fileDir.append("/");
        if (PlatformUtils.isGioneeDevice()) {
            fileDir.append(StorageUtils.getSdDisplayName(context, sdPath));
        } else {
            fileDir.append(context.getString(R.string.video_memory_device));
        }
        fileDir.append(SCREEN_SHOT_PARENT_DIR);
        return fileDir.toString();
    }
    /*
     * return string: /storage/sdcard0
     * */
    public static String getDirectory(String pathAndFileName){
    	if(pathAndFileName == null)
    		return null;
    	int positionSlash = pathAndFileName.lastIndexOf('/');
        return pathAndFileName.substring( 0, positionSlash);        
    }
    /**
     * renameTo can fail, for example across filesystems; the fallback then copies the file and
     * deletes the source. All exceptions are caught here, so callers get no signal of failure.
     */
    public static void renameFile(String oldname,String newname){
    	try{
    		File oldfile = new File(oldname);
    		File newfile = new File(newname);
    		if (!oldfile.renameTo(newfile)) {
    			FileUtils.copyFile(oldfile, newfile);
    			boolean oldResult = oldfile.delete();
    			if (!oldResult) Log.i(TAG, "oldfile delete");
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Writes to sdPath + ".tmp" first, then moves that file onto sdPath, so the final name appears
     * only after the JPEG has been fully written.
     */
    public static boolean saveVideoIcon(Bitmap bitmap, String sdPath) {
        if (bitmap == null || sdPath == null) {
            Log.d(TAG, "saveVideoIcon, failed to get video frame");
            return false;
        }
	    String videpCapturedDir = sdPath + ".tmp";
        // Creates the parent of the target, one level only, because mkdir is used.
        File file = new File(getDirectory(videpCapturedDir));
        boolean result = false;
        if (!file.exists()) {
            result = file.mkdir();
            if (!result) {
                Log.d(TAG, "saveVideoIcon, failed to make file directory");
                return false;
            }
        }
        Log.d(TAG, "saveVideoIcon, sdPath=" + sdPath);

        String fileAbsolutePath = videpCapturedDir;
        try {
            file = new File(fileAbsolutePath);
            file.createNewFile();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        // From here, the result reflects only the compress and write steps. A failed rename inside
        // renameFile is swallowed and still returns true.
        result = true;
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            //save img quality:50%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
            renameFile(videpCapturedDir,sdPath);
        } catch(Throwable e) {
            e.printStackTrace();
            //删除无效的和出异常的pic
            result = false;
            // On failure, the partly written ".tmp" file is deleted so it is not left beside the
            // target.
            if (file.exists() && file.canWrite()) {
                boolean resultDelete = file.delete();
                if (!resultDelete) Log.i(TAG, "error delete file");
            }
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
