/*
 * Stores response strings as files named by key in one directory from RunTime, judging freshness
 * by each file's modification time. The single lazily created instance starts a background sweep
 * that deletes files more than 12 days off the current time. readCache returns a body only if it
 * is younger than the caller's timeout in seconds. writeCache overwrites the file, which also
 * resets its age.
 */
package com.lanreza.vmplayer.util.network;

import android.util.Log;

import com.lanreza.vmplayer.util.RunTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {

	private File cacheDir;
	private static FileCache instance = null;

	public static FileCache getInstance() {
		if (instance == null)
			instance = new FileCache();
		return instance;

	}

	private FileCache() {
		cacheDir = new File(RunTime.Get("gPathCatch"));
		Thread t = new Thread(new CacheCleanTask(this));
		t.start();

	}

	public void clearExpired() {
		long now = System.currentTimeMillis();
		File[] fs = cacheDir.listFiles();
		if (fs != null)
			for (File f : fs) {
				// Taken as an absolute difference, so a file dated more than 12 days in the future
				// is deleted too.
				long diff = f.lastModified() - now;

				if (diff < 0)
					diff = -diff;

				// 12 × 86400 × 1000 = 1,036,800,000 ms.
				if (diff > 12L * 86400L * 1000L) // > 12 days
				{
					Log.w("FileCache", "delete:" + f.getAbsolutePath());
					f.delete();
				}
			}
	}

	public File getFile(String key) {
		return new File(cacheDir, key);
	}

	public void deleteFile(String key) {
		File f = new File(cacheDir, key);
		if (f != null)
			f.delete();
	}

	public String readCache(String key, long timeout) {
		String result = null;
		File f = getFile(key);

		if (f != null && f.exists() && f.isFile()) {
			long age = System.currentTimeMillis() - f.lastModified();

			// A negative timeout disables the age check. For example, with timeout 7200 a file
			// exactly 2 hours old gives 7200 >= 7200 and returns null.
			if (timeout >= 0)
				if (age / 1000 >= timeout)
					return null;

			try {
				byte[] buffer = new byte[1024];

				FileInputStream fi = new FileInputStream(f);
				int count = 0;

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((count = fi.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}

				fi.close();
				// Decodes with the default charset, the same one writeCache encodes with. If
				// reading throws, result stays null because it is assigned only after the loop.
				result = out.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;

	}

	public void writeCache(String key, String data) {

		File f = getFile(key);
		try {
			// false truncates the file, and the rewrite updates lastModified, so age counts from
			// the last write.
			FileOutputStream fo = new FileOutputStream(f, false);
			fo.write(data.getBytes());
			fo.flush();
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
