/*
 * Models one row of the folder table and converts it to and from a cursor row, XML attributes,
 * ContentValues and bound statement parameters, each time in the column order of
 * FolderSchema.COLUMNS. A parentId of 0 marks a top-level folder. The parent field and children
 * list are filled in only by BookmarkStore.getFolderTree, so depth gives useful answers only after
 * that call. The ROOT constant is a sentinel with rowId -1 that also counts as a root.
 */
package app.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import utils.TextEscaper;

public class Folder extends BaseItem implements FolderSchema {

    public static final String TAG = Folder.class.getName();
    /**
     * Blue is FolderColor's first constant, so this is 0. It is declared before ROOT, so ROOT is
     * constructed with it already set.
     */
    public static final int DEFAULT_ICON = FolderColor.Blue.ordinal();
    public long parentId;
    private String path = "";
    private int iconType = DEFAULT_ICON;
    public static final Folder ROOT = new Folder("__internal__{speed__dial}__");
    public ArrayList<Folder> children = new ArrayList<Folder>();
    private Folder parent;
    private Date created;

    public Folder(String name)
    {
        // A new folder gets id 0, parentId 0, type 0 and ordinal Integer.MAX_VALUE, so it sorts
        // after every folder with a smaller ordinal in FolderDao's ordinal order.
        this(0, 0, name, "", 0, Integer.MAX_VALUE, System.currentTimeMillis(), DEFAULT_ICON);
    }

    static {
        // Runs after ROOT is constructed, overriding its id and fixing its creation time at the
        // epoch.
        ROOT.rowId = -1;
        ROOT.parentId = 0;
        ROOT.created = new Date(0);
    }

    private Folder(long id, long parentid, String name, String path, int type, int order, long created, int icon) {
        this.rowId = id;
        this.parentId = parentid;
        this.name = nullToEmpty(name);
        this.path = nullToEmpty(path);
        this.flags = type;
        this.ordinal = order;
        this.created = dateFromMillis(created);
        this.iconType = icon;
    }

    /**
     * Binds the eight values in COLUMNS order, and the compiled SQL's placeholders must follow
     * that same order.
     */
    private static void writeColumns(StatementWrapper insert, ContentValues values) {
		insert.bindLongColumn(values, "_id");
		insert.bindLongColumn(values, "parentid");
		insert.bindStringColumn(values, "name");
		insert.bindStringColumn(values, "path");
		insert.bindLongColumn(values, "type");
		insert.bindLongColumn(values, "ordinal");
		insert.bindLongColumn(values, "created");
		insert.bindLongColumn(values, "icontype");
	}

	public static Folder fromCursor(Cursor cursor) {
        int iconTypeColumn = cursor.getColumnIndex("icontype");
        // A NULL icontype falls back to the default Blue.
        int iconType = cursor.isNull(iconTypeColumn)?DEFAULT_ICON:cursor.getInt(iconTypeColumn);
        return createWithIcon(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("parentid")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("path")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("ordinal")),
                cursor.getLong(cursor.getColumnIndex("created")),
                iconType);
    }

	public static Folder fromXml(XmlPullParser parser, String ns) throws IOException {
	    // When the attribute is absent, parseBoolean gives false and name and path are used
	    // unescaped. toXml always writes it as true.
	    boolean encorded = Boolean.parseBoolean(parser.getAttributeValue(ns, "encorded"));
	    String name = parser.getAttributeValue(ns, "name");
        String path = parser.getAttributeValue(ns, "path");
        if (encorded) {
            name = TextEscaper.unescape(name);
            path = TextEscaper.unescape(path);
        }
        // A missing icontype defaults to Blue. Any other missing numeric attribute makes its parse
        // call throw NumberFormatException.
        String iconType = parser.getAttributeValue(ns, "icontype");
        if (iconType == null) {
            iconType = Integer.toString(DEFAULT_ICON);
        }
		return Folder.createWithIcon(
				Long.parseLong(parser.getAttributeValue(ns, "_id")),
				Long.parseLong(parser.getAttributeValue(ns, "parentid")),
				name,
				path,
				Integer.parseInt(parser.getAttributeValue(ns, "type")),
				Integer.parseInt(parser.getAttributeValue(ns, "ordinal")),
				Long.parseLong(parser.getAttributeValue(ns, "created")),
				Integer.parseInt(iconType));
	}

	public void insert(StatementWrapper insert) {
		ContentValues values = toContentValues();
		writeColumns(insert, values);
		insert.executeInsert();
	}

	/**
	 * Binds the eight columns, then _id a second time for a ninth placeholder.
	 */
	public void update(StatementWrapper update) {
		ContentValues values = toContentValues();
		writeColumns(update, values);
		update.bindLongColumn(values, "_id");
		update.executeInsert();
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_id", rowId);
		values.put("parentid", parentId);
		values.put("name", name);
		values.put("path", path);
		values.put("type", flags);
		values.put("ordinal", ordinal);
		values.put("created", millisFromDate(created));
		values.put("icontype", iconType);
		return values;
	}

	/**
	 * Counts parent links up to a root: a root is 0 and each linked level adds 1, so C under B
	 * under root A gives 2. A non-root folder with no linked parent gives -1, and each level below
	 * it adds 1 to that.
	 */
	public int depth() {
		if (isRoot()) {
			return 0;
		}
		if (parent != null) {
			return parent.depth() + 1;
		}
		return -1;
	}

	/**
	 * Always writes encorded=true together with the escaped name and path, which fromXml unescapes
	 * when reading them back.
	 */
	public void toXml(XmlSerializer serializer, String ns, String tag)
			throws IOException {
		serializer
				.startTag(ns, tag)
				.attribute(ns, "encorded", Boolean.TRUE.toString())
				.attribute(ns, "_id", Long.toString(rowId))
				.attribute(ns, "parentid", Long.toString(parentId))
				.attribute(ns, "name", TextEscaper.escape(name))
				.attribute(ns, "path", TextEscaper.escape(path))
				.attribute(ns, "type", Integer.toString(flags))
				.attribute(ns, "ordinal", Integer.toString(ordinal))
				.attribute(ns, "created", Long.toString(millisFromDate(created)))
				.attribute(ns, "icontype", Integer.toString(iconType))
				.endTag(ns, tag);
	}

	public static StatementWrapper insertStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, INSERT_SQL);
	}

	public static StatementWrapper updateStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, UPDATE_SQL);
	}

	public static StatementWrapper deleteStatement(SQLiteDatabase db) {
		return StatementWrapper.compile(db, DELETE_SQL);
	}

    public static Folder create(long id, long parentid, String name, String path, int type, int order, long created) {
        return Folder.createWithIcon(id, parentid, name, path, type, order, created, DEFAULT_ICON);
    }

    private static Folder createWithIcon(long id, long parentid, String name, String path, int type, int order, long created, int icon) {
        return new Folder(id, parentid, name, path, type, order, created, icon);
    }



    public FolderColor getIconType() {
        // Indexes values() by the stored ordinal, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return FolderColor.values()[iconType];
    }

    @Override
    public String toString() {
        return super.toString() + "{mId=" + rowId + //$NON-NLS-1$
                ",mParentId=" + parentId + ",mName=" + name + ",mType=" + flags + ",mOrder=" + ordinal + ",mCreated=" + created + ",mIcon=" + iconType + "}";
    }

    public boolean isRoot() {
        return 0 == parentId;
    }

    /**
     * Sets parentId from the parent's rowId but does not add this folder to the parent's children.
     */
    public void setParent(Folder folder) {
        this.parentId = folder.rowId;
        this.parent = folder;
    }

    public void setIconType(FolderColor iconType) {
        this.iconType = iconType.ordinal();
    }

    public void setName(String name) {
        this.name = name;
    }
}
