/*
 * The two battery customer kinds a raw user type string can map to.
 */
package au.com.mitenor.aglenergydev.data.usage.model.battery

enum class BatteryUserType {
    BYOB,
    SALES_AND_INSTALL
}
