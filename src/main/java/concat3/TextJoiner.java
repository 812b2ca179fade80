/*
 * Joins three strings in order; a null part becomes the text "null".
 */
package concat3;

public abstract class TextJoiner {
    public static String concat(String str, String str2, String str3) {
        return str + str2 + str3;
    }
}
