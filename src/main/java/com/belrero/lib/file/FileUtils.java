/*
 * Saves a byte array as a file under external storage, creating folders first.
 */
package com.belrero.lib.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	// 写到外部存储的 dir 目录下的 name 文件；失败为 false
	public static boolean writeFile(byte[] data, String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		// An existing file of that name is overwritten, and try-with-resources closes the stream
		// whether the write succeeds or throws.
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
