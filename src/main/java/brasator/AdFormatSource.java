/*
 * Wraps an ad format name so that package code can read it back through a static accessor.
 */
package brasator;

/**
 * The ad format an ad request was started for, by its name ("BANNER", "NATIVE", ...).
 */
public final class AdFormatSource {
    private final String name;

    public AdFormatSource(String name) {
        this.name = name;
    }

    /**
     * A package-level static accessor, so code outside this package cannot read the name.
     */
    static String getName(AdFormatSource source) {
        return source.name;
    }
}
