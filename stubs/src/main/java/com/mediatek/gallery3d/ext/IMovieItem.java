// Stand-in for the MediaTek gallery extension interfaces (com.mediatek.gallery3d.ext.IMovieItem):
// the item the movie player plays.
package com.mediatek.gallery3d.ext;

import android.net.Uri;

public interface IMovieItem {

    Uri getUri();

    String getTitle();

    String getMimeType();

    String getResolution();
}
