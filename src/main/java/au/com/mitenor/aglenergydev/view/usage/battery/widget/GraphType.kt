/*
 * Enumerates five graph types, from daily to yearly plus bill period.
 */
package au.com.mitenor.aglenergydev.view.usage.battery.widget

enum class GraphType {
    DAILY, WEEKLY, YEARLY, MONTHLY, BILL_PERIOD
}
