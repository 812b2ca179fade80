/*
 * Shows one contract's solar health status in a Conductor screen. The contract number comes from
 * the args bundle, and the presenter is built from it in onCreateView. The presenter is attached
 * and detached along with the view, and it drives the screen through showLoading, showError and
 * showSolarDetails. Each of these methods makes one of three panels visible (content, error or
 * loading) and hides the other two. onCreateView must run before onAttach, since the presenter and
 * every view field are assigned only there.
 */
package au.com.mitenor.aglenergydev.view.solarhealth

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails
import au.com.mitenor.aglenergydev.data.solarhealth.model.SolarHealthDetails.HealthStatus
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import com.bluelinelabs.conductor.Controller
import app.clicks.ExternalWebNavigator.navigateToExternalWeb

class SolarHealthController(args: Bundle? = null) : Controller(args), SolarHealthContract.View {

    /**
     * Assigned in onCreateView, so a lifecycle call that comes before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SolarHealthPresenter
    /**
     * Read only from the args bundle, so a controller rebuilt through the Bundle constructor gets
     * the same contract number back.
     */
    private val contractNumber: String
    private lateinit var content: ViewGroup
    private lateinit var statusTitle: TextView
    private lateinit var statusText: TextView
    private lateinit var statusDescription: TextView
    private lateinit var solarCheckButton: CardView
    private lateinit var animationIcon: ImageView
    private lateinit var learnMore: TextView
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var loadingProgress: View

    init {
        // Throws IllegalArgumentException when args is null or has no contract number key.
        require(args?.containsKey(CONTRACT_NUMBER) == true) { "Must pass in a contract number" }
        // A key that is present but holds null still passes the check above, and then this line
        // fails with a NullPointerException.
        this.contractNumber = args!!.getString(CONTRACT_NUMBER)!!
    }

    /**
     * Puts the number under the same key that the init block checks, so this constructor always
     * passes that check.
     */
    constructor(contractNumber: String) : this(Bundle().apply {
        putString(CONTRACT_NUMBER, contractNumber)
    })

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // A presenter is requested each time the view is inflated, so it is bound to this
        // controller's contract number.
        presenter = getInstanceInjector().provideSolarHealthPresenter(contractNumber)
        val view = inflater.inflate(R.layout.controller_solar_health_detail, container, false)
        content = view.findView(R.id.solar_health_details_content)
        statusTitle = view.findView(R.id.status_title)
        statusText = view.findView(R.id.status_text)
        statusDescription = view.findView(R.id.status_description)
        solarCheckButton = view.findView(R.id.begin_solar_check_button)
        animationIcon = view.findView(R.id.animation_icon)
        learnMore = view.findView(R.id.learn_more)
        errorView = view.findView(R.id.error_view)
        loadingProgress = view.findView(R.id.progress_container)

        statusTitle.setAsAccessibilityHeading()
        return view
    }

    /**
     * Hides the error and loading panels before filling in the content panel.
     */
    override fun showSolarDetails(solarHealthDetails: SolarHealthDetails) {
        errorView.visibility = View.GONE
        loadingProgress.visibility = View.GONE
        content.visibility = View.VISIBLE
        // With no attached view there is no context, so no text, colour or listener is bound; only
        // the panel visibility changes.
        view?.context?.let { context ->
            learnMore.setOnClickListener {
                presenter.onLearnMore(solarHealthDetails.healthStatus)
                navigateToLink(solarHealthDetails.learnMore)
            }

            // GREEN always hides the check button. RED and AMBER show it only when a health-check
            // URL is present.
            when (solarHealthDetails.healthStatus) {
                HealthStatus.GREEN -> {
                    hideSolarCheckButton()
                    animationIcon.setImageResource(R.drawable.ic_i_tick_64)
                    statusText.text = context.getString(R.string.solar_health_details_status_green)
                    statusText.setTextColor(context.getColor(R.color.daintree_green))
                    statusDescription.text = getHtmlSpannedString(context, R.string.solar_health_details_description_green)
                }

                HealthStatus.RED -> {
                    showSolarCheckButton(solarHealthDetails.beginSolarHealthCheck, solarHealthDetails.healthStatus)

                    // A null day count is formatted as an empty string instead of the text "null".
                    statusDescription.text = getHtmlSpannedString(context, R.string.solar_health_details_description_red, solarHealthDetails.lastStatusChangeInDays.orEmpty())
                    animationIcon.setImageResource(R.drawable.ic_i_x_64)
                    statusText.text = context.getString(R.string.solar_health_details_status_red)
                    statusText.setTextColor(context.getColor(R.color.waratah_red))
                }

                HealthStatus.AMBER -> {
                    showSolarCheckButton(solarHealthDetails.beginSolarHealthCheck, solarHealthDetails.healthStatus)

                    statusDescription.text = getHtmlSpannedString(context, R.string.solar_health_details_description_amber, solarHealthDetails.lastStatusChangeInDays.orEmpty())
                    animationIcon.setImageResource(R.drawable.ic_i_exclaim_64)
                    statusText.text = context.getString(R.string.solar_health_details_status_amber)
                    statusText.setTextColor(context.getColor(R.color.sun_yellow))
                }

                else -> {
                    /* Nothing to show */
                }
            }
        }
    }

    /**
     * Navigation goes through the root router, not this controller's own router.
     */
    override fun navigateToLink(url: WebUrl) {
        navigateToExternalWeb(url, rootRouter())
    }

    /**
     * The retry callback goes back to the presenter, which decides whether to reload.
     */
    override fun showError(cause: Throwable) {
        content.visibility = View.GONE
        loadingProgress.visibility = View.GONE

        errorView.visibility = View.VISIBLE
        errorView.showError(
            cause = cause,
            onRetry = { presenter.onRetry() }
        )
    }

    override fun showLoading() {
        content.visibility = View.GONE
        errorView.visibility = View.GONE

        loadingProgress.visibility = View.VISIBLE
    }

    /**
     * The format arguments are put into the string first, and the finished text is then parsed as
     * HTML, so markup in the resource becomes styled spans.
     */
    private fun getHtmlSpannedString(context: Context, @StringRes id: Int, vararg formatArgs: Any): Spanned {
        val strValue = context.getString(id, *formatArgs)
        return toHtmlSpan(strValue)
    }

    /**
     * With a null URL this returns without changing the button's visibility or its listener.
     */
    private fun showSolarCheckButton(url: WebUrl?, status: HealthStatus) {
        url?.let { webUrl ->
            solarCheckButton.visibility = View.VISIBLE
            solarCheckButton.setOnClickListener {
                // The status is reported before navigating, so the presenter is told even though
                // the app then leaves for an external page.
                presenter.onSolarHealthCheck(status)
                navigateToLink(webUrl)
            }
        }
    }

    private fun hideSolarCheckButton() {
        solarCheckButton.visibility = View.GONE
    }

    /**
     * Legacy mode separates block-level HTML elements with blank lines.
     */
    private fun toHtmlSpan(string: String): Spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)

    companion object {
        // The bundle key that both constructors and the init check share.
        private const val CONTRACT_NUMBER = "contract_number"
    }
}
