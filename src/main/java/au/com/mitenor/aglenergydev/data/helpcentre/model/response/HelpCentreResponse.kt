/*
 * Moshi-generated adapters map the help centre JSON body onto these classes, with categories,
 * quick links and helpful resources all nesting items whose links share one shape.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model.response

import au.com.mitenor.aglenergydev.data.common.Property
import com.squareup.moshi.JsonClass

/**
 * Non-null fields are required, so the generated adapter rejects a body that lacks any of them.
 */
@JsonClass(generateAdapter = true)
data class HelpCentreResponse(
    val properties: List<Property>,
    val categories: List<CategoryResponse>,
    val quickLinks: List<ItemResponse>,
    val helpfulResources: List<HelpfulResourceResponse>,
    val searchHelpUrl: String,
) {
    @JsonClass(generateAdapter = true)
    data class CategoryResponse(
        val id: String,
        val isTopCategory: Boolean,
        val faqLinks: List<ItemResponse>,
        val quickLinks: List<ItemResponse>,
    )

    @JsonClass(generateAdapter = true)
    data class ItemResponse(
        val id: String,
        val link: LinkResponse,
    )

    /**
     * Only type is required, so a link may arrive without url or authenticated.
     */
    @JsonClass(generateAdapter = true)
    data class LinkResponse(
        val type: String,
        val url: String?,
        val authenticated: Boolean?,
    )

    /**
     * Both link and resources may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class HelpfulResourceResponse(
        val id: String,
        val link: LinkResponse?,
        val resources: Map<String, String>?,
    )
}
