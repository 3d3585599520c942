/*
 * Deletes a path bottom-up using java.io.File.
 */
package com.elladex.utils;

import java.io.File;

public class ADFileUtils {

	/**
	 * 删除文件或目录（连同其内容）；路径为空或不存在时返回 false
	 */
	public static boolean delete(String path) {
		return path != null && path.length() > 0 && delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// go first because File.delete fails on a non-empty directory, and their results are
		// ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
