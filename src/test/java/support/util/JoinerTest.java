/*
 * Checks Joiner.on(sep).joinIterable. Elements, including non-strings like 1, are joined with the
 * separator, and an empty iterable gives an empty string. A null element throws
 * NullPointerException.
 */
package support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JoinerTest {

    @Test
    public void joinsWithSeparatorAndRejectsNullElements() {
        assertEquals("a,1,b", Joiner.on(',').joinIterable(Arrays.asList("a", 1, "b")));
        assertEquals("", Joiner.on(',').joinIterable(Collections.emptyList()));
        assertThrows(NullPointerException.class, () -> Joiner.on(' ').joinIterable(Arrays.asList("a", null)));
    }
}
