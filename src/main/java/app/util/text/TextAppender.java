/*
 * Writes left, then separator, then right onto the end of a given StringBuilder.
 */
package app.util.text;

public abstract class TextAppender {

    /**
     * The builder is changed in place and nothing is returned. For example, "k", '=' and "v"
     * append "k=v". A null string is written as "null".
     */
    public static void appendWithSeparator(final StringBuilder builder, final String left, final char separator, final String right) {
        builder.append(left).append(separator).append(right);
    }
}
