/*
 * Joins two strings in order; a null part becomes the text "null".
 */
package text.concat2;

public abstract class AccessibilityLabelFormatter {
    public static String concat(String str, String str2) {
        return str + str2;
    }
}
