/*
 * Reads and writes channel rows through the content provider at
 * LetvContentProvider.URI_CHANNELLISTTRACE, with every row scoped by a channel_type value the
 * caller passes in. Callers add a channel with addToChannelList, which skips the insert when
 * isExist already finds that id for the type. The update methods then change its saved flag,
 * status or fields, and getAllChannelList or getSaveChannelList read lists back. All methods but
 * isExistByNumberKeysAndStatus are synchronized on the instance. Failures are caught and printed,
 * so callers get false, or a null or partly filled list, instead of an exception.
 */
package com.letv.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.letv.core.bean.LiveBeanLeChannel;
import com.letv.core.bean.LiveBeanLeChannelList;
import com.letv.core.utils.LetvTools;
import com.letv.core.utils.LogInfo;

public class ChannelListHandler {
    /**
     * Its ContentResolver serves every query, insert, update and delete below.
     */
    private Context mContext = null;

    public ChannelListHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Overwrites the id, keys, names and saved flag of rows matching id and type. It returns true
     * whenever the update call does not throw, even when no row matched. A null channel gives
     * false.
     */
    public synchronized boolean updateByChannelId(LiveBeanLeChannel LiveBeanLeChannel, String channelType) {
        boolean ret = false;
        if (LiveBeanLeChannel == null) {
            return ret;
        }
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("channelid", LiveBeanLeChannel.getChannelId());
            initialValues.put("numericKeys", LiveBeanLeChannel.getNumericKeys());
            initialValues.put("name", LiveBeanLeChannel.getChannelName());
            initialValues.put("ename", LiveBeanLeChannel.getChannelEname());
            initialValues.put("hassave", Integer.valueOf(LiveBeanLeChannel.getSaveFlag()));
            // Appending "" turns a null channel id into the string "null" rather than a null
            // selection argument.
            this.mContext.getContentResolver().update(LetvContentProvider.URI_CHANNELLISTTRACE, initialValues, "channelid=? and channel_type=?", new String[]{LiveBeanLeChannel.getChannelId() + "", channelType});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * Reports success only when exactly one row changed, so zero or several matches give false.
     * The channel must be non-null, because its fields are read before the try block.
     */
    public synchronized boolean updateChannelStatus(LiveBeanLeChannel LiveBeanLeChannel, String status, String channelType) {
        boolean z = false;
        ContentValues initialValues = new ContentValues();
        initialValues.put("channelstatus", status);
        initialValues.put("channelid", LiveBeanLeChannel.getChannelId());
        initialValues.put("numericKeys", LiveBeanLeChannel.getNumericKeys());
        initialValues.put("name", LiveBeanLeChannel.getChannelName());
        initialValues.put("ename", LiveBeanLeChannel.getChannelEname());
        try {
            if (this.mContext.getContentResolver().update(LetvContentProvider.URI_CHANNELLISTTRACE, initialValues, "channelid=? and channel_type=?", new String[]{LiveBeanLeChannel.getChannelId(), channelType}) == 1) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when at least one row for this id and type was removed.
     */
    public synchronized boolean delete(LiveBeanLeChannel LiveBeanLeChannel, String channelType) {
        boolean ret = false;
        try {
            if (this.mContext.getContentResolver().delete(LetvContentProvider.URI_CHANNELLISTTRACE, "channelid=? and channel_type=?", new String[]{LiveBeanLeChannel.getChannelId(), channelType}) > 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Matches on numericKeys instead of the id, so matching rows also get their channelid
     * rewritten. Along with the names it stores isRecord, the bean's current millisecond and the
     * status. It returns true unless an exception occurs, however many rows changed.
     */
    public synchronized boolean updateByNumberkeys(LiveBeanLeChannel LiveBeanLeChannel, String status, String isRecord, String channelType) {
        if (LiveBeanLeChannel == null) {
            return false;
        }
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("channelid", LiveBeanLeChannel.getChannelId());
            initialValues.put("numericKeys", LiveBeanLeChannel.getNumericKeys());
            initialValues.put("name", LiveBeanLeChannel.getChannelName());
            initialValues.put("ename", LiveBeanLeChannel.getChannelEname());
            initialValues.put("isRecord", isRecord);
            initialValues.put("systemmillisecond", Long.valueOf(LiveBeanLeChannel.getCurrentmillisecond()));
            initialValues.put("channelstatus", status);
            this.mContext.getContentResolver().update(LetvContentProvider.URI_CHANNELLISTTRACE, initialValues, "numericKeys=? and channel_type=?", new String[]{LiveBeanLeChannel.getNumericKeys() + "", channelType});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds one bean per row of the given type from the id, keys, names and saved flag. If the
     * query itself throws, the result is null.
     */
    public synchronized LiveBeanLeChannelList getAllChannelList(String channelType) {
        LiveBeanLeChannelList channelList = null;
        Cursor cursor = null;
        try {
            // A null projection returns every column, and a null sort order leaves row order to
            // the provider.
            cursor = this.mContext.getContentResolver().query(LetvContentProvider.URI_CHANNELLISTTRACE, null, "channel_type=?", new String[]{channelType}, null);
            channelList = new LiveBeanLeChannelList();
            LogInfo.log("wxy", "cursor count:" + cursor.getCount());
            while (cursor.moveToNext()) {
                LiveBeanLeChannel chan = new LiveBeanLeChannel();
                chan.setChannelId(cursor.getString(cursor.getColumnIndexOrThrow("channelid")));
                // Rows of type "weishi" get empty numeric keys instead of the stored value.
                if ("weishi".equals(channelType)) {
                    chan.setNumericKeys("");
                } else {
                    chan.setNumericKeys(cursor.getString(cursor.getColumnIndexOrThrow("numericKeys")));
                }
                chan.setChannelName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                chan.setChannelEname(cursor.getString(cursor.getColumnIndexOrThrow("ename")));
                chan.setSaveFlag(cursor.getInt(cursor.getColumnIndexOrThrow("hassave")));
                channelList.add(chan);
            }
        } catch (Exception e) {
            Log.e("wxy", "find data", e);
            e.printStackTrace();
        } finally {
            // The cursor is handed to LetvTools.closeCursor on both the normal and the failing
            // path.
            LetvTools.closeCursor(cursor);
        }
        return channelList;
    }

    /**
     * Same bean mapping as getAllChannelList, but without blanking keys for "weishi" rows.
     */
    public synchronized LiveBeanLeChannelList getSaveChannelList(String channelType) {
        LiveBeanLeChannelList channelList = null;
        Cursor cursor = null;
        try {
            // Requires hassave "1" and status "normal". A saved row with any other status, such as
            // the "delete" that isExistByNumberKeysAndStatus looks for, is left out.
            cursor = this.mContext.getContentResolver().query(LetvContentProvider.URI_CHANNELLISTTRACE, null, "hassave= ? and channelstatus= ? and channel_type=?", new String[]{"1", "normal", channelType}, null);
            channelList = new LiveBeanLeChannelList();
            while (cursor.moveToNext()) {
                LiveBeanLeChannel chan = new LiveBeanLeChannel();
                chan.setChannelId(cursor.getString(cursor.getColumnIndexOrThrow("channelid")));
                chan.setNumericKeys(cursor.getString(cursor.getColumnIndexOrThrow("numericKeys")));
                chan.setChannelName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                chan.setChannelEname(cursor.getString(cursor.getColumnIndexOrThrow("ename")));
                chan.setSaveFlag(cursor.getInt(cursor.getColumnIndexOrThrow("hassave")));
                channelList.add(chan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LetvTools.closeCursor(cursor);
        }
        return channelList;
    }

    /**
     * Inserts only when no row has this id and type. An existing row is left unchanged and the
     * call still returns true. A null channel skips the existence check, fails when its fields are
     * read, and returns false through the catch.
     */
    public synchronized boolean addToChannelList(LiveBeanLeChannel liveLunboWeishi, String channelType) {
        LogInfo.log("wxy", "addToChannelList: " + liveLunboWeishi + ",type:" + channelType);
        try {
            if (liveLunboWeishi != null) {
                // isExist runs here for the log and again on the next line, so each call makes two
                // queries.
                LogInfo.log("wxy", "isExist(liveLunboWeishi.getChannelId(), type): " + isExist(liveLunboWeishi.getChannelId(), channelType));
                if (isExist(liveLunboWeishi.getChannelId(), channelType)) {
                    return true;
                }
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put("channelid", liveLunboWeishi.getChannelId());
            initialValues.put("numericKeys", liveLunboWeishi.getNumericKeys());
            initialValues.put("name", liveLunboWeishi.getChannelName());
            initialValues.put("ename", liveLunboWeishi.getChannelEname());
            // Only the insert sets channel_type. Every other method uses it just to select rows.
            initialValues.put("channel_type", channelType);
            initialValues.put("hassave", Integer.valueOf(liveLunboWeishi.getSaveFlag()));
            this.mContext.getContentResolver().insert(LetvContentProvider.URI_CHANNELLISTTRACE, initialValues);
            return true;
        } catch (Exception e) {
            Log.e("wxy", "add save error", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any row matches id and type. A failed query reads as not existing.
     */
    public synchronized boolean isExist(String channelid, String channelType) {
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(LetvContentProvider.URI_CHANNELLISTTRACE, null, "channelid=? and channel_type=?", new String[]{channelid + "", channelType}, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LetvTools.closeCursor(cursor);
        }
        return false;
    }

    /**
     * True only for rows with these keys whose status is "delete". This method is not
     * synchronized, so it can run while another thread is inside a synchronized method.
     */
    public boolean isExistByNumberKeysAndStatus(String numberKey, String channelType) {
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(LetvContentProvider.URI_CHANNELLISTTRACE, null, "numericKeys=? and channelstatus= ? and channel_type=?", new String[]{numberKey + "", "delete", channelType}, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LetvTools.closeCursor(cursor);
        }
        return false;
    }

    /**
     * Changes only hassave, and reports true only when exactly one row was updated.
     */
    public synchronized boolean updateToChannelList(String channelId, int hasSave, String channelType) {
        boolean ret = false;
        ContentValues initialValues = new ContentValues();
        initialValues.put("hassave", Integer.valueOf(hasSave));
        try {
            if (this.mContext.getContentResolver().update(LetvContentProvider.URI_CHANNELLISTTRACE, initialValues, "channelid=? and channel_type=?", new String[]{channelId, channelType}) == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Looks only at the first matching row: a hassave of 1 means collected. No match or an error
     * gives false.
     */
    public synchronized boolean hasCollectChannel(String channelid, String channelType) {
        boolean z = false;
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(LetvContentProvider.URI_CHANNELLISTTRACE, null, "channelid= ? and channel_type=?", new String[]{channelid, channelType}, null);
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so it must move before any column is
                // read.
                cursor.moveToNext();
                if (cursor.getInt(cursor.getColumnIndexOrThrow("hassave")) == 1) {
                    z = true;
                }
                return z;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LetvTools.closeCursor(cursor);
        }
        return false;
    }
}
