/*
 * Returns a new StringBuilder holding the literal; a null literal appends "null".
 */
package app.strings;

public abstract class StringUtils {

    public static StringBuilder toStringBuilder(String literal) {
        final StringBuilder result = new StringBuilder();
        return result.append(literal);
    }
}
