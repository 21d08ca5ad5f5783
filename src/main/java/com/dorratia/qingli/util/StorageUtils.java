/*
 * Reads the total and the available byte counts of the external storage through StatFs, each as a
 * block count times the block size.
 */
package com.dorratia.qingli.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the external storage in bytes.
 */
public class StorageUtils {

    public static long getTotalSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static long getAvailableSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks are those free to apps, which can be fewer than all free blocks.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
