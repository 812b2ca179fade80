/*
 * Adapts the overview repository for callers. It maps data overviews into domain overviews and
 * passes the SIM activation link through as is.
 */
package au.com.mitenor.aglenergydev.domain.overview

import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.domain.overview.model.Overview
import au.com.mitenor.aglenergydev.domain.overview.model.OverviewMapper
import au.com.mitenor.aglenergydev.util.rightMap
import kotlinx.coroutines.flow.Flow

class OverviewFacade(
    private val overviewRepository: au.com.mitenor.aglenergydev.data.overview.OverviewContract.Repository
) : OverviewContract.Facade {

    override fun getOverview(): Flow<Either<Overview>> =
        overviewRepository.getOverview().rightMap {
            OverviewMapper.map(it)
        }

    override fun getSimActivationLink(): WebUrl? = overviewRepository.getSimActivationLink()
}
