/*
 * Converts strings and byte arrays to and from text that fits in XML attribute values. escape and
 * unescape use UTF-8 URL encoding, and encodeBytes and decodeBytes use single-line Base64.
 */
package utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Text and bytes written into backup XML attributes. Text is URL-encoded as UTF-8, so control
 * characters that XML cannot hold survive; bytes are Base64. Each decode undoes its encode, and
 * null stays null.
 */
public final class TextEscaper {
	private TextEscaper() {
	}

	public static String escape(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A space becomes "+" and a newline becomes "%0A", so "a b\n" is written as "a+b%0A"
			// and unescape turns it back.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * No bytes give an empty string, which decodeBytes reads back as null.
	 */
	public static String encodeBytes(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		// NO_WRAP keeps the output on one line. An empty array also gives "", so it decodes back
		// to null.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decodeBytes(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
