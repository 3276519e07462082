/*
 * Static helpers for file and stream I/O: existence and size checks, reading and writing strings,
 * gzip detection and asset loading. File strings are read as UTF-8 through a memory-mapped
 * channel, stream strings through a growing byte buffer, and writes go through a file channel. The
 * path-based and app-directory variants open the stream and hand it to the stream-level methods,
 * then close it through IoUtils. They turn failures into false, an empty string or null instead of
 * throwing. readStringFromAsset calls isGzipped to decide whether to inflate the asset with
 * GZIPInputStream.
 */
package com.sf.network.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.zip.GZIPInputStream;

public class FileIO {

    /**
     * Timing logs in readString are produced only when the engine's debug flag is on.
     */
    private static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

    private static final String TAG = "FileIO";

    /**
     * 判断App目录的某个文件是否存在
     *
     * @param context
     * @param fileName
     * @return
     */
    public static boolean isAppFileExist(Context context, String fileName) {
        // Builds the path as the app files directory plus "/" plus fileName, the directory
        // openFileInput and openFileOutput use for a plain name.
        String filePath = context.getFilesDir().getAbsolutePath()
                + "/" + fileName;
        return isFileExist(filePath);
    }

    /**
     * 判断某个文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExist(String filePath) {
        boolean isFileExist = false;
        try {
            // A null or empty path short-circuits to false. An exception, such as a security
            // refusal, is printed and also gives false.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                isFileExist = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileExist;

    }

    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // Sums file lengths recursively through subdirectories. listFiles returns null for a plain
        // file or on an I/O error, so passing a regular file gives 0, not its length.
        if (file != null && file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0L;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i] == null) {
                    continue;
                }
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 返回App目录某个文件的大小
     *
     * @param context
     * @param fileName
     * @return
     */
    public static long getAppFileSize(Context context, String fileName) {
        long size = 0;
        try {
            String filePath = context.getFilesDir().getAbsolutePath()
                    + "/" + fileName;
            File file = new File(filePath);
            // File.length gives 0 for a missing file, so a missing file and an empty one both
            // report 0.
            size = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 取得某个文件的大小
     *
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            // A null file throws a NullPointerException, which is caught here, so the result is 0.
            size = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 向指定的文件输出器输出字符串
     *
     * @param fos
     * @param data
     * @throws java.io.IOException
     */
    public static void writeString(FileOutputStream fos, String data) throws IOException {
        FileChannel fc = null;
        try {
            fc = fos.getChannel();

            // The bytes come from the platform default charset. flip sets the limit to the bytes
            // put and rewinds the position to 0, so write sends all of them.
            byte[] byteArray = data.getBytes();
            ByteBuffer bb = ByteBuffer.allocate(byteArray.length);
            bb.put(byteArray);
            ((Buffer) bb).flip();
            fc.write(bb);

        } finally {
            // Exceptions from the write reach the caller after the channel is closed.
            IoUtils.close(fc);
        }
    }

    /**
     * 向指定的文件写入字符串
     *
     * @param path
     * @param data
     * @param append
     * @return
     */
    public static boolean writeString(String path, String data, boolean append) {
        boolean isSuccess = true;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // append=false truncates the file and append=true adds to its end. A missing parent
            // directory makes this throw, which is reported as false.
            fos = new FileOutputStream(file, append);
            writeString(fos, data);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            IoUtils.close(fos);
        }

        return isSuccess;
    }

    /**
     * 向指定的文件写入字符串
     *
     * @param path
     * @param data
     * @return
     */
    public static boolean writeString(String path, String data) {
        // Overwrites the file rather than appending.
        return writeString(path, data, false);
    }

    /**
     * 向APP目录文件写入字符串
     *
     * @param context
     * @param fileName
     * @param data
     * @return
     */
    public static boolean writeStringToAppFile(Context context, String fileName, String data) {
        boolean isSuccess = true;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without MODE_APPEND replaces any existing contents of the app-private
            // file.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writeString(fos, data);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            IoUtils.close(fos);
        }

        return isSuccess;
    }

    /**
     * 向APP目录文件添加字符串
     *
     * @param context
     * @param fileName
     * @param data
     * @return
     */
    public static boolean appendStringToAppFile(Context context, String fileName, String data) {
        boolean isSuccess = true;
        FileOutputStream fos = null;
        try {
            // Adding MODE_APPEND keeps existing contents and writes after them.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
            writeString(fos, data);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            IoUtils.close(fos);
        }

        return isSuccess;
    }

    /**
     * 从指定的文件输入器读入字符串
     *
     * @param fis
     * @return
     * @throws java.io.IOException
     */
    public static String readString(FileInputStream fis) throws IOException {
        String result = "";
        long start = 0;
        long size = 0;
        FileChannel fc = null;

        // The start time is taken only in debug mode. The cost is logged in finally, so it is
        // reported even when decoding throws.
        if (DEBUG) {
            start = System.currentTimeMillis();
        }

        try {
            fc = fis.getChannel();
            size = fc.size();
            // Maps the whole file read-only instead of copying it through a stream buffer.
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);

            Charset charset = Charset.forName("UTF-8");
            // A fresh decoder reports malformed input instead of replacing it, so invalid UTF-8
            // throws a CharacterCodingException, an IOException, to the caller.
            CharsetDecoder decoder = charset.newDecoder();

            CharBuffer charBuffer = decoder.decode(mbb);
            result = charBuffer.toString();

        } finally {
            IoUtils.close(fc);

            if (DEBUG) {
                long cost = System.currentTimeMillis() - start;
                Log.d(TAG, "readString take mills: " + cost + " size=" + size);
            }
        }

        return result;
    }

    /**
     * 读取指定文件的字符串内容
     *
     * @param path
     * @return
     */
    public static String readString(String path) {
        String result = "";

        // Empty or missing paths return "" without opening anything. Read errors are printed and
        // also give "", so callers cannot tell an empty file from a failure.
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        File file = new File(path);
        if (!file.exists()) {
            return result;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            result = readString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }

        return result;
    }

    /**
     * 读取APP目录文件的字符串内容
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readStringFromAppFile(Context context, String fileName) {
        String result = "";

        // Checks the same path that openFileInput opens, and returns "" early when the file is
        // absent.
        if (!isAppFileExist(context, fileName)) {
            return result;
        }

        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            result = readString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }

        return result;
    }

    /**
     * 从指定的输入流中读取字符串内容
     *
     * @param inputStream
     * @return
     */
    public static String readStringFromStream(InputStream inputStream) {
        String result = "";

        if (inputStream == null) {
            return result;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int len = -1;
            byte buff[] = new byte[1024];
            // Reads to end of stream in 1 KB chunks. The caller's stream is left open, and only
            // the byte buffer is closed here.
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }

            byte[] byteArray = baos.toByteArray();
            if (byteArray == null) {
                return result;
            }

            // The String constructor decodes UTF-8 and replaces invalid bytes rather than
            // throwing.
            result = new String(byteArray, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(baos);
        }

        return result;
    }

    /**
     * 从指定的输入流中读取字符串内容，限定内容大小
     *
     * @param inputStream
     * @param maxReadSize
     * @return
     */
    public static String readStringFromStream(InputStream inputStream, long maxReadSize) {
        String result = "";

        if (inputStream == null) {
            return result;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int len = -1;
            byte buff[] = new byte[1024];
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
                // The limit is checked only after each whole read, so the result can exceed
                // maxReadSize by less than one 1 KB read. With maxReadSize=1500 and a long stream,
                // reading stops at 2048 bytes.
                if (baos.size() > maxReadSize) {
                    break;
                }
            }

            byte[] byteArray = baos.toByteArray();
            if (byteArray == null) {
                return result;
            }

            result = new String(byteArray, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(baos);
        }

        return result;
    }

    public static boolean isGzipped(InputStream in)
    {
        boolean canCheckIS;
        // Streams without mark support are wrapped in a BufferedInputStream, so mark and reset can
        // rewind after peeking two bytes.
        canCheckIS = in.markSupported();
        if (canCheckIS == false)
        {
            in = new BufferedInputStream(in);
        }
        in.mark(2);

        int magic = 0;

        try {
            // Combines the first two bytes little-endian: bytes 0x1f then 0x8b give 0x1f | 0x8b00
            // = 0x8b1f, which equals GZIPInputStream.GZIP_MAGIC. A stream shorter than two bytes
            // reads -1, which masks to 0xffff and so never matches.
            magic = in.read() & 0xff | ((in.read() << 8) & 0xff00);
            in.reset();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            // A read or reset failure counts as not gzipped.
            magic = 0;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }

    /**
     * 从Asset目录获取文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readStringFromAsset(Context context, String fileName) {
        String result = "";

        // A null context or an empty name returns "" without touching assets.
        if (TextUtils.isEmpty(fileName) || context == null) {
            return result;
        }

        InputStream is = null;
        GZIPInputStream gzipIs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {

            int len = -1;
            byte buff[] = new byte[1024];

            is = context.getAssets().open(fileName);
            boolean isGzipped = FileIO.isGzipped(is);

            // Plain assets are copied as they are. Gzipped ones are inflated through
            // GZIPInputStream before decoding as UTF-8.
            if (!isGzipped) {
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            } else {
                gzipIs = new GZIPInputStream(is);
                while ((len = gzipIs.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
            }

            byte[] byteArray = baos.toByteArray();
            if (byteArray == null) {
                return result;
            }

            result = new String(byteArray, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(baos);
            IoUtils.close(gzipIs);
        }

        return result;
    }

    /**
     * 从Asset目录获取文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Bitmap readBitmapFromAsset(Context context, String fileName) {
        Bitmap bitmap = null;

        InputStream is = null;

        try {

            is = context.getAssets().open(fileName);
            // decodeStream yields null when the data is not a decodable image. An open failure or
            // a null context is printed and also leaves null.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
        }

        return bitmap;
    }
}
