/*
 * Declares the overview facade: a Flow of Either-wrapped domain overviews and a nullable SIM
 * activation link.
 */
package au.com.mitenor.aglenergydev.domain.overview

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.overview.model.Overview
import kotlinx.coroutines.flow.Flow

object OverviewContract {

    interface Facade {
        fun getOverview(): Flow<Either<Overview>>
        fun getSimActivationLink(): WebUrl?
    }
}
