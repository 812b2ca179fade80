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

    override val overview: Flow<Either<Overview>>
        get() = overviewRepository.overview.rightMap {
            OverviewMapper.map(it)
        }

    override val simActivationLink: WebUrl?
        get() = overviewRepository.simActivationLink
}
