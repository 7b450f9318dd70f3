/*
 * Serves as the filter for File.listFiles to walk a folder tree. Each subfolder is scanned
 * recursively into the same results list, and each media file becomes an item appended to it. The
 * return value only reports whether an item was added; the collecting happens as a side effect.
 */
package com.lanreza.vmplayer.api.player;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.util.player.PlayerHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class FileScanFilter implements FileFilter {
	final MediaScanner scanner;
	final boolean recognizeMediaNoMedia;
	final List results;

	FileScanFilter(MediaScanner scanner, boolean recognizeMediaNoMedia, List results) {
		this.scanner = scanner;
		this.recognizeMediaNoMedia = recognizeMediaNoMedia;
		this.results = results;
	}

	/**
	 * 文件过滤器: 目录递归扫描, 媒体文件加入结果列表
	 * 
	 * @param pathname
	 *            要判断的文件
	 * @return 是否为已加入结果列表的媒体文件
	 */
	@Override
	public boolean accept(File pathname) {
		// Directories always return false. Their contents reach results through the recursive
		// scanDirectory call, and a folder with a .nomedia child is skipped when that option is
		// on.
		if (pathname.isDirectory()) {
			// no modia file. so, skip
			if (recognizeMediaNoMedia) {
				if (FileUtils.childExists(pathname, ".nomedia")) {
					return false;
				}
			}

			// go on dir recursively
			scanner.scanDirectory(results, pathname, recognizeMediaNoMedia);
			return false;
		}

		// media file, then add it
		if (scanner.isMediaFile(pathname) == true) {
			Object item = scanner.createItem(pathname, PlayerHelper.PlayingType.PlayingType_Sdcard);
			// A null item from createItem leaves the file out of results.
			if (item == null)
				return false;

			results.add(item);
			return true;
		}

		return false;
	}
}
