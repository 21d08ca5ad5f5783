/*
 * Checks through the application context that both the read and the write external storage
 * permissions are granted, and one missing permission gives false. App.onCreate must have run
 * first, since the context is null before then.
 */
package com.dorratia.qingli.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.dorratia.qingli.App;

public class PermissionUtil {

    /**
     * True when both storage permissions are granted.
     */
    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
