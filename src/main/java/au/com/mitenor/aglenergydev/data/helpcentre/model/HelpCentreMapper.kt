/*
 * Converts a HelpCentreResponse into the HelpCentre domain model. map builds the categories, the
 * top-level quick links, the search URL and the helpful resources. Category, FAQ and quick link
 * ids pass through three when-lookups; an unknown id is logged and its entry is dropped, so
 * mapping carries on. An unknown link type, an unknown helpful resource id or a null field behind
 * !! throws instead, and that exception ends the whole map call.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

import au.com.mitenor.aglenergydev.data.common.Property
import au.com.mitenor.aglenergydev.data.common.expandTemplate
import au.com.mitenor.aglenergydev.data.helpcentre.model.response.HelpCentreResponse
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.util.ErrorLogger

/**
 * Holds no state of its own, so each result depends only on the arguments, apart from what is sent
 * to the errorLogger.
 */
object HelpCentreMapper {

    /**
     * The errorLogger is only used to record skipped ids; it does not stop mapping. An empty
     * properties list makes hasEnergyProperties false.
     */
    fun map(
        helpCentreResponse: HelpCentreResponse,
        errorLogger: ErrorLogger
    ) = HelpCentre(
        hasEnergyProperties = helpCentreResponse.properties.isNotEmpty(),
        categories = helpCentreResponse.categories.mapNotNull { categoryResponse ->
            mapCategoryType(categoryResponse.id, errorLogger)?.let {
                // Categories not flagged as top categories in the response are hidden.
                HelpCentre.Category(
                    type = it,
                    isHidden = !categoryResponse.isTopCategory,
                    faqLinks = mapFaqLinks(categoryResponse.faqLinks, errorLogger),
                    quickLinks = mapQuickLinks(
                        categoryResponse.quickLinks,
                        helpCentreResponse.properties,
                        errorLogger
                    )
                )
            }
        },
        quickLinks = mapQuickLinks(helpCentreResponse.quickLinks, helpCentreResponse.properties, errorLogger),
        searchUrl = WebUrl.Simple(helpCentreResponse.searchHelpUrl),
        helpfulResources = mapHelpfulResources(helpCentreResponse.helpfulResources)
    )

    /**
     * Each resource id must be "community", "energyEfficiencyTips" or "accessibility", or the
     * whole mapping throws. The first two need a non-null link and url, and the third needs a
     * non-null resources map.
     */
    private fun mapHelpfulResources(helpfulResources: List<HelpCentreResponse.HelpfulResourceResponse>) =
        helpfulResources.map {
            when (it.id) {
                "community" -> HelpCentre.HelpfulResourceLink.Neighbourhood(WebUrl.Simple(it.link!!.url!!))
                "energyEfficiencyTips" -> HelpCentre.HelpfulResourceLink.EnergyEfficiencyTips(
                    WebUrl.Simple(it.link!!.url!!)
                )
                "accessibility" -> {
                    // getValue throws NoSuchElementException if any of the keys tty, overseas,
                    // interpreter or ttyQuote is missing. ttyQuote stays plain text, while the
                    // other three become phone links.
                    HelpCentre.HelpfulResourceLink.Accessibility(
                        tty = it.resources!!.getValue("tty").toPhoneLink(),
                        overseasCustomers = it.resources.getValue("overseas").toPhoneLink(),
                        interpreterServices = it.resources.getValue("interpreter").toPhoneLink(),
                        ttyQuote = it.resources.getValue("ttyQuote")
                    )
                }
                else -> throw UnsupportedOperationException("Unsupported helpful resource type - ${it.id}")
            }
        }

    private fun String.toPhoneLink() =
        HelpCentre.Link.Phone(this, "tel://${this.replace("\\s".toRegex(), "")}")

    /**
     * Each of the ten known ids maps to exactly one CategoryType constant. Any other id, such as
     * "gas", returns null, so the mapNotNull in map leaves that category out.
     */
    private fun mapCategoryType(type: String, errorLogger: ErrorLogger) =
        when (type) {
            "moving" -> CategoryType.MOVING
            "accountPreferences" -> CategoryType.ACCOUNT_PREFERENCES
            "moreHelp" -> CategoryType.MORE_HELP
            "billing" -> CategoryType.BILLING
            "emergenciesAndFaults" -> CategoryType.EMERGENCIES_AND_FAULTS
            "telco" -> CategoryType.TELCO
            "metersAndConnections" -> CategoryType.METERS_AND_CONNECTIONS
            "financialSupport" -> CategoryType.FINANCIAL_SUPPORT
            "planAndRates" -> CategoryType.PLAN_AND_RATES
            "usageDetails" -> CategoryType.USAGE_DETAILS
            else -> {
                // This is only tracked, not thrown, so one unknown category does not fail the help
                // centre.
                errorLogger.track(
                    UnsupportedOperationException(
                        "HelpCentre - Unsupported Category type - $type"
                    )
                )
                null
            }
        }

    /**
     * FAQ links are mapped without properties. So an FAQ item whose link type is "properties"
     * reaches properties!! in mapLink and throws a NullPointerException.
     */
    private fun mapFaqLinks(faqLinks: List<HelpCentreResponse.ItemResponse>, errorLogger: ErrorLogger) =
        faqLinks.mapNotNull { faqLinkResponse ->
            mapFaqLinkType(faqLinkResponse.id, errorLogger)?.let {
                HelpCentre.FaqLink(type = it, link = faqLinkResponse.link.mapLink())
            }
        }

    /**
     * This follows the same rule as mapCategoryType: an unknown id is logged and gives null. Some
     * ids differ from their constant names, for example "gasBillCalculation" maps to
     * GAS_BILL_CALC.
     */
    private fun mapFaqLinkType(type: String, errorLogger: ErrorLogger) =
        when (type) {
            "billsExplained" -> FaqLinkType.BILLS_EXPLAINED
            "requestRefund" -> FaqLinkType.REQUEST_REFUND
            "highBill" -> FaqLinkType.HIGH_BILL
            "billingEstimatedBillReason" -> FaqLinkType.BILLING_ESTIMATED_BILL_REASON
            "paymentHelp" -> FaqLinkType.PAYMENT_HELP
            "changeName" -> FaqLinkType.CHANGE_NAME
            "billSmoothing" -> FaqLinkType.BILL_SMOOTHING
            "concessionAndRebates" -> FaqLinkType.CONCESSION_AND_REBATES
            "concessionNotApplied" -> FaqLinkType.CONCESSION_NOT_APPLIED
            "billProjectionCalculation" -> FaqLinkType.BILL_PROJECTION_CALCULATION
            "billProjectionSsmr" -> FaqLinkType.BILL_PROJECTION_SSMR
            "feesAndCharges" -> FaqLinkType.FEES_AND_CHARGES
            "gasBillCalculation" -> FaqLinkType.GAS_BILL_CALC
            "movingSupport" -> FaqLinkType.MOVING_SUPPORT
            "newPropertyConnection" -> FaqLinkType.NEW_PROPERTY_CONNECTION
            "disconnection" -> FaqLinkType.DISCONNECTION
            "arrangeMove" -> FaqLinkType.ARRANGE_MOVE
            "nextMeterRead" -> FaqLinkType.NEXT_METER_READ
            "startWithSolar" -> FaqLinkType.START_WITH_SOLAR
            "nmi" -> FaqLinkType.NMI
            "comparePlans" -> FaqLinkType.COMPARE_PLANS
            "changeOwnership" -> FaqLinkType.CHANGE_OWNERSHIP
            "lifeSupport" -> FaqLinkType.LIFE_SUPPORT
            "utilityRates" -> FaqLinkType.UTILITY_RATES
            "howToReadMeter" -> FaqLinkType.HOW_TO_READ_METER
            "metersEstimatedBillReason" -> FaqLinkType.METERS_ESTIMATED_BILL_REASON
            "meterReadFaq" -> FaqLinkType.METER_READ_FAQ
            "offers" -> FaqLinkType.OFFERS
            "outage" -> FaqLinkType.OUTAGE
            "telcoOutages" -> FaqLinkType.TELCO_OUTAGES
            "gasLeak" -> FaqLinkType.GAS_LEAK
            "findDistributor" -> FaqLinkType.FIND_DISTRIBUTOR
            "changeBillFrequency" -> FaqLinkType.CHANGE_BILL_FREQUENCY
            "updateBillMethod" -> FaqLinkType.UPDATE_BILL_METHOD
            "authorisedPerson" -> FaqLinkType.AUTHORISED_PERSON
            "deceasedEstate" -> FaqLinkType.DECEASED_ESTATE
            "telcoBilling" -> FaqLinkType.TELCO_BILLING
            "telcoSetup" -> FaqLinkType.TELCO_SETUP
            "telcoConnection" -> FaqLinkType.TELCO_CONNECTION
            "telcoManageAccount" -> FaqLinkType.TELCO_MANAGE_ACCOUNT
            "telcoNetworkCoverage" -> FaqLinkType.TELCO_NETWORK_COVERAGE
            else -> {
                // Tracking the error keeps a record of the skipped FAQ id, while the other FAQ
                // links still map.
                errorLogger.track(
                    UnsupportedOperationException(
                        "HelpCentre - Unsupported Faq Link - $type"
                    )
                )
                null
            }
        }

    /**
     * This is called for the top-level quick links and for each category's quick links, always
     * with the response's full property list. So a "properties" link lists every property,
     * whatever category it sits in.
     */
    private fun mapQuickLinks(
        quickLinks: List<HelpCentreResponse.ItemResponse>,
        properties: List<Property>,
        errorLogger: ErrorLogger
    ) = quickLinks.mapNotNull { quickLinksResponse ->
        mapQuickLinkType(quickLinksResponse.id, errorLogger)?.let {
            // A quick link is built only after its id resolves. Its link is then mapped with the
            // property list, so a "properties" link gets one entry per property.
            HelpCentre.QuickLink(
                type = it,
                link = quickLinksResponse.link.mapLink(properties)
            )
        }
    }

    /**
     * Each of the thirteen QuickLinkType constants is reached from exactly one id. Several ids map
     * to constants with other names, for example "updatePaymentDetail" to ACCOUNT_PAYMENT_METHODS
     * and "manageDirectDebit" to BILLING_DIRECT_DEBIT.
     */
    private fun mapQuickLinkType(type: String, errorLogger: ErrorLogger) =
        when (type) {
            "addPaymentMethod" -> QuickLinkType.ADD_PAYMENT_METHOD
            "setupDirectDebit" -> QuickLinkType.SETUP_DIRECT_DEBIT
            "paymentMethods" -> QuickLinkType.BILLING_PAYMENT_METHODS
            "telcoDirectDebitSupport" -> QuickLinkType.TELCO_ONLY_DIRECT_DEBIT
            "manageDirectDebit" -> QuickLinkType.BILLING_DIRECT_DEBIT
            "switchMonthlyBilling" -> QuickLinkType.SWITCH_MONTHLY_BILLING
            "submitFeedback" -> QuickLinkType.SUBMIT_FEEDBACK
            "reportBug" -> QuickLinkType.REPORT_BUG
            "loginDetails" -> QuickLinkType.LOGIN_DETAILS
            "updateLoginDetails" -> QuickLinkType.UPDATE_LOGIN_DETAILS
            "editContactDetails" -> QuickLinkType.EDIT_CONTACT_DETAIL
            "updatePersonalDetails" -> QuickLinkType.UPDATE_PERSONAL_DETAILS
            "updatePaymentDetail" -> QuickLinkType.ACCOUNT_PAYMENT_METHODS
            else -> {
                // An unknown quick link id is logged here rather than thrown, and the mapNotNull
                // in mapQuickLinks drops it.
                errorLogger.track(
                    UnsupportedOperationException(
                        "HelpCentre - Unsupported Quick Link - $type"
                    )
                )
                null
            }
        }

    /**
     * Picks the link kind from the type string, and any other type throws, whereas an unknown item
     * id is only logged. Every type except "messaging" needs a non-null url.
     */
    private fun HelpCentreResponse.LinkResponse.mapLink(properties: List<Property>? = null) =
        when (type) {
            "webLink" ->
                HelpCentre.Link.External(
                    webUrl = if (authenticated == true) {
                        // authenticated is nullable, and only an explicit true picks an
                        // authenticated URL. Both null and false give a simple URL.
                        WebUrl.Authenticated(url!!)
                    } else {
                        WebUrl.Simple(url!!)
                    }
                )
            "messaging" -> HelpCentre.Link.Messaging
            "properties" -> {
                // The url is checked once into a non-null local so the per-property lambda below
                // can use it.
                val url = url!!
                // Builds one selector entry per property, in input order. The template's
                // contractNumber value comes from the first contract, so a property with no
                // contracts makes first() throw. resourceTypes lists the resource type of every
                // contract on the property, not just the first.
                HelpCentre.Link.PropertySelector(
                    properties = properties!!.map { property ->
                        HelpCentre.Link.PropertySelector.Property(
                            contractAccountNumber = property.contractAccountNumber,
                            address = property.address,
                            webUrl = WebUrl.Authenticated(
                                url = url.expandTemplate(
                                    mapOf("contractNumber" to property.contracts.first().contractNumber)
                                )
                            ),
                            resourceTypes = property.contracts.map { it.resourceType }
                        )
                    }
                )
            }
            "internal" -> HelpCentre.Link.Internal(url!!)
            else -> throw UnsupportedOperationException("Unsupported link type - $type")
        }
}
