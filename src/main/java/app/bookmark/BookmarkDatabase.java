/*
 * Exposes BaseDao's database access through a public constructor taking a Context.
 */
package app.bookmark;

import android.content.Context;

class BookmarkDatabase extends BaseDao {

    /**
     * @param context the context
     */
    public BookmarkDatabase(final Context context) {
        super(context);
    }


}
