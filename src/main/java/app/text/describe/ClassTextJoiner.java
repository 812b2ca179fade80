/*
 * Joins a string with a class's toString, so concat("x ", String.class) gives "x class
 * java.lang.String".
 */
package app.text.describe;

public abstract class ClassTextJoiner {
    public static String concat(String left, Class right) {
        return left + right;
    }
}
