/*
 * Conductor screen that lists accessibility contact options, read from a parcelable HelpCentre
 * accessibility link passed in the args Bundle. onCreateView first unpacks that link and fetches
 * analytics from the singleton injector. It then inflates the layout, fills a description and
 * three call labels from string resources, and wires each row so it opens the dialler with its
 * matching phone link. onAttach records a screen-state event on every attach. This depends on
 * onCreateView having already set the analytics field.
 */
package au.com.mitenor.aglenergydev.view.helpcentre.helpfulresources

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.helpcentre.model.HelpCentre
import au.com.mitenor.aglenergydev.view.util.applyThemedUrlSpan
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector

import com.bluelinelabs.conductor.Controller

class AccessibilityServicesController(args: Bundle? = Bundle()) : Controller(args) {

    /**
     * lateinit, assigned in onCreateView. Conductor builds the view before attaching it, so
     * onAttach sees the value.
     */
    private lateinit var analytics: Analytics

    /**
     * Packs the link into the Bundle. Conductor recreates controllers through the Bundle
     * constructor, so all input must live in args.
     */
    @Suppress("unused")
    constructor(accessibilityServices: HelpCentre.HelpfulResourceLink.Accessibility) : this(
        Bundle().apply { putParcelable(KEY_ACCESSIBILITY_SERVICES, accessibilityServices) }
    )

    /**
     * RETAIN_DETACH keeps the built view while detached, so onCreateView is not rerun on return,
     * but onAttach and its tracking still fire.
     */
    init {
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * ACTION_DIAL opens the dialler with the number pre-filled and places no call itself;
     * phone.uri is parsed as the intent data.
     */
    private fun navigateToDialler(phone: HelpCentre.Link.Phone) =
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(phone.uri)))

    override fun onAttach(view: View) {
        analytics.track(
            AnalyticsData(
                AnalyticsKind.STATE,
                ANALYTICS_SCREEN_APPEARED
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The default args Bundle is empty, so !! throws unless the secondary constructor supplied
        // this key.
        val accessibilityServices = args.getParcelable<HelpCentre.HelpfulResourceLink.Accessibility>(
            KEY_ACCESSIBILITY_SERVICES
        )!!

        analytics = getSingletonInjector().provideAnalytics()

        return inflater.inflate(R.layout.controller_help_centre_accessibility_services, container, false).apply {
            findView<TextView>(R.id.accessibility_services_tty_description).apply {
                // The TTY quote is substituted into the description resource.
                text = context.getString(
                    R.string.help_centre_accessibility_tty_description,
                    accessibilityServices.ttyQuote
                )
            }

            findView<TextView>(R.id.accessibility_services_tty_action).apply {
                // The call resource is formatted with the link's uri and then its number, and the
                // result is parsed as HTML. The next two rows repeat this with their own Phone
                // link.
                val formatted = Html.fromHtml(
                    context.getString(
                        R.string.help_centre_accessibility_call,
                        accessibilityServices.tty.uri,
                        accessibilityServices.tty.number
                    ),
                    Html.FROM_HTML_MODE_COMPACT
                )
                applyThemedUrlSpan(formatted)
            }

            findView<TextView>(R.id.accessibility_services_interpreter_action).apply {
                val formatted = Html.fromHtml(
                    context.getString(
                        R.string.help_centre_accessibility_call,
                        accessibilityServices.interpreterServices.uri,
                        accessibilityServices.interpreterServices.number
                    ),
                    Html.FROM_HTML_MODE_COMPACT
                )
                applyThemedUrlSpan(formatted)
            }

            findView<TextView>(R.id.accessibility_services_overseas_action).apply {
                val formatted = Html.fromHtml(
                    context.getString(
                        R.string.help_centre_accessibility_call,
                        accessibilityServices.overseasCustomers.uri,
                        accessibilityServices.overseasCustomers.number
                    ),
                    Html.FROM_HTML_MODE_COMPACT
                )
                applyThemedUrlSpan(formatted)
            }

            // The whole row is the tap target, not only the label, and it dials the same link
            // shown in its text.
            findView<ViewGroup>(R.id.accessibility_services_tty).setOnClickListener {
                navigateToDialler(accessibilityServices.tty)
            }

            findView<ViewGroup>(R.id.accessibility_services_interpreter).setOnClickListener {
                navigateToDialler(accessibilityServices.interpreterServices)
            }

            findView<ViewGroup>(R.id.accessibility_services_overseas).setOnClickListener {
                navigateToDialler(accessibilityServices.overseasCustomers)
            }

            // Back removes this controller from its router's stack.
            findView<ImageButton>(R.id.back).setOnClickListener { router.popCurrentController() }
        }
    }

    companion object {
        /**
         * The same key is used when writing the args in the secondary constructor and when reading
         * them in onCreateView.
         */
        private const val KEY_ACCESSIBILITY_SERVICES = "accessibilityServices"

        private const val ANALYTICS_SCREEN_APPEARED = "app:helpcentre:accessibility-services"
    }
}
