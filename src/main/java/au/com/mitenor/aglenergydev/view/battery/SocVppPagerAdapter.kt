/*
 * Provides a two-page pager. Page 0 shows the state-of-charge details screen and page 1 shows the
 * virtual power plant screen, and both are built from the same contract and cide. A root
 * controller is set only when a page's router has none, so a restored page keeps the controller it
 * already has.
 */
package au.com.mitenor.aglenergydev.view.battery

import au.com.mitenor.aglenergydev.data.usage.model.EnergyContract
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.viewpager2.RouterStateAdapter

class SocVppPagerAdapter(
  host: Controller,
  private val contract: EnergyContract,
  private val cide: String?
) : RouterStateAdapter(host) {

  /**
   * This count must match the positions handled in configureRouter, because any other position
   * throws.
   */
  override fun getItemCount(): Int = 2

  override fun configureRouter(router: Router, position: Int) {
    if (!router.hasRootController()) {
      val controller = when (position) {
        0 -> StateOfChargeDetailsController(contract, cide)
        1 -> VirtualPowerPlantController(contract, cide)
        else -> throw IllegalArgumentException("position must be either 0 or 1")
      }
      router.setRoot(RouterTransaction.with(controller))
    }
  }
}
