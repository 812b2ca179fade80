/*
 * Models a usage item as still loading, loaded with a period summary, or failed with an optional
 * cause.
 */
package au.com.mitenor.aglenergydev.view.usage.common

import au.com.mitenor.aglenergydev.data.usage.model.PeriodSummary

sealed class UsageItemState {
    object Loading : UsageItemState()
    data class Success<out T : PeriodSummary>(val period: T) : UsageItemState()
    data class Error(val throwable: Throwable? = null) : UsageItemState()
}
