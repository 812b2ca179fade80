/*
 * Holds the meters to read together with a link explaining how to read them.
 */
package au.com.mitenor.aglenergydev.data.meterread.model

import android.os.Parcelable

import au.com.mitenor.aglenergydev.data.web.external.WebUrl

import kotlinx.parcelize.Parcelize

@Parcelize
data class MeterRead(
  val meters: List<Meter>,
  val howToRead: WebUrl
) : Parcelable
