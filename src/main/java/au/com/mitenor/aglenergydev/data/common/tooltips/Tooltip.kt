/*
 * Holds one tooltip ready for display and for passing in a Parcel, with title and subtitle already
 * joined into one text.
 */
package au.com.mitenor.aglenergydev.data.common.tooltips

import android.os.Parcelable
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.parcelize.Parcelize

@Parcelize
data class Tooltip(
    val combinedText: String,
    val title: String,
    val subtitle: String?,
    val url: WebUrl?,
) : Parcelable
