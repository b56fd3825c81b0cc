/*
 * Reports device RAM, free storage and this app's on-disk size as doubles, through static calls on
 * Android system services. RAM and package size come out in whole megabytes of 1,000,000 bytes,
 * because long division runs before the result is widened to double. Free storage is computed in
 * doubles and returned in units of 1,000,000,000 bytes.
 */
package com.talvoria.justbilling.util;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.talvoria.justbilling.enumerators.Enumerators;

import java.io.File;

public class DataAndStorageUsageHelper {

    static long packageSize;

    DataAndStorageUsageHelper() {
    }

    /**
     * Requires a non-null context and reads ActivityManager.MemoryInfo once per call. MemoryTotal
     * returns totalMem, MemoryFree returns totalMem minus availMem, and any other value, null
     * included, returns availMem. The division truncates, so 3,999,999,999 bytes becomes 3999.0.
     */
    public static double getMemoryInfo(Context context, Enumerators.RAMUsage ramUsage) {
        long MEGABYTE = 1000000L;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);
        if (ramUsage == Enumerators.RAMUsage.MemoryTotal) {
            return memoryInfo.totalMem / MEGABYTE;
        } else if (ramUsage == Enumerators.RAMUsage.MemoryFree) {
            return ((memoryInfo.totalMem - memoryInfo.availMem) / MEGABYTE);
        }
        return memoryInfo.availMem / MEGABYTE;
    }

    public static double getAvailableMemorySize(Enumerators.MemoryType memoryType) {
        File path;

        // External storage returns 0 unless its state is MEDIA_MOUNTED. Any other memory type,
        // null included, measures the data directory.
        if (memoryType == Enumerators.MemoryType.External) {
            if (isExternalMemoryAvailable()) {
                path = Environment.getExternalStorageDirectory();
            } else {
                return 0;
            }
        } else {
            path = Environment.getDataDirectory();
        }

        Log.v("Path", path.getAbsolutePath());

        StatFs stat = new StatFs(path.getPath());
        double blockSize;
        double availableBlocks;
        // Before JELLY_BEAN_MR2 only the int getters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        // Because both factors are doubles, nothing is truncated: 4096-byte blocks times 2,500,000
        // available blocks gives 10.24.
        return (blockSize * availableBlocks) / 1000000000;
    }

    private static boolean isExternalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static double getPackageSizeInfo(final Context context, final String packageName) {

        long MEGABYTE = 1000000L;
        final long[] packageSize = {0};// Size in bytes
        // Returns 0 below API level O, and also when the package lookup or the stats query throws,
        // for example on an unknown package name; the exception is only logged. Otherwise the
        // result is the package UID's cache, data and app bytes summed, then truncated to whole
        // megabytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                StorageStats storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);

                packageSize[0] = storageStats.getCacheBytes() + storageStats.getDataBytes() + storageStats.getAppBytes();

            } catch (Exception e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
        }

        return packageSize[0] / MEGABYTE;
    }
}
