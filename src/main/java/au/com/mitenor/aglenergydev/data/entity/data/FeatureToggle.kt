/*
 * Gives one-line checks on a set of enabled Feature values, each returning true only when its
 * matching constant is in the set, so an empty set turns every feature off. Callers hold the set
 * and query it directly, so the checks share no state and need no call order.
 */
package au.com.mitenor.aglenergydev.data.entity.data

fun Set<Feature>.isBillingTelecommunicationInfoEnabled() = contains(Feature.BILLING_TELECOMMUNICATION_INFO)
fun Set<Feature>.isBillingV3Enabled() = contains(Feature.BILLING_ENABLE_V3)
fun Set<Feature>.isBatteryUsageEnabled() = contains(Feature.BATTERY_USAGE)
fun Set<Feature>.isHelpCentreTelecommunicationInfoEnabled() = contains(Feature.HELP_CENTRE_TELECOMMUNICATION_INFO)
fun Set<Feature>.isAccountTelecommunicationInfoEnabled() = contains(Feature.ACCOUNT_TELECOMMUNICATION_INFO)
/**
 * The check is on IN_APP_REVIEW, not a constant named for rating, so turning rating on means
 * putting IN_APP_REVIEW in the set.
 */
fun Set<Feature>.isInAppRatingEnabled() = contains(Feature.IN_APP_REVIEW)
fun Set<Feature>.isLoginSupportEnabled() = contains(Feature.LOGIN_SUPPORT)
fun Set<Feature>.isOverviewMessagingEnabled() = contains(Feature.OVERVIEW_MESSAGING)
/**
 * Multiple offers are read from OVERVIEW_MULTIPLE_OFFERS, which is separate from OVERVIEW_OFFER
 * below, so either can be on without the other.
 */
fun Set<Feature>.isMultiOfferEnabled() = contains(Feature.OVERVIEW_MULTIPLE_OFFERS)
fun Set<Feature>.isUsageMultiMeterReadEnabled() = contains(Feature.USAGE_ENABLE_MULTI_METER_READ)
fun Set<Feature>.isUsageHistoricalMeterReadEnabled() = contains(Feature.USAGE_ENABLE_HISTORICAL_METER_READS)
fun Set<Feature>.isUsageVirtualPowerPlantEnabled() = contains(Feature.USAGE_ENABLE_VIRTUAL_POWER_PLANT)
fun Set<Feature>.isUsageTelecommunicationInfoEnabled() = contains(Feature.USAGE_TELECOMMUNICATION_INFO)
fun Set<Feature>.isUsageMobileDataEnabled() = contains(Feature.USAGE_MOBILE_DATA)
fun Set<Feature>.isOfferEnabled() = contains(Feature.OVERVIEW_OFFER)
/**
 * Solar health is keyed to an overview V3 constant, which is distinct from BILLING_ENABLE_V3.
 */
fun Set<Feature>.isSolarHealthCheckEnabled() = contains(Feature.OVERVIEW_V3_ENABLE_SOLAR_HEALTH)
fun Set<Feature>.isQuickTourEnabled() = contains(Feature.QUICK_TOUR)
fun Set<Feature>.isUsageTelcoAdditionalDataAlertEnabled() = contains(Feature.USAGE_TELCO_ADDITIONAL_DATA_ALERT)
fun Set<Feature>.isServiceHubEnabled() = contains(Feature.ENABLE_SERVICE_HUB)
/**
 * Each hub check stands alone: a set holding ENABLE_TELCO_SERVICE_HUB but not ENABLE_SERVICE_HUB
 * gives true here and false for isServiceHubEnabled.
 */
fun Set<Feature>.isTelcoServiceHubEnabled() =  contains(Feature.ENABLE_TELCO_SERVICE_HUB)
fun Set<Feature>.isServiceHubMobileConfigurationEnabled() =  contains(Feature.ENABLE_TELCO_SERVICE_HUB_MOBILE_CONFIGURATION)
fun Set<Feature>.isEnergyPlanEnabled() =  contains(Feature.ENABLE_ENERGY_PLAN)
fun Set<Feature>.isOverviewTelecommunicationInfoEnabled() =  contains(Feature.OVERVIEW_TELECOMMUNICATION_INFO)
fun Set<Feature>.isNotificationPreferenceEnabled() = contains(Feature.NOTIFICATION_PREFERENCE)
fun Set<Feature>.isWidgetEnabled() = contains(Feature.ENABLE_WIDGET)
fun Set<Feature>.isInAppSalesEnabled() = contains(Feature.ENABLE_IN_APP_SALES)
fun Set<Feature>.isInAppUpdateEnabled() = contains(Feature.ENABLE_IN_APP_UPDATE)
