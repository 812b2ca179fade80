/*
 * Concatenates a string and a long, e.g. ("id", 42) gives "id42".
 */
package text2;

public abstract class StringJoiner {
    public static String appendLong(String text, long number) {
        return text + number;
    }
}
