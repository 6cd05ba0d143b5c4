package app.bookmark;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqlBuilderTest {

    @Test
    public void folderSqlInsertsUpdatesAndDeletesOnRealSqlite() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE folder (_id INTEGER PRIMARY KEY, parentid INTEGER, name TEXT, path TEXT,"
                + " type INTEGER, ordinal INTEGER, created INTEGER, icontype INTEGER)");
        String[] columns = FolderSchema.COLUMNS;

        SQLiteStatement insert = db.compileStatement(SqlBuilder.buildInsert("folder", columns));
        insert.bindLong(1, 7);
        insert.bindLong(2, 0);
        insert.bindString(3, "News");
        insert.bindString(4, "/News");
        for (int i = 5; i <= columns.length; i++) insert.bindLong(i, i);
        assertEquals(7, insert.executeInsert());

        SQLiteStatement update = db.compileStatement(SqlBuilder.buildUpdate("folder", columns));
        update.bindLong(1, 7);
        update.bindLong(2, 0);
        update.bindString(3, "Work");
        update.bindString(4, "/Work");
        for (int i = 5; i <= columns.length; i++) update.bindLong(i, 0);
        update.bindLong(columns.length + 1, 7);
        assertEquals(1, update.executeUpdateDelete());
        try (Cursor c = db.rawQuery("SELECT name FROM folder WHERE _id=7", null)) {
            c.moveToFirst();
            assertEquals("Work", c.getString(0));
        }

        SQLiteStatement delete = db.compileStatement(SqlBuilder.buildDelete("folder"));
        delete.bindLong(1, 7);
        assertEquals(1, delete.executeUpdateDelete());
    }
}
