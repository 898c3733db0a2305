// Stand-in for the partner video app's content provider (authority org.qiyi.android.videoplayer),
// which that other program, when installed, serves to this app: its play-history table rc_tbl and
// its favourites table collection_tb1, with the rows of stubs/partner/data/videoplayer.json.
package partner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * content://org.qiyi.android.videoplayer/provider/TABLE: queries and deletes run as SQL on that
 * table with the caller's selection and arguments. "{server.url}" in the data stands for the
 * stand-in server, which serves the pictures.
 */
public class PartnerPlayerProvider extends ContentProvider {

    public static final String AUTHORITY = "org.qiyi.android.videoplayer";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE rc_tbl (tvId TEXT, videoId TEXT, videoName TEXT, videoPlayTime INTEGER,"
                + " videoDuration INTEGER, albumId TEXT, albumName TEXT, channelId INTEGER, nextVideoUrl TEXT,"
                + " nextTvid INTEGER, imgUrl TEXT, tvYear TEXT, videoImageUrl TEXT)");
        db.execSQL("CREATE TABLE collection_tb1 (videoDuration TEXT, albumId TEXT, tvId TEXT, addtime INTEGER,"
                + " channelId INTEGER, albumName TEXT, videoName TEXT, videoImageUrl TEXT)");
        try {
            String text = new String(Files.readAllBytes(new File("stubs/partner/data/videoplayer.json").toPath()), "UTF-8");
            JSONObject data = new JSONObject(text.replace("{server.url}", System.getProperty("server.url", "")));
            for (String table : new String[] { "rc_tbl", "collection_tb1" }) {
                JSONArray rows = data.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues v = new ContentValues();
                    for (Iterator<String> k = row.keys(); k.hasNext();) {
                        String key = k.next();
                        v.put(key, row.getString(key));
                    }
                    db.insert(table, null, v);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
