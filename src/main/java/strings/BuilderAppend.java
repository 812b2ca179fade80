/*
 * Appends a number and a suffix to the caller's builder, changing it, and returns the full text.
 */
package strings;

public abstract class BuilderAppend {

    public static String appendIntAndString(final StringBuilder builder, final int number, final String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }
}
