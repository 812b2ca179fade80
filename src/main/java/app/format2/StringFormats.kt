/*
 * Formats the first count values with a Java format pattern, padding with nulls when count exceeds
 * the array.
 */
package app.format2

fun format(value: Array<Any?>, count: Int, format: String): String {
    return java.lang.String.format(format, *value.copyOf(count))
}
