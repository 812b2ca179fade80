/*
 * Reports to the New Relic agent, which is built from the token at construction. start launches
 * the agent and then sets session attributes for client flavor, font scale, whether any
 * spoken-feedback service is enabled, and storage encryption. Encryption is skipped if the policy
 * service is missing or its code has no matching status. track forwards throwables as handled
 * exceptions.
 */
package au.com.mitenor.aglenergydev.monitoring

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.DeadSystemException
import android.view.accessibility.AccessibilityManager
import au.com.mitenor.aglenergydev.monitoring.model.StorageEncryptionStatus
import com.newrelic.agent.android.NewRelic

class NewRelicMonitoring(
    token: String,
    private val clientFlavor: String
) : Monitoring {

    private val newRelic = NewRelic.withApplicationToken(token)

    override fun start(context: Context) {
        newRelic.start(context)

        // Set system attributes
        NewRelic.removeAttribute("clientFlavour")
        // The "clientFlavour" key is removed first so that only this spelling stays set.
        NewRelic.setAttribute("clientFlavor", clientFlavor)

        val configuration = context.resources.configuration

        // fontScale is the user's text size multiplier, sent as a string, for example 1.15 becomes
        // "1.15".
        NewRelic.setAttribute(
            "contentSize",
            configuration.fontScale.toString()
        )

        // The manager may be null, and the safe calls then give false.
        val accessibilityManager = context.getSystemService(AccessibilityManager::class.java)
        // Any enabled spoken feedback service counts as a running screen reader
        val isAccessibilityEnabled = accessibilityManager
            ?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
            ?.isNotEmpty() ?: false
        NewRelic.setAttribute("isVoiceOverRunning", isAccessibilityEnabled)

        (context.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager)?.let { devicePolicyManager ->
            StorageEncryptionStatus.fromInt(devicePolicyManager.storageEncryptionStatus)
                ?.let { storageEncryptionStatus ->
                    NewRelic.setAttribute("deviceEncryption", storageEncryptionStatus.analyticTag)
                }
        }
    }

    override fun track(throwable: Throwable, attributes: Map<String, Any>) {
        // Dead system exceptions are not reported
        if (throwable is DeadSystemException) return

        // recordHandledException takes an Exception, so Errors are wrapped, and the original stack
        // trace is copied so the report shows where the throwable was raised.
        val exception = when (throwable) {
            is Exception -> throwable
            else -> Exception(throwable) // Wraps non-exception throwables such as errors
                .also { it.stackTrace = throwable.stackTrace }
        }

        NewRelic.recordHandledException(exception, attributes)
    }
}
