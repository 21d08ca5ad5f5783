/*
 * Groups storage helpers that all rest on one walk of the external storage. listFiles visits every
 * folder under a root and turns each matching file into a Material, and the category methods only
 * pick an extension list and a minimum size. getRepeatFiles flags copies in such a list by size
 * and content digest, getCacheSize sums one app's cache folder through the same walk, and openFile
 * chooses a viewer by extension. formatSize turns byte counts into short text.
 */
package com.dorratia.qingli.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dorratia.qingli.activity.ImageViewActivity;
import com.dorratia.qingli.model.Material;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Formats byte sizes, lists the files of each category on the external storage, finds repeated
 * files, measures an app's cache folder and opens a file.
 */
public class SizeFormatter {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov");
    private static final List<String> DOCUMENTS = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
    private static final List<String> APKS = Arrays.asList("apk");
    /**
     * This is 10485760 bytes. getLargeFiles asks for one byte more, so a file of exactly 10 MB is
     * left out.
     */
    private static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * "0 B", "512 B", "1.5 KB", "3.2 MB", "1.1 GB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Counting starts at KB, since sizes below 1024 have already returned; for example, 1536
        // gives 1.5 and stays in KB.
        double value = size / 1024.0;
        int unit = 0;
        // The value is divided until it is below 1024 or the unit reaches TB, so very large sizes
        // still print in TB. For example, 3355443 bytes gives 3276.8 KB and then 3.2 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static List<Material> getImageFiles(Context context) {
        // A minimum size of 0 takes every file with a matching extension, empty files included.
        return listFiles(IMAGES, 0);
    }

    public static List<Material> getVideoFiles(Context context) {
        return listFiles(VIDEOS, 0);
    }

    public static List<Material> getDocumentFiles(Context context) {
        return listFiles(DOCUMENTS, 0);
    }

    public static List<Material> getApkFiles(Context context) {
        return listFiles(APKS, 0);
    }

    /**
     * Files of any kind over 10 MB.
     */
    public static List<Material> getLargeFiles(Context context) {
        return listFiles(null, LARGE_FILE_SIZE + 1);
    }

    /**
     * The files whose size and content match a file earlier in the list, so deleting them all
     * keeps one copy of each. A file that cannot be read matches none.
     */
    public static List<Material> getRepeatFiles(List<Material> files) {
        List<Material> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Material material : files) {
            // The key joins the size and the digest, and Set.add returns false for a key already
            // seen. The first file of each group therefore stays out of the result and every later
            // one goes in: three equal copies A, B and C give B and C.
            if (!seen.add(material.getSize() + ":" + digestOf(material.getFilePath()))) {
                result.add(material);
            }
        }
        return result;
    }

    private static String digestOf(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // The file is fed to the digest in 8 KB blocks, so a large file is hashed without
            // loading it whole.
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 reads the digest as a positive number. Hex printing drops leading zero
            // digits in the same way for every file, so equal contents still give equal text.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            return path;
        }
    }

    /**
     * Bytes in an app's cache folder on the external storage, Android/data/<package>/cache.
     */
    public static long getCacheSize(String packageName) {
        long size = 0;
        // The folder lies under the external storage root. A missing or unreadable folder lists as
        // null in the walk, so the size comes out as 0.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
        for (Material material : listFiles(cache, null, 0)) {
            size += material.getSize();
        }
        return size;
    }

    private static List<Material> listFiles(List<String> extensions, long minSize) {
        return listFiles(Environment.getExternalStorageDirectory(), extensions, minSize);
    }

    /**
     * Walks the folder for files with one of the extensions (any when null) and at least minSize
     * bytes.
     */
    private static List<Material> listFiles(File root, List<String> extensions, long minSize) {
        List<Material> result = new ArrayList<>();
        List<File> dirs = new ArrayList<>();
        // dirs works as a stack: the last folder added is walked next, so the walk goes depth
        // first without recursion.
        dirs.add(root);
        while (!dirs.isEmpty()) {
            File[] children = dirs.remove(dirs.size() - 1).listFiles();
            // listFiles returns null for a missing or unreadable folder, which is skipped instead
            // of treated as an error.
            if (children == null) {
                continue;
            }
            for (File file : children) {
                if (file.isDirectory()) {
                    dirs.add(file);
                } else if ((extensions == null || extensions.contains(extensionOf(file.getName())))
                        && file.length() >= minSize) {
                    result.add(new Material(file.getAbsolutePath(), file.length()));
                }
            }
        }
        return result;
    }

    private static String extensionOf(String name) {
        // Takes the text after the last dot, lower-cased. With no dot, lastIndexOf gives -1 and
        // substring(0) keeps the whole name; for example, Photo.JPG gives jpg.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * An image opens in ImageViewActivity; any other file goes to a viewer app through the
     * FileProvider.
     */
    public static void openFile(Activity activity, String path) {
        String extension = extensionOf(path);
        if (IMAGES.contains(extension)) {
            ImageViewActivity.startActivity(activity, path);
            return;
        }
        // FileProvider builds a content URI under the package name plus .fileprovider authority,
        // and getUriForFile throws when the path lies outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension gives a null type, and the intent is still sent.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // This lets the receiving viewer read the content URI for this one intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the user only sees a toast.
            ToastUtils.show("没有可以打开此文件的应用");
        }
    }
}
