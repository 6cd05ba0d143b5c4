package support.util;

/**
 * Static utility methods pertaining to instances of {@link Throwable}.
 */
public final class Throwables {
    /**
     * Rethrows {@code throwable} as-is if it is an instance of {@link RuntimeException} or {@link Error}; otherwise wraps it in a
     * {@link RuntimeException} and throws that.
     * <p>
     * Since this method always throws, you can write {@code throw Throwables.propagate(t)} in a catch clause to let the compiler know
     * the {@code try} block has definitely completed abruptly.
     */
    public static RuntimeException propagate(Throwable throwable) {
        // A null throwable fails here with NullPointerException. An Error or RuntimeException is
        // rethrown unchanged.
        propagateIfPossible(Preconditions.checkNotNull(throwable));
        // This is only reached for checked throwables, which are wrapped with the original as
        // cause.
        throw new RuntimeException(throwable);
    }

    /**
     * Rethrows {@code throwable} as-is if it is an instance of {@code context}; otherwise does nothing.
     */
    public static <X extends Throwable> void propagateIfInstanceOf(Throwable throwable, Class<X> context) {
        // Null is ignored, so callers can pass a possibly-null throwable.
        if (throwable != null && context.isInstance(throwable)) {
            throw sneakyRethrow(context.cast(throwable));
        }
    }

    /**
     * Rethrows {@code throwable} as-is if it is an instance of Error or RuntimeException; otherwise does nothing.
     */
    public static void propagateIfPossible(Throwable throwable) {
        propagateIfInstanceOf(throwable, Error.class);
        propagateIfInstanceOf(throwable, RuntimeException.class);
    }

    /**
     * Throws {@code cause} without the compiler requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable cause) throws T {
        // The cast to T is erased at run time, so the cause is thrown as-is while the compiler
        // sees only an unchecked throw. This method never returns normally.
        throw (T) cause;
    }
}
