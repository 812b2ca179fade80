/*
 * Turns each AssetResource value into the Android resource ID that should be shown for it. The
 * only function here is one exhaustive `when` expression over AssetResource. Most branches return
 * a drawable whose name is the constant's name in lower case, for example IC_GENERAL_TICK_36 to
 * R.drawable.ic_general_tick_36. Some branches instead share a drawable between two constants,
 * point at a drawable with a different name, or return a raw resource. Callers receive a plain Int
 * and must know from the constant which kind of resource that Int refers to.
 */
package au.com.mitenor.aglenergydev.view.util

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource

/**
 * Returns an Int that is either an R.drawable ID or an R.raw ID, and the two kinds share one type,
 * so the caller decides how to load the result. The `when` is used as a value and has no else
 * branch, so the compiler requires one branch for every AssetResource value. A new constant will
 * not compile until it gets a mapping here.
 */
fun AssetResource.toDrawable(): Int {
    return when (this) {
        // Electricity icons come in 24 and 36 sizes, each with an outlined variant, plus state
        // variants (inactive, on, off, grey) that have no size in the name.
        AssetResource.IC_FUEL_ELECTRICITY_24 -> R.drawable.ic_fuel_electricity_24
        AssetResource.IC_FUEL_ELECTRICITY_24_OUTLINED -> R.drawable.ic_fuel_electricity_24_outlined
        // Two constants are listed before one arrow, so both resolve to the same inactive
        // electricity drawable. To change the usage icon alone, split this branch rather than
        // editing the shared drawable, because that drawable also backs the fuel constant.
        AssetResource.IC_USAGE_ELECTRICITY_INACTIVE,
        AssetResource.IC_FUEL_ELECTRICITY_INACTIVE -> R.drawable.ic_fuel_electricity_inactive
        // The billing electricity constant reuses the fuel "on" drawable. Any change to
        // ic_fuel_electricity_on therefore also shows up wherever IC_BILLING_ELECTRICITY is
        // displayed.
        AssetResource.IC_FUEL_ELECTRICITY_ON,
        AssetResource.IC_BILLING_ELECTRICITY -> R.drawable.ic_fuel_electricity_on
        AssetResource.IC_FUEL_ELECTRICITY_OFF -> R.drawable.ic_fuel_electricity_off
        AssetResource.IC_FUEL_ELECTRICITY_GREY -> R.drawable.ic_fuel_electricity_grey
        AssetResource.IC_FUEL_ELECTRICITY_36 -> R.drawable.ic_fuel_electricity_36
        AssetResource.IC_FUEL_ELECTRICITY_36_OUTLINED -> R.drawable.ic_fuel_electricity_36_outlined

        // Gas follows the same layout as electricity: sizes 24 and 36 with outlined variants, then
        // the state icons.
        AssetResource.IC_FUEL_GAS_24 -> R.drawable.ic_fuel_gas_24
        AssetResource.IC_FUEL_GAS_24_OUTLINED -> R.drawable.ic_fuel_gas_24_outlined
        AssetResource.IC_FUEL_GAS_36 -> R.drawable.ic_fuel_gas_36
        AssetResource.IC_FUEL_GAS_36_OUTLINED -> R.drawable.ic_fuel_gas_36_outlined
        // As with electricity, the usage-inactive and fuel-inactive gas constants share one
        // drawable.
        AssetResource.IC_USAGE_GAS_INACTIVE,
        AssetResource.IC_FUEL_GAS_INACTIVE -> R.drawable.ic_fuel_gas_inactive
        // The billing gas icon is the fuel "on" gas drawable, mirroring the electricity pairing
        // above.
        AssetResource.IC_FUEL_GAS_ON,
        AssetResource.IC_BILLING_GAS -> R.drawable.ic_fuel_gas_on
        AssetResource.IC_FUEL_GAS_OFF -> R.drawable.ic_fuel_gas_off
        AssetResource.IC_FUEL_GAS_GREY -> R.drawable.ic_fuel_gas_grey

        // Solar has only the size and outlined variants in this block. Its gradient icon is
        // reached through IC_ACCOUNT_SOLAR_24_GRADIENT further down.
        AssetResource.IC_FUEL_SOLAR_24 -> R.drawable.ic_fuel_solar_24
        AssetResource.IC_FUEL_SOLAR_24_OUTLINED -> R.drawable.ic_fuel_solar_24_outlined
        AssetResource.IC_FUEL_SOLAR_36 -> R.drawable.ic_fuel_solar_36
        AssetResource.IC_FUEL_SOLAR_36_OUTLINED -> R.drawable.ic_fuel_solar_36_outlined

        // Most general icon families below have four entries: 24, 24 outlined, 36 and 36 outlined.
        // Add, close, feed, paperclip, retry, submit and personal-details have only the two plain
        // sizes, and the arrow family adds a "lite" 24 entry.
        AssetResource.IC_GENERAL_ADD_24 -> R.drawable.ic_general_add_24
        AssetResource.IC_GENERAL_ADD_36 -> R.drawable.ic_general_add_36

        AssetResource.IC_GENERAL_ARROW_24 -> R.drawable.ic_general_arrow_24
        AssetResource.IC_GENERAL_ARROW_24_OUTLINED -> R.drawable.ic_general_arrow_24_outlined
        AssetResource.IC_GENERAL_ARROW_36 -> R.drawable.ic_general_arrow_36
        AssetResource.IC_GENERAL_ARROW_36_OUTLINED -> R.drawable.ic_general_arrow_36_outlined
        AssetResource.IC_GENERAL_ARROW_LITE_24 -> R.drawable.ic_general_arrow_lite_24

        AssetResource.IC_GENERAL_BELL_24 -> R.drawable.ic_general_bell_24
        AssetResource.IC_GENERAL_BELL_24_OUTLINED -> R.drawable.ic_general_bell_24_outlined
        AssetResource.IC_GENERAL_BELL_36 -> R.drawable.ic_general_bell_36
        AssetResource.IC_GENERAL_BELL_36_OUTLINED -> R.drawable.ic_general_bell_36_outlined

        AssetResource.IC_GENERAL_BILL_24 -> R.drawable.ic_general_bill_24
        AssetResource.IC_GENERAL_BILL_24_OUTLINED -> R.drawable.ic_general_bill_24_outlined
        AssetResource.IC_GENERAL_BILL_36 -> R.drawable.ic_general_bill_36
        AssetResource.IC_GENERAL_BILL_36_OUTLINED -> R.drawable.ic_general_bill_36_outlined

        AssetResource.IC_GENERAL_BUSINESS_24 -> R.drawable.ic_general_business_24
        AssetResource.IC_GENERAL_BUSINESS_24_OUTLINED -> R.drawable.ic_general_business_24_outlined
        AssetResource.IC_GENERAL_BUSINESS_36 -> R.drawable.ic_general_business_36
        AssetResource.IC_GENERAL_BUSINESS_36_OUTLINED -> R.drawable.ic_general_business_36_outlined

        AssetResource.IC_GENERAL_CALCULATOR_24 -> R.drawable.ic_general_calculator_24
        AssetResource.IC_GENERAL_CALCULATOR_24_OUTLINED -> R.drawable.ic_general_calculator_24_outlined
        AssetResource.IC_GENERAL_CALCULATOR_36 -> R.drawable.ic_general_calculator_36
        AssetResource.IC_GENERAL_CALCULATOR_36_OUTLINED -> R.drawable.ic_general_calculator_36_outlined

        // In the calendar family, the plain calendar has only 24 gradient and 24 outlined
        // constants. The separate calendarday and calendarmonth families each have the full
        // four-entry set.
        AssetResource.IC_GENERAL_CALENDAR_24_GRADIENT -> R.drawable.ic_general_calendar_24_gradient
        AssetResource.IC_GENERAL_CALENDAR_24_OUTLINED -> R.drawable.ic_general_calendar_24_outlined
        AssetResource.IC_GENERAL_CALENDARDAY_24 -> R.drawable.ic_general_calendarday_24
        AssetResource.IC_GENERAL_CALENDARDAY_24_OUTLINED -> R.drawable.ic_general_calendarday_24_outlined
        AssetResource.IC_GENERAL_CALENDARDAY_36 -> R.drawable.ic_general_calendarday_36
        AssetResource.IC_GENERAL_CALENDARDAY_36_OUTLINED -> R.drawable.ic_general_calendarday_36_outlined
        AssetResource.IC_GENERAL_CALENDARMONTH_24 -> R.drawable.ic_general_calendarmonth_24
        AssetResource.IC_GENERAL_CALENDARMONTH_24_OUTLINED -> R.drawable.ic_general_calendarmonth_24_outlined
        AssetResource.IC_GENERAL_CALENDARMONTH_36 -> R.drawable.ic_general_calendarmonth_36
        AssetResource.IC_GENERAL_CALENDARMONTH_36_OUTLINED -> R.drawable.ic_general_calendarmonth_36_outlined

        AssetResource.IC_GENERAL_CAMERA_24 -> R.drawable.ic_general_camera_24
        AssetResource.IC_GENERAL_CAMERA_24_OUTLINED -> R.drawable.ic_general_camera_24_outlined
        AssetResource.IC_GENERAL_CAMERA_36 -> R.drawable.ic_general_camera_36
        AssetResource.IC_GENERAL_CAMERA_36_OUTLINED -> R.drawable.ic_general_camera_36_outlined

        AssetResource.IC_GENERAL_CARD_24 -> R.drawable.ic_general_card_24
        AssetResource.IC_GENERAL_CARD_24_OUTLINED -> R.drawable.ic_general_card_24_outlined
        AssetResource.IC_GENERAL_CARD_36 -> R.drawable.ic_general_card_36
        AssetResource.IC_GENERAL_CARD_36_OUTLINED -> R.drawable.ic_general_card_36_outlined

        AssetResource.IC_GENERAL_CLOSE_24 -> R.drawable.ic_general_close_24
        AssetResource.IC_GENERAL_CLOSE_36 -> R.drawable.ic_general_close_36

        AssetResource.IC_GENERAL_CROSS_24 -> R.drawable.ic_general_cross_24
        AssetResource.IC_GENERAL_CROSS_24_OUTLINED -> R.drawable.ic_general_cross_24_outlined
        AssetResource.IC_GENERAL_CROSS_36 -> R.drawable.ic_general_cross_36
        AssetResource.IC_GENERAL_CROSS_36_OUTLINED -> R.drawable.ic_general_cross_36_outlined

        AssetResource.IC_GENERAL_DOCUMENT_24 -> R.drawable.ic_general_document_24
        AssetResource.IC_GENERAL_DOCUMENT_24_OUTLINED -> R.drawable.ic_general_document_24_outlined
        AssetResource.IC_GENERAL_DOCUMENT_36 -> R.drawable.ic_general_document_36
        AssetResource.IC_GENERAL_DOCUMENT_36_OUTLINED -> R.drawable.ic_general_document_36_outlined

        // The exclamation 36 outlined branch wraps onto the next line only for length; it maps the
        // same way as its neighbours.
        AssetResource.IC_GENERAL_EXCLAMATION_24 -> R.drawable.ic_general_exclamation_24
        AssetResource.IC_GENERAL_EXCLAMATION_24_OUTLINED -> R.drawable.ic_general_exclamation_24_outlined
        AssetResource.IC_GENERAL_EXCLAMATION_36 -> R.drawable.ic_general_exclamation_36
        AssetResource.IC_GENERAL_EXCLAMATION_36_OUTLINED ->
            R.drawable.ic_general_exclamation_36_outlined

        AssetResource.IC_GENERAL_FAQ_24 -> R.drawable.ic_general_faq_24
        AssetResource.IC_GENERAL_FAQ_24_OUTLINED -> R.drawable.ic_general_faq_24_outlined
        AssetResource.IC_GENERAL_FAQ_36 -> R.drawable.ic_general_faq_36
        AssetResource.IC_GENERAL_FAQ_36_OUTLINED -> R.drawable.ic_general_faq_36_outlined

        AssetResource.IC_GENERAL_FEED_24 -> R.drawable.ic_general_feed_24
        AssetResource.IC_GENERAL_FEED_36 -> R.drawable.ic_general_feed_36

        AssetResource.IC_GENERAL_FEEDBACK_24 -> R.drawable.ic_general_feedback_24
        AssetResource.IC_GENERAL_FEEDBACK_24_OUTLINED -> R.drawable.ic_general_feedback_24_outlined
        AssetResource.IC_GENERAL_FEEDBACK_36 -> R.drawable.ic_general_feedback_36
        AssetResource.IC_GENERAL_FEEDBACK_36_OUTLINED -> R.drawable.ic_general_feedback_36_outlined

        AssetResource.IC_GENERAL_GIFT_24 -> R.drawable.ic_general_gift_24
        AssetResource.IC_GENERAL_GIFT_24_OUTLINED -> R.drawable.ic_general_gift_24_outlined
        AssetResource.IC_GENERAL_GIFT_36 -> R.drawable.ic_general_gift_36
        AssetResource.IC_GENERAL_GIFT_36_OUTLINED -> R.drawable.ic_general_gift_36_outlined

        AssetResource.IC_GENERAL_HAZARD_24 -> R.drawable.ic_general_hazard_24
        AssetResource.IC_GENERAL_HAZARD_24_OUTLINED -> R.drawable.ic_general_hazard_24_outlined
        AssetResource.IC_GENERAL_HAZARD_36 -> R.drawable.ic_general_hazard_36
        AssetResource.IC_GENERAL_HAZARD_36_OUTLINED -> R.drawable.ic_general_hazard_36_outlined

        AssetResource.IC_GENERAL_HOUSE_24 -> R.drawable.ic_general_house_24
        AssetResource.IC_GENERAL_HOUSE_24_OUTLINED -> R.drawable.ic_general_house_24_outlined
        AssetResource.IC_GENERAL_HOUSE_36 -> R.drawable.ic_general_house_36
        AssetResource.IC_GENERAL_HOUSE_36_OUTLINED -> R.drawable.ic_general_house_36_outlined

        AssetResource.IC_GENERAL_METER_24 -> R.drawable.ic_general_meter_24
        AssetResource.IC_GENERAL_METER_24_OUTLINED -> R.drawable.ic_general_meter_24_outlined
        AssetResource.IC_GENERAL_METER_36 -> R.drawable.ic_general_meter_36
        AssetResource.IC_GENERAL_METER_36_OUTLINED -> R.drawable.ic_general_meter_36_outlined

        AssetResource.IC_GENERAL_PAPERCLIP_24 -> R.drawable.ic_general_paperclip_24
        AssetResource.IC_GENERAL_PAPERCLIP_36 -> R.drawable.ic_general_paperclip_36

        AssetResource.IC_GENERAL_PHOTO_24 -> R.drawable.ic_general_photo_24
        AssetResource.IC_GENERAL_PHOTO_24_OUTLINED -> R.drawable.ic_general_photo_24_outlined
        AssetResource.IC_GENERAL_PHOTO_36 -> R.drawable.ic_general_photo_36
        AssetResource.IC_GENERAL_PHOTO_36_OUTLINED -> R.drawable.ic_general_photo_36_outlined

        AssetResource.IC_GENERAL_RECEIPT_24 -> R.drawable.ic_general_receipt_24
        AssetResource.IC_GENERAL_RECEIPT_24_OUTLINED -> R.drawable.ic_general_receipt_24_outlined
        AssetResource.IC_GENERAL_RECEIPT_36 -> R.drawable.ic_general_receipt_36
        AssetResource.IC_GENERAL_RECEIPT_36_OUTLINED -> R.drawable.ic_general_receipt_36_outlined

        AssetResource.IC_GENERAL_RETRY_24 -> R.drawable.ic_general_retry_24
        AssetResource.IC_GENERAL_RETRY_36 -> R.drawable.ic_general_retry_36

        AssetResource.IC_GENERAL_STAR_24 -> R.drawable.ic_general_star_24
        AssetResource.IC_GENERAL_STAR_24_OUTLINED -> R.drawable.ic_general_star_24_outlined
        AssetResource.IC_GENERAL_STAR_36 -> R.drawable.ic_general_star_36
        AssetResource.IC_GENERAL_STAR_36_OUTLINED -> R.drawable.ic_general_star_36_outlined

        AssetResource.IC_GENERAL_SUBMIT_24 -> R.drawable.ic_general_submit_24
        AssetResource.IC_GENERAL_SUBMIT_36 -> R.drawable.ic_general_submit_36

        AssetResource.IC_GENERAL_TAG_24 -> R.drawable.ic_general_tag_24
        AssetResource.IC_GENERAL_TAG_24_OUTLINED -> R.drawable.ic_general_tag_24_outlined
        AssetResource.IC_GENERAL_TAG_36 -> R.drawable.ic_general_tag_36
        AssetResource.IC_GENERAL_TAG_36_OUTLINED -> R.drawable.ic_general_tag_36_outlined

        AssetResource.IC_GENERAL_TERMS_24 -> R.drawable.ic_general_terms_24
        AssetResource.IC_GENERAL_TERMS_24_OUTLINED -> R.drawable.ic_general_terms_24_outlined
        AssetResource.IC_GENERAL_TERMS_36 -> R.drawable.ic_general_terms_36
        AssetResource.IC_GENERAL_TERMS_36_OUTLINED -> R.drawable.ic_general_terms_36_outlined

        AssetResource.IC_GENERAL_TICK_24 -> R.drawable.ic_general_tick_24
        AssetResource.IC_GENERAL_TICK_24_OUTLINED -> R.drawable.ic_general_tick_24_outlined
        AssetResource.IC_GENERAL_TICK_36 -> R.drawable.ic_general_tick_36
        AssetResource.IC_GENERAL_TICK_36_OUTLINED -> R.drawable.ic_general_tick_36_outlined

        AssetResource.IC_GENERAL_PERSONALDETAILS_24 -> R.drawable.ic_general_personaldetails_24
        AssetResource.IC_GENERAL_PERSONALDETAILS_36 -> R.drawable.ic_general_personaldetails_36

        // Weather icons list each condition (cloudy, partly cloudy, rain, showers, storms, sunny)
        // with the same 24/36 and outlined pattern, and partly cloudy adds a gradient variant.
        AssetResource.IC_WEATHER_CLOUDY_24 -> R.drawable.ic_weather_cloudy_24
        AssetResource.IC_WEATHER_CLOUDY_24_OUTLINED -> R.drawable.ic_weather_cloudy_24_outlined
        AssetResource.IC_WEATHER_CLOUDY_36 -> R.drawable.ic_weather_cloudy_36
        AssetResource.IC_WEATHER_CLOUDY_36_OUTLINED -> R.drawable.ic_weather_cloudy_36_outlined
        AssetResource.IC_WEATHER_PARTLYCLOUDY_24 -> R.drawable.ic_weather_partlycloudy_24
        // IC_WEATHER_PARTLYCLOUDY_24_GRADIENT resolves to a drawable named
        // ..._24_outlined_gradient. A search for a drawable called
        // ic_weather_partlycloudy_24_gradient will therefore not find this mapping.
        AssetResource.IC_WEATHER_PARTLYCLOUDY_24_GRADIENT -> R.drawable
            .ic_weather_partlycloudy_24_outlined_gradient
        AssetResource.IC_WEATHER_PARTLYCLOUDY_24_OUTLINED -> R.drawable
            .ic_weather_partlycloudy_24_outlined
        AssetResource.IC_WEATHER_PARTLYCLOUDY_36 -> R.drawable.ic_weather_partlycloudy_36
        AssetResource.IC_WEATHER_PARTLYCLOUDY_36_OUTLINED -> R.drawable
            .ic_weather_partlycloudy_36_outlined
        AssetResource.IC_WEATHER_RAIN_24 -> R.drawable.ic_weather_rain_24
        AssetResource.IC_WEATHER_RAIN_24_OUTLINED -> R.drawable.ic_weather_rain_24_outlined
        AssetResource.IC_WEATHER_RAIN_36 -> R.drawable.ic_weather_rain_36
        // Here the constant and the drawable are both spelled with "36outlined" and no underscore
        // before "outlined". A rename on either side has to keep that spelling in step, or the
        // reference to R.drawable will not compile.
        AssetResource.IC_WEATHER_RAIN_36OUTLINED -> R.drawable.ic_weather_rain_36outlined
        AssetResource.IC_WEATHER_SHOWERS_24 -> R.drawable.ic_weather_showers_24
        AssetResource.IC_WEATHER_SHOWERS_24_OUTLINED -> R.drawable.ic_weather_showers_24_outlined
        AssetResource.IC_WEATHER_SHOWERS_36 -> R.drawable.ic_weather_showers_36
        AssetResource.IC_WEATHER_SHOWERS_36_OUTLINED -> R.drawable.ic_weather_showers_36_outlined
        AssetResource.IC_WEATHER_STORMS_24 -> R.drawable.ic_weather_storms_24
        AssetResource.IC_WEATHER_STORMS_24_OUTLINED -> R.drawable.ic_weather_storms_24_outlined
        AssetResource.IC_WEATHER_STORMS_36 -> R.drawable.ic_weather_storms_36
        AssetResource.IC_WEATHER_STORMS_36_OUTLINED -> R.drawable.ic_weather_storms_36_outlined
        AssetResource.IC_WEATHER_SUNNY_24 -> R.drawable.ic_weather_sunny_24
        AssetResource.IC_WEATHER_SUNNY_24_OUTLINED -> R.drawable.ic_weather_sunny_24_outlined
        AssetResource.IC_WEATHER_SUNNY_36 -> R.drawable.ic_weather_sunny_36
        AssetResource.IC_WEATHER_SUNNY_36_OUTLINED -> R.drawable.ic_weather_sunny_36_outlined

        // In the billing group, the drawable names do not always echo the constant names.
        // IC_BILLING_DEBIT maps to ic_billing_debt, and IC_BILLING_DOCUMENT maps to
        // ic_document_24_outlined rather than to the ic_general_document set above.
        AssetResource.IC_BILLING_HOUSE_36_GRADIENT -> R.drawable.ic_billing_house_36_gradient
        AssetResource.IC_BILLING_CHECKMARK -> R.drawable.ic_billing_checkmark
        AssetResource.IC_BILLING_CREDIT -> R.drawable.ic_billing_credit
        AssetResource.IC_BILLING_DEBIT -> R.drawable.ic_billing_debt
        AssetResource.IC_BILLING_DOCUMENT -> R.drawable.ic_document_24_outlined

        // Card-scheme constants each get their own payment drawable.
        AssetResource.IC_ACCOUNT_PAYMENTS_VISA -> R.drawable.ic_account_payments_visa
        AssetResource.IC_ACCOUNT_PAYMENTS_MASTERCARD -> R.drawable.ic_account_payments_mastercard

        // Both bank constants share one generic bank drawable, so the two banks look the same on
        // screen. A further bank constant still needs its own entry here, because the `when` must
        // cover every value.
        AssetResource.IC_PAYMENT_NAB,
        AssetResource.IC_PAYMENT_CBA -> R.drawable.agl_icon_bank

        // The account gradient icons mostly point at drawables outside an "account" namespace,
        // such as ic_general_directdebit_24_gradient or ic_fuel_solar_24_gradient. Renaming one of
        // those general or fuel drawables means updating the matching branch here.
        AssetResource.IC_USAGE_INFO_GRADIENT -> R.drawable.ic_usage_info_gradient
        AssetResource.IC_ACCOUNT_DIRECTDEBIT_24 -> R.drawable.ic_general_directdebit_24
        AssetResource.IC_ACCOUNT_DIRECTDEBIT_24_GRADIENT -> R.drawable
            .ic_general_directdebit_24_gradient
        AssetResource.IC_ACCOUNT_CALENDAR_24_GRADIENT -> R.drawable
            .ic_account_calendar_24_gradient
        AssetResource.IC_ACCOUNT_SIGNOUT_24_GRADIENT -> R.drawable
            .ic_account_signout_24_gradient

        // The card, neighbourhood, FAQ, feedback, meter, personal-details, terms and bug account
        // constants all resolve to ic_general_*_gradient drawables. Messaging keeps an ic_account_
        // name.
        AssetResource.IC_ACCOUNT_CARD_24_GRADIENT ->
            R.drawable.ic_general_card_24_gradient
        AssetResource.IC_ACCOUNT_NEIGHBOURHOOD_24_GRADIENT ->
            R.drawable.ic_general_neighbourhood_24_gradient
        AssetResource.IC_ACCOUNT_FAQ_24_GRADIENT ->
            R.drawable.ic_general_faq_24_gradient
        // The account solar constant is the only way the solar gradient drawable is reached in
        // this mapping.
        AssetResource.IC_ACCOUNT_SOLAR_24_GRADIENT ->
            R.drawable.ic_fuel_solar_24_gradient
        AssetResource.IC_ACCOUNT_FEEDBACK_24_GRADIENT ->
            R.drawable.ic_general_feedback_24_gradient
        AssetResource.IC_ACCOUNT_METER_24_GRADIENT ->
            R.drawable.ic_general_meter_24_gradient
        AssetResource.IC_ACCOUNT_PERSONALDETAILS_24_GRADIENT ->
            R.drawable.ic_general_personaldetails_24_gradient
        AssetResource.IC_ACCOUNT_TERMS_24_GRADIENT ->
            R.drawable.ic_general_terms_24_gradient
        AssetResource.IC_ACCOUNT_BUG_24_GRADIENT ->
            R.drawable.ic_general_bug_24_gradient
        AssetResource.IC_ACCOUNT_MESSAGING_24_GRADIENT ->
            R.drawable.ic_account_messaging_24_gradient
        // The clock constant carries both the outlined and gradient qualifiers, and its drawable
        // name matches it exactly.
        AssetResource.IC_CLOCK_24_OUTLINED_GRADIENT ->
            R.drawable.ic_clock_24_outlined_gradient

        // From here down to ANIM_PUSH_SETTINGS the results are R.raw IDs, not drawables. A caller
        // that receives one of these values must hand it to code that reads raw resources, because
        // these IDs do not name anything under res/drawable.
        AssetResource.ANIM_CLOUD -> R.raw.anim_cloud
        AssetResource.ANIM_DOG -> R.raw.anim_dog
        AssetResource.ANIM_PLANE -> R.raw.anim_plane
        AssetResource.ANIM_USER -> R.raw.anim_user
        AssetResource.ANIM_WIFI -> R.raw.anim_wifi
        AssetResource.ANIM_INTRO -> R.raw.anim_intro
        AssetResource.ANIM_PUSH_SETTINGS -> R.raw.anim_push_settings

        // The bell gradient constant is listed apart from the other bell sizes above. Position in
        // the `when` has no effect, because enum branches here never overlap.
        AssetResource.IC_GENERAL_BELL_24_GRADIENT -> R.drawable.ic_general_bell_24_gradient
        AssetResource.IC_ACCOUNT_CONTACT_US_24_GRADIENT ->
            R.drawable.ic_account_contact_us_24_gradient
        // The remaining constants map one to one onto drawables of the same name.
        AssetResource.IC_TELCO_USAGE_COMING_SOON -> R.drawable.ic_telco_usage_coming_soon
        AssetResource.IC_GENERAL_ERROR -> R.drawable.ic_general_error
        // UNKNOWN resolves to a grey circle drawable. Even the fallback value therefore yields a
        // real resource ID, and callers do not need a null or zero check on the result.
        AssetResource.UNKNOWN -> R.drawable.ic_circle_grey_24dp
    }
}
