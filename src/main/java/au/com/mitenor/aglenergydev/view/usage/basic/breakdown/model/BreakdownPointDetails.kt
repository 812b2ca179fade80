/*
 * Bundles four display strings for one breakdown point as immutable data with value equality.
 */
package au.com.mitenor.aglenergydev.view.usage.basic.breakdown.model

data class BreakdownPointDetails(
  val title: String,
  val description: String,
  val primaryValue: String,
  val secondaryValue: String
)
