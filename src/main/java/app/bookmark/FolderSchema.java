/*
 * INSERT_SQL and UPDATE_SQL are built from COLUMNS, and Folder binds its values in that same array
 * order.
 */
package app.bookmark;

/**
 * Columns and SQL statements of the folder table.
 */
public interface FolderSchema {
    static final String[] COLUMNS = new String[]{"_id", "parentid", "name", "path", "type", "ordinal", "created", "icontype"};

    static final String INSERT_SQL = SqlBuilder.buildInsert("folder", FolderSchema.COLUMNS);
    static final String UPDATE_SQL = SqlBuilder.buildUpdate("folder", FolderSchema.COLUMNS);
    static final String DELETE_SQL = SqlBuilder.buildDelete("folder");
}
