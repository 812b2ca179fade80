/*
 * Shows an external web page from a WebUrl passed in the args bundle, using a presenter obtained
 * from the injector. The presenter drives the screen by calling showLoading, showError and
 * showWebPage. showWebPage opens the address in a Custom Tab with startActivityForResult. When
 * that activity returns with the matching request code, the controller pops itself off the router.
 * The presenter and views are lateinit and set in onCreateView, so the attach and detach hooks
 * that forward to the presenter rely on the view having been created first.
 */
package au.com.mitenor.aglenergydev.view.web.external

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import com.bluelinelabs.conductor.Controller
import timber.log.Timber

class ExternalWebController(args: Bundle? = null) : Controller(args), ExternalWebContract.View {

    /**
     * Puts the WebUrl into the args under WEB_URL_KEY, where onCreateView reads it back.
     */
    constructor(webUrl: WebUrl) : this(
        Bundle().apply { putParcelable(WEB_URL_KEY, webUrl) }
    )

    init {
        // Keeps the view when the controller detaches, so reattaching can reuse it instead of
        // creating the view and presenter again.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    private lateinit var presenter: ExternalWebContract.Presenter

    private lateinit var loadingView: View
    private lateinit var errorView: ErrorDialogViewDeprecated

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Throws if the args hold no WebUrl, for example when the controller was built with the
        // no-argument constructor.
        val webUrl = requireNotNull(args.getParcelable<WebUrl>(WEB_URL_KEY))
        // A new presenter is obtained each time the view is created.
        presenter = instanceInjector.provideExternalWebPresenter(webUrl)
        val view = inflater.inflate(R.layout.controller_external_web, container, false)

        loadingView = view.findView(R.id.progress_container)
        errorView = view.findView(R.id.external_web_error_view)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for this request code closes this screen, whatever the resultCode is; other
        // request codes are ignored.
        if (requestCode == CCT_REQUEST_KEY) {
            router.popCurrentController()
        }
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    override fun showLoading() {
        loadingView.showWithFocus()
        errorView.visibility = View.GONE
    }

    override fun showError(cause: Throwable) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        // The retry callback goes back to the presenter, which decides what to show next.
        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showWebPage(url: String) {
        errorView.visibility = View.GONE
        Timber.d(url)
        // Throws if the controller has no activity at this point.
        val activity = activity!!
        // Passing 0 for both exit animation resources gives no custom animation.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setExitAnimations(activity, 0, 0)
            .setCloseButtonIcon(getBitmap(activity, R.drawable.ic_arrow_back_white_24dp))
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity, R.color.ocean_blue))
                    .build()
            )
            .build()

        // The URL is trimmed before parsing, so a padded address
        // still opens as a plain link.
        customTabsIntent.intent.data = Uri.parse(url.trim())
        startActivityForResult(customTabsIntent.intent, CCT_REQUEST_KEY)
    }

    /**
     * A BitmapDrawable gives its bitmap directly, and a VectorDrawable is drawn into a new bitmap;
     * a null or any other drawable type throws.
     */
    private fun getBitmap(context: Context, @DrawableRes drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)

        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is VectorDrawable -> getBitmap(drawable)
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }

    /**
     * Draws the vector at its intrinsic pixel size, so a 24dp icon at density 3 becomes a 72 by 72
     * bitmap.
     */
    private fun getBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // The bounds must be set before drawing, or the drawable has nothing to fill on the
        // canvas.
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)

        return bitmap
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the Custom Tab's return.
         */
        private const val CCT_REQUEST_KEY = 1827
        private const val WEB_URL_KEY = "WEB_URL_KEY"
    }
}
