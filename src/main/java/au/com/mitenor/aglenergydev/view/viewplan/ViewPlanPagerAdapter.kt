/*
 * Supplies the two pages of the plan pager, each hosted in its own child router of the host
 * controller. Features fill position 0 and rates fill position 1, both from the same mapped plan.
 */
package au.com.mitenor.aglenergydev.view.viewplan

import au.com.mitenor.aglenergydev.view.viewplan.model.ViewPlan
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.viewpager2.RouterStateAdapter

class ViewPlanPagerAdapter(host: Controller, val items: ViewPlan) :
    RouterStateAdapter(host) {

  override fun configureRouter(router: Router, position: Int) {
    // Routers that already hold a root, for example restored ones, are left unchanged.
    if (!router.hasRootController()) {
      val tabController =
        when (position) {
          0 -> FeaturesController(items.features)
          1 -> RatesController(items.rates)
          else -> throw IllegalArgumentException("position must be either 0 or 1")
        }

      router.setRoot(RouterTransaction.with(tabController))
    }
  }

  override fun getItemCount() = 2
}
