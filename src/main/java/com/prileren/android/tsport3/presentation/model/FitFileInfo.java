/*
 * Holds a file's name and length, starting as an empty name and zero.
 */
package com.prileren.android.tsport3.presentation.model;

public class FitFileInfo {
    /**
     * 文件名称
     */
    public String fileName = "";
    /**
     * 文件长度
     */
    public long fileLength = 0;
}
