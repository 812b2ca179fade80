/*
 * Builds a new StringBuilder of prefix, the decimal long, then suffix; for example "id", 42, ";"
 * gives id42;.
 */
package text;

public abstract class TextJoiner {

    public static StringBuilder joinWithLong(
        final String prefix,
        final long number,
        final String suffix
    ) {
        return new StringBuilder()
            .append(prefix)
            .append(number)
            .append(suffix);
    }
}
