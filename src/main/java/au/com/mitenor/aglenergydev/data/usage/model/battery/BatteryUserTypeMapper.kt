/*
 * Turns a raw user type string into a BatteryUserType, ignoring case, and returns null for any
 * unrecognised value.
 */
package au.com.mitenor.aglenergydev.data.usage.model.battery

import java.util.Locale

internal object BatteryUserTypeMapper {

    fun map(rawUserType: String): BatteryUserType? {
        // Locale.ROOT keeps the uppercasing the same on every device locale, so "sales" gives
        // SALES_AND_INSTALL.
        return when (rawUserType.uppercase(Locale.ROOT)) {
            "BYOB" -> BatteryUserType.BYOB
            "SALES" -> BatteryUserType.SALES_AND_INSTALL
            else -> null
        }
    }
}
