/*
 * Tags a URL string as either Simple or Authenticated, and makes it parcelable so it can travel in
 * an Android Bundle or Intent.
 */
package au.com.mitenor.aglenergydev.data.web.external

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class WebUrl : Parcelable {
    abstract val url: String


    @Parcelize
    data class Simple(override val url: String) : WebUrl()

    @Parcelize
    data class Authenticated(override val url: String) : WebUrl()
}
