/*
 * Wraps one file to upload as an OkHttp request body, along with a parameter value kept next to
 * it. When a byte range is set, the body streams only the bytes from start up to end through a
 * RandomAccessFile. Otherwise it streams the whole file through Okio. isAble checks that the path
 * is a readable regular file before a caller builds the body.
 */
package com.sf.network.http.multipart;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 单个文件部分
 */
public class HttpTaskFilePart {

    //==========================================================================
    // 常量定义
    //==========================================================================
    private static final String TAG = "HttpTaskFilePart";


    //==========================================================================
    // 变量定义
    //==========================================================================
    private File file = null;
    private String paramValue = null;

    /**
     * Start offset and exclusive end offset of the bytes to send. The first constructor sets both
     * to -1, which means the whole file is sent.
     */
    private long start; // 起始位置
	private long end; // 结束位置

    //==========================================================================
    // 构造函数
    //==========================================================================
    public HttpTaskFilePart(String filePath, String paramValue) {
        this.file = new File(filePath);
        this.paramValue = paramValue;

        this.start = -1;
        this.end = -1;
    }

	public HttpTaskFilePart(String filePath, String paramValue, long start, long end) {
		this.file = new File(filePath);
		this.paramValue = paramValue;

		this.start = start;
		this.end = end;
	}

    //==========================================================================
    // Public方法
    //==========================================================================
    public boolean isAble() {
        // Any exception from the checks, such as a security refusal, is logged and yields false.
        boolean result = false;

        try {
            if (this.file.isFile() && this.file.canRead()) {
                result = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "判断是否有效：" + ex);
        }

        return result;
    }

    public RequestBody createRequestBody() {
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return null;
            }

			@Override
			public long contentLength() { // 返回指定长度
				// With start=100 and end=300 the length is 200, the bytes at offsets 100 through
				// 299. A range needs end > 0, so start=0 with end=0 falls back to the whole file
				// length.
				return (start >= 0 && end > 0) ? (end-start) : file.length();
			}

			@Override
            public void writeTo(BufferedSink sink) throws IOException {
				RandomAccessFile raf = null;
				Source source = null;

				if (start >= 0 && end > 0) { // 支持指定写入范围的部分内容
					try {
						raf = new RandomAccessFile(file, "r");
						raf.seek(start);
						// Reads at most 2 KB per pass and shrinks the last read to the bytes still
						// owed, so no more than end-start bytes are written.
						long count = contentLength();
						int bytesWritten = 0;
						byte[] buffer = new byte[2 * 1024];
						int inc = (count > buffer.length) ? buffer.length : (int)(count);
						while (count > 0) {
							bytesWritten = raf.read(buffer, 0, inc);
							if (bytesWritten != -1) {
								sink.write(buffer, 0, bytesWritten);
								count -= bytesWritten;
								inc = (count > buffer.length) ? buffer.length : (int)(count);
							} else {
								// A file shorter than end ends the loop early, so fewer bytes may
								// be written than contentLength reported.
								break;
							}
						}
					} finally {
						Util.closeQuietly(raf);
					}
				} else {
					try {
						source = Okio.source(file);
						sink.writeAll(source);
					} finally {
						Util.closeQuietly(source);
					}
				}
            }
        };
    }

    public String getParamValue() {
        return this.paramValue;
    }
}
