package support.util;

/**
 * A set of static methods for operating on objects.
 */
public final class ObjectEquals {

    /**
     * Determines whether two possibly-null objects are equal. Returns:
     * <ul>
     * <li><code>true</code> if <code>a</code> and <code>b</code> are both
     * null.</li>
     * <li><code>true</code> if <code>a</code> and <code>b</code> are both
     * non-null and they are equal according to {@link Object#equals(Object)}.</li>
     * <li><code>false</code> in all other situations.</li>
     * </ul>
     * This assumes that any non-null objects passed to this function conform to
     * the <code>equals()</code> API.
     */
    public static boolean equal(Object a, Object b) {
        // The identity check covers both-null and same-instance. After it, a non-null a decides
        // through its own equals, which is expected to return false for a null b.
        return a == b || (a != null && a.equals(b));
    }

}
