/*
 * Creates and upgrades the SQLite bookmark database. On first creation, onCreate runs SQL and seed
 * rows held in string-array resources, and loads each seed bookmark's icon bytes from assets
 * chosen by locale. On upgrade, onUpgrade calls one step per schema version in a fixed order. Each
 * step returns at once when oldVersion is at or above its own number, so an older database passes
 * through every later step in turn. Most steps rewrite stored ffuri values through a shared helper
 * that swaps exact old strings for new ones.
 */
package app.bookmark;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import app.common.DbMigrationListener;
import util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class BookmarkDbHelper extends SQLiteOpenHelper implements DbMigrationListener {

    public static final String TAG = BookmarkDbHelper.class.getName();

    /**
     * Highest version any upgrade step checks for. SQLiteOpenHelper calls onUpgrade when a
     * database stored with a lower number is opened.
     */
    private static final int    DATABASE_VERSION = 9;
    private static final String DATABASE_NAME    = "mybookmark.db";

    /**
     * Single shared helper, created by the first getInstance call and returned by every later
     * call, so the context passed to later calls is ignored.
     */
    private static BookmarkDbHelper instance;

    private final Context context;
    /**
     * Default icon PNG bytes, built on first need and then shared by all instances through this
     * static field.
     */
    private static byte[] defaultIcon;
    /**
     * Maps an asset file name to its asset path. buildIconMap fills it and must run before
     * loadIcon reads it.
     */
    private HashMap<String, String> iconMap;
    /**
     * Assigned only in onCreate, before any of the helpers that read string arrays run.
     */
    private Resources resources;

    private BookmarkDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static BookmarkDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new BookmarkDbHelper(context);
        }
        return instance;
    }

    /**
     * Returns the asset bytes mapped for the given icon name. Falls back to the default icon bytes
     * when no path is mapped or reading throws an IOException.
     */
    private byte[] loadIcon(String fileName) {
        byte[] result = null;
        // icon assets are stored with a ".pn_" suffix
        final String path = iconMap.get(fileName + ".pn_");
        if (null != path) {
            BufferedInputStream input = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try{
                input = new BufferedInputStream(context.getAssets().open(path, AssetManager.ACCESS_BUFFER));
                FileUtils.copy(input, outputStream);
                result = outputStream.toByteArray();
            }catch(IOException e){
                Log.w(TAG, "get_icon_png(" + fileName + ")", e);
            } finally {
                // The input stream is closed here even when the copy throws.
                FileUtils.closeQuietly(input);
            }
        }
        if (null == result) {
            if (null == defaultIcon) {
                // PNG is lossless, so the quality argument 0 does not degrade the image.
                defaultIcon = AppUtils.bitmapToBytes(AppUtils.decodeResourceBitmap(context, R.drawable.ic_url_default), Bitmap.CompressFormat.PNG, 0);
            }
            result = defaultIcon;
        }
        return result;
    }

    /**
     * Sets ffuri to the map value on every bookmark row whose ffuri equals the map key, reusing
     * one compiled statement. An empty value blanks the field, and rows matching no key are left
     * unchanged.
     */
    private void applyUrlReplacements(SQLiteDatabase db, HashMap<String, String> replacements) {
        String sql = "UPDATE bookmark SET ffuri=? where ffuri=?";
        SQLiteStatement stmt = db.compileStatement(sql);
        Iterator<Map.Entry<String, String>> it = replacements.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String oldValue = entry.getKey();
            String newValue = entry.getValue();
            // Parameter 1 is the SET value and parameter 2 the WHERE match, so the map value binds
            // first.
            stmt.bindString(1, newValue);
            stmt.bindString(2, oldValue);
            stmt.executeInsert();
        }
        stmt.close();
    }

    /**
     * Rebuilds the bookmark and folder tables, and for version 1 also the config table, for
     * databases at version 1 or 2. Rows are copied into a new table, then the old table is dropped
     * and the new one renamed. Version 1 tables name the key column id, while version 2 already
     * uses _id.
     */
    private void migrateTables(SQLiteDatabase db, int oldVersion) {
        // bookmarkテーブル更新
        if (3 <= oldVersion) {
            return;
        }

        String sql =
            "CREATE TABLE bookmark_tmp (" +
            "    _id        INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "    name       TEXT, " +
            "    type       INTEGER, " +
            "    categoryid INTEGER, " +
            "    ordinal    INTEGER, " +
            "    created    INTEGER, " +
            "    clicked    INTEGER, " +
            "    invoked    INTEGER, " +
            "    icon       NONE, " +
            "    uri        TEXT, " +
            "    ffuri      TEXT, " +
            "    package    TEXT, " +
            "    classname  TEXT" +
            ") "
        ;
        db.execSQL(sql);
        if (1 == oldVersion) {
            db.execSQL(
            "INSERT INTO bookmark_tmp (_id, name, type, categoryid, ordinal, created, clicked, invoked, icon, uri, ffuri, package, classname) " +
            "                  SELECT   id, name, type, categoryid, ordinal, created, clicked, invoked, icon, uri, ffuri, package, classname " +
            "                   FROM bookmark"
            );
        }

        // Rows without _id or categoryid are deleted from the old table first, so they are not
        // carried into the rebuilt table.
        if (2 == oldVersion) {
            db.execSQL("DELETE FROM bookmark WHERE _id is NULL");
            db.execSQL("DELETE FROM bookmark WHERE categoryid IS NULL");
            db.execSQL(
            "INSERT INTO bookmark_tmp (_id, name, type, categoryid, ordinal, created, clicked, invoked, icon, uri, ffuri, package, classname) " +
            "                  SELECT  _id, name, type, categoryid, ordinal, created, clicked, invoked, icon, uri, ffuri, package, classname " +
            "                   FROM bookmark"
            );
        }
        // The old table is dropped only after its rows are copied. Its indexes go with it, which
        // is why they are created again on the renamed table.
        db.execSQL("DROP TABLE bookmark");
        db.execSQL("ALTER TABLE bookmark_tmp RENAME TO bookmark");
        db.execSQL("CREATE INDEX idx_bookmark_id         ON bookmark (_id)");
        db.execSQL("CREATE INDEX idx_bookmark_categoryid ON bookmark (categoryid)");
        db.execSQL("CREATE INDEX idx_bookmark_name       ON bookmark (name)");

        // folderテーブル更新
        sql =
            "CREATE TABLE folder_tmp ( " +
            "    _id      INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "    parentid INTEGER, " +
            "    name     TEXT, " +
            "    path     TEXT, " +
            "    type     INTEGER, " +
            "    ordinal  INTEGER, " +
            "    created  INTEGER" +
            ")"
        ;
        db.execSQL(sql);
        if (1 == oldVersion) {
            sql =
            "INSERT INTO folder_tmp (_id, parentid, name, path, type, ordinal, created) " +
            "                SELECT   id, parentid, name, path, type, ordinal, created " +
            "                 FROM folder"
            ;
            db.execSQL(sql);
        }

        if (2 == oldVersion) {
            // As for bookmarks, folder rows without _id or parentid are removed before the copy.
            db.execSQL("DELETE FROM folder WHERE _id IS NULL");
            db.execSQL("DELETE FROM folder WHERE parentid IS NULL");
            sql =
            "INSERT INTO folder_tmp (_id, parentid, name, path, type, ordinal, created) " +
            "                SELECT  _id, parentid, name, path, type, ordinal, created " +
            "                 FROM folder"
            ;
            db.execSQL(sql);
        }
        db.execSQL("DROP TABLE folder");
        db.execSQL("ALTER TABLE folder_tmp RENAME TO folder");
        // index
        db.execSQL("CREATE INDEX idx_folder_id ON folder (_id)");
        db.execSQL("CREATE INDEX idx_folder_parentid ON folder (parentid)");

        if (1 == oldVersion) {
            // configテーブル更新
            db.execSQL("ALTER TABLE config RENAME TO config_tmp");
            sql =
            "CREATE TABLE config (" +
            "    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "    key TEXT NOT NULL, " +
            "    value TEXT NOT NULL" +
            ")"
            ;
            db.execSQL(sql);
            // Version 1 config columns _key and _value are copied into key and value. The new
            // table assigns fresh _id values because _id is not copied.
            db.execSQL(
            "INSERT INTO config ( key,  value) " +
            "             SELECT _key, _value FROM config_tmp"
            );
            db.execSQL("DROP TABLE config_tmp");
        }
    }

    /**
     * Runs for databases older than version 5 and rewrites four known ffuri strings to their
     * replacements.
     */
    private void addValueCommerceUrls(SQLiteDatabase db, int oldVersion) {
        if (5 <= oldVersion) {
            return;
        }

        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put(
                "http://atq.ck.valuecommerce.com/servlet/atq/referral?sid=2219441&pid=877775177&vcptn=auct%2Fp%2FzvNWxTtE4dyi1xqyf98Ft.mUNg--&vc_url=http%3A%2F%2Fauctions.yahoo.co.jp%2F",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290884"
        );
        replacements.put(
                "http://atq.ck.valuecommerce.com/servlet/atq/referral?sid=2219441&pid=877775177&vcptn=auct%2Fp%2FzvNWxTtE4dyi1xqyf98Ft.mUNg--&vc_url=http%3A%2F%2Fm.shopping.yahoo.co.jp%2F",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882295910&vc_url=http%3A%2F%2Fm.shopping.yahoo.co.jp%2F"
        );
        replacements.put(
                "http://atq.ck.valuecommerce.com/servlet/atq/referral?sid=2219441&pid=877775177&vcptn=auct%2Fp%2FzvNWxTtE4dyi1xqyf98Ft.mUNg--&vc_url=http%3A%2F%2Fheadlines.yahoo.co.jp%2Fsmartphone%2F",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290882&vc_url=http%3A%2F%2Fheadlines.yahoo.co.jp%2Fsmartphone%2F"
        );
        replacements.put(
                "http://atq.ck.valuecommerce.com/servlet/atq/referral?sid=2219441&pid=877775177&vcptn=auct%2Fp%2FzvNWxTtE4dyi1xqyf98Ft.mUNg--&vc_url=http%3A%2F%2Fweather.mobile.yahoo.co.jp%2Fp%2Fweather%2Ftop",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290882&vc_url=http%3A%2F%2Fweather.yahoo.co.jp%2Fweather%2F"
        );
        applyUrlReplacements(db, replacements);
    }

    /**
     * Runs for databases older than version 6. Entries mapped to an empty string clear the
     * matching ffuri fields.
     */
    private void addRakutenUrls(SQLiteDatabase db, int oldVersion) {
        if (6 <= oldVersion) {
            return;
        }

        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3a%%2f%%2fwww%%2erakuten%%2eco%%2ejp%%2f",
                "http://hb.afl.rakuten.co.jp/hgc/0ea42cce.f7ed22c6.128a2850.a6491772/?pc=http%3a%2f%2fwww.rakuten.co.jp%2f%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fm.rakuten.co.jp"
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3a%%2f%%2fauction%%2erakuten%%2eco%%2ejp%%2f",
                "http://hb.afl.rakuten.co.jp/hgc/128a3e98.ba4f93b9.128a3e99.c83e8863/?pc=http%3a%2f%2fauction.rakuten.co.jp%2f%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fa.rakuten.co.jp%2f"
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3A%%2F%%2Frental.rakuten.co.jp%%2F",
                "http://hb.afl.rakuten.co.jp/hgc/128a3ed1.b5b4f9b3.128a3ed2.bb9cb95d/?pc=http%3a%2f%2frental.rakuten.co.jp%2f%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fm.rental.rakuten.co.jp%2f"
        );
        replacements.put(
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=2788870&pid=880547632",
                "http://px.a8.net/svt/ejp?a8mat=2020TB+9GJYSY+22QA+65MEA"
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3A%%2F%%2Finsurance.rakuten.co.jp%%2Fsmart_index.html",
                "http://hb.afl.rakuten.co.jp/hgc/128a3f8a.931fa358.128a3f8b.e3dfd31e/?pc=http%3a%2f%2finsurance.rakuten.co.jp%2fsmart_index.html%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2finsurance.rakuten.co.jp%2f"
        );
        replacements.put(
                "http://px.a8.net/svt/ejp?a8mat=1U3AOD+7USX4I+2GW0+C0YF5",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882611782"
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=https%%3A%%2F%%2Fwww.rakuten-sec.co.jp%%2Fsmartphone%%2F%%3Fl-id%%3Dvtop_smartphone_android",
                ""
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3A%%2F%%2Fdelivery.rakuten.co.jp%%2F",
                "http://hb.afl.rakuten.co.jp/hgc/128a40a1.eee09844.128a40a2.3cd847c5/?pc=http%3a%2f%2fdelivery.rakuten.co.jp%2f%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fd.rakuten.co.jp%2f"
        );
        replacements.put(
                "http://px.a8.net/svt/ejp?a8mat=1U3C8T+D9HNXU+1HIO+BW8O2&a8ejpredirect=http%%3A%%2F%%2Fmobile.gnavi.co.jp%%2Fiphone%%2Ftop%%2F",
                ""
        );
        replacements.put(
                "http://hb.afl.rakuten.co.jp/hgc/0df7693f.134549eb.0df76940.696dc363/?pc=http%%3a%%2f%%2ftravel%%2erakuten%%2eco%%2ejp%%2fsmart%%2f",
                "http://hb.afl.rakuten.co.jp/hgc/128a40ca.9973db41.128a40cb.d12a1078/?pc=http%3a%2f%2ftravel.rakuten.co.jp%2fsmart%2f%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fm.travel.rakuten.co.jp%2fportal%2fi%2fi_top.main"
        );
        replacements.put(
                "http://px.a8.net/svt/ejp?a8mat=1TX8NU+BE7OKY+8H0+NT4HD&a8ejpredirect=http%%3a%%2f%%2fgora%%2egolf%%2erakuten%%2eco%%2ejp%%2fsmart%%2fiphone_top%%2ehtml",
                "http://hb.afl.rakuten.co.jp/hgc/102085a9.2639e5a5.128a40e6.f759ad09/?pc=http%3a%2f%2fgora.golf.rakuten.co.jp%2fsmart%2fiphone_top.html%3fscid%3daf_link_urltxt&amp;m=http%3a%2f%2fgr.g.rakuten.co.jp%2f"
        );
        applyUrlReplacements(db, replacements);
    }

    /**
     * Runs for databases older than version 8. It adds the alias_name column, which holds NULL on
     * existing rows, then rewrites four ffuri values, two of them to empty.
     */
    private void addAliasNameColumn(SQLiteDatabase db, int oldVersion) {
        if (8 <= oldVersion) {
            return;
        }

        db.execSQL("ALTER TABLE bookmark ADD COLUMN alias_name TEXT");
        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put(
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290882&vc_url=http%3A%2F%2Fheadlines.yahoo.co.jp%2Fsmartphone%2F",
                ""
        );
        replacements.put(
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290882&vc_url=http%3A%2F%2Fweather.yahoo.co.jp%2Fweather%2F",
                ""
        );
        replacements.put(
                "http://www.groupon.jp/?icf=lzwc-91a",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882967234"
        );
        replacements.put(
                "http://px.a8.net/svt/ejp?a8mat=201YGX+98TBXU+2BUW+BWVTE",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882967259"
        );
        applyUrlReplacements(db, replacements);
    }

    /**
     * Runs for databases older than version 9. Take a row that held the first key of the version 5
     * step: that step set its ffuri to the first value, and this step's first entry blanks that
     * value. The result holds only because onUpgrade runs the steps in version order.
     */
    private void updateSkymarkUrls(SQLiteDatabase db, int oldVersion) {
        if (9 <= oldVersion) {
            return;
        }

        HashMap<String, String> replacements = new HashMap<String, String>();
        replacements.put(
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=882290884",
                ""
        );
        replacements.put(
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=2788870&pid=880342332",
                "http://ck.jp.ap.valuecommerce.com/servlet/referral?sid=3094911&pid=884214151"
        );
        applyUrlReplacements(db, replacements);

        // Unlike the shared helper, this statement matches on uri, not ffuri, and sets ffuri for
        // two fixed uri values. The statement is rebound and run once per pair.
        String sql = "UPDATE bookmark SET ffuri=? where uri=?";
        SQLiteStatement stmt = db.compileStatement(sql);
        stmt.bindString(1, "http://px.a8.net/svt/ejp?a8mat=2NOMSQ+9OAMFU+3ALG+61JSI");
        stmt.bindString(2, "http://www.skymark.co.jp/ja/");
        stmt.executeInsert();
        stmt.bindString(1, "http://px.a8.net/svt/ejp?a8mat=2NOJO2+3HMI6Y+374G+5Z6WY");
        stmt.bindString(2, "http://www.naturum.co.jp/");
        stmt.executeInsert();
        stmt.close();
    }

    /**
     * Runs each SQL string of a string-array resource in array order. It needs resources, which
     * onCreate assigns first.
     */
    private void execSqlArray(SQLiteDatabase db, int resourceId) {
        for (String sql : resources.getStringArray(resourceId)) {
            Log.d(TAG, "exec sql [" + sql + "]");
            db.execSQL(sql);
        }
    }

    /**
     * Only lines with exactly 9 fields are inserted, and others are skipped silently. A
     * non-numeric category field throws and aborts onCreate. An empty icon field falls back to the
     * package name field. An empty uri field gives type 2, otherwise 4.
     */
    private void insertBookmarks(SQLiteDatabase db){
        StatementWrapper stmt = Bookmark.insertStatementNoId(db);
        // The icon map must be built before loadIcon is called below.
        buildIconMap();
        for(String line : resources.getStringArray(R.array.bookmark_entity)){
            // restore escaped percent signs
            line = line.replace("{\u00a5u0025}", "%");

            // The limit -1 keeps trailing empty fields. For example, "a,3,N,x,,u,,," splits into 9
            // fields with empty icon, ffuri, package and class name fields.
            final String [] args = line.split(",", -1);
            if (9 == args.length) {
                // Fields 0 and 3 are never read. A non-numeric category throws
                // NumberFormatException out of onCreate.
                long categoryId    = Long.parseLong(args[1]);
                String name        = args[2];
                String iconName    = args[4].length() != 0 ? args[4] : args[7];
                String uri         = args[5];
                String ffuri       = args[6];
                String packageName = args[7];
                String className   = args[8];
                Bookmark data = Bookmark.create(
                        0, name, (uri.length() == 0 ? 2 : 4), categoryId, Integer.MAX_VALUE, 
                        loadIcon(iconName), uri, ffuri, packageName, className, -1L, -1L, 0, null, null);
                data.writeRow(stmt);
            }
        }
        stmt.close();
    }

    private void insertFolders(SQLiteDatabase db){
        StatementWrapper stmt = Folder.insertStatement(db);
        for(String line : resources.getStringArray(R.array.folder_entity)){
            // Without a limit, split drops trailing empty fields, so "7,1," yields two fields and
            // the line is skipped. A non-numeric id or parent id throws.
            final String [] args = line.split(",");
            if(3 == args.length)
            {
                long id = Long.parseLong(args[0]);
                long parentId = Long.parseLong(args[1]);
                // The id from the resource line is passed through as given.
                Folder data = Folder.create(id, parentId, args[2], "", 0, Integer.MAX_VALUE, -1L);
                data.insert(stmt);
            }
        }
        stmt.close();
        Log.d(TAG, "exec_insert_folder");
    }

    /**
     * Adds icon names in three layers: the base icon folder, then the folder for the default
     * locale's language, then the folder for the full locale string such as en_US. A later put
     * replaces an earlier one, so the most specific file of a given name wins. An IOException
     * stops the remaining layers but keeps the entries already added.
     */
    private void buildIconMap() {
        iconMap = new HashMap<String, String>();
        try {
            for (String file : context.getAssets().list("icon")) {
                iconMap.put(file, "icon/" + file);
            }
            final String language = "icon/" + Locale.getDefault().getLanguage();
            for (String file : context.getAssets().list(language)) {
                iconMap.put(file, language + "/" + file);
            }
            final String country = "icon/" + Locale.getDefault().toString();
            for (String file : context.getAssets().list(country)) {
                iconMap.put(file, country + "/" + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "generate_icon_map(..)", e);
        }
    }

    /**
     * Runs when the database has no stored version. The table SQL must run before the seed
     * inserts, and resources must be assigned here because execSqlArray and both insert helpers
     * read it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate(..) initialize database...");
        resources = context.getResources();
        execSqlArray(db, R.array.sqls_setup_table);
        insertFolders(db);
        insertBookmarks(db);
        execSqlArray(db, R.array.sqls_setup_config_data);
        execSqlArray(db, R.array.sqls_setup_index);
        execSqlArray(db, R.array.sqls_setup_sequence);
    }

    /**
     * The steps run in version order within one pass. migrateTables rebuilds folder and bookmark
     * without icontype, browser or alias_name, so the column-adding steps must come after it.
     * Example: with oldVersion 4, migrateTables and addFolderIconType return at once and every
     * later step runs. newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade(..) upgrade database...");
        migrateTables(db, oldVersion);
        addFolderIconType(db, oldVersion);
        addValueCommerceUrls(db, oldVersion);
        addRakutenUrls(db, oldVersion);
        addBookmarkBrowserColumn(db, oldVersion);
        addAliasNameColumn(db, oldVersion);
        updateSkymarkUrls(db, oldVersion);
    }

    /**
     * Runs for databases older than version 4. Existing folders get NULL in icontype.
     */
    private void addFolderIconType(SQLiteDatabase db, int oldVersion) {
        if (4 <= oldVersion) {
            return;
        }

        String sql = "ALTER TABLE folder ADD COLUMN icontype INTEGER";
        db.execSQL(sql);
    }

    /**
     * Runs for databases older than version 7. Existing bookmarks get NULL in browser.
     */
    private void addBookmarkBrowserColumn(SQLiteDatabase db, int oldVersion) {
        if (7 <= oldVersion) {
            return;
        }

        String sql = "ALTER TABLE bookmark ADD COLUMN browser TEXT";
        db.execSQL(sql);
    }
}
