/*
 * Builds the Moshi type Map<String, Any>, so an adapter can parse any JSON object into a key-value
 * map.
 */
package au.com.mitenor.aglenergydev.data.common.network

import com.squareup.moshi.Types

import java.lang.reflect.ParameterizedType

internal object JsonMapTypeProvider : () -> ParameterizedType {
    override fun invoke(): ParameterizedType =
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
}
