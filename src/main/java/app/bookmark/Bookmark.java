/*
 * Models one bookmark that is an application, a shortcut or a url, chosen by flag bits. It
 * converts between a Cursor row, ContentValues, XML attributes and prepared statements on the
 * bookmark table. The static statement factories compile SQL whose placeholder order matches the
 * order in which bindValues binds columns, so writeRow, writeRowWithId and updateRow each pair
 * with one of them. launch picks the action from the kind flags, and equality looks only at flags,
 * uri, package and class name.
 */
package app.bookmark;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import com.ralmenex.android.apps.my_bookmark.ui.BaseActivity;
import launcher.ShortcutLauncher;
import common.LicenseAware;
import util.BrowserFinder;
import utils.TextEscaper;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class Bookmark extends BaseItem implements BookmarkColumns, LicenseAware {
	public static final String TAG = Bookmark.class.getName();
	public Object payload;
	public long categoryId;
	public byte[] icon;
	public String uri;
	public String ffuri;
	public String packageName;
	public String className;
	/**
	 * Dates are rebuilt from millis on load, so a stored -1 yields a Date object rather than null.
	 */
	public Date created;
	public Date clicked;
	public int invoked;
	public String browser;
	public String aliasName;
	public boolean isApplication;
	public boolean isShortcut;
	public boolean isUrl;
	/**
	 * Set once, at construction, by comparing categoryId with the row id of Folder.ROOT.
	 */
	public boolean isRootCategory;

	/**
	 * Every loader and factory ends here. It replaces a null name, uri, ffuri, package or class
	 * name with an empty string but keeps browser, aliasName and icon as given, and it does not
	 * check how many kind flags are set.
	 */
	private Bookmark(long id, String name, int type, long categoryId, int ordinal, byte[] icon, String uri, String ffuri, String packageName, String className,
					long created, long clicked, int invoked, String browser, String aliasName) {
		this.rowId = id;
		this.name = nullToEmpty(name);
		this.flags = type;
		this.categoryId = categoryId;
		this.ordinal = ordinal;
		this.icon = icon;
		this.uri = nullToEmpty(uri);
		this.ffuri = nullToEmpty(ffuri);
		this.packageName = nullToEmpty(packageName);
		this.className = nullToEmpty(className);
		this.created = dateFromMillis(created);
		this.clicked = dateFromMillis(clicked);
		this.invoked = invoked;
		this.browser = browser;
		this.aliasName = aliasName;
		// The kind is read from flag bits: 2 for application, 4 for url, 8 for shortcut.
		this.isApplication = (flags & 2) > 0;
		this.isShortcut = (flags & 8) > 0;
		this.isUrl = (flags & 4) > 0;
		this.isRootCategory = (this.categoryId == Folder.ROOT.rowId);
	}

	/**
	 * Builds a new, unsaved bookmark with row id 0, ordinal Integer.MAX_VALUE, created set to now,
	 * clicked -1 and invoked 0.
	 */
	protected Bookmark(long categoryId, String name, int type, byte[] icon, String uri, String packageName, String className) {
		this(0l, name, type, categoryId, Integer.MAX_VALUE, icon, uri, null, packageName, className, System.currentTimeMillis(), -1l, 0, null, null);

		// The parameter is tested, not the field, because the delegated constructor has already
		// turned a null name into an empty string.
		if (name == null) {
			throw new IllegalArgumentException("Name must be set. [" + name + "]");
		}
		// Counts the kind flags that are set: type 8 gives one and passes, type 12 sets both url
		// and shortcut and fails, and type 0 sets none and fails.
		int kinds = 0;
		if (isApplication) {
			kinds++;
		}
		if (isShortcut) {
			kinds++;
		}
		if (isUrl) {
			kinds++;
		}
		if (1 != kinds) {
			throw new IllegalArgumentException("Bookmark must be either application, url, shortcut!");
		}
	}

	/**
	 * The checks run in the order application, shortcut, url, so when several kind bits are set
	 * the first one wins; when none is set nothing happens.
	 */
	public void launch(final Context ctxt) {
		if (isApplication) {
			launchApp(ctxt);
		} else if (isShortcut) {
			launchUri(ctxt);
		} else if (isUrl) {
			new ShortcutLauncher(this).launch(ctxt);
		}
	}

	/**
	 * The context must implement BaseActivity.LaunchHost, otherwise the cast throws
	 * ClassCastException before any launch is attempted.
	 */
	private void launchApp(final Context ctxt) {
		((BaseActivity.LaunchHost) ctxt).onLaunchApplication();
		try {
			AppUtils.startComponent(ctxt, packageName, className);
		} catch (SecurityException e) {
			AppUtils.showFormattedToast(ctxt, R.string.msg_launchapp_failed, name);
		} catch (ActivityNotFoundException e) {
			// the app is not installed; offer its market page when the network is reachable
			boolean networkAccessible = BrowserFinder.isNetworkAvailable(ctxt.getApplicationContext());
			if (networkAccessible) {
				try {
					// If no app can open the market page either, a second toast reports that
					// failure instead.
					AppUtils.openMarketPage(ctxt, packageName);
				} catch (ActivityNotFoundException e2) {
					AppUtils.showFormattedToast(ctxt, R.string.msg_launchmarket_failed, name);
				}
			} else {
				AppUtils.showFormattedToast(ctxt, R.string.msg_launchmarket_failed_due_to_network_unreachable);
			}
		}
	}

	private void launchUri(final Context ctxt) {
		try {
			// uri holds an intent URI; any parse or start failure ends in the same failure toast
			// that a refused application start shows.
			ctxt.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
		} catch (Exception e) {
			AppUtils.showFormattedToast(ctxt, R.string.msg_launchapp_failed, name);
		}
	}

	/**
	 * The calls follow the column order of insertStatementNoId and of the SET list in
	 * updateStatement; callers bind _id before or after these, depending on the statement.
	 */
	private static void bindValues(StatementWrapper statement, ContentValues contentValues) {
		statement.bindStringColumn(contentValues, "name");
		statement.bindLongColumn(contentValues, "type");
		statement.bindLongColumn(contentValues, "categoryid");
		statement.bindLongColumn(contentValues, "ordinal");
		statement.bindBlobColumn(contentValues, "icon");
		statement.bindStringColumn(contentValues, "uri");
		statement.bindStringColumn(contentValues, "ffuri");
		statement.bindStringColumn(contentValues, "package");
		statement.bindStringColumn(contentValues, "classname");
		statement.bindLongColumn(contentValues, "created");
		statement.bindLongColumn(contentValues, "clicked");
		statement.bindLongColumn(contentValues, "invoked");
		statement.bindStringColumn(contentValues, "browser");
		statement.bindStringColumn(contentValues, "alias_name");
	}

	/**
	 * Each listed column must be in the cursor's projection. Values go straight to the private
	 * constructor, so the kind check is skipped.
	 */
	public static Bookmark fromCursor(Cursor cursor) {
		return new Bookmark(cursor.getLong(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("type")),
				cursor.getLong(cursor.getColumnIndex("categoryid")), cursor.getInt(cursor.getColumnIndex("ordinal")),
				cursor.getBlob(cursor.getColumnIndex("icon")), cursor.getString(cursor.getColumnIndex("uri")),
				cursor.getString(cursor.getColumnIndex("ffuri")), cursor.getString(cursor.getColumnIndex("package")),
				cursor.getString(cursor.getColumnIndex("classname")), cursor.getLong(cursor.getColumnIndex("created")),
				cursor.getLong(cursor.getColumnIndex("clicked")), cursor.getInt(cursor.getColumnIndex("invoked")),
				cursor.getString(cursor.getColumnIndex("browser")), cursor.getString(cursor.getColumnIndex("alias_name")));
	}

	/**
	 * The encorded attribute decides whether text attributes are unescaped; when it is absent or
	 * not "true" (case ignored), the values are used raw.
	 */
	public static Bookmark fromXml(XmlPullParser parser, String nameSpace) throws IOException {
		String escaped = parser.getAttributeValue(nameSpace, "encorded");
		String name = parser.getAttributeValue(nameSpace, "name");
		String uri = parser.getAttributeValue(nameSpace, "uri");
		String ffuri = parser.getAttributeValue(nameSpace, "ffuri");
		String packageName = parser.getAttributeValue(nameSpace, "package");
		String className = parser.getAttributeValue(nameSpace, "classname");
		String browser = parser.getAttributeValue(nameSpace, "browser");
		String aliasName = parser.getAttributeValue(nameSpace, "alias_name");

		boolean isEscaped = Boolean.parseBoolean(escaped);
		if (isEscaped) {
			name = TextEscaper.unescape(name);
			uri = (uri == null ? null : TextEscaper.unescape(uri));
			ffuri = (ffuri == null ? null : TextEscaper.unescape(ffuri));
			packageName = (packageName == null ? null : TextEscaper.unescape(packageName));
			className = (className == null ? null : TextEscaper.unescape(className));
			browser = (browser == null ? null : TextEscaper.unescape(browser));
			aliasName = (aliasName == null ? null : TextEscaper.unescape(aliasName));
		}

		// The numeric attributes _id, type, categoryid, ordinal, created, clicked and invoked must
		// be present, because parsing null throws NumberFormatException. Missing text attributes
		// become empty strings in the constructor, or stay null for browser and alias.
		return new Bookmark(Long.parseLong(parser.getAttributeValue(nameSpace, "_id")),
				name,
				Integer.parseInt(parser.getAttributeValue(nameSpace, "type")),
				Long.parseLong(parser.getAttributeValue(nameSpace, "categoryid")),
				Integer.parseInt(parser.getAttributeValue(nameSpace, "ordinal")),
				TextEscaper.decodeBytes(
						parser.getAttributeValue(nameSpace, "icon")
				),
				uri,
				ffuri,
				packageName,
				className,
				Long.parseLong(parser.getAttributeValue(nameSpace, "created")),
				Long.parseLong(parser.getAttributeValue(nameSpace, "clicked")),
				Integer.parseInt(parser.getAttributeValue(nameSpace, "invoked")),
				browser,
				aliasName
		);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Bookmark other = (Bookmark) obj;
		// Name, row id, category and dates are ignored, so two bookmarks with the same flags that
		// point at the same target are equal.
		return flags == other.flags && equalsNullSafe(uri, other.uri) && equalsNullSafe(packageName, other.packageName) && equalsNullSafe(className, other.className);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. For flags 4 the seed is 4 << 8 = 1024, and the hashes of
		// the non-null uri, package and class name are added to it.
		int hc = flags << 8;
		if (uri != null) {
			hc += uri.hashCode();
		}
		if (packageName != null) {
			hc += packageName.hashCode();
		}
		if (className != null) {
			hc += className.hashCode();
		}
		return hc;
	}

	/**
	 * _id is bound first to match insertStatement, so the stored row keeps this object's rowId.
	 */
	public void writeRowWithId(StatementWrapper statement) {
		ContentValues contentValues = toContentValues();
		statement.bindLongColumn(contentValues, "_id");
		bindValues(statement, contentValues);
		statement.executeInsert();
	}

	/**
	 * Pairs with insertStatementNoId, which leaves the row id for the database to assign.
	 */
	public void writeRow(StatementWrapper statement) {
		ContentValues contentValues = toContentValues();
		bindValues(statement, contentValues);
		statement.executeInsert();
	}

	/**
	 * _id is bound after the other columns because updateStatement ends with WHERE _id=?.
	 */
	public void updateRow(StatementWrapper statement) {
		ContentValues contentValues = toContentValues();
		bindValues(statement, contentValues);
		statement.bindLongColumn(contentValues, "_id");
		statement.execute();
	}

	/**
	 * A non-null alias wins even when it is empty: alias "" gives "", and alias null gives the
	 * name.
	 */
	public String getDisplayName() {
		String aliasName = getAliasName();
		return (aliasName != null ? aliasName : getName());
	}

	/**
	 * Keys are the bookmark table's column names, and null dates are stored as -1 through
	 * millisFromDate.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("_id", rowId);
		cv.put("name", name);
		cv.put("type", flags);
		cv.put("categoryid", categoryId);
		cv.put("ordinal", ordinal);
		cv.put("icon", icon);
		cv.put("uri", uri);
		cv.put("ffuri", ffuri);
		cv.put("package", packageName);
		cv.put("classname", className);
		cv.put("created", millisFromDate(created));
		cv.put("clicked", millisFromDate(clicked));
		cv.put("invoked", invoked);
		cv.put("browser", browser);
		cv.put("alias_name", getAliasName());
		return cv;
	}

	/**
	 * encorded is always written as true because every text attribute is escaped. Null text fields
	 * are left out, and fromXml reads them back as absent; icon and all the numbers are always
	 * written.
	 */
	public void writeXml(XmlSerializer body, String nameSpace, String elementName) throws IOException {
		body.startTag(nameSpace, elementName);
		{
			body.attribute(nameSpace, "encorded", Boolean.TRUE.toString());
			body.attribute(nameSpace, "_id", Long.toString(rowId));
			body.attribute(nameSpace, "name", TextEscaper.escape(name));
			body.attribute(nameSpace, "type", Long.toString(flags));
			body.attribute(nameSpace, "categoryid", Long.toString(categoryId));
			body.attribute(nameSpace, "ordinal", Long.toString(ordinal));
			body.attribute(nameSpace, "created", Long.toString(millisFromDate(created)));
			body.attribute(nameSpace, "clicked", Long.toString(millisFromDate(clicked)));
			body.attribute(nameSpace, "invoked", Long.toString(invoked));
			body.attribute(nameSpace, "icon", TextEscaper.encodeBytes(icon));
			if (uri != null) {
				body.attribute(nameSpace, "uri", TextEscaper.escape(uri));
			}
			if (ffuri != null) {
				body.attribute(nameSpace, "ffuri", TextEscaper.escape(ffuri));
			}
			if (packageName != null) {
				body.attribute(nameSpace, "package", TextEscaper.escape(packageName));
			}
			if (className != null) {
				body.attribute(nameSpace, "classname", TextEscaper.escape(className));
			}
			if (browser != null) {
				body.attribute(nameSpace, "browser", TextEscaper.escape(browser));
			}
			if (aliasName != null) {
				body.attribute(nameSpace, "alias_name", TextEscaper.escape(aliasName));
			}
		}
		body.endTag(nameSpace, elementName);
	}

	/**
	 * Has one placeholder, the row id of the bookmark to delete.
	 */
	public static StatementWrapper deleteStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, "DELETE FROM bookmark WHERE _id=?");
	}

	/**
	 * Has fifteen placeholders with _id first, so it pairs with writeRowWithId.
	 */
	public static StatementWrapper insertStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, "INSERT INTO bookmark (_id, name, type, categoryid, ordinal, icon, uri, ffuri, package, classname, created, clicked, invoked, browser, alias_name) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	}

	public static StatementWrapper insertStatementNoId(SQLiteDatabase db) {
		return StatementWrapper.compile(db, "INSERT INTO bookmark (name, type, categoryid, ordinal, icon, uri, ffuri, package, classname, created, clicked, invoked, browser, alias_name) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	}

	/**
	 * Has fourteen SET placeholders followed by _id, so it pairs with updateRow.
	 */
	public static StatementWrapper updateStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, "UPDATE bookmark SET name=?, type=?, categoryid=?, ordinal=?, icon=?, uri=?, ffuri=?, package=?, classname=?, created=?, clicked=?, invoked=?, browser=?, alias_name=? WHERE _id=?");
	}

	/**
	 * Goes through the checking constructor with kind 8 and no package or class name, which become
	 * empty strings.
	 */
	public static Bookmark createShortcut(long categoryId, String name, byte[] icon, String uri) {
		return new Bookmark(categoryId, name, 8, icon, uri, null, null);
	}

	/**
	 * Same as createShortcut, but with kind 4.
	 */
	public static Bookmark createUrl(long categoryId, String name, byte[] icon, String uri) {
		return new Bookmark(categoryId, name, 4, icon, uri, null, null);
	}

	public static Bookmark createUrlInCategory(Folder category, String name, byte[] icon, String uri) {
		return createUrl(category.rowId, name, icon, uri);
	}

	/**
	 * Unlike createUrl and createShortcut, this uses the private constructor, so no name or kind
	 * check is made.
	 */
	public static Bookmark create(long id, String name, int type, long categoryId, int ordinal, byte[] icon, String uri, String ffuri, String packageName, String className, long created, long clicked, int invoked, String browser, String aliasName) {
		return new Bookmark(id, name, type, categoryId, ordinal, icon, uri, ffuri, packageName, className, created, clicked, invoked, browser, aliasName);
	}

	public void setCategory(Folder category) {
		this.categoryId = category.rowId;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
