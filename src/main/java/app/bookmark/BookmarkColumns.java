/*
 * Holds the fifteen bookmark column names in one array, starting with the row id "_id".
 */
package app.bookmark;

/**
 * Columns of the bookmark table.
 */
public interface BookmarkColumns {
	static final String[] COLUMNS = new String[] {
		"_id",
		"name",
		"type",
		"categoryid",
		"ordinal",
		"icon",
		"uri",
		"ffuri",
		"package",
		"classname",
		"created",
		"clicked",
		"invoked",
		"browser",
		"alias_name"
	};
}
