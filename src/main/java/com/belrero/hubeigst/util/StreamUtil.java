package com.belrero.hubeigst.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/**
	 * Reads the stream to its end and closes it. Null when reading fails.
	 */
	public static byte[] getByteArrayOutputStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			return null;
		}
		return out.toByteArray();
	}
}
