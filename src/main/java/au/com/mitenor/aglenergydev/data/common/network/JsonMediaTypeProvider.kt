package au.com.mitenor.aglenergydev.data.common.network

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * Supplies the JSON media type. toMediaTypeOrNull returns null rather than throwing for an
 * unparsable string, hence the nullable result.
 */
internal object JsonMediaTypeProvider : () -> MediaType? {
    override fun invoke(): MediaType? =
        "application/json".toMediaTypeOrNull()
}
