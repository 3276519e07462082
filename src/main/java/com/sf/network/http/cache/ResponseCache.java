/*
 * Keeps HTTP response bodies on disk in a DiskLruCache, keyed by the MD5 hex of the URL, with two
 * values per entry: an 8-byte write timestamp and the body. initCache builds one process-wide
 * instance, and defaultCache returns it. A write calls beginWriteCache, then CacheWriter.write as
 * often as needed, then commit, then endWriteCache. A read calls beginReadCache, then
 * CacheReader.read, then endReadCache. Freshness is decided only when reading, by comparing the
 * stored timestamp plus the caller's TTL with the current clock, and stale or broken entries are
 * removed as they are found.
 */
package com.sf.network.http.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sf.network.http.utils.Utils;
import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.okhttp.internal.Util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用于处理HTTP应用的一个Cache层
 */
public final class ResponseCache {
    static final String TAG = "ResponseCache";

    /**
     * Lowercase hex digits indexed by a 4-bit value, used by bytesToHexString.
     */
    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Value indexes inside one DiskLruCache entry; INDEX_COUNT is the number of values per entry
     * passed to DiskLruCache.open, so adding a value means raising it.
     */
    static final int INDEX_CACHE_TIME = 0;
    static final int INDEX_CONTENT = 1;
    static final int INDEX_COUNT = 2;

    /**
     * 默认最大缓存的容量为10M
     */
    static final long DEFAULT_MAX_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Shared instance, null until initCache succeeds.
     */
    private static ResponseCache sDefaultCache;

    private DiskLruCache mCache;
    public volatile int hitCount;
    public volatile int missCount;

    static String DEFAULT_CACHE_DIR = null;

    /**
     * Each construction recomputes the static DEFAULT_CACHE_DIR from external storage; if that
     * lookup throws, the field keeps its previous value, which is null on first use.
     */
    public ResponseCache() {
        try {
            DEFAULT_CACHE_DIR = Environment.getExternalStorageDirectory() .getPath()+ "/sf/appName/http_cache/";
        } catch (Exception e) {
        }
    }

    /**
     * Creates the shared cache only once; any failure is swallowed and leaves sDefaultCache null,
     * so a later call tries again.
     */
    public static final synchronized void initCache(Context context) {
        if (sDefaultCache == null) {
            try {
                sDefaultCache = newDefaultCache(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 默认的Cache，会配置SD卡里的一个Cache目录
     *
     * @return
     */
    public static final synchronized ResponseCache defaultCache() {
        // Returns null when initCache has not run or its setup failed, so callers must check.
        return sDefaultCache;
    }

    /**
     * 获取默认的缓存
     *
     * @param context
     * @return
     * @throws IOException
     */
    private static ResponseCache newDefaultCache(Context context)
            throws IOException {
        // The constructor must run before DEFAULT_CACHE_DIR is read on the next line because it
        // sets that path; a null path makes new File throw, which initCache swallows. Size 0
        // selects the 10 MB default.
        ResponseCache c = new ResponseCache();
        c.setupCache(context, new File(DEFAULT_CACHE_DIR), 0);
        return c;
    }


    /**
     * 初始化缓存
     *
     * @param context
     * @param cacheDir 缓存目录
     * @param maxCacheSize 最大缓存大小，单位byte
     * @throws IOException
     */
    public void setupCache(Context context, File cacheDir, long maxCacheSize)
            throws IOException {

        long maxSize = maxCacheSize;
        // Zero or negative sizes fall back to DEFAULT_MAX_CACHE_SIZE.
        if (maxSize <= 0) {
            maxSize = DEFAULT_MAX_CACHE_SIZE;
        }
        // The app version code is passed as the DiskLruCache version, and DiskLruCache discards
        // entries recorded under a different version.
        int cacheVersion = Utils.getAppVersionCode(context);
        mCache = DiskLruCache.open(cacheDir, cacheVersion,
                INDEX_COUNT, maxSize);
    }

    /**
     * 根据URI返回KEY（MD5的十六进制字符串）
     *
     * @param uri
     * @return
     */
    private String uriToKey(String uri)  {

        try {
            // MD5 and UTF-8 are required on every Java platform, so their checked exceptions
            // become AssertionError instead of being passed on.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] md5bytes = messageDigest.digest(uri.getBytes("UTF-8"));
            // The 16-byte digest becomes a 32-character key of lowercase letters and digits,
            // whatever characters the URL contains.
            return bytesToHexString(md5bytes);
        }catch (NoSuchAlgorithmException e){
            throw  new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw  new AssertionError(e);
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        char[] digits = DIGITS;
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            // Masking with 0xf after the shift drops sign extension: byte 0xAB is -85, (-85 >> 4)
            // is -6, and & 0xf gives 10, so 'a'; -85 & 0xf gives 11, so 'b', producing "ab".
            buf[c++] = digits[(b >> 4) & 0xf];
            buf[c++] = digits[b & 0xf];
        }
        return new String(buf);
    }

    /**
     * ByteBuffer is big-endian by default, so longToBytes and bytesToLong are inverses over
     * exactly 8 bytes; bytesToLong reads the first 8 bytes and throws if fewer are given.
     */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
    public static long bytesToLong(byte[] data) {
        return ByteBuffer.wrap(data).getLong();
    }

    /**
     * 根据URL移除对应的Cache
     *
     * @param url
     */
    public void removeCache(final String url) {
        // An empty URL or a missing cache returns quietly; errors during removal are also
        // swallowed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(mCache==null)
            return;

        try {
            String key = uriToKey(url);
            mCache.remove(key);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * 开始写入Cache，一般不会抛出异常
     *
     * @param url
     * @param cacheTtl 缓存的过期时间，为0时不写入
     * @return 失败时返回null
     */
    public CacheWriter beginWriteCache(final String url, final long cacheTtl) {
        CacheWriter cachedWriter = null;
        if (TextUtils.isEmpty(url)) {
            return cachedWriter;
        }
        String key = uriToKey(url);

        // A TTL of 0 means no caching. The TTL itself is never stored, only the write time;
        // beginReadCache applies the reader's TTL later.
        if (cacheTtl == 0 || TextUtils.isEmpty(key) || mCache == null) {
            return cachedWriter;
        }

        OutputStream osCacheTime = null;
        try {
            // Dropping the old entry first means a write that fails afterwards leaves no entry for
            // this key.
            mCache.remove(key);
            // If DiskLruCache gives no editor, for instance because another edit on the key is
            // open, the next call throws and the catch makes the method return null.
            DiskLruCache.Editor editor = mCache.edit(key);
            osCacheTime = editor.newOutputStream(INDEX_CACHE_TIME);
            long cacheTime = System.currentTimeMillis();
            // Stores the timestamp as 8 big-endian bytes in value 0. This stream is closed in
            // finally, and CacheWriter opens the body stream.
            osCacheTime.write(longToBytes(cacheTime));
            osCacheTime.flush();
            // The returned writer owns the editor; the caller must call commit and then
            // endWriteCache, otherwise the edit is aborted on close.
            cachedWriter = new CacheWriter(editor, mCache, key);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (osCacheTime != null) {
                Util.closeQuietly(osCacheTime);
            }
        }

        return cachedWriter;
    }

    /**
     * 结束写入Cache
     *
     * @param cacheWriter
     */
    public void endWriteCache(final CacheWriter cacheWriter) {
        // Closing aborts the edit unless commit succeeded first.
        if (cacheWriter != null) {
            Util.closeQuietly(cacheWriter);
        }
    }

    /**
     * 开始读取Cache
     *
     * @param url
     * @param cacheTtl 缓存的有效时间，单位毫秒，为0时不读取缓存
     * @return
     */
    public CacheReader beginReadCache(final String url, final long cacheTtl) {
        CacheReader reader = null;
        if (TextUtils.isEmpty(url)) {
            return reader;
        }
        String key = uriToKey(url);

        // As with writes, a TTL of 0 bypasses the cache and returns null.
        if (cacheTtl == 0 || TextUtils.isEmpty(key) || mCache == null) {
            return null;
        }

        DiskLruCache.Snapshot ss = null;
        try {
            // get returns null when the key has no readable entry.
            ss = mCache.get(key);
            if (ss == null) {
                //本地不存在
                return null;
            }

            reader = new CacheReader(ss);
            // A reader with an error could not read the timestamp or open the body, so the
            // snapshot is closed and the entry removed.
            if (reader.error != null) {
                //缓存有错
                Util.closeQuietly(ss);
                mCache.remove(key);
                reader = null;
            } else {
                long cacheSaveTime = reader.getCacheTime();
                long currentTime = System.currentTimeMillis();
                // With a save time of 1000 and a TTL of 500, a current time of 1500 keeps the
                // entry and 1501 removes it; a current time below the save time also removes it.
                if (currentTime > cacheSaveTime + cacheTtl) {
                    //缓存已经过期
                    Util.closeQuietly(ss);
                    mCache.remove(key);
                    reader = null;
                } else if (currentTime < cacheSaveTime) {
                    //当前时间小于缓存时间，明显错误了
                    Util.closeQuietly(ss);
                    mCache.remove(key);
                    reader = null;
                }

            }

        } catch (Exception e) {
            // On an exception the snapshot is closed but the entry is kept, and null is returned.
            e.printStackTrace();
            Util.closeQuietly(ss);
            reader = null;
        }

        // A non-null reader keeps the snapshot open until endReadCache closes it.
        return reader;
    }

    /**
     * 结束Cache
     *
     * @param cacheReader
     */
    public void endReadCache(CacheReader cacheReader) {
        if (cacheReader != null) {
            Util.closeQuietly(cacheReader);
        }
    }

    /**
     * DiskLruCache.delete closes the cache and removes all of its files; errors are only printed.
     */
    public void clearCache() {
        if (mCache != null) {
            try {
                mCache.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the snapshot's timestamp in the constructor and keeps the body stream open. Any
     * failure is stored in error instead of being thrown, so beginReadCache checks error before
     * handing the reader out.
     */
    public static class CacheReader implements Closeable {

        private long cacheTime;
        private DiskLruCache.Snapshot snapShot;
        private InputStream instream;
        private Throwable error;

        public long getCacheTime() {
            return cacheTime;
        }

        public CacheReader(DiskLruCache.Snapshot snapShot) {
            this.snapShot = snapShot;
            InputStream instream = null;
            try {
                instream = snapShot.getInputStream(INDEX_CACHE_TIME);
                byte[] bytTime = new byte[8];
                instream.read(bytTime);
                cacheTime = ResponseCache.bytesToLong(bytTime);
            } catch (Exception e) {
                error = e;
                // On a timestamp failure the body stream is never opened, so instream stays null
                // and error is set.
                return;
            }finally {
                if(instream!=null) {
                    Util.closeQuietly(instream);
                }
            }

            try {
                this.instream = snapShot.getInputStream(INDEX_CONTENT);
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
        }


        /**
         * Reads up to <code>buffer.length</code> bytes from the cached content
         * into <code>buffer</code>.
         * Returns the number of bytes actually read or -1 if the end of the stream
         * has been reached.
         *
         * @param buffer
         *            the byte array in which to store the bytes read.
         * @return the number of bytes actually read or -1 if end of stream.
         * @throws Throwable the earlier or current read error
         */
        public int read(byte[] buffer) throws Throwable {
            // Once an error is recorded, every later read rethrows it; a failed read closes the
            // body stream and remembers the failure.
            if(error!=null){
                throw error;
            }

            try {
                return instream.read(buffer);
            }catch (Exception e){
                error = e;
                Util.closeQuietly(instream);
                throw error;
            }
        }


        @Override
        public void close() throws IOException {
            // Closing the snapshot also closes its value streams, including the body stream held
            // in instream.
            if (snapShot != null) {
                snapShot.close();
            }
        }
    }

    /**
     * Streams the body into value 1 of an open edit. The first failure is stored in error and
     * removes the entry, and later writes do nothing but check that removal.
     */
    public static class CacheWriter implements Closeable {
        private DiskLruCache.Editor editor;
        private OutputStream ostram;
        private boolean entryRemoved = false;
        private boolean committed = false;
        private Throwable error;
        private DiskLruCache cache;
        private String key;

        public CacheWriter(DiskLruCache.Editor editor, DiskLruCache cache,
                           String key) {
            this.editor = editor;
            this.cache = cache;
            this.key = key;
            try {
                ostram = editor.newOutputStream(INDEX_CONTENT);
            } catch (IOException e) {
                error = e;
                removeEntry();
                e.printStackTrace();
            }
        }

        /**
         * entryRemoved limits removal to one attempt per writer; removal errors are ignored.
         */
        private void removeEntry() {
            if (!entryRemoved) {
                try {
                    cache.remove(key);
                } catch (Exception e) {

                }
                entryRemoved = true;
            }

        }

        public void write(byte[] buffer, int offset, int count) {
            if (error != null) {
                removeEntry();
                return;
            }

            try {
                ostram.write(buffer, offset, count);
            } catch (Exception e) {
                error = e;
                removeEntry();
                Util.closeQuietly(ostram);
            }

        }

        /**
         * Flushes and closes the body stream, then commits only if no error occurred; if commit
         * throws, committed stays false and close will abort.
         */
        public void commit() {
            if (ostram != null) {
                try {
                    ostram.flush();
                } catch (Exception e) {
                    // 此时也应该不会发生
                }
                Util.closeQuietly(ostram);
                ostram = null;
            }

            if (editor != null && error == null) {
                try {
                    editor.commit();
                    committed = true;
                } catch (Exception e) {
                    // 此时也应该不会发生
                }
            }
        }

        @Override
        public void close() throws IOException {

            if (ostram != null) {
                try {
                    ostram.flush();
                } catch (Exception e) {
                    // 此时也应该不会发生
                }
                Util.closeQuietly(ostram);
            }
            // An edit that was never committed is aborted, which discards the bytes written.
            if (editor != null && !committed) {
                editor.abort();
            }
        }
    }

}
