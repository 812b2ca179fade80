/*
 * Holds a plan's feature sections and rate sections as two parcelable lists.
 */
package au.com.mitenor.aglenergydev.view.viewplan.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ViewPlan(
    val features: List<ViewPlanSection>,
    val rates: List<ViewPlanSection>,
) : Parcelable
