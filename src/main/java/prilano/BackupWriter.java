/*
 * Builds a complete backup document in memory, then encrypts it into a new file. write serializes
 * the root, one meta pair holding the comment, every folder, every bookmark and the changed
 * settings, in the order readMeta and BackupRestorer expect. It then picks an unused file name and
 * hands the bytes to BackupFiles.encrypt. getFile reports the target once writing has finished.
 */
package prilano;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import prefs.AppPreferences;
import prefs.PreferenceKey;
import util.FileUtils;

/**
 * Writes every folder and bookmark (hidden ones too) and the settings that were changed into a
 * new encrypted file in BackupFiles.getBackupDir, with the user's comment as meta.
 */
public class BackupWriter {
	private final Context context;
	private final String comment;
	private File file;

	public BackupWriter(Context context, String comment) {
		this.context = context;
		this.comment = comment;
	}

	public void write() throws Exception {
		BookmarkStore store = BookmarkStore.getInstance(context);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(xml, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(BackupFiles.NAMESPACE, BackupFiles.TAG_ROOT);
		// A null comment is stored as an empty string, so every written file carries a comment
		// entry.
		new KeyValuePair("comment", comment == null ? "" : comment).writeXml(serializer, BackupFiles.NAMESPACE, BackupFiles.TAG_META);
		for (Folder folder : store.getAllFolders()) {
			folder.toXml(serializer, BackupFiles.NAMESPACE, BackupFiles.TAG_FOLDER);
		}
		for (Bookmark bookmark : store.getAllBookmarks()) {
			bookmark.writeXml(serializer, BackupFiles.NAMESPACE, BackupFiles.TAG_BOOKMARK);
		}
		writePreferences(serializer);
		serializer.endTag(BackupFiles.NAMESPACE, BackupFiles.TAG_ROOT);
		serializer.endDocument();

		// Locale.US keeps the timestamp digits ASCII whatever the device language.
		String name = "mybookmark_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File target = new File(BackupFiles.getBackupDir(context), name + BackupFiles.EXTENSION);
		// a second backup within the same second gets its own file
		for (int i = 2; target.exists(); i++) {
			target = new File(target.getParentFile(), name + "_" + i + BackupFiles.EXTENSION);
		}
		OutputStream out = new FileOutputStream(target);
		try {
			BackupFiles.encrypt(xml.toByteArray(), out);
		} finally {
			FileUtils.closeQuietly(out);
		}
		// Set only after encrypt has returned, so getFile stays null when any step throws.
		file = target;
	}

	/**
	 * Only settings the user has set are written; unset ones keep their defaults after restore.
	 */
	@SuppressWarnings("unchecked")
	private void writePreferences(XmlSerializer serializer) throws IOException {
		SharedPreferences preferences = context.getSharedPreferences(AppPreferences.FILE_NAME, Context.MODE_PRIVATE);
		for (PreferenceKey<?> key : AppPreferences.BACKUP_KEYS) {
			// A key missing from the file produces no element, so restore does not touch it.
			if (!preferences.contains(key.getKey())) {
				continue;
			}
			TypedPreference preference;
			// The default's type picks the writer; the cast holds because only keys with a Boolean
			// default reach this branch.
			if (key.getDefault() instanceof Boolean) {
				preference = TypedPreference.fromBooleanSupplier(AppPreferences.FILE_NAME, preferences, (PreferenceKey<Boolean>) key);
			} else {
				preference = TypedPreference.fromStringPreference(AppPreferences.FILE_NAME, preferences, key.getKey());
			}
			preference.writeXml(serializer, BackupFiles.NAMESPACE, BackupFiles.TAG_PREFERENCE);
		}
	}

	/** The written file; null until write() has succeeded. */
	public File getFile() {
		return file;
	}
}
