/*
 * Joins five strings in order into a new StringBuilder, which StringBuilder's append semantics let
 * the caller keep extending; a null argument is appended as the text null.
 */
package app.text.builder;

public abstract class StringConcatenator {
    public static StringBuilder concatenate(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
}
