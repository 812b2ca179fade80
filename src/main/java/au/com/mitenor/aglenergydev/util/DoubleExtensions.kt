/*
 * Formats to decimalPlaces digits with the default locale, so 3.14159.roundTo(2) gives "3.14";
 * toString() is passed to tryOrElse as the alternative.
 */
package au.com.mitenor.aglenergydev.util

fun Double.roundTo(decimalPlaces: Int): String {
    return tryOrElse({ "%.${decimalPlaces}f".format(this) }, toString())
}
