/*
 * Joins five strings in order; under Java concatenation a null part appears as the text null.
 */
package app.text3;

public abstract class StringJoiner {
    public static String concat(String part1, String part2, String part3, String part4, String part5) {
        return part1 + part2 + part3 + part4 + part5;
    }
}
