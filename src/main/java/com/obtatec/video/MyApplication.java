package com.obtatec.video;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obtatec.video.utils.CleanCacheUtils;

import java.io.File;

/**
 * The application: keeps the app-wide context that the rest of the code reaches through
 * getInstance(), and sets up the image loader that the screens use.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    public MyApplication() {
        // field initialisers elsewhere call getInstance() before onCreate() may have run
        sInstance = this;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // the folder that the settings' "clear cache" row measures
        File picCache = new File(CleanCacheUtils.mSdRootPath + "/Video/picCache");
        picCache.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).diskCache(new UnlimitedDiskCache(picCache)).build();
        ImageLoader.getInstance().init(config);
    }
}
