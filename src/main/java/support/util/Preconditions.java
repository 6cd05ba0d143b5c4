package support.util;

import java.util.Objects;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments and state.
 */
public final class Preconditions {
    /**
     * Substitutes each {@code %s} in {@code template} with an argument. These are matched by position - the first {@code %s} gets {@code args[0]}, etc. If there
     * are more arguments than placeholders, the unmatched arguments will be appended to the end of the formatted message in square braces.
     *
     * @param template a string containing 0 or more {@code %s} placeholders; null is treated as {@code "null"}.
     * @param args     the arguments to be substituted into the message template.
     */
    static String format(String template, Object... args) {
        // A null template becomes the literal text "null".
        String localTemplate = String.valueOf(template);
        // The capacity is only a guess that allows about 16 characters per argument. The builder
        // grows if that is exceeded.
        StringBuilder builder = new StringBuilder(localTemplate.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Placeholders are filled left to right, one argument each. Scanning stops when either the
        // arguments or the placeholders run out.
        while (i < args.length) {
            int placeholderStart = localTemplate.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            // A null argument appears as "null", through StringBuilder.append(Object).
            builder.append(localTemplate.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            // This skips past the two characters of "%s", so the substituted text is never
            // rescanned for placeholders.
            templateStart = placeholderStart + 2;
        }
        // Any placeholders left without arguments stay as literal "%s". For example, format("%s
        // %s", "x") gives "x %s".
        builder.append(localTemplate.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression   a boolean expression
     * @param errorMessage the exception message to use if the check fails; will be converted to a string using {@link String#valueOf(Object)}
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression           a boolean expression
     * @param errorMessageTemplate a template for the exception message should the check fail. The message is formed by replacing each {@code %s} placeholder in
     *                             the template with consecutive elements from {@code errorMessageArgs}.
     * @param errorMessageArgs     the arguments to be substituted into the message template.
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgumentFormat(boolean expression, String errorMessageTemplate,
                                           Object... errorMessageArgs) {
        // The message is only formatted on failure, so passing arguments costs nothing when the
        // check holds.
        if (!expression) {
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference the object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        // On null this throws NullPointerException with no message.
        Objects.requireNonNull(reference);
        // Returning the reference lets the check be used inline, as in an assignment.
        return reference;
    }

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference    the object reference
     * @param errorMessage the exception message to use if the check fails; will be converted to a string using {@link String#valueOf(Object)}
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNullWithMessage(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference            the object reference
     * @param errorMessageTemplate a template for the exception message should the check fail. The message is formed by replacing each {@code %s} placeholder in
     *                             the template with consecutive elements from {@code errorMessageArgs}.
     * @param errorMessageArgs     the arguments to be substituted into the message template.
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNullFormat(T reference, String errorMessageTemplate,
                                           Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    /**
     * Ensures the truth of an expression involving the state of the calling instance, but not involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Ensures the truth of an expression involving the state of the calling instance, but not involving any parameters to the calling method.
     *
     * @param expression           a boolean expression
     * @param errorMessageTemplate a template for the exception message should the check fail. The message is formed by replacing each {@code %s} placeholder in
     *                             the template with consecutive elements from {@code errorMessageArgs}.
     * @param errorMessageArgs     the arguments to be substituted into the message template.
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkStateFormat(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

}
