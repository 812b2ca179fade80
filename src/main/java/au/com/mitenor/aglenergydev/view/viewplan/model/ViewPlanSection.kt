/*
 * Models the rows of a plan screen as a sealed set of parcelable variants: titles, subtitles,
 * key-value fields and web links.
 */
package au.com.mitenor.aglenergydev.view.viewplan.model

import android.os.Parcelable

import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.Equatable

import kotlinx.parcelize.Parcelize

sealed class ViewPlanSection : Equatable, Parcelable {

    @Parcelize
    data class Title(
        val title: String,
        val divider: Boolean = false,
    ) : ViewPlanSection()

    @Parcelize
    data class SubTitle(
        val title: String,
        val divider: Boolean = false,
    ) : ViewPlanSection()

    /**
     * Because value defaults to null and isRate to false, a field built from a bare key is valid.
     */
    @Parcelize
    data class Field(
        val key: String,
        val value: String? = null,
        val isRate: Boolean = false,
    ) : ViewPlanSection()

    @Parcelize
    data class WebLink(
        val key: String,
        val webUrl: WebUrl,
        val analyticTag: String? = null,
    ) : ViewPlanSection()

}
