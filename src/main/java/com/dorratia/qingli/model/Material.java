/*
 * An immutable pair of a file path and its size, created by the storage walk in SizeFormatter and
 * shown by the file and image adapters.
 */
package com.dorratia.qingli.model;

/**
 * A file on the device storage: its path and size in bytes.
 */
public class Material {
    private final String filePath;
    private final long size;

    public Material(String filePath, long size) {
        this.filePath = filePath;
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }
}
