/*
 * Finds backup files and turns their bytes into XML parsers and back. encrypt and decrypt form one
 * pair: encrypt writes a new IV and then the ciphertext of the caller's bytes, and decrypt reads
 * the whole stream, splits off that IV and returns the plain bytes. openParser wraps decrypt for
 * readers. readMeta uses it to pull only the leading meta pairs, so a file list can show comments
 * without parsing whole backups.
 */
package prilano;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.FileUtils;

/**
 * Backup files: where they live, and the format BackupWriter writes and BackupRestorer reads. A
 * file is a random 16-byte IV followed by the AES/CBC encryption of an XML document:
 * &lt;mybookmark&gt; holding meta, folder, bookmark and preference elements, in that order.
 * The directory is app-specific storage, so no storage permission is needed.
 */
public final class BackupFiles {
	static final String EXTENSION = ".bkf";
	static final String NAMESPACE = "";
	static final String TAG_ROOT = "mybookmark";
	static final String TAG_META = "meta";
	static final String TAG_FOLDER = "folder";
	static final String TAG_BOOKMARK = "bookmark";
	static final String TAG_PREFERENCE = "preference";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * The AES block size, which is also the IV length for CBC.
	 */
	private static final int IV_LENGTH = 16;
	/** The one key writer and restorer share, so any install of the app can read a backup. */
	private static final byte[] KEY = {
			0x29, 0x32, 0x59, 0x56, 0x60, 0x29, 0x35, 0x44, 0x1D, 0x34, 0x31, 0x42, 0x2d, 0x34, 0x7f, 0x62};

	private BackupFiles() {
	}

	/**
	 * The backup directory, created when missing: "backup" under the app's external files
	 * directory, or under its internal files directory when there is no external storage.
	 */
	public static File getBackupDir(Context context) {
		// getExternalFilesDir returns null when shared storage is not available.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "backup");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The backup files in dir, newest first. Never null: an unreadable directory gives none.
	 */
	public static File[] listFiles(File dir) {
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Subdirectories and files with other suffixes are skipped.
				return file.isFile() && file.getName().endsWith(EXTENSION);
			}
		});
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped to get descending order: a file modified at 2000 ms
				// sorts before one modified at 1000 ms. Equal times fall back to reverse name
				// order, so b.bkf comes before a.bkf.
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
			}
		});
		return files;
	}

	/**
	 * The meta pairs of a backup file (key "comment" holds the user's comment).
	 */
	public static Map<String, String> readMeta(File file) throws IOException, GeneralSecurityException, XmlPullParserException {
		Map<String, String> meta = new LinkedHashMap<String, String>();
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser parser = openParser(in);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Events other than start tags, and the root's own start tag, are passed over.
				if (event != XmlPullParser.START_TAG || TAG_ROOT.equals(parser.getName())) {
					continue;
				}
				if (!TAG_META.equals(parser.getName())) {
					// meta elements come first, so the rest need not be read
					break;
				}
				KeyValuePair pair = KeyValuePair.fromXml(parser);
				meta.put(pair.getKey(), pair.getValue());
			}
		} finally {
			FileUtils.closeQuietly(in);
		}
		return meta;
	}

	/**
	 * Decrypts the stream and returns a parser on the XML inside, positioned at the document start.
	 */
	static XmlPullParser openParser(InputStream in) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// The whole file is decrypted into memory before parsing begins; UTF-8 matches what
		// BackupWriter declares.
		parser.setInput(new ByteArrayInputStream(decrypt(in)), "UTF-8");
		return parser;
	}

	static void encrypt(byte[] plain, OutputStream out) throws IOException, GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A new random IV on every call gives different file bytes for the same content.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		// The IV goes first and unencrypted; decrypt takes it from the first 16 bytes.
		out.write(iv);
		out.write(cipher.doFinal(plain));
		out.flush();
	}

	/**
	 * A stream too short for the IV, or one that does not decrypt with the key (not a backup, or
	 * damaged), gives an IOException.
	 */
	static byte[] decrypt(InputStream in) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		FileUtils.copy(in, data);
		byte[] bytes = data.toByteArray();
		// Exactly 16 bytes would be an IV with no ciphertext, so it is rejected as well; PKCS5
		// output is never empty.
		if (bytes.length <= IV_LENGTH) {
			throw new IOException("not a backup file: too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		try {
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(bytes, 0, IV_LENGTH));
			// Decrypts the bytes after the IV; bad padding, as from a damaged file, comes out here
			// as a GeneralSecurityException.
			return cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
		} catch (InvalidKeyException e) {
			// InvalidKeyException is itself a GeneralSecurityException; catching it first lets it
			// pass out unwrapped instead of becoming the IOException below.
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IOException("not a backup file: " + e, e);
		}
	}
}
