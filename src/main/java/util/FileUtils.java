/*
 * Helpers for copying one stream into another and for closing streams without checked exceptions.
 */
package util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying and closing.
 */
public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * Copies until the end of the input. Neither stream is closed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		// Reads at most 8192 bytes per call; the total counts the bytes written, so an empty input
		// returns 0.
		byte[] buffer = new byte[8192];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			total += read;
		}
		// Flushed once, after the last write.
		out.flush();
		return total;
	}

	/**
	 * Closes the stream if there is one, ignoring any failure.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
