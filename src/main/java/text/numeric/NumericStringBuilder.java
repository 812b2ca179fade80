/*
 * Returns the StringBuilder so callers can keep appending; the double prints as Double.toString,
 * so 1 gives "1.0".
 */
package text.numeric;

public abstract class NumericStringBuilder {
    public static StringBuilder concatWithNumber(String str, double d, String str2) {
        return new StringBuilder().append(str).append(d).append(str2);
    }
}
