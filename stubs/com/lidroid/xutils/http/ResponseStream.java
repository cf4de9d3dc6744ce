// Stands in for xUtils (com.lidroid.xutils), which is not served: the body of a synchronous request,
// read as a stream or whole as a string.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseStream extends InputStream {

	private final InputStream in;

	public ResponseStream(InputStream in) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return in.read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	/**
	 * Reads the whole body as UTF-8 and closes the stream.
	 */
	public String readString() throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			close();
		}
	}
}
