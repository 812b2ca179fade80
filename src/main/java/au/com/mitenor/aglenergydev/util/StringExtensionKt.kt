/*
 * String helpers for money and unit text. They clean currency strings, format an amount with
 * smaller cents, strip leading zeros, and spell out values such as "5 kwh/day" for screen readers.
 * The currency formatter parses the text to a Double and re-formats it with the given locale's
 * symbols but Australian currency.
 */
package au.com.mitenor.aglenergydev.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

private const val CENT_PROPORTION = 0.47f

/**
 * Read once from the default locale when the file's class loads, so a later locale change is not
 * seen.
 */
private val decimalSeperator = DecimalFormatSymbols.getInstance().decimalSeparator.toString()

fun String.cleanCurrencyString(): String {
    // Keeps digits, spaces, '|', commas and dots: "$1,234.50" becomes "1,234.50". Then the default
    // locale's decimal separator becomes '.'.
    return replace("[^0-9 |,.]".toRegex(), "")
        .replace(decimalSeperator, ".") // normalises the locale decimal separator to '.'
}

fun String.formattedAsCurrencyWithSmallerCents(localeCode: String): SpannedString {
    val isAFormattedCashString = ".*\\d.*".toRegex().matches(this)
    if (!isAFormattedCashString) {
        return SpannedString(this)
    }

    val locale = Locale.forLanguageTag(localeCode)

    // Strips '+', '$' and commas, so "+$1,234.5" becomes "1234.5". Text that still fails to parse,
    // like "abc1", falls back to 0.0.
    val priceString = "[+$,]".toRegex().replace(this, "").replace(",", "")
    var price = priceString.toDoubleOrNull() ?: 0.0

    val format: NumberFormat = DecimalFormat.getCurrencyInstance(locale)
    format.currency = Currency.getInstance(Locale.forLanguageTag("en-AU"))
    format.maximumFractionDigits = 2
    format.isGroupingUsed = true
    val stringWithCent = format.format(price)
    val decimalSeparator = (format as DecimalFormat).decimalFormatSymbols.decimalSeparator

    // For "$1,234.50" the separator is at index 6, so ".50" is drawn at 47% size. An index of 0 or
    // -1 leaves the text unscaled.
    val decimalSeparatorIndex = stringWithCent.indexOf(decimalSeparator)

    val finalStringWithSmallerCents = SpannableStringBuilder(stringWithCent)

    if (decimalSeparatorIndex > 0) {
        finalStringWithSmallerCents.setSpan(
            RelativeSizeSpan(CENT_PROPORTION),
            decimalSeparatorIndex,
            stringWithCent.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    val builder = SpannableStringBuilder("")
    if (this.startsWith("+")) {
        builder.append("+ ")
    }

    builder.append(finalStringWithSmallerCents)

    return SpannedString(builder)
}

fun String.removeLeadingZeroes(): String {
    val removeLeadingZeroRegex = Regex("0*")
    // "0*" matches at the start even when empty, so only a leading run is removed: "0070" becomes
    // "70" and "000" becomes "".
    return removeLeadingZeroRegex.replaceFirst(this, "")
}

fun String.valuesVoiceOverImpl(): String {
    // Text that is not a number, a space and a unit is returned unchanged.
    val validateValueVoiceOverRegex = Regex("[0-9]*(.[0-9]+)?\\s.+(.+)?")
    if (!validateValueVoiceOverRegex.matches(this)) {
        return this
    }

    val splitValues = this.split(" ")

    // always defined a value
    val value = splitValues.getOrNull(0) ?: "0"

    // singular to plural
    val VALUES_VOICEOVER_MAPPING = listOf(
        UnitData("day", "day", "days"),
        UnitData("c", "cent", "cents"),
        UnitData("kwh", "kilowatt hour", "kilowatt hours"),
        UnitData("tco2-e", "ton of carbon dioxide equivalent", "tonnes of carbon dioxide equivalent"),
        UnitData("kvarh", "kilo volt amperes reactive hour", "kilo volt amperes reactive hours"),
        UnitData("kvar", "kilo volt amperes reactive"),
        UnitData("gj", "gigajoule", "gigajoules"),
        UnitData("mj", "megajoule", "megajoules"),
        UnitData("unit", "unit", "units"),
        UnitData("ltr", "litre", "litres"),
        UnitData("kva", "kilo volt ampere", "kilo volt amperes")
    )

    val unit = splitValues.getOrNull(1) ?: "unit not found"

    val valueAsDouble = value.toDoubleOrNull()
    // Plural only above 1 or at exactly 0, so "1 kwh" and "0.5 kwh" stay singular, as does a
    // non-numeric value.
    val isPlural = valueAsDouble != null && (valueAsDouble > 1 || valueAsDouble == 0.0)

    val groupedUnits = unit.split("/") // "kwh/day" -> ["kwh", "day"]

    val strings: MutableList<String> = mutableListOf()

    groupedUnits.forEach { groupedUnit ->
        val unitMapping = VALUES_VOICEOVER_MAPPING.firstOrNull { it.key == groupedUnit }
        val plural = unitMapping?.plural

        if (unitMapping == null) {
            strings.add(groupedUnit)
        } else {
            // Only the first unit of a group is pluralised, so "2 kwh/day" becomes "2 kilowatt
            // hours per day". Keys are lower case, so "kWh" passes through as typed.
            val result = if (isPlural && plural != null && unitMapping.key == groupedUnits.first()) {
                plural
            } else {
                unitMapping.singular
            }
            strings.add(result)
        }
    }

    val perString = "per"

    // "kwh/day" -> "kwh per day"
    return if (groupedUnits.size > 1) {
        val unitString = strings.joinToString(separator = " $perString ")
        // join number and unitString
        "$value $unitString"
    } else {
        // join number and unitString
        "$value ${strings.first()}"
    }
}
