/*
 * Conductor screen that shows the user's notification preference toggles and acts as the passive
 * view for a presenter. onCreateView gets the presenter, inflates the layout, wires each toggle
 * and the settings button to presenter callbacks, and picks one of two toolbars from the modal
 * flag. onAttach and onDetach bind and unbind the presenter, which then calls the show methods to
 * switch between loading, error, editable and disabled states. A failed update makes the view
 * revert the affected toggle.
 */
package au.com.mitenor.aglenergydev.view.notificationpreference

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.data.entity.data.isSolarHealthCheckEnabled
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreference
import au.com.mitenor.aglenergydev.data.notificationpreference.model.PreferenceType
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.getInstanceInjector
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.setup
import au.com.mitenor.aglenergydev.view.util.showSnackbar
import au.com.mitenor.aglenergydev.view.util.showWithFocus

import com.bluelinelabs.conductor.Controller

/**
 * The Bundle constructor is the one Conductor uses to recreate the controller, so all arguments
 * must travel through the args Bundle.
 */
class NotificationPreferenceController(args: Bundle? = null) :
    Controller(args),
    NotificationPreferenceContract.View {

    /**
     * Assigned in onCreateView, which Conductor runs before onAttach, so the attach and detach
     * calls always find it set.
     */
    private lateinit var presenter: NotificationPreferenceContract.Presenter

    private lateinit var preferenceToolbar: Toolbar
    private lateinit var modalToolbar: Toolbar
    private lateinit var predueToggle: PreferenceToggle
    private lateinit var ssmrToggle: PreferenceToggle
    private lateinit var messagingToggle: PreferenceToggle
    private lateinit var solarHealthToggle: PreferenceToggle
    private lateinit var preferenceContainer: View
    private lateinit var notificationDisabledText: TextView
    private lateinit var disclaimerText: TextView
    private lateinit var loadingView: View
    private lateinit var openSettings: Button
    private lateinit var errorView: ErrorDialogViewDeprecated

    /**
     * Packs the arguments into the Bundle; a null analytic or title is stored as null, and a null
     * title later falls back to the default string.
     */
    constructor(
        analytic: String? = null,
        title: String? = null,
        isModal: Boolean = false
    ) : this(Bundle().apply {
        putString(KEY_ANALYTIC, analytic)
        putString(KEY_TITLE, title)
        putBoolean(KEY_MODAL, isModal)
    })

    init {
        // RETAIN_DETACH keeps the inflated view across detach, so onCreateView is not rerun on
        // reattach and the lateinit views and presenter keep their instances.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    /**
     * Paired with onDetach, so the presenter only pushes state while this view is attached.
     */
    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // A fresh presenter is requested each time the view is created, and receives the analytic
        // string, which may be null.
        presenter = getInstanceInjector().provideNotificationPreferencePresenter(
            args.getString(KEY_ANALYTIC)
        )

        val view = inflater.inflate(
            R.layout.controller_notification_preferences,
            container,
            false
        )

        preferenceToolbar = view.findView(R.id.preference_toolbar)
        modalToolbar = view.findView(R.id.toolbar_modal)
        preferenceContainer = view.findView(R.id.container)
        // Each toggle forwards the new checked state to its own presenter callback.
        predueToggle = view.findView<PreferenceToggle>(R.id.preference_toggle_predue).also {
            it.setOnToggleChanged { isChecked -> presenter.onPredueSettingUpdated(isChecked) }
        }

        ssmrToggle = view.findView<PreferenceToggle>(R.id.preference_toggle_ssmr).also {
            it.setOnToggleChanged { isChecked -> presenter.onSsmrSettingUpdated(isChecked) }
        }

        messagingToggle = view.findView<PreferenceToggle>(R.id.preference_toggle_messaging).also {
            it.setOnToggleChanged { isChecked -> presenter.onMessagingSettingUpdated(isChecked) }
        }

        solarHealthToggle = view.findView<PreferenceToggle>(R.id.preference_toggle_solar_health).also {
            // When the feature is off the toggle is only hidden; it stays wired and the show
            // methods still enable and check it.
            if (!getSingletonInjector().provideFeatureRepository().enabled.isSolarHealthCheckEnabled()) {
                it.visibility = ViewGroup.GONE
            }
            it.setOnToggleChanged { isChecked -> presenter.onSolarHealthCheckUpdated(isChecked) }
        }

        notificationDisabledText = view.findView(R.id.notification_preference_disabled_text)
        disclaimerText = view.findView(R.id.notification_preference_disclaimer_text)
        openSettings = view.findView<Button>(R.id.notification_preference_app_settings).apply {
            setOnClickListener { presenter.onOpenSettingsSelected() }
        }

        // getBoolean returns false when the key is missing, so the Bundle constructor with no args
        // gives the non-modal layout.
        val isModal = args.getBoolean(KEY_MODAL)

        when (isModal) {
            false -> {
                modalToolbar.visibility = ViewGroup.GONE
                preferenceToolbar.visibility = ViewGroup.VISIBLE
                // With title null the default notification title is used.
                preferenceToolbar.title = args.getString(KEY_TITLE) ?: view.resources.getString(R.string.notification_title)
                // The icon is tinted before setup so the same drawable is passed on for
                // navigation.
                preferenceToolbar.navigationIcon?.setTint(ContextCompat.getColor(preferenceToolbar.context, R.color.grey_5))
                preferenceToolbar.setup(rootRouter(), router, this, preferenceToolbar.navigationIcon)
            }
            true -> {
                preferenceToolbar.visibility = ViewGroup.GONE
                modalToolbar.visibility = ViewGroup.VISIBLE
                modalToolbar.navigationIcon?.setTint(ContextCompat.getColor(modalToolbar.context, R.color.grey_5))
                modalToolbar.setup(rootRouter(), router, this, modalToolbar.navigationIcon)
            }
        }

        // Runs in both modes and always targets the preference toolbar, not the modal one.
        preferenceToolbar.setAsAccessibilityHeading()

        loadingView = view.findView(R.id.loading_view)
        errorView = view.findView(R.id.error)

        return view
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
    }

    /**
     * Replaces loading and content with the error view; its retry action calls back into the
     * presenter, which is expected to call showLoading again.
     */
    override fun showError(cause: Throwable) {
        loadingView.visibility = ViewGroup.GONE
        errorView.visibility = ViewGroup.VISIBLE
        preferenceContainer.visibility = ViewGroup.GONE

        errorView.showError(
            cause,
            AssetReference(
                AssetReference.Kind.ANIMATION,
                AssetResource.ANIM_DOG
            )
        ) {
            presenter.onRetry()
        }
    }

    /**
     * Only shows the loading view; nothing is hidden here, so the next show method or
     * updateNotificationPreference must hide it.
     */
    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * Re-enables all four toggles, sets each from the model and swaps the disabled notice and
     * settings button for the disclaimer.
     */
    override fun showNotificationPreferences(preference: NotificationPreference) {
        loadingView.visibility = ViewGroup.GONE
        errorView.visibility = ViewGroup.GONE
        preferenceContainer.visibility = ViewGroup.VISIBLE
        predueToggle.isEnabled = true
        ssmrToggle.isEnabled = true
        messagingToggle.isEnabled = true
        solarHealthToggle.isEnabled = true
        predueToggle.setChecked(preference.isPredueEnabled)
        ssmrToggle.setChecked(preference.isSsmrEnabled)
        messagingToggle.setChecked(preference.isMessagingEnabled)
        solarHealthToggle.setChecked(preference.isSolarHealthEnabled)
        notificationDisabledText.visibility = ViewGroup.GONE
        openSettings.visibility = ViewGroup.GONE
        disclaimerText.visibility = ViewGroup.VISIBLE
    }

    /**
     * The toggles stay visible but disabled and keep whatever checked state they last had; the
     * settings button lets the user turn notifications back on.
     */
    override fun showNotificationPreferencesDisabled() {
        loadingView.visibility = ViewGroup.GONE
        errorView.visibility = ViewGroup.GONE
        preferenceContainer.visibility = ViewGroup.VISIBLE
        predueToggle.isEnabled = false
        ssmrToggle.isEnabled = false
        messagingToggle.isEnabled = false
        solarHealthToggle.isEnabled = false
        notificationDisabledText.visibility = ViewGroup.VISIBLE
        openSettings.visibility = ViewGroup.VISIBLE
        disclaimerText.visibility = ViewGroup.GONE
    }

    /**
     * Only the pre-due description changes; visibility and checked states are left to the other
     * show methods.
     */
    override fun showTelcoNotificationPreferences() {
        predueToggle.setDescription(R.string.notification_predue_description_telco)
    }

    /**
     * Skipped when the view is gone. Otherwise the toggle is set back to the state before the
     * attempt: a failed enable (enableOp true) sets it unchecked.
     */
    override fun showUpdatePreferenceFailed(preferenceType: PreferenceType, enableOp: Boolean) {
        view?.let {
            it.showSnackbar(R.string.notification_update_error)
            updateNotificationPreference(preferenceType, !enableOp)
        }
    }

    /**
     * The when is used as an expression, so it must cover every PreferenceType; adding a type
     * needs a matching toggle here.
     */
    override fun updateNotificationPreference(
        preferenceType: PreferenceType,
        enabled: Boolean
    ) {
        when (preferenceType) {
            PreferenceType.PRE_DUE -> predueToggle
            PreferenceType.SSMR -> ssmrToggle
            PreferenceType.MESSAGING -> messagingToggle
            PreferenceType.SOLAR_HEALTH_CHECK -> solarHealthToggle
        }.setChecked(enabled)

        // Also clears any loading view left by showLoading.
        loadingView.visibility = ViewGroup.GONE
    }

    /**
     * Opens the system notification settings page for this app.
     */
    override fun navigateToSystemNotificationSettings() {
        Intent().apply {
            // From Android O the public action and package extra are used; older versions take the
            // same action string with package and uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // If applicationContext is null the package extra is null.
                putExtra(Settings.EXTRA_APP_PACKAGE, applicationContext?.packageName)
            } else {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", applicationContext?.packageName)
                putExtra("app_uid", applicationContext?.applicationInfo?.uid)
            }
        }.run { startActivity(this) }
    }

    companion object {
        /**
         * Keys for the args Bundle, shared by the secondary constructor and onCreateView.
         */
        private const val KEY_ANALYTIC = "key_analytic"
        private const val KEY_TITLE = "key_title"
        private const val KEY_MODAL = "key_modal"
    }
}
