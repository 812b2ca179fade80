/*
 * Converts a parsed sales response into domain InAppSalesService objects, copying the service
 * type, option type, title, body and action unchanged. Only resourceType is transformed, through
 * ResourceTypeMapper, and a null resourceType stays null without the mapper being called.
 */
package au.com.mitenor.aglenergydev.data.sales.model

import au.com.mitenor.aglenergydev.domain.common.ResourceTypeMapper
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService

internal object InAppSalesResponseMapper {

    fun map(response: InAppSalesResponse) = response
        .services
        .map {
            InAppSalesService(
                serviceType = it.serviceType,
                options = it.options.map {
                    InAppSalesService.Option(
                        type = it.type,
                        resourceType = it.resourceType?.let(ResourceTypeMapper::map),
                        title = it.title,
                        body = it.body,
                        action = it.action
                    )
                }
            )
        }
}
