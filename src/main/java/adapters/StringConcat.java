/*
 * Joins a prefix, the list's string form and a trailing delimiter.
 */
package adapters;

import java.util.List;

public abstract class StringConcat {

    public static String concat(String prefix, List parts, String delimiter) {
        return prefix + parts + delimiter;
    }
}
