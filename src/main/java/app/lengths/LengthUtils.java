/*
 * Adds a string's length to a running total; a null string counts as "null", four characters.
 */
package app.lengths;

public abstract class LengthUtils {

    public static int addLength(String string, int length) {
        int sLength = String.valueOf(string).length();
        length += sLength;

        return length;
    }
}
