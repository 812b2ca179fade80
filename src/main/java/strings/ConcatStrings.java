/*
 * Joins text, the decimal int, then prefix, in that order, as one string.
 */
package strings;

public abstract class ConcatStrings {

    public static String concatWithInt(final String text, final int key, final String prefix) {
        return text + key + prefix;
    }
}
