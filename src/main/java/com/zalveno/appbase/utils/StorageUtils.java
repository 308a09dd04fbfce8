/*
 * Reports free storage on the data partition and on external storage, and checks whether a given
 * size fits on whichever one is in use.
 */
package com.zalveno.appbase.utils;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils extends Activity {

	private static long getAvailableBytes(String fileName) {
		StatFs fi = new StatFs(fileName);
		// Refreshes the stats so the count reflects the current state of the file system.
		fi.restat(fileName);
		// Widening to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, above the int range.
		return (long) fi.getAvailableBlocks() * fi.getBlockSize();

	}

	public static long getDataAvailableBytes() {
		return getAvailableBytes(Environment.getDataDirectory()
				.getPath());
	}
	
	public static long getExternalAvailableBytes() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return getAvailableBytes(Environment.getExternalStorageDirectory()
					.getPath());

		} else {
			// Unmounted external storage reports no free space.
			return 0;
		}
	}
	
	public static boolean isExternalStorageMounted() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean hasEnoughSpace(long comSize) {

		// Checks external storage when it is mounted, otherwise internal data storage; free space
		// exactly equal to comSize counts as not enough.
		if (StorageUtils.isExternalStorageMounted()) {
			if (StorageUtils.getExternalAvailableBytes() <= comSize) {
				return false;
			}
		} else {
			if (StorageUtils.getDataAvailableBytes() <= comSize) {
				return false;
			}
		}
		return true;
	}

	public static class StorageInfo {
	}
}
