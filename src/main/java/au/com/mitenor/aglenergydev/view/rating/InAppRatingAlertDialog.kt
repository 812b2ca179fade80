/*
 * Shows a three-button rating prompt and passes every button press, the show event and the cancel
 * event to a presenter obtained from the context's injector. In return it carries out the
 * presenter's two outcomes: opening the store listing, or handing a URL to the caller's feedback
 * callback. The presenter holds this dialog only between onStart and onStop, so its calls reach
 * the view only while the dialog is started.
 */
package au.com.mitenor.aglenergydev.view.rating

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.web.external.WebUrl
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector

class InAppRatingAlertDialog(
    context: Context,
    val appearAnalyticsEvent: String,
    val leaveFeedbackAction: (WebUrl) -> Unit
) :
    AlertDialog(context),
    InAppRatingContract.View {

    /**
     * Resolved once at construction, so every listener set up in init talks to this same presenter
     * instance.
     */
    val presenter: InAppRatingContract.Presenter = context.getInstanceInjector()
        .provideInAppRatingPresenter()

    init {
        setTitle(R.string.in_app_rating_dialog_title)
        setMessage(context.resources.getString(R.string.in_app_rating_dialog_message))

        setButton(
            BUTTON_POSITIVE,
            context.resources.getText(R.string.in_app_rating_dialog_positive_button),
            DialogInterface.OnClickListener { _, _ ->
                presenter.onRateAppSelected()
            }
        )

        // Neutral goes through cancel() rather than a plain dismiss, so the cancel listener below
        // fires and the presenter records the shorter re-display gap, the same as for a back
        // press.
        setButton(
            BUTTON_NEUTRAL,
            context.resources.getText(R.string.in_app_rating_dialog_neutral_button),
            DialogInterface.OnClickListener { _, _ ->
                cancel()
            }
        )

        setButton(
            BUTTON_NEGATIVE,
            context.resources.getText(R.string.in_app_rating_dialog_negative_button),
            DialogInterface.OnClickListener { _, _ ->
                presenter.onLeaveFeedbackSelected()
            }
        )

        // Runs once the window is shown, when getButton returns the created buttons; before that
        // point they would be null. It also reports the appearance under the event name the caller
        // supplied.
        setOnShowListener {
            presenter.onRatingDisplayed(appearAnalyticsEvent)

            getButton(BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.ocean_blue
                )
            )
            getButton(BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.grey_5
                )
            )
            getButton(BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.grey_5
                )
            )
        }

        setOnCancelListener {
            presenter.onCancel()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onAttach(this)
    }

    /**
     * Detaching before super.onStop means the presenter holds no reference to a stopped dialog,
     * and its later calls to the view are dropped.
     */
    override fun onStop() {
        presenter.onDetach()
        super.onStop()
    }

    override fun leaveFeedback(webUrl: WebUrl) {
        leaveFeedbackAction(webUrl)
    }

    /**
     * Opens the listing with an ACTION_VIEW intent limited to the Play Store package. If that app
     * is missing, startActivity throws ActivityNotFoundException, which goes to onError instead of
     * crashing the dialog.
     */
    override fun rateApp(onError: (Throwable) -> Unit) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(MARKET_URL)
                `package` = PLAY_STORE_PACKAGE
            })
        } catch (e: ActivityNotFoundException) {
            onError(e)
        }
    }

    companion object {
        private const val MARKET_URL =
            "https://play.google.com/store/apps/details?id=com.example.mobile"
        private const val PLAY_STORE_PACKAGE = "com.android.vending"
    }
}
