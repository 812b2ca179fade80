/*
 * Declares the overview repository contract: a flow of Either-wrapped Overview results, plus a
 * getter and setter for an optional SIM activation link.
 */
package au.com.mitenor.aglenergydev.data.overview

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.overview.model.Overview
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import kotlinx.coroutines.flow.Flow

object OverviewContract {

    interface Repository {

        fun getOverview(): Flow<Either<Overview>>

        fun getSimActivationLink(): WebUrl?

        fun setSimActivationLink(url: WebUrl)
    }
}
