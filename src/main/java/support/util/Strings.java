package support.util;

/**
 * Static utility methods pertaining to {@link String} instances.
 */
public final class Strings {

    /**
     * Returns {@code true} if the given string is null or has length zero.
     */
    public static boolean isNullOrEmpty(String string) {
        // A string of only whitespace is not empty here.
        return string == null || string.length() == 0;
    }
}
