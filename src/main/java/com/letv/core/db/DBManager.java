/*
 * Gives process-wide access to the favourites table through a lazily created singleton whose
 * FavoriteTraceHandler talks to LetvContentProvider through the ContentResolver. getInstance
 * builds that singleton from the context stored by the provider's onCreate, so the provider must
 * be created first. The handler then checks, deletes and writes favourite rows matched on the id
 * column.
 */
package com.letv.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.FavouriteBean;
import com.letv.core.utils.LetvTools;

/**
 * The SDK's database handlers, reached without a Context (the provider's is used).
 */
public class DBManager {

    private static DBManager sInstance;
    private final FavoriteTraceHandler mFavoriteTrace;

    private DBManager(Context context) {
        mFavoriteTrace = new FavoriteTraceHandler(context);
    }

    public static synchronized DBManager getInstance() {
        if (sInstance == null) {
            // synchronized makes concurrent first calls share one instance, and that first call
            // fixes the context for the rest of the process.
            sInstance = new DBManager(LetvContentProvider.sContext);
        }
        return sInstance;
    }

    public FavoriteTraceHandler getFavoriteTrace() {
        return mFavoriteTrace;
    }

    /** The favourites, one row per album (or video) id. */
    public static class FavoriteTraceHandler {

        private final Context mContext;

        public FavoriteTraceHandler(Context context) {
            mContext = context;
        }

        public boolean hasFavoriteTrace(long id) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(LetvContentProvider.URI_FAVORITETRACE, null, "id=?",
                        new String[] { String.valueOf(id) }, null);
                // A null cursor counts as no favourite; any matching row, even a duplicate, counts
                // as one.
                return cursor != null && cursor.getCount() > 0;
            } finally {
                // Runs after both the return and a thrown query, so the cursor always reaches
                // closeCursor.
                LetvTools.closeCursor(cursor);
            }
        }

        public void remove(long id) {
            mContext.getContentResolver().delete(LetvContentProvider.URI_FAVORITETRACE, "id=?",
                    new String[] { String.valueOf(id) });
        }

        public void saveFavoriteTrace(AlbumNew album, long time) {
            FavouriteBean bean = FavouriteBean.getInstance(album, null);
            if (bean == null) {
                return;
            }
            // The table's id column is not unique, so deleting rows with this id first keeps one
            // row per id across repeated saves instead of adding another each time.
            remove(bean.id);
            ContentValues values = new ContentValues();
            values.put("id", bean.id);
            values.put("type", bean.type);
            values.put("pic", bean.pic);
            values.put("nameCn", bean.nameCn);
            values.put("subTitle", bean.subTitle);
            values.put("episode", bean.episode);
            values.put("nowEpisodes", bean.nowEpisodes);
            values.put("isEnd", bean.isEnd);
            values.put("channelId", bean.channelId);
            values.put("time", time);
            mContext.getContentResolver().insert(LetvContentProvider.URI_FAVORITETRACE, values);
        }
    }
}
