/*
 * A plain holder whose public fields are filled by App.loadAppList and read by the app list
 * adapters.
 */
package com.dorratia.qingli.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app: package name, label, icon and cache size in bytes.
 */
public class FileItem {
    public String name;
    public CharSequence label;
    public Drawable icon;
    public long size;
}
