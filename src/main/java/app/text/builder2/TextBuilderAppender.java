/*
 * Appends four strings to the given builder in order; a null string is appended as the text
 * "null".
 */
package app.text.builder2;

public abstract class TextBuilderAppender {
    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
}
