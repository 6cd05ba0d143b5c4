package brasator;

/**
 * The signals configuration handed to AdFormatHolder with its source.
 */
public final class AdFormatConfig {
}
