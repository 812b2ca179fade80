/*
 * Joins a string, the throwable's toString text and a string; a null throwable gives "null".
 */
package text.error;

public abstract class StringConcatHelper {
    public static String concatWithThrowable(String str, Throwable th, String str2) {
        return str + th + str2;
    }
}
