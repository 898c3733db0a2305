/*
 * Stores files on disk under a byte limit, with valueCount files for each key. open() rebuilds the
 * in-memory index from the directory, oldest file first, and trims it. get() hands out streams and
 * marks the entry as used, and edit() returns an Editor whose commit() or abort() ends in
 * completeEdit. remove() and trimToSize() delete files and lower the running size. The entries map
 * and size are the shared state, and get, edit, remove and flush throw IllegalStateException once
 * close() has run.
 */
package com.letv.core.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A size-bounded cache of files in one directory. Each entry has a key and {@code valueCount}
 * values, stored as the files {@code <key>.<index>}. Reading an entry makes it the most recently
 * used; when the total size passes {@code maxSize}, the least recently used entries are removed.
 * An edit writes into {@code <key>.<index>.tmp} files that replace the values on commit, so readers
 * never see half-written values. The order of use survives a restart through the files' times.
 */
public final class DiskLruCache {

    /**
     * A key is 1 to 120 letters, digits, '_', '.' or '-', so it is always usable in a file name. A
     * key may contain dots because open() splits file names at the last one.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9_.-]{1,120}");
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * The sum of every indexed entry's lengths. open, completeEdit, remove and delete keep it up
     * to date, and trimToSize compares it with maxSize.
     */
    private long size;
    private boolean closed;
    /**
     * The access-order flag (true) makes iteration run from least to most recently used. Both
     * get() and put() move a key to the end, so trimToSize() evicts from the front.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the directory, creating it when needed, and reads the entries there.
     * Returns null when the directory can not be used.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        directory.mkdirs();
        // This is null when the directory still does not exist or cannot be listed, and open()
        // then returns null.
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // Sorting by ascending modification time and inserting in that order rebuilds the usage
        // order, so the file touched longest ago becomes the eldest entry.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : d > 0 ? 1 : 0;
            }
        });
        for (File f : files) {
            String name = f.getName();
            // A leftover .tmp file is an edit that never committed, so it is deleted and not
            // indexed.
            if (name.endsWith(TMP)) {
                f.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Only a value-0 file creates an entry, and the other indexes are read through
            // getCleanFile below. Example: "abc.0" gives key "abc", while "abc.1" and names with
            // no dot or a leading dot are passed over here.
            if (dot <= 0 || !name.substring(dot + 1).equals("0")) {
                continue;
            }
            String key = name.substring(0, dot);
            Entry entry = cache.new Entry(key);
            // An entry is indexed only if each of its valueCount files exists. For example, with
            // valueCount 2 and only "abc.0" on disk, "abc" is left out and its bytes are not
            // counted.
            boolean complete = true;
            for (int i = 0; i < valueCount; i++) {
                File v = entry.getCleanFile(i);
                if (!v.isFile()) {
                    complete = false;
                    break;
                }
                entry.lengths[i] = v.length();
            }
            if (complete) {
                cache.entries.put(key, entry);
                cache.size += entry.totalLength();
            }
        }
        try {
            // The directory can hold more bytes than maxSize, and trimming here evicts the oldest
            // entries before the cache is returned.
            cache.trimToSize();
        } catch (IOException e) {
            return null;
        }
        return cache;
    }

    /** The entry's values, or null when there is none. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        // Besides the lookup, get on the access-ordered map makes this key the most recently used.
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            remove(key);
            return null;
        }
        // Touching file 0 records this use on disk, because open() orders entries by file times.
        entry.getCleanFile(0).setLastModified(System.currentTimeMillis());
        return new Snapshot(ins);
    }

    /** An editor for the entry, or null when another edit of it is in progress. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = entries.get(key);
        // A new key goes into the map at once with zero lengths, so size is unchanged until
        // commit. A second edit of the same key gets null while editing is set.
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.editing) {
            return null;
        }
        entry.editing = true;
        return new Editor(entry);
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        entry.editing = false;
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            // A commit fails when some index has neither a new .tmp file nor an earlier value.
            // Example: with valueCount 1, committing a new key without writing anything takes the
            // abort path.
            if (success && !dirty.exists()) {
                File clean = entry.getCleanFile(i);
                if (!clean.exists()) {
                    success = false;
                }
            }
        }
        if (!success) {
            for (int i = 0; i < valueCount; i++) {
                entry.getDirtyFile(i).delete();
            }
            // With no value-0 file the entry was never committed, so its placeholder leaves the
            // map.
            if (!entry.getCleanFile(0).exists()) {
                size -= entry.totalLength();
                entries.remove(entry.key);
            }
            return;
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (dirty.exists()) {
                File clean = entry.getCleanFile(i);
                // The old value is deleted before the rename. A failed rename throws with the
                // entry already marked as not editing.
                clean.delete();
                if (!dirty.renameTo(clean)) {
                    throw new IOException("can not write " + clean);
                }
                // Example: an old value of 300 bytes replaced by 500 bytes raises size by 200, and
                // lengths[i] becomes 500.
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            }
        }
        // Calling put on an existing key of the access-ordered map marks it as the most recently
        // used, so the entry just written is evicted last.
        entries.put(entry.key, entry);
        trimToSize();
    }

    /** Removes the entry; true when there was one. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = entries.get(key);
        // An entry that is being edited is not removed, and the result is false, the same as for
        // an absent key.
        if (entry == null || entry.editing) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File f = entry.getCleanFile(i);
            // A missing file is accepted, but a file that exists and cannot be deleted throws
            // before the map or size changes.
            if (f.exists() && !f.delete()) {
                throw new IOException("failed to delete " + f);
            }
        }
        size -= entry.totalLength();
        entries.remove(key);
        return true;
    }

    /** Nothing is buffered: values are on disk once committed. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
    }

    public synchronized void close() throws IOException {
        // Only the flag is set. Snapshot streams and Editors already handed out are left as they
        // are.
        closed = true;
    }

    /** Closes the cache and deletes everything in its directory. */
    public void delete() throws IOException {
        // Closing first makes any later get, edit, remove or flush throw. All files, including
        // .tmp ones, are then deleted, and failures are ignored.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        synchronized (this) {
            entries.clear();
            size = 0;
        }
    }

    /**
     * Keys are collected first and removed afterwards, because calling remove() during iteration
     * would change the map under the iterator. s tracks the size after each planned eviction.
     * Example: with maxSize 1000, size 1200 and an eldest entry of 300 bytes, s falls to 900 and
     * only that key goes. Entries being edited are skipped.
     */
    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        ArrayList<String> evict = new ArrayList<String>();
        long s = size;
        while (s > maxSize && it.hasNext()) {
            Entry e = it.next().getValue();
            if (!e.editing) {
                evict.add(e.key);
                s -= e.totalLength();
            }
        }
        for (String key : evict) {
            remove(key);
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void validateKey(String key) {
        if (key == null || !KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [A-Za-z0-9_.-]{1,120}: \"" + key + "\"");
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** The values of one entry at the time it was read. */
    public final class Snapshot {
        /**
         * These are FileInputStreams opened by get() and handed to the caller to read and close.
         */
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        /** A FileInputStream over the value. */
        public InputStream getInputStream(int index) {
            return ins[index];
        }
    }

    /** Writes the values of one entry; commit() or abort() ends it. */
    public final class Editor {
        private final Entry entry;
        private boolean done;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * Writes go only to the .tmp file, and the old value stays readable until commit() renames
         * it into place.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            File dirty = entry.getDirtyFile(index);
            try {
                return new FileOutputStream(dirty);
            } catch (FileNotFoundException e) {
                // the folder was cleared (e.g. from the system settings) while the cache was open
                directory.mkdirs();
                return new FileOutputStream(dirty);
            }
        }

        public void set(int index, String value) throws IOException {
            // Writes the text as UTF-8 and closes the stream before returning, even when the write
            // throws.
            Writer writer = new OutputStreamWriter(newOutputStream(index), "UTF-8");
            try {
                writer.write(value);
            } finally {
                writer.close();
            }
        }

        public void commit() throws IOException {
            // The done flag lets commit and abort run completeEdit once, and any later call does
            // nothing.
            if (!done) {
                done = true;
                completeEdit(this, true);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                completeEdit(this, false);
            }
        }
    }

    private final class Entry {
        private final String key;
        private final long[] lengths;
        private boolean editing;

        private Entry(String key) {
            this.key = key;
            // Holds one byte length per value index, sized by the cache's valueCount; lengths[i]
            // is the size of the file key.i.
            this.lengths = new long[valueCount];
        }

        long totalLength() {
            long t = 0;
            for (long l : lengths) {
                t += l;
            }
            return t;
        }

        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + TMP);
        }
    }
}
