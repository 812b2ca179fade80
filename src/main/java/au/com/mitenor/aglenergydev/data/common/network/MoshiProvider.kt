package au.com.mitenor.aglenergydev.data.common.network

import com.squareup.moshi.Moshi

/**
 * Builds a new Moshi instance with only its default adapters on every call.
 */
internal object MoshiProvider : () -> Moshi {
    override fun invoke(): Moshi {
        return Moshi.Builder()
            .build()
    }
}
