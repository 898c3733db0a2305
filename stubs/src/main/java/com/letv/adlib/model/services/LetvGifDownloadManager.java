// Stand-in for the ARK ad SDK: its GIF loader. Fetches the GIF's bytes on a background thread and hands them to
// the listener on the main thread.
package com.letv.adlib.model.services;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class LetvGifDownloadManager {
    private static final LetvGifDownloadManager sInstance = new LetvGifDownloadManager();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static LetvGifDownloadManager getInstance() {
        return sInstance;
    }

    public void startDownload(final String url, final View view, final LetvGifTask.GifLoadingListener listener) {
        new Thread() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    data = out.toByteArray();
                } catch (Exception e) {
                    data = null;
                }
                final byte[] result = data;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onLoadingFailed(url, view);
                        } else {
                            listener.onLoadingComplete(url, view, result);
                        }
                    }
                });
            }
        }.start();
    }
}
