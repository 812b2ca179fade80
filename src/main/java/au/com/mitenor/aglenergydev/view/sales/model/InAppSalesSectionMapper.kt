/*
 * Turns the domain list of sales services into UI sections in one pass, in input order. Each
 * ENERGY service yields one Energy section and each TELCO service one Mobile section, built from
 * the options it recognises. Each OTHER service yields a MoveIn section from its first option.
 * Every card's title, body and label are cut by applyTextLimit, and a CTA string chosen by option
 * type is stored as its tracking details. Two scratch lists collect options and are emptied after
 * each service.
 */
package au.com.mitenor.aglenergydev.view.sales.model

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.domain.common.ResourceType
import au.com.mitenor.aglenergydev.domain.sales.model.InAppSalesService

object InAppSalesSectionMapper {
    /**
     * Length caps passed to applyTextLimit. A string that gets cut ends up one character longer
     * than its cap because of the added ellipsis.
     */
    private const val MAX_TITLE_SIZE = 50
    private const val MAX_BODY_SIZE = 200
    private const val MAX_ACTION_LABEL_SIZE = 20

    /**
     * Tracking strings saved as each card's trackingDetails. ADD_PROPERTY_CTA serves both
     * ADD_PROPERTY and ADD_ENERGY_SERVICE options, and MOVE_HOME_CTA serves every OTHER service.
     */
    private const val ADD_ENERGY_CTA = "cta.sales_energy-addnewplan"
    private const val CHANGE_ENERGY_CTA = "cta.sales_energy-changeplan"
    private const val ADD_MOBILE_CTA = "cta.sales_telco-mobile"
    private const val ADD_NBN_CTA = "cta.sales_telco-internet"
    private const val MOVE_HOME_CTA = "cta.sales_energy-move"
    private const val ADD_PROPERTY_CTA = "cta.sales_energy-addproperty"

    fun String.applyTextLimit(size: Int): String {
        // Only strings strictly longer than size are cut; a string of exactly size characters
        // comes back unchanged.
        return if (length > size) {
            // Keeps the first size characters, trims whitespace at both ends, then appends an
            // ellipsis: "Hello world" with size 6 becomes "Hello ", then "Hello…".
            substring(0, size).trim() + "\u2026"
        } else  {
            this
        }
    }

    /**
     * Services may arrive in any order, and sections come out in that same order. A service of a
     * given type may produce several sections, one per service.
     */
    fun map(list: List<InAppSalesService>): List<InAppSalesSection> {
        
        // Sections in the order their services arrive; returned as is.
        val sections = mutableListOf<InAppSalesSection>()

        // Scratch buffers reused across services. Each is copied with toList and cleared after
        // each service, so sections never share a list.
        val energyOptions = mutableListOf<InAppSalesSection.Option>()
        val telcoOptions = mutableListOf<InAppSalesSection.Option>()

        list.forEach { service ->
            when (service.serviceType) {
                // Every energy branch below follows one pattern: cut the three texts, then add a
                // card with a type-specific CTA and image.
                InAppSalesService.Type.ENERGY -> {
                    // Option types with no branch here, such as telco ones, are dropped silently.
                    service.options.forEach { option ->
                        when (option.type) {
                            // Viewing an existing plan: change CTA, with the image chosen by
                            // resource type.
                            InAppSalesService.Option.Type.VIEW_PLAN -> {
                                // Texts are cut here, before the card is built, so the section
                                // data already holds the display-ready strings.
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        CHANGE_ENERGY_CTA,
                                        when (option.resourceType) {
                                            // Matches when option.resourceType equals a freshly
                                            // built Electricity(). Gas is compared as a single
                                            // value, and any other resource type leaves the card
                                            // without an image.
                                            ResourceType.Electricity() -> R.drawable.sales_electricity
                                            ResourceType.Gas -> R.drawable.sales_gas
                                            else -> null
                                        }
                                    )
                                )
                            }
                            // Adding a plan: add CTA, with the image chosen by resource type as
                            // for VIEW_PLAN.
                            InAppSalesService.Option.Type.ADD_PLAN -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_ENERGY_CTA,
                                        when (option.resourceType) {
                                            ResourceType.Electricity() -> R.drawable.sales_electricity
                                            ResourceType.Gas -> R.drawable.sales_gas
                                            else -> null
                                        }
                                    )
                                )

                            }
                            // Multi-plan view: change CTA, but always the electricity image
                            // whatever the resource type.
                            InAppSalesService.Option.Type.MULTI_VIEW_PLAN -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        CHANGE_ENERGY_CTA,
                                        R.drawable.sales_electricity
                                    )
                                )
                            }
                            // Multi-plan add: add CTA and always the gas image.
                            InAppSalesService.Option.Type.MULTI_ADD_PLAN -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_ENERGY_CTA,
                                        R.drawable.sales_gas
                                    )
                                )

                            }
                            // Add-property card with its own tracking string and the add-property
                            // image.
                            InAppSalesService.Option.Type.ADD_PROPERTY -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_PROPERTY_CTA,
                                        R.drawable.sales_addproperty
                                    )
                                )

                            }
                            // Uses the add-property tracking string with the electricity image.
                            InAppSalesService.Option.Type.ADD_ENERGY_SERVICE -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                energyOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_PROPERTY_CTA,
                                        R.drawable.sales_electricity
                                    )
                                )

                            }
                            else -> {}
                        }
                    }

                    // An energy service whose options all fell through adds no section. The list
                    // is cleared only after its copy is taken.
                    if (energyOptions.isNotEmpty()) {
                        sections.add(InAppSalesSection.Energy(energyOptions.toList()))
                        energyOptions.clear()
                    }
                }
                // Only ADD_NBN and ADD_MOBILE options are kept. Both go into a Mobile section, so
                // internet cards appear under it too.
                InAppSalesService.Type.TELCO -> {
                    service.options.forEach { option ->
                      
                        when (option.type) {
                            InAppSalesService.Option.Type.ADD_NBN -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                telcoOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_NBN_CTA,
                                        R.drawable.sales_internet
                                    )
                                )
                            }
                            // Mobile card with the mobile CTA and image.
                            InAppSalesService.Option.Type.ADD_MOBILE -> {
                                val title = option.title.applyTextLimit(MAX_TITLE_SIZE)
                                val body = option.body.applyTextLimit(MAX_BODY_SIZE)
                                val label = option.action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                                telcoOptions.add(
                                    InAppSalesSection.Option(
                                        title,
                                        body,
                                        label,
                                        option.action.link,
                                        ADD_MOBILE_CTA,
                                        R.drawable.sales_mobile
                                    )
                                )
                            }
                            else -> {}
                        }
                    }

                    // Same copy-then-clear step as for energy; a service with no kept options is
                    // skipped.
                    if (telcoOptions.isNotEmpty()) {
                        sections.add(InAppSalesSection.Mobile(telcoOptions.toList()))
                        telcoOptions.clear()
                    }
                }
                // Only the first option counts and the rest are ignored; an empty options list
                // makes first() throw NoSuchElementException. The card is built without imageSrc,
                // so it stays null.
                InAppSalesService.Type.OTHER -> {
                    val title = service.options.first().title.applyTextLimit(MAX_TITLE_SIZE)
                    val body = service.options.first().body.applyTextLimit(MAX_BODY_SIZE)
                    val label = service.options.first().action.label.applyTextLimit(MAX_ACTION_LABEL_SIZE)
                    
                    val moveInOption = InAppSalesSection.Option(
                        title,
                        body,
                        label,
                        service.options.first().action.link,
                        MOVE_HOME_CTA
                    )
                    // One MoveIn section per OTHER service, so two such services give two.
                    sections.add(InAppSalesSection.MoveIn(moveInOption))
                }
            }
        }

        // An empty input list gives an empty list.
        return sections
    }
}
