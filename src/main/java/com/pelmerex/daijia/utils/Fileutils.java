/*
 * External storage helpers: checkSDCard reports whether storage is mounted, and creatSDDir builds
 * a directory path under it and creates it with mkdirs; the File is returned whether the directory
 * was just made or already existed.
 */
package com.pelmerex.daijia.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件工具
 */
public class Fileutils {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 在SD卡上创建目录 */
	public static File creatSDDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir;
	}
}
