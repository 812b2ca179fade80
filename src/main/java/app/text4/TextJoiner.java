/*
 * Appends one character to a string, so concat("ab", 'c') gives "abc".
 */
package app.text4;

public abstract class TextJoiner {
    public static String concat(String left, char right) {
        return left + right;
    }
}
