/*
 * A view that inflates the beta feedback layout and wires its submit control to compose a feedback
 * email. Tapping it builds an HTML email intent whose body, from getEmailBody, holds the app
 * version, device model and SDK level. When no installed app can take the intent, a dialog shows
 * the support address and offers to copy it to the clipboard or to dismiss. The click, copy and
 * styling handlers live in the companion object and receive the context and layout explicitly.
 */
package au.com.mitenor.aglenergydev.view.usage

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.inflate

class BetaFeedbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var sendFeedback: TextView

    init {
        val layout = inflate(R.layout.beta_feedback_view, true) as LinearLayout

        sendFeedback = layout.findView(R.id.beta_feedback_submit)
        // Passing this lets the companion handler reach the private getEmailBody.
        sendFeedback.setOnClickListener { v -> onSendFeedbackClick(context, layout, this, v) }
    }

    private fun getEmailBody(): Spanned {

        // Flags 0 requests basic package info, and a null anywhere in the chain leaves appVersion
        // null.
        val appVersion = context?.packageManager?.getPackageInfo(context.packageName, /* flags= */ 0)?.versionName
        val sdkVersion = Build.VERSION.SDK_INT
        val model = Build.MODEL

        // Arguments fill the body string's format placeholders in this order: app version, model,
        // SDK level.
        return Html.fromHtml(
            resources?.getString(
                R.string.beta_feedback_email_body,
                appVersion,
                model,
                sdkVersion
            ),
            Html.FROM_HTML_MODE_LEGACY
        )
    }

    companion object {
        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        private fun onSendFeedbackClick(context: Context, layout: LinearLayout, view: BetaFeedbackView, v: View) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            // The HTML type pairs with the Spanned body set as EXTRA_TEXT.
            emailIntent.type = "text/html"
            // EXTRA_EMAIL takes an array of recipient addresses.
            val emailRecipient = arrayOf(layout.resources?.getString(R.string.beta_feedback_email_to))
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailRecipient)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, layout.resources?.getString(R.string.beta_feedback_email_subject))
            emailIntent.putExtra(Intent.EXTRA_TEXT, view.getEmailBody())

            // If no activity can handle the intent, startActivity would throw, so the fallback
            // dialog runs instead.
            if (emailIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(emailIntent)
            } else {
                val errorMessage = layout.resources?.getString(R.string.beta_feedback_no_email_available_body)

                val dialog = AlertDialog.Builder(context)
                    .setTitle(R.string.beta_feedback_no_email_available_title)
                    .setMessage(errorMessage + layout.resources?.getString(R.string.beta_feedback_email_to))
                    .setPositiveButton(R.string.beta_feedback_no_email_available_copy_button) { di, i ->
                        copyEmailToClipboard(context, layout, di, i)
                    }
                    .setNegativeButton(R.string.beta_feedback_no_email_available_cancel_button) { di, i ->
                        dismissDialog(di, i)
                    }
                    .create()

                // Dialog buttons exist only once the dialog is shown, so styling waits for the
                // show callback.
                dialog.setOnShowListener { di ->
                    styleDialogButtons(dialog, context, layout, di)
                }
                dialog.show()
            }
        }

        private fun copyEmailToClipboard(context: Context, layout: LinearLayout, di: DialogInterface, i: Int) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The label describes the clip to the user, and the copied data is the address text.
            var label = "Acme support email address"
            var text: String? = layout.resources?.getString(R.string.beta_feedback_email_to)
            val clip = ClipData.newPlainText(label, text)

            clipboard.setPrimaryClip(clip)

            di.dismiss()
        }

        /**
         * Both buttons get transparent backgrounds, with blue positive text and grey negative
         * text.
         */
        private fun styleDialogButtons(dialog: AlertDialog, context: Context, layout: LinearLayout, di: DialogInterface) {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            positiveButton.setBackgroundColor(ContextCompat.getColor(context, R.color.lp_transparent))
            positiveButton.setTextColor(layout.resources.getColor(R.color.ocean_blue, null))
            negativeButton.setBackgroundColor(ContextCompat.getColor(context, R.color.lp_transparent))
            negativeButton.setTextColor(layout.resources.getColor(R.color.grey_3, null))
        }
    }
}
