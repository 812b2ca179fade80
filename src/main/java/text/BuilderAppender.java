/*
 * Appends three strings in order to the given builder; a null string is appended as "null".
 */
package text;

public abstract class BuilderAppender {

    public static void appendAll(
        final StringBuilder builder,
        final String first,
        final String second,
        final String third
    ) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}
