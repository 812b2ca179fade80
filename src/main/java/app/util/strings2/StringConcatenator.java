/*
 * Joins two strings and two ints, in the order given, into one string.
 */
package app.util.strings2;

public abstract class StringConcatenator {

    /**
     * Joining goes left to right from a String, so the ints are written as decimal text and never
     * added. For example ("a", 1, "b", 2) gives "a1b2".
     */
    public static String concatenate(final String prefix, final int middle, final String suffix, final int value) {
        return prefix + middle + suffix + value;
    }
}
