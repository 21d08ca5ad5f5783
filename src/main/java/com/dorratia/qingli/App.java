/*
 * Keeps the application context in a static field once onCreate runs, so utility classes can reach
 * it without a Context argument, and holds the list of user apps that screens share. loadAppList
 * builds that list from the package manager and needs onCreate to have run first, since it reads
 * the static context. setAppList, clearAppList and loadAppList each replace the list and never
 * merge into it.
 */
package com.dorratia.qingli;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorratia.qingli.model.FileItem;
import com.dorratia.qingli.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class. Holds the application context and the list of user apps that the screens share.
 */
public class App extends Application {

    /**
     * This is null until onCreate runs, so getContext returns null before then.
     */
    private static Context context;
    private static List<FileItem> appList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static List<FileItem> getAppList() {
        return appList;
    }

    public static void setAppList(List<FileItem> list) {
        // A null list becomes empty, so readers never see null.
        appList = list == null ? new ArrayList<>() : list;
    }

    public static void clearAppList() {
        appList = new ArrayList<>();
    }

    /**
     * Fills the list with the installed apps that are not system apps, as the home scan does.
     */
    public static void loadAppList() {
        PackageManager pm = context.getPackageManager();
        List<FileItem> list = new ArrayList<>();
        for (PackageInfo packageInfo : getPackageInfos()) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Apps carrying the system flag are skipped, so only apps without that flag are
            // listed.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            FileItem item = new FileItem();
            item.name = packageInfo.packageName;
            item.label = appInfo.loadLabel(pm);
            item.icon = appInfo.loadIcon(pm);
            // The size counts only the app's cache folder on external storage, found by walking
            // that folder file by file.
            item.size = SizeFormatter.getCacheSize(item.name);
            list.add(item);
        }
        // The list is assigned only after the loop ends, so readers never see it half filled.
        appList = list;
    }

    public static List<PackageInfo> getPackageInfos() {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
