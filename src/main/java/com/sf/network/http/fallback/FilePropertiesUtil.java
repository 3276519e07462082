/*
 * Keeps string key/value settings in a properties file named http_cache, reading and rewriting the
 * whole file on every access instead of caching it in memory. A lazily created singleton finds the
 * file through getSettingFile. Before init the directory is a hidden folder under external
 * storage, created on demand; after init(Context) it is the app's cache directory. getProperties
 * returns a fresh snapshot and setProperties merges one key into the stored set, while I/O errors
 * are printed and swallowed.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>文件名称：FilePropertiesUtil | <p>
 * 文件描述：FilePropertiesUtil是在每次读取和储存的时候访问一下文件系统 | <p>
 */
public final class FilePropertiesUtil {
    private static final String SETTING_FILE_NAME = "http_cache";

    /**
     * getFileAbsultePath places this after the external storage root and "/". After init it holds
     * the cache directory's absolute path, which is used as it is.
     */
    private static String DIR_NAME = "/.system.data/.data.net/";//文件夹名称
    private static FilePropertiesUtil instance;

    private FilePropertiesUtil() {

    }

    /**
     * Returns an empty Properties if the file cannot be opened or parsed, so a caller cannot tell
     * a missing key from a read failure.
     */
    public Properties getProperties() {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(getSettingFile());
            props.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSavely(in);
        }
        return props;
    }

    public void setProperties(String key, String value) {
        Properties props = new Properties();
        InputStream in = null;
        OutputStream out = null;
        try {
            File settingFileTmp = getSettingFile();
            in = new FileInputStream(settingFileTmp);
            // The load must finish before the output stream opens, because opening it truncates
            // the file. Reversing the order would lose every other stored key.
            props.load(in);
            out = new FileOutputStream(settingFileTmp);
            // Keys other than the target keep their loaded values; the target is set last,
            // overwriting any old value.
            Enumeration<?> enumeration = props.propertyNames();
            if (enumeration.hasMoreElements()) {
                while (enumeration.hasMoreElements()) {
                    String keyTmp = (String) enumeration.nextElement();
                    if (!keyTmp.equals(key)) {
                        props.setProperty(keyTmp, props.getProperty(keyTmp));
                    }
                }
            }
            props.setProperty(key, value);
            // store writes the full set, so the file ends up holding all earlier keys plus the new
            // value.
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSavely(in);
            closeSavely(out);
        }
    }

    private File getSettingFile() {
        // After init DIR_NAME is the cache directory itself, not a name under the external root.
        String tmpDirName = new File(DIR_NAME).isDirectory() ? DIR_NAME : getFileAbsultePath(DIR_NAME);
        File setting = new File(tmpDirName, SETTING_FILE_NAME);
        // Creating an empty file lets a first read load zero keys. If creation fails, the stream
        // opened later throws and is handled in the calling method's catch.
        if (!setting.exists()) {
            try {
                setting.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return setting;
    }

    private static void closeSavely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 方法：获取文件的绝对路径。
     * @param fileName
     * @return
     */
    public String getFileAbsultePath(String fileName) {
        String file = "";
        File inFile = null;
        // When external storage is not mounted, the method returns an empty string and creates
        // nothing.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist) {
            inFile = Environment.getExternalStorageDirectory();//获取跟目录
        }

        if (inFile != null) {
            file = inFile.toString() + "/" + fileName;
            File templateFile = new File(file);
            // mkdirs creates the whole path, the last name included, as a directory, since callers
            // pass a folder name.
            if (!templateFile.exists()) {
                templateFile.mkdirs();
            }
        }
        return file;
    }

    /**
     * Double-checked creation under the class lock gives one shared instance. DIR_NAME is static,
     * so init affects every caller.
     */
    public static FilePropertiesUtil getInstance() {
        if (null == instance) {
            synchronized (FilePropertiesUtil.class) {
                if (null == instance) {
                    instance = new FilePropertiesUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Meant to run before reads or writes that should use the cache directory. A null context or a
     * null cache dir keeps the current directory.
     */
    public void init(Context context) {
        if (context != null) {
            if (context.getCacheDir() != null) {
                DIR_NAME = context.getCacheDir().getAbsolutePath();
            }
        }
    }
}
