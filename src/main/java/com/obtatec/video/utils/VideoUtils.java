/*
 * Static helpers called directly by the video screens. They cover pixel and bitmap maths, cleanup
 * of files and MediaStore rows, the rename and details dialogs for a local video, device and user
 * checks, launcher badges, and reading or setting the audio-effect switches through AudioManager
 * "key=value" parameter strings. No state is kept between calls. The fields are constants, two of
 * them read once from storage and system properties when the class loads. The rename and delete
 * paths keep three things in step with the file on disk: the MediaStore row, the play record
 * (keyed by file URI) and the list items.
 */
package com.obtatec.video.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.video.R;
import com.obtatec.video.VideoInfo;
import com.obtatec.video.player.MovieActivity;
import com.obtatec.video.player.VideoCaptureUtils;
import com.obtatec.video.record.VideoRecordProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorrotia.app.AmigoAlertDialog;
import lorrotia.widget.AmigoEditText;

/**
 * Helpers shared by the screens: sizes, files, pictures, packages, calls and the device's
 * audio effects (DTS and HiFi, switched through AudioManager parameters).
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /** Base folder of the cached online video pictures ("/videoplayedpic/", "/videofavorpic/"). */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Video";

    /** Whether the device build carries the DTS audio effect. */
    public static final boolean GN_DTS_SUPPORT = "yes".equals(SystemProperties.get("ro.gn.dts.support", "no"));

    /**
     * Keys for AudioManager parameters. The *_cfg keys are only read, to tell whether the effect
     * is available. The status and movie keys are written as "=1" or "=0".
     */
    private static final String DTS_CFG = "dts_cfg";
    private static final String DTS_STATUS = "dts_status";
    private static final String DTS_MOVIE = "dts_movie";
    private static final String HIFI_CFG = "hifi_cfg";
    private static final String HIFI_STATUS = "hifi_status";

    public static boolean isCurrentSDKVersionHigher(int version) {
        return DeviceUtil.isCurrentSDKVersionHigher(version);
    }

    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isFileExist(String path) {
        return FileUtil.isExist(path);
    }

    /** Decodes the file, scaled down so that its longer side is at most maxSize. */
    public static Bitmap getBitmapFromFilePath(String path, int maxSize) {
        Bitmap bitmap = ImageUtil.getSuitableBmpFromFilePath(path);
        // A null bitmap is returned as null, and a maxSize of zero or less means no limit, so the
        // decoded bitmap comes back unscaled.
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) {
            return bitmap;
        }
        // The longer side sets the factor so the aspect ratio is kept: 4000x3000 with maxSize 1000
        // gives 0.25 and 1000x750. Math.max(1, ...) stops a very thin side from reaching zero, so
        // 5000x2 with 500 becomes 500x1.
        float scale = (float) maxSize / Math.max(w, h);
        return ImageUtil.getScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)));
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        return ImageUtil.getScaledBitmap(bitmap, width, height);
    }

    /** A round copy of the centre square of the bitmap. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The crop square takes the shorter side and is centred on the longer one: 200x100 gives
        // size 100, left 50, top 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF dst = new RectF(0, 0, size, size);
        // The opaque oval is drawn first. SRC_IN then keeps bitmap pixels only where the oval
        // already is, so the corners stay transparent. Swapping these two steps would lose the
        // mask.
        canvas.drawOval(dst, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
        return output;
    }

    public static boolean isInCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as in a call. A missing telephony service counts as not
        // in a call.
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isPackageExist(Context context, String pkg) {
        if (pkg == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the false case.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Removes the video's MediaStore row and its play record. */
    public static void deleteFileInDB(String path, ContentResolver resolver) {
        // The MediaStore row is matched by its file path column, not by id.
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
                new String[] { path });
        // play records are keyed by the file URI of the video
        resolver.delete(VideoRecordProvider.VideoRecord.CONTENT_URI, "uri=?",
                new String[] { Uri.fromFile(new File(path)).toString() });
    }

    /**
     * Asks for a new name and renames the video file, its MediaStore row and the item shown in
     * the list (the suffix stays). The old play record is dropped.
     */
    public static void renameFile(final VideoInfo info, LayoutInflater inflater, final Context context,
            final ContentResolver resolver, final ArrayList<VideoInfo> list, Activity activity,
            final BaseAdapter adapter) {
        View view = inflater.inflate(R.layout.video_rename_dialog, null);
        final AmigoEditText editText = (AmigoEditText) view.findViewById(R.id.new_name);
        // The dialog's length limit also caps where the cursor is placed, so the selection never
        // points past the allowed text.
        int editIndex = context.getResources().getInteger(R.integer.rename_edittext_maxlength);
        editText.setText(info.mVideoName);
        editText.setSelection(Math.min(info.mVideoName.length(), editIndex));
        editText.setSelectAllOnFocus(true);
        new AmigoAlertDialog.Builder(activity).setTitle(R.string.video_rename)
                .setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editText.getText().toString().trim();
                        // A blank or unchanged name does nothing. Renaming, the database and the
                        // list are all left as they were.
                        if (newName.length() == 0 || newName.equals(info.mVideoName)) {
                            return;
                        }
                        String oldPath = info.mVideoPath;
                        // A suffix is taken only when the last dot comes after the last slash, so
                        // a dot in a folder name is ignored: "/a.b/clip" gets "".
                        // "/sd/Movies/clip.mp4" renamed to "trip" becomes "/sd/Movies/trip.mp4".
                        String suffix = oldPath.lastIndexOf('.') > oldPath.lastIndexOf('/')
                                ? oldPath.substring(oldPath.lastIndexOf('.')) : "";
                        String newPath = oldPath.substring(0, oldPath.lastIndexOf('/') + 1) + newName + suffix;
                        File newFile = new File(newPath);
                        // An existing target is refused before renameTo, so no other file is
                        // replaced. On failure the toast shows and no database row or list item
                        // changes.
                        if (newFile.exists() || !new File(oldPath).renameTo(newFile)) {
                            Toast.makeText(context, R.string.video_rename_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.TITLE, newName);
                        values.put(MediaStore.Video.Media.DATA, newPath);
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, newName + suffix);
                        // The row is updated by _ID. TITLE gets the bare name and DISPLAY_NAME
                        // gets the name with its suffix.
                        resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                                MediaStore.Video.Media._ID + "=?", new String[] { "" + info.mVideoId });
                        // The play record is keyed by the old file URI, which no longer points at
                        // a file after the rename.
                        resolver.delete(VideoRecordProvider.VideoRecord.CONTENT_URI, "uri=?",
                                new String[] { Uri.fromFile(new File(oldPath)).toString() });
                        // the list and the adapter's groups hold the same VideoInfo objects
                        for (VideoInfo v : list) {
                            if (v.mVideoId == info.mVideoId) {
                                v.mVideoName = newName;
                                v.mVideoPath = newPath;
                                v.mPlayPath = "file://" + newPath;
                            }
                        }
                        // info is set as well, which covers the case where it is not one of the
                        // list's objects.
                        info.mVideoName = newName;
                        info.mVideoPath = newPath;
                        info.mPlayPath = "file://" + newPath;
                        // The adapter is told only after all objects hold the new values.
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.video_cancel, null).setView(view).create().show();
    }

    /** Shows the name, path, size, format, duration and date of the video. */
    public static void showFileDetailInfo(VideoInfo info, LayoutInflater inflater, Activity activity) {
        View view = inflater.inflate(R.layout.video_detail_dialog, null);
        String path = info.mVideoPath;
        // Roots are tried in this order. The first root that prefixes the path and has a display
        // name is replaced, and a path under none of them is shown unchanged.
        String[] roots = { StorageUtils.INNER_STORAGE, StorageUtils.INNER_STORAGE1, StorageUtils.SD_CARD };
        for (String root : roots) {
            String name = path.startsWith(root) ? StorageUtils.getSdDisplayName(activity, root) : null;
            if (name != null) {
                path = path.replace(root, name);
                break;
            }
        }
        ((TextView) view.findViewById(R.id.video_name)).setText(activity.getString(R.string.video_dialog_name) + info.mVideoName);
        ((TextView) view.findViewById(R.id.video_path)).setText(activity.getString(R.string.video_dialog_path) + path);
        ((TextView) view.findViewById(R.id.video_size)).setText(activity.getString(R.string.video_dialog_size)
                + StringUtils.getVideoSize(info.mVideoSize));
        ((TextView) view.findViewById(R.id.video_format)).setText(activity.getString(R.string.video_dialog_format)
                + info.mVideoMimeType);
        ((TextView) view.findViewById(R.id.video_duration)).setText(activity.getString(R.string.video_dialog_duration)
                + StringUtils.second2TimeString(info.mVideoDuration));
        // A missing modify date is shown as time 0, the epoch, formatted in the device's time
        // zone.
        long date = info.mModifyDate == null ? 0 : info.mModifyDate;
        ((TextView) view.findViewById(R.id.video_midify_date)).setText(activity.getString(R.string.video_dialog_date)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date)));
        new AmigoAlertDialog.Builder(activity).setTitle(R.string.video_dialog_title).setView(view)
                .setPositiveButton(R.string.video_ok, null).create().show();
    }

    /** Removes one row, by tvId, from the iQiyi history or favourites provider. */
    public static void deleteiqiyiFileInDB(String tvId, ContentResolver resolver, String providerUri) {
        // Deletes every row of the given provider whose tvId equals the argument. The URI string
        // is parsed on each call.
        resolver.delete(Uri.parse(providerUri), "tvId=?", new String[] { tvId });
    }

    public static void deleteIqiyiCacheBitmap(String tvId, String folder) {
        // The cached picture is a file named by tvId inside PATH/folder.
        FileUtil.deleteFile(PATH + "/" + folder + "/" + tvId);
    }

    public static boolean isSupportDtsMovie() {
        return GN_DTS_SUPPORT;
    }

    private static boolean isParamOn(AudioManager am, String key) {
        String value = am.getParameters(key);
        // getParameters answers as "key=value". Only "=1" or "=true" counts as on, so
        // "dts_status=1" is true, while null, "=0" or an empty value are false.
        return value != null && (value.equals(key + "=1") || value.equals(key + "=true"));
    }

    public static boolean isDtsCfgOk(AudioManager am) {
        return isParamOn(am, DTS_CFG);
    }

    public static boolean isDtsOpen(AudioManager am) {
        return isParamOn(am, DTS_STATUS);
    }

    public static void openDts(AudioManager am) {
        // Switching is done by writing the status key. The cfg key is not checked here, so callers
        // test isDtsCfgOk first where that matters.
        am.setParameters(DTS_STATUS + "=1");
    }

    public static void closeDts(AudioManager am) {
        am.setParameters(DTS_STATUS + "=0");
    }

    public static void openDtsMovie(AudioManager am) {
        am.setParameters(DTS_MOVIE + "=1");
    }

    public static void closeDtsMovie(AudioManager am) {
        am.setParameters(DTS_MOVIE + "=0");
    }

    public static boolean isHiFiCfgOk(AudioManager am) {
        return isParamOn(am, HIFI_CFG);
    }

    public static boolean isHiFiOpen(AudioManager am) {
        return isParamOn(am, HIFI_STATUS);
    }

    public static void closeHiFi(AudioManager am) {
        am.setParameters(HIFI_STATUS + "=0");
    }

    /**
     * Whether the app itself must ask before using the network; no system-wide traffic prompt
     * exists, so it always does.
     */
    public static boolean isAppSelfPermissionAlertDidlog() {
        return true;
    }

    /** Shows or clears the launcher's badge on the app icon. */
    public static void setAppDesktopIconRedPoint(boolean show, String pkg, String activityClass) {
        // A badge count of 1 shows the point and 0 clears it. Package and class name pick the
        // icon.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", show ? 1 : 0);
        intent.putExtra("badge_count_package_name", pkg);
        intent.putExtra("badge_count_class_name", activityClass);
        // The broadcast goes out through the application object, so it needs no live activity.
        com.obtatec.video.MyApplication.getInstance().sendBroadcast(intent);
    }

    /** Leaves the app: finishes the activity and the ones below it in its task. */
    public static void exitMusicApplication(Activity activity) {
        activity.finishAffinity();
    }

    /** Free bytes on the primary storage. */
    public static long readSystemSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes available to the app on the primary external storage, read fresh on each call.
        return stat.getAvailableBytes();
    }

    public static boolean isBasedOnQC() {
        return PlatformUtils.isBasedOnQC();
    }

    /** Whether the device has the private (encrypted) space for videos. */
    public static boolean isEncryptionSpaceSupport() {
        return "yes".equals(SystemProperties.get("ro.gn.encryptionspace.support", "no"));
    }

    /** true while a guest user is using the device. */
    public static boolean enableGuestMode(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // A missing user service counts as not a guest.
        return um != null && um.isGuestUser();
    }

    /** Whether the thumbnail cached for the video of this MediaStore id exists. */
    public static boolean IsCachePicExist(int videoId) {
        // The thumbnail path comes from VideoCaptureUtils for the id, the same path that
        // deleteCacheBitmap removes.
        return new File(VideoCaptureUtils.getVideoIconPath(videoId)).exists();
    }

    /** Deletes the thumbnail cached for the video of this MediaStore id. */
    public static void deleteCacheBitmap(int videoId) {
        File file = new File(VideoCaptureUtils.getVideoIconPath(videoId));
        // The file is deleted only when it exists, so calling this for a video without a thumbnail
        // does nothing.
        if (file.exists()) {
            file.delete();
        }
    }

    /** Plays a local video in MovieActivity with the file paths of the list as "video_list", for result 200. */
    public static void playMyVideo(Activity activity, Uri videoUri, ArrayList<VideoInfo> videoLists) {
        try {
            Intent intent = new Intent(activity, MovieActivity.class).setDataAndType(videoUri, "video/*")
                    .putExtra("treat-up-as-back", true);
            intent.putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);
            // The path array keeps the list's order. A null or empty list leaves the "video_list"
            // extra out.
            if (videoLists != null && videoLists.size() >= 1) {
                String[] arr = new String[videoLists.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = videoLists.get(i).mVideoPath;
                }
                intent.putExtra("video_list", arr);
            }
            // Request code 200 is the value the caller's onActivityResult sees when MovieActivity
            // returns.
            activity.startActivityForResult(intent, 200);
        } catch (android.content.ActivityNotFoundException ex) {
            // If no activity can handle the intent, the user gets an error toast and nothing else
            // happens.
            Toast.makeText(activity, activity.getString(R.string.video_err), Toast.LENGTH_SHORT).show();
        }
    }
}
