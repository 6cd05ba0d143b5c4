/*
 * Clears four static singleton fields by reflection, so the next getInstance call builds a new
 * helper and store over a new database. Call it before a test touches the store.
 */
package app.bookmark;

/** The store and database helper are process singletons: tests drop them to start from a new database. */
public final class FreshDatabase {
    private FreshDatabase() {
    }

    public static void reset() throws Exception {
        for (Object[] f : new Object[][]{{BaseDao.class, "helper"}, {BookmarkDbHelper.class, "instance"},
                {BookmarkStore.class, "instance"}, {FilteredBookmarkStore.class, "filteredInstance"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
