/*
 * Parses a resource type name case-insensitively, taking the battery flag separately.
 */
package au.com.mitenor.aglenergydev.domain.common

import java.util.Locale

object ResourceTypeMapper {
    /**
     * Locale.ENGLISH keeps lowercasing independent of device locale. For example,
     * "ELECTRICITY-Solar" gives Electricity(isSolar = true), and unknown names throw.
     */
    fun map(value: String, isBattery: Boolean = false): ResourceType = when (
        value.lowercase(
            Locale.ENGLISH
        )
    ) {
        "electricity" -> ResourceType.Electricity(isBattery = isBattery)
        "electricity-solar" -> ResourceType.Electricity(true, isBattery)
        "gas" -> ResourceType.Gas
        else -> throw UnsupportedOperationException("Resource type $value does not exist.")
    }
}
