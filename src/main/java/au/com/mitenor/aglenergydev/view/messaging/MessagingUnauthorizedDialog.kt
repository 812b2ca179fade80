/*
 * Shows a dialog built from a custom layout whose button closes it and opens the system settings
 * where notifications can be turned on. On Android O and later the intent targets this app's
 * notification settings, and earlier versions get the app details screen. The companion's static
 * method routes to the same click handler.
 */
package au.com.mitenor.aglenergydev.view.messaging

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import au.com.mitenor.aglenergydev.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
class MessagingUnauthorizedDialog : DialogFragment(), TraceFieldInterface {

    /**
     * Holds the trace handed in through _nr_setTrace, as TraceFieldInterface requires.
     */
    @JvmField
    var _nr_trace: Trace? = null

    override fun _nr_setTrace(trace: Trace?) {
        _nr_trace = trace
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())

        val inflater = requireActivity().layoutInflater

        val view = inflater.inflate(R.layout.messaging_unauthorized_dialog, null)

        // The !! throws when the inflated layout has no view with this id.
        val button = view.findViewById<Button>(R.id.button)!!
        button.setOnClickListener {
            onNotificationSettingsClick(button)
        }

        return builder.setView(view).create()
    }

    private fun onNotificationSettingsClick(button: Button) {
        // The dialog is dismissed first, so it is closed before the settings activity is launched.
        dismiss()
        val intent = Intent()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Open Application notification settings:
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, button.context?.packageName)
        } else {
            // Open Application settings:
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + button.context?.packageName)
        }
        // NEW_TASK makes the settings screen start as a new task, and both branches take the
        // package name from the button's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun onButtonClick(dialog: MessagingUnauthorizedDialog, button: Button, view: View) {
            dialog.onNotificationSettingsClick(button)
        }
    }
}
