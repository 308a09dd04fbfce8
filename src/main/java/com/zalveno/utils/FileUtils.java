/*
 * Wraps java.io and Android storage calls. Static helpers check external storage state and free
 * space, copy, move and delete files, and decode a local bitmap. Instance methods build files
 * under the external storage root captured at construction. Errors are mostly printed and turned
 * into null, false, 0 or a silent return rather than thrown.
 */
package com.zalveno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.zalveno.appbase.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作的工具<br> 生成文件<br> 写文件<br> 读文件<br>
 */
public class FileUtils {

	private String sdRootPath;

	public FileUtils() {
		// The root path ends with a separator, so names passed to createSDFile and createSDDir are
		// appended directly.
		sdRootPath = Environment.getExternalStorageDirectory() + File.separator;
	}

	/**
	 * 检查可用空间是否不小于10M
	 */
	public static boolean checkAvailableStorage() {
		long avaliableSize = getAvailableStorage();
		// The threshold is 10 × 1024 × 1024 = 10,485,760 bytes; a StatFs failure reports 0 and so
		// gives false.
		return avaliableSize >= (10*1024*1024);
	}

	/**
	 * 拷贝文件
	 */
	public static void copyFile(String srcPath, String destPath) {
		try {
			File file = new File(srcPath);
			// A missing source does nothing; the nested finally blocks close the output and then
			// the input even when reading or writing fails.
			if (file.exists()) {
				InputStream is = new FileInputStream(srcPath);
				try {
					FileOutputStream fs = new FileOutputStream(destPath);
					try {
						byte[] buffer = new byte[1444];
						int byteRead = 0;
						while ((byteRead = is.read(buffer)) != -1) {
							fs.write(buffer, 0, byteRead);
						}
					} finally {
						fs.close();
					}
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getAvailableStorage() {
	    String storageDirectory = null;
	    storageDirectory = Environment.getExternalStorageDirectory().toString();
		Log.debug("FileUtils", "getAvailableStorage. storageDirectory : " + storageDirectory);
	    try {
	        StatFs stat = new StatFs(storageDirectory);
	        // Both factors are widened to long before multiplying: 1,000,000 blocks of 4096 bytes
	        // is 4,096,000,000, which would overflow int.
	        long avaliableSize = ((long) stat.getAvailableBlocks() *
				(long) stat.getBlockSize());
			Log.debug("FileUtils", "getAvailableStorage. avaliableSize : " + avaliableSize);
	        return avaliableSize;
	    } catch (RuntimeException ex) {
			Log.error("FileUtils", "getAvailableStorage - exception. return 0");
	        return 0;
	    }
	}
	
	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				// BitmapFactory returns null for data it cannot decode; a missing file also gives
				// null.
				return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 检查是否安装SD卡
	 */
	public static boolean isSDCardPresent() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static boolean isSdCardWrittenable() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}


	/**
	 * 文件移动
	 * @param oldPath String 原文件路径 如：c:/fqf.txt
	 * @param newPath String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean moveFile(String oldPath, String newPath) {
		File file = new File(oldPath);
		if(file != null && file.exists() && file.isFile()) {
			File newFile = new File(newPath);
			// Creates missing parent directories first; renameTo returns false on failure and does
			// not copy data.
			if(!newFile.getParentFile().exists()) {
				newFile.getParentFile().mkdirs();
			}

			return file.renameTo(newFile);
		}

		return false;
	}

	public static void removeCache(Context context, String cacheFile) {
		File cacheDirFile = context.getCacheDir();
		if(cacheDirFile != null) {
			String path = cacheDirFile.getAbsolutePath() + File.separator + cacheFile;
			File cacheFileObj = new File(path);
			// For a directory, only its direct entries are deleted and the directory itself
			// remains; a non-empty subdirectory fails to delete and is skipped.
			if(cacheFileObj.isDirectory()) {
				File[] files = new File(path).listFiles();
				if(files == null) {
					return;
				}

				for(File file : files) {
					file.delete();
				}
			} else if(cacheFileObj.exists()) {
				cacheFileObj.delete();
			}
		}
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(sdRootPath + fileName);
		// createNewFile's result is ignored, so an existing file is returned as is; a missing
		// parent directory makes it throw IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * 删除文件
	 */
	public boolean deleteFile(String fileName) {
		// Unlike createSDFile, the path is used as given, not relative to the storage root.
		File file = new File(fileName);
		return file.delete();
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(sdRootPath + dirName);
		// mkdir creates only the last path segment, so the parents of dirName must exist; the
		// result is ignored.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			this.createSDDir(path);
			// path is joined directly to fileName, so it should end with a separator: "img/" and
			// "a.png" give root + "img/a.png". On failure the returned File may be null or partly
			// written, and input is left open for the caller.
			file = this.createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[8096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File writeFromBufInput(String path, String fileName, BufferedInputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			this.createSDDir(path);
			// Follows the same steps as write2SDFromInput, taking a buffered stream.
			file = this.createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[8096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	public String getSDPATH() {

		return sdRootPath;
	}
}
