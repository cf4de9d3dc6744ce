/*
 * Contract for writing a URL's content into a caller-supplied output stream.
 */
package com.belrero.gstbaselib.net;

import java.io.OutputStream;

public interface Downloader {
	/**
	 * The returned boolean reports whether the download succeeded.
	 */
	public boolean downloadToLocalStreamByUrl(String urlStr, OutputStream fos);
}
