package support.util;

import java.io.IOException;
import java.util.Iterator;

/**
 * Joins the string forms of pieces of text with a separator. It either appends the results
 * to an {@link Appendable} or returns them as a {@link String}. Elements that are not
 * {@link CharSequence}s are converted with {@link Object#toString()}; null elements are rejected.
 */
public class Joiner {
    /**
     * Returns a joiner which automatically places {@code separator} between consecutive elements.
     */
    public static Joiner on(char separator) {
        // The single char is stored as a one-character String, so it can be appended directly as a
        // CharSequence.
        return new Joiner(String.valueOf(separator));
    }

    private Joiner(String separator) {
        this.separator = Preconditions.checkNotNull(separator);
    }

    private final String separator;

    /**
     * Appends the string representation of each of {@code parts}, using the previously configured separator between each, to {@code appendable}.
     */
    public <A extends Appendable> A appendTo(A appendable,
                                             Iterator<?> parts) throws IOException {
        // The appendable is checked up front, so a null target fails even when parts is empty. A
        // null parts fails on the hasNext call.
        Preconditions.checkNotNull(appendable);
        // The first element is written with no leading separator, and each later one is preceded
        // by it. For example, on(',') over "a", 1, "b" gives "a,1,b". An empty iterator appends
        // nothing.
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
        return appendable;
    }

    /**
     * Appends the string representation of each of {@code parts}, using the previously configured separator between each, to {@code builder}. Identical to
     * {@link #appendTo(Appendable, Iterator)}, except that it does not throw {@link IOException}.
     */
    public final StringBuilder appendToBuilder(StringBuilder builder, Iterator<?> parts) {
        try {
            appendTo(builder, parts);
        } catch (IOException e) {
            // a StringBuilder never throws IOException
            throw new AssertionError(e);
        }
        return builder;
    }

    /**
     * A null element throws NullPointerException mid-join, after earlier elements have already
     * been appended.
     */
    CharSequence toCharSequence(Object part) {
        Preconditions.checkNotNull(part);
        return (part instanceof CharSequence) ? (CharSequence) part : part.toString();
    }

    public final String joinIterable(Iterable<?> parts) {
        return joinIterator(parts.iterator());
    }

    public final String joinIterator(Iterator<?> parts) {
        // An empty iterator yields "".
        return appendToBuilder(new StringBuilder(), parts).toString();
    }
}
