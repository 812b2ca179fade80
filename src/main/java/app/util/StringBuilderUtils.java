/*
 * Appends an int and then a char to the caller's builder, which keeps them, and returns the
 * builder's whole text; for example "n" with 12 and ';' gives "n12;".
 */
package app.util;

public abstract class StringBuilderUtils {
    public static String appendIntAndChar(StringBuilder sb, int num, char c) {
        sb.append(num)
          .append(c);
        return sb.toString();
    }
}
