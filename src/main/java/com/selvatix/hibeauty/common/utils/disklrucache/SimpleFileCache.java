/*
 * Records, for each type, which local file holds the download for a key, in a Properties index
 * inside dir, and caps the total size of those files. setFilePath loads the index, adds the entry,
 * deletes the oldest files and rewrites the index; getFilePath only reads. Each load rereads the
 * file from disk, so no index is kept in memory between calls.
 */
package com.selvatix.hibeauty.common.utils.disklrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Maps a key to a downloaded file. Each type keeps its own index file in the folder; an index
 * written by another app version is dropped, and the oldest files go when maxSize is passed.
 */
public class SimpleFileCache {

    /**
     * Reserved index key that holds the app version; trimToSize skips it, so it is never sized or
     * deleted.
     */
    private static final String VERSION_KEY = "@appVersion";

    private final File dir;
    private final int appVersion;
    /**
     * Limit in bytes on the summed File.length of the indexed files, widened from the int given to
     * getCache.
     */
    private final long maxSize;
    private final int type;

    private SimpleFileCache(File dir, int appVersion, int maxSize, int type) {
        this.dir = dir;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        this.type = type;
    }

    public static SimpleFileCache getCache(File dir, int appVersion, int maxSize, int type) throws IOException {
        // Creates any missing folders and throws IOException when that fails.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new SimpleFileCache(dir, appVersion, maxSize, type);
    }

    /**
     * The path stored under key, or null when there is none or its file is gone.
     */
    public String getFilePath(String key, int type) throws IOException {
        String path = loadIndex(type).getProperty(key);
        // An entry whose file was deleted reads as null, but it stays in the index.
        return path != null && new File(path).isFile() ? path : null;
    }

    public void setFilePath(String key, File file) throws IOException {
        Properties index = loadIndex(type);
        index.setProperty(key, file.getAbsolutePath());
        // Trimming runs before the store, so removed entries never reach the index file.
        trimToSize(index, key);
        OutputStream out = new FileOutputStream(indexFile(type));
        try {
            index.store(out, null);
        } finally {
            out.close();
        }
    }

    // deletes the oldest files (never the one just stored) while the total is over maxSize
    private void trimToSize(Properties index, String newKey) {
        List<String> keys = new ArrayList<>();
        long total = 0;
        for (String k : index.stringPropertyNames()) {
            if (!k.equals(VERSION_KEY)) {
                keys.add(k);
                total += new File(index.getProperty(k)).length();
            }
        }
        final Properties idx = index;
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(idx.getProperty(a)).lastModified(), new File(idx.getProperty(b)).lastModified());
            }
        });
        // With maxSize 100, A of 60 bytes (oldest), B of 50 and the new C of 30 give 140; A is
        // deleted, leaving 80, and the loop stops. The new key is skipped, so if its file alone
        // passes maxSize, every other file goes.
        for (String k : keys) {
            if (total <= maxSize) {
                break;
            }
            if (!k.equals(newKey)) {
                File f = new File(index.getProperty(k));
                total -= f.length();
                f.delete();
                index.remove(k);
            }
        }
    }

    private Properties loadIndex(int type) throws IOException {
        Properties index = new Properties();
        File file = indexFile(type);
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                index.load(in);
            } finally {
                in.close();
            }
        }
        // A missing or different version stamp wipes the loaded entries, not the files, and
        // restamps the index, so paths from another version are forgotten.
        if (!String.valueOf(appVersion).equals(index.getProperty(VERSION_KEY))) {
            index.clear();
            index.setProperty(VERSION_KEY, String.valueOf(appVersion));
        }
        return index;
    }

    private File indexFile(int type) {
        // Type 2 gives ".cache_index_2", hidden by its leading dot.
        return new File(dir, ".cache_index_" + type);
    }
}
