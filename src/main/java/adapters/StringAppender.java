package adapters;

import java.util.List;

/**
 * String appender class for building strings
 *
 */
public abstract class StringAppender {

    /**
     * Appends the list's string form and a postfix to the builder
     *
     * @param builder   string builder instance
     * @param parts list whose string form is appended
     * @param postfix text appended after the list
     * @return New string instance
     */
    public static String appendParts(StringBuilder builder, List parts, String postfix) {
        // A null list appends "null"; the builder keeps everything appended before, and the
        // returned string includes it.
        builder.append(parts);
        builder.append(postfix);
        return builder.toString();
    }
}
