/*
 * Restores a backup in two phases, parse and then write. The parser from BackupFiles.openParser is
 * walked once, and each folder, bookmark and preference element becomes an object collected in a
 * list; meta elements and the root are ignored. Only after parsing succeeds does one
 * runInTransaction call delete all rows and insert the collected ones. The settings are written
 * last, outside that transaction.
 */
package prilano;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import app.bookmark.StatementWrapper;
import util.FileUtils;

/**
 * Replaces all folders and bookmarks with those of a backup written by BackupWriter, in one
 * transaction, and puts back the settings it holds. The whole file is read before anything is
 * changed, so a damaged file leaves the data as it was.
 */
public class BackupRestorer {
	private final Context context;

	public BackupRestorer(Context context) {
		this.context = context;
	}

	public void restore(File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, XmlPullParserException {
		InputStream in = new FileInputStream(file);
		try {
			// The stream is closed here whether restoring succeeds or throws.
			restore(in);
		} finally {
			FileUtils.closeQuietly(in);
		}
	}

	public void restore(InputStream in) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, XmlPullParserException {
		final List<Folder> folders = new ArrayList<Folder>();
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		List<TypedPreference> preferences = new ArrayList<TypedPreference>();

		XmlPullParser parser = BackupFiles.openParser(in);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (BackupFiles.TAG_FOLDER.equals(tag)) {
				folders.add(Folder.fromXml(parser, BackupFiles.NAMESPACE));
			} else if (BackupFiles.TAG_BOOKMARK.equals(tag)) {
				bookmarks.add(Bookmark.fromXml(parser, BackupFiles.NAMESPACE));
			} else if (BackupFiles.TAG_PREFERENCE.equals(tag)) {
				preferences.add(TypedPreference.fromXml(parser));
			}
		}

		BookmarkStore.getInstance(context).runInTransaction(new DatabaseAction() {
			@Override
			public void run(SQLiteDatabase db) throws Exception {
				// Both tables are emptied first, so a backup with no folders or bookmarks leaves
				// none.
				db.delete("bookmark", null, null);
				db.delete("folder", null, null);
				// Folders are inserted before bookmarks, each in file order.
				StatementWrapper folderInsert = Folder.insertStatement(db);
				for (Folder folder : folders) {
					folder.insert(folderInsert);
				}
				folderInsert.close();
				StatementWrapper bookmarkInsert = Bookmark.insertStatement(db);
				for (Bookmark bookmark : bookmarks) {
					bookmark.writeRowWithId(bookmarkInsert);
				}
				bookmarkInsert.close();
			}
		});

		// Runs only after the transaction returns; a failure while writing settings leaves the
		// restored folders and bookmarks in place.
		restorePreferences(preferences);
	}

	private void restorePreferences(List<TypedPreference> preferences) {
		for (TypedPreference preference : preferences) {
			// Each preference names its own file, so entries are not limited to the settings file.
			SharedPreferences.Editor editor = context.getSharedPreferences(preference.getFile(), Context.MODE_PRIVATE).edit();
			if (preference.getValue() == null) {
				editor.remove(preference.getKey());
			} else if (preference.getType() == TypedPreference.TYPE_BOOLEAN) {
				// parseBoolean gives true only for "true" in any letter case; anything else stores
				// false.
				editor.putBoolean(preference.getKey(), Boolean.parseBoolean(preference.getValue()));
			} else if (preference.getType() == TypedPreference.TYPE_STRING) {
				editor.putString(preference.getKey(), preference.getValue());
			}
			// commit writes synchronously, once per preference; an entry of any other type commits
			// no change.
			editor.commit();
		}
	}
}
