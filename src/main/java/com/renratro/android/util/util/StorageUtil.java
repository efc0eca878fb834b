package com.renratro.android.util.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.renratro.android.verizon.api.VZWEnvironment;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Storage queries; byte counts come from StatFs block counts multiplied by block size.
 */
public class StorageUtil {

    private static final Logger logger = LoggerFactory.getLogger(StorageUtil.class);

    /** Minimum amount of internal storage space (in bytes) needed to write to a file. */
    public static final long MINIMUM_INTERNAL_STORAGE_SPACE_NEEDED_TO_WRITE = 1024;

    /**
     * Returns the External Storage Directory.
     * 
     * @return External Storage.
     */
    public static File getExternalStorageDirectory() {
        // The Verizon-specific directory, when reported, takes precedence over the platform one.
        File externalStorage = VZWEnvironment.getExternalStorageDirectory();
        if (externalStorage == null) {
            externalStorage = Environment.getExternalStorageDirectory();
        }

        return externalStorage;
    }

    /**
     * Valid if sd card is mounted or no SD card on a verizon device
     * 
     * @return state, true for mounted
     */
    public static boolean isSDCardMounted() {
        boolean state = false;
        // When VZWEnvironment reports a directory, its existence alone counts as mounted and the
        // platform media state is not consulted.
        File sdDir = VZWEnvironment.getExternalStorageDirectory();
        if (sdDir != null) {
            state = sdDir.exists();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            state = true;
        } else {
            logger.info("SD Card is not mounted or no SD Card present");
        }
        return state;
    }

    /**
     * Get Total space in External Storage
     * 
     * @return Total space.
     */
    public static long getTotalExternalStorageSpace() {
        // These three measure Environment's external directory, not the one
        // getExternalStorageDirectory() may return.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        return StorageUtil.getTotalStorageSpace(statFs);
    }

    /**
     * Get Free space in External Storage
     * 
     * @return Free space.
     */
    public static long getFreeExternalStorageSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        return StorageUtil.getAvailableStorageSpace(statFs);
    }

    /**
     * Get Used space in External Storage
     * 
     * @return used space.
     */
    public static long getUnavailableExternalStorageSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        // get total size.
        long totalSize = StorageUtil.getTotalStorageSpace(statFs);

        // get free space.
        long freeSpace = StorageUtil.getAvailableStorageSpace(statFs);

        // Used space, e.g. 16,000,000,000 total minus 3,000,000,000 free gives 13,000,000,000
        // bytes.
        return totalSize - freeSpace;
    }

    /**
     * Get free internal storage space.
     * 
     * @return free internal storage space
     */
    public static long getFreeInternalStorageSpace() {
        // Measures the data partition, which holds Environment.getDataDirectory().
        StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        return getAvailableStorageSpace(stats);
    }

    /**
     * Whether or not there is available internal storage space
     * 
     * @return true: if enough storage space is available to write, false: not enough storage space available to write
     */
    public static boolean internalStorageSpaceAvailable() {
        // Strictly greater than 1024 bytes; exactly 1024 free counts as not available.
        return getFreeInternalStorageSpace() > StorageUtil.MINIMUM_INTERNAL_STORAGE_SPACE_NEEDED_TO_WRITE;
    }

    /**
     * Returns total storage space based on StatFs.
     * 
     * @param stats {@link StatFs}
     * @return total storage space
     */
    @SuppressLint("NewApi")
    public static long getTotalStorageSpace(StatFs stats) {
        long totalSize = 0L;
        // check the platform SDK
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Widened to long before multiplying: 1,000,000 blocks of 4096 bytes is 4,096,000,000,
            // above Integer.MAX_VALUE (2,147,483,647), and would overflow in int arithmetic. API
            // 18 and later provide long getters directly.
            totalSize = ((long)stats.getBlockCount()) * stats.getBlockSize();
        } else {
            // support for API 18
            // support for long types
            totalSize = stats.getBlockCountLong() * stats.getBlockSizeLong();
        }
        return totalSize;
    }

    /**
     * Returns availabe storage space based on StatFs.
     * 
     * @param stats {@link StatFs}
     * @return available storage space
     */
    @SuppressLint("NewApi")
    public static long getAvailableStorageSpace(StatFs stats) {
        long availableSpace = 0L;
        // check the platform SDK
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Same long widening as getTotalStorageSpace; counts only blocks available to
            // applications.
            availableSpace = ((long)stats.getAvailableBlocks()) * stats.getBlockSize();
        } else {
            // support for API 18
            // support for long types
            availableSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        }
        return availableSpace;
    }
}
