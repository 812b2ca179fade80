/*
 * Shows the quick tour as a swipeable pager with a tab indicator and skip and next buttons, and
 * passes user actions to a presenter taken from the instance injector. onCreateView inflates the
 * layout and builds the adapter and tab mediator. onAttach connects the presenter, mediator, page
 * callbacks and click listeners, and onDetach undoes each of them. The presenter drives the screen
 * through showLoading, showQuickTourPages, showHome and navigateToNotificationPreference. When the
 * page changes, the button labels update and only the selected page's animation plays.
 */
package au.com.mitenor.aglenergydev.view.quicktour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.repository.QuickTourPage
import au.com.mitenor.aglenergydev.view.notificationpreference.NotificationPreferenceController
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Serves as both the Conductor controller and the contract's View, so presenter calls land
 * directly on these methods.
 */
class QuickTourController constructor(bundle: Bundle? = null) : Controller(bundle),
    QuickTourContract.View {
    private lateinit var presenter: QuickTourContract.Presenter
    private lateinit var pager: ViewPager2
    private lateinit var skipButton: TextView
    private lateinit var nextButton: TextView
    private lateinit var progressContainer: ViewGroup
    private lateinit var tabLayout: TabLayout
    private lateinit var tabLayoutMediator: TabLayoutMediator

    init {
        // Keeps the inflated view across detach, so onCreateView is not rerun on each attach and
        // the lateinit views stay bound to the same hierarchy.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * On the first page, back is consumed and treated as finishing the tour; on any other page it
     * falls through to the default handling.
     */
    override fun handleBack(): Boolean {
        return if (pager.currentItem == 0) {
            presenter.onFinish()
            true
        } else {
            super.handleBack()
        }
    }

    /**
     * Pushes the notification preference screen as a modal onto the root router, sliding
     * vertically both in and out.
     */
    override fun navigateToNotificationPreference() {
        rootRouter().pushController(
            RouterTransaction.with(NotificationPreferenceController(isModal = true))
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler())
        )
    }

    /**
     * Each registration here has a matching unregister in onDetach; without it, a detach and
     * reattach would register the page callbacks twice.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)

        tabLayoutMediator.attach()

        pager.registerOnPageChangeCallback(changeNavigationTextCallback)
        pager.registerOnPageChangeCallback(playAnimationCallback)

        skipButton.setOnClickListener({ view: View ->
            presenter.onSkip()
            // Skip informs the presenter, then jumps to the last page, which is the finish page
            // appended in showQuickTourPages.
            pager.setCurrentItem(getLastPageIndex(pager))
        })

        // Next advances one page with smooth scrolling; on the last page it finishes instead, e.g.
        // with 4 items, index 3 calls onFinish.
        nextButton.setOnClickListener({ view: View ->
            if (pager.currentItem < getLastPageIndex(pager)) {
                pager.setCurrentItem(pager.currentItem + 1, true)
            } else {
                presenter.onFinish()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.controller_quick_tour, container, false)

        // The presenter is assigned here, before onAttach calls presenter.onAttach, because that
        // call needs it initialised.
        presenter = instanceInjector.provideQuickTourPresenter()

        pager = view.findView(R.id.quick_tour_pager)
        pager.adapter = QuickTourPagerAdapter()
        // Keeps up to four pages on each side bound off screen, so the loop in
        // playAnimationCallback reaches those pages as RecyclerView children too.
        pager.offscreenPageLimit = 4

        skipButton = view.findView(R.id.skip_button)
        nextButton = view.findView(R.id.next_button)
        progressContainer = view.findView(R.id.progress_container)

        tabLayout = view.findView(R.id.tab_layout)

        // Once attached, the mediator creates one tab per adapter item; for position 0 of 5 items
        // the description reads "Quick tour page 1 of 5".
        tabLayoutMediator = TabLayoutMediator(tabLayout, pager)
        { tab: TabLayout.Tab, position: Int ->
            tab.contentDescription = "Quick tour page ${position + 1} of ${pager.adapter?.itemCount}"
        }

        return view
    }

    /**
     * Disconnects the presenter and releases the mediator and page callbacks set up in onAttach.
     */
    override fun onDetach(view: View) {
        presenter.onDetach()

        tabLayoutMediator.detach()

        pager.unregisterOnPageChangeCallback(changeNavigationTextCallback)
        pager.unregisterOnPageChangeCallback(playAnimationCallback)
    }

    /**
     * Hides the progress overlay shown by showLoading and pops this controller's router back to
     * its root.
     */
    override fun showHome() {
        progressContainer.visibility = View.GONE
        router.popToRoot()
    }

    override fun showLoading() {
        progressContainer.visibility = View.VISIBLE
    }

    /**
     * Maps each requested page to an item in the set's iteration order, then always appends a
     * finish page. A set of 3 pages yields 4 items, and an empty set still yields the finish page
     * alone.
     */
    override fun showQuickTourPages(quickTourPages: Set<QuickTourPage>) {
        val pages = mutableListOf<QuickTourItem>()

        quickTourPages.forEach {
            pages.add(
                when (it) {
                    QuickTourPage.OVERVIEW -> QuickTourItem.Simple(
                        R.string.qt_overview_title,
                        R.string.qt_overview_description,
                        R.raw.anim_onboarding_overview
                    )
                    QuickTourPage.OVERVIEW_USAGE -> QuickTourItem.Simple(
                        R.string.qt_overview_usage_title,
                        R.string.qt_overview_usage_description,
                        R.raw.anim_onboarding_overview_usage
                    )
                    QuickTourPage.BATTERY_USAGE -> QuickTourItem.Simple(
                        R.string.qt_battery_usage_title,
                        R.string.qt_battery_usage_description,
                        R.raw.anim_onboarding_battery_usage
                    )
                    QuickTourPage.IN_APP_SALES -> QuickTourItem.Simple(
                        R.string.qt_in_app_sales_title,
                        R.string.qt_in_app_sales_description,
                        R.raw.anim_onboarding_in_app_sales
                    )
                    QuickTourPage.WIDGETS -> QuickTourItem.Simple(
                        R.string.qt_widgets_title,
                        R.string.qt_widgets_description,
                        R.raw.anim_onboarding_widgets
                    )
                    QuickTourPage.SOLAR_HEALTH_CHECK -> QuickTourItem.Simple(
                        R.string.qt_solar_health_check_title,
                        R.string.qt_solar_health_check_description,
                        R.raw.anim_onboarding_solar_health_check
                    )
                    QuickTourPage.HISTORIC_METER_READ -> QuickTourItem.Simple(
                        R.string.qt_historic_meter_read_title,
                        R.string.qt_historic_meter_reads_description,
                        R.raw.anim_onboarding_historical_meter_reads
                    )
                    QuickTourPage.CREDIT_MANAGEMENT -> QuickTourItem.Simple(
                        R.string.qt_credit_management_title,
                        R.string.qt_credit_management_description,
                        R.raw.anim_onboarding_credit_management
                    )
                    QuickTourPage.HELP_CENTRE -> QuickTourItem.Simple(
                        R.string.qt_help_centre_title,
                        R.string.qt_help_centre_description,
                        R.raw.anim_onboarding_help_centre
                    )
                    // Among the requested pages, only this one carries a call to action, wired to
                    // presenter.onNotificationsSelected.
                    QuickTourPage.NOTIFICATIONS -> QuickTourItem.Actionable(
                        R.string.qt_notifications_title,
                        R.string.qt_notifications_description,
                        R.raw.anim_onboarding_notifications,
                        R.string.qt_notifications_cta,
                        presenter::onNotificationsSelected
                    )
                }
            )
        }

        // The finish page's button calls presenter.onFinish, the same path Next takes on the last
        // page.
        pages += QuickTourItem.Actionable(
            R.string.qt_finish_title,
            R.string.qt_finish_description,
            R.raw.anim_onboarding_feedback_woman, R.string.qt_finish_button, presenter::onFinish
        )

        (pager.adapter as QuickTourPagerAdapter).submitList(pages)
    }

    /**
     * Returns the item count minus one, e.g. 4 for 5 items. With no adapter it returns 0, the same
     * as a one-item adapter, and an empty adapter gives -1.
     */
    private fun getLastPageIndex(pager: ViewPager2): Int {
        return pager.adapter?.itemCount?.minus(1) ?: 0
    }

    /**
     * Shows Next before the last page and Finish on it, and disables Skip on the last page, where
     * skipping would not move the pager.
     */
    private val changeNavigationTextCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                nextButton.text = resources?.getString(
                    if (position < getLastPageIndex(pager)) {
                        R.string.next_button
                    } else {
                        R.string.finish_button
                    }
                )

                skipButton.isEnabled = (position < getLastPageIndex(pager))
            }
        }

    /**
     * Plays the selected page's animation and cancels the animation on every other bound page, so
     * only one runs at a time.
     */
    private val playAnimationCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The pager's first child is its internal RecyclerView; each page keeps its holder in the tag
                fun ViewGroup.mapEachChild(function: (QuickTourPagerAdapter.ViewHolder, Int) -> Unit) {
                    children.forEach { child ->
                        function.invoke(
                            child.tag as QuickTourPagerAdapter.ViewHolder,
                            (this as RecyclerView).getChildAdapterPosition(child)
                        )
                    }
                }

                (pager.getChildAt(0) as ViewGroup).mapEachChild { holder: QuickTourPagerAdapter.ViewHolder, index: Int ->
                    if (index == position) {
                        // index is the child's adapter position, so it is compared in the same
                        // numbering as the selected position.
                        holder.animation.playAnimation()
                    } else {
                        holder.animation.cancelAnimation()
                    }
                }
            }
        }
}
