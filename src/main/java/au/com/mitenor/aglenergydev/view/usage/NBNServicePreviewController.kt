/*
 * Shows a fixed preview screen for an NBN service: a toolbar with a back arrow, an NBN header, the
 * service address as a subheader, and a preset title and message. The address is the only input,
 * stored in the args bundle by the secondary constructor. Analytics is taken from the singleton
 * injector inside onCreateView, and a state event is tracked each time the view is created.
 */
package au.com.mitenor.aglenergydev.view.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.visibilityWithText
import com.bluelinelabs.conductor.Controller

class NBNServicePreviewController(
    args: Bundle? = null
) : Controller(args) {
    private companion object {
        const val NBN_SERVICE_ADDRESS = "nbn_service_address"

        const val ANALYTICS_NBN_COMING_SOON = "app:usage:internet:interim"
    }

    /**
     * Stores the address under the bundle key. When the primary constructor is used without args,
     * the key is absent and getString later returns null.
     */
    constructor(address: String) : this(
        Bundle().apply {
            putString(NBN_SERVICE_ADDRESS, address)
        }
    )

    private lateinit var analytics: Analytics
    private lateinit var toolbar: Toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {

        // Assigned before the view is built, because the track call at the end of this method
        // needs it.
        analytics = getSingletonInjector().provideAnalytics()

        return inflater.inflate(
            R.layout.nbn_service_preview,
            container,
            false
        ).apply {
            val nbnPreviewTitle: TextView = findView(R.id.nbn_service_preview_title)
            val nbnPreviewMessage: TextView = findView(R.id.nbn_service_preview_message)
            val nbnPreviewHeader: TextView = findView(R.id.nbn_service_preview_header)
            val nbnPreviewSubHeader: TextView = findView(R.id.nbn_service_preview_subheader)

            toolbar = findView(R.id.usage_toolbar)
            val upArrowDrawable = AppCompatResources.getDrawable(
                context,
                R.drawable.ic_arrow_back_black_24dp
            )

            toolbar.setup(
                rootRouter(),
                router,
                this@NBNServicePreviewController,
                upArrowDrawable
            )

            nbnPreviewHeader.visibility = View.VISIBLE
            // Both headers are made visible first. visibilityWithText then receives the address,
            // which may be null when no address was stored.
            nbnPreviewSubHeader.visibility = View.VISIBLE
            nbnPreviewHeader.text = this.context.getString(R.string.usage_nbn)
            nbnPreviewSubHeader.visibilityWithText(args.getString(NBN_SERVICE_ADDRESS))

            nbnPreviewTitle.text = this.context.getString(R.string.nbn_service_preview_title)
            nbnPreviewMessage.text = this.context.getString(R.string.nbn_service_preview_message)

            // Runs on every onCreateView, so a recreated view tracks the same state event again.
            analytics.track(AnalyticsData(kind = AnalyticsKind.STATE, name = ANALYTICS_NBN_COMING_SOON))

        }

    }
}
