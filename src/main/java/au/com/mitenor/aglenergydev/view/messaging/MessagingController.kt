/*
 * Hosts a chat screen as a Conductor controller that embeds an EvdeDex ConversationFragment and
 * leaves decisions to a presenter behind MessagingContract. Callers pack the entry point, meters,
 * engagement attributes and cide into the args Bundle, and onCreateView unpacks them to build the
 * presenter through instanceInjector, binds the views and registers a local broadcast receiver
 * that forwards three chat actions to the presenter. The presenter is attached in onAttach, which
 * Conductor runs after onCreateView, so the lateinit presenter is already set, and it drives the
 * show* methods that switch between the loading, error, welcome, instruction and conversation
 * panels. onDestroyView removes the fragment and undoes the registrations, while onDetach detaches
 * the presenter and dismisses any open end-chat dialog.
 */
package au.com.mitenor.aglenergydev.view.messaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.messaging.model.EngagementAttributes
import au.com.mitenor.aglenergydev.data.meterread.model.Meter
import au.com.mitenor.aglenergydev.data.service.ConnectivityException
import au.com.mitenor.aglenergydev.domain.messaging.model.MessagingInfo
import au.com.mitenor.aglenergydev.view.common.messagedialog.ErrorDialogViewDeprecated
import au.com.mitenor.aglenergydev.view.util.findView
import au.com.mitenor.aglenergydev.view.util.hideKeyboard
import au.com.mitenor.aglenergydev.view.util.instanceInjector
import au.com.mitenor.aglenergydev.view.util.localBroadcastManager
import au.com.mitenor.aglenergydev.view.util.removeOnClickListener
import au.com.mitenor.aglenergydev.view.util.rootRouter
import au.com.mitenor.aglenergydev.view.util.setAsAccessibilityHeading
import au.com.mitenor.aglenergydev.view.util.showWithFocus
import au.com.mitenor.aglenergydev.view.util.fragmentManager
import com.bluelinelabs.conductor.Controller
import com.evdedex.api.EvdeDexIntents
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment
import com.evdedex.messaging.sdk.api.EvdeDex

/**
 * The primary constructor takes the raw Bundle, which is how Conductor recreates controllers, and
 * the secondary constructor builds that Bundle from typed values.
 */
class MessagingController(args: Bundle? = null) : Controller(args), MessagingContract.View {

    private lateinit var toolbar: Toolbar
    private lateinit var loadingView: View
    private lateinit var welcomePage: View
    private lateinit var welcomePageButton: View
    private lateinit var contentView: View
    private lateinit var errorView: ErrorDialogViewDeprecated
    private lateinit var instructionContainer: View
    private lateinit var instructionButton: View

    /**
     * Stays null until the first showConversationWindow after the view is created; later calls reuse
     * it rather than adding a second fragment.
     */
    private var evdeDexFragment: ConversationFragment? = null
    /**
     * Assigned only in onCreateView, so any use before the first view creation throws
     * UninitializedPropertyAccessException; onAttach, the receiver and all click handlers depend
     * on it being set.
     */
    internal lateinit var presenter: MessagingContract.Presenter
    /**
     * Keeps the most recent dialog opened from the menu so onDetach can dismiss it; each menu tap
     * replaces the reference.
     */
    private var endChatDialog: AlertDialog? = null

    init {

        // The let block yields Unit when the key is present, so the elvis throw runs only when
        // args itself is null.
        args?.let {
            if (!it.containsKey(ENTRY_POINT_KEY)) {
                throw IllegalArgumentException("Missing initialisation arguments")
            }
        } ?: throw IllegalArgumentException("Missing initialisation arguments")

        // The view is kept while the controller is only detached, so onCreateView, the presenter
        // creation and the receiver registration rerun only after onDestroyView has discarded the
        // view.
        retainViewMode = RetainViewMode.RETAIN_DETACH

    }

    /**
     * Null lists are stored as null arrays, and cide is stored under the "page_id" key.
     */
    constructor(
        entryPoint: String,
        metersToRead: List<Meter>? = null,
        engagementAttributes: List<EngagementAttributes>? = null,
        cide: String? = null,
    ) : this(
        Bundle().apply {
            putString(ENTRY_POINT_KEY, entryPoint)
            putParcelableArray(METERS_TO_READ_KEY, metersToRead?.toTypedArray())
            putParcelableArray(ENGAGEMENT_ATTRIBUTES_KEY, engagementAttributes?.toTypedArray())
            putString(CIDE_KEY, cide)
        }
    )

    /**
     * Lazy, so registerForEvents and onDestroyView work on the same receiver instance, which
     * unregistering requires.
     */
    private val messagingBroadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // Any action other than these three is ignored.
                    when (it.action) {
                        "LP_ON_TOKEN_EXPIRED_INTENT_ACTION" -> {
                            presenter.onTokenExpired()
                        }
                        "LP_ON_CONVERSATION_STARTED_INTENT_ACTION" -> {
                            presenter.onConversationStarted()
                        }
                        "LP_ON_CONNECTION_CHANGED_INTENT_ACTION" -> {
                            // Passes on whatever EvdeDexIntents.getConnectedValue reads from the
                            // broadcast intent.
                            presenter.onConnectionChanged(EvdeDexIntents.getConnectedValue(it))
                        }
                        else -> {
                        }
                    }

                }
            }
        }
    }

    override fun onAttach(view: View) {
        presenter.onAttach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {

        // filterIsInstance drops elements of any other type, and the result is null when no array
        // was stored.
        val metersToRead = args.getParcelableArray(METERS_TO_READ_KEY)
            ?.filterIsInstance<Meter>()
        val engagementAttributes = args.getParcelableArray(ENGAGEMENT_ATTRIBUTES_KEY)
            ?.filterIsInstance<EngagementAttributes>()

        // takeIf turns an empty list into null, so the presenter gets either null or a non-empty
        // list. For example, metersToRead = emptyList() reaches it as null. The `!!` relies on the
        // init check that the entry point key exists.
        presenter = instanceInjector.provideMessagingPresenter(
            args.getString(ENTRY_POINT_KEY)!!,
            metersToRead.takeIf { !it.isNullOrEmpty() },
            engagementAttributes.takeIf { !it.isNullOrEmpty() },
            args.getString(CIDE_KEY)
        )

        val view = inflater.inflate(R.layout.controller_messaging, container, false)
        view.findView<Toolbar>(R.id.toolbar)
            .apply {
                setup(this)
                toolbar = this
            }
        contentView = view.findView(R.id.messaging_live_person_container)
        welcomePage = view.findView(R.id.messaging_welcome_page)
        welcomePageButton = view.findView(R.id.messaging_welcome_action)
        // Only hides the welcome page; the presenter is not told.
        welcomePageButton.setOnClickListener { welcomePage.visibility = View.GONE }
        errorView = view.findView(R.id.error)
        loadingView = view.findView(R.id.loading_view)

        instructionContainer = view.findView(R.id.instruction_message_container)
        instructionContainer.setOnClickListener {
            instructionContainer.visibility = View.GONE
        }

        instructionButton = view.findView(R.id.instruction_button)
        instructionButton.setOnClickListener {
            instructionContainer.visibility = View.GONE
            // If the fragment or its view does not exist yet, the tap only hides the instruction
            // panel.
            evdeDexFragment?.view?.findView<View>(R.id.lpui_attach_file)?.performClick()
        }

        // Runs once per view creation and is paired with the unregister in onDestroyView.
        registerForEvents()

        return view
    }

    override fun onDestroyView(view: View) {
        // Looked up by tag so the fragment is removed even if evdeDexFragment was not set;
        // state loss is allowed because the view may be torn down after state is saved.
        fragmentManager?.findFragmentByTag(FRAGMENT_TAG)?.let {
            fragmentManager
                ?.beginTransaction()
                ?.remove(it)
                ?.commitAllowingStateLoss()
        }
        evdeDexFragment = null
        applicationContext?.localBroadcastManager?.unregisterReceiver(messagingBroadcastReceiver)
        instructionContainer.removeOnClickListener()
        instructionButton.removeOnClickListener()
        welcomePageButton.removeOnClickListener()
    }

    override fun onDetach(view: View) {
        presenter.onDetach()
        view.hideKeyboard()
        endChatDialog?.dismiss()
    }

    /**
     * Three cases. If the fragment consumed back, the presenter exits and back is consumed. If the
     * instruction panel is showing, it is hidden and back is consumed. Otherwise the presenter
     * exits and Conductor's default handling decides the result.
     */
    override fun handleBack(): Boolean {
        if (evdeDexFragment?.onBackPressed() == true) {
            presenter.onExit()
        } else if (instructionContainer.visibility == View.VISIBLE) {
            instructionContainer.visibility = View.GONE
        } else {
            presenter.onExit()
            return super.handleBack()
        }
        return true
    }

    override fun showUnauthorisedForNotifications() {
        // Nothing is shown when no fragment manager is available.
        fragmentManager?.let {
            MessagingUnauthorizedDialog()
                .show(it, "UnauthorizedDialog")
        }
    }

    override fun showInstructionMessage(metersToRead: List<Meter>) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE

        instructionContainer.visibility = View.VISIBLE
        instructionContainer
            .findView<TextView>(R.id.instruction_message)
            .apply {
                // The plural form comes from the meter count; with English rules, 1 meter picks
                // the "one" string and 3 meters pick "other".
                text = resources.getQuantityString(
                    R.plurals.meter_read_photo_upload_welcome_message,
                    metersToRead.size
                )
                // Focuses the message for accessibility services so it is announced as soon as it
                // appears.
                this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
    }

    override fun showWelcomePage() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE

        welcomePage.visibility = View.VISIBLE
        welcomePage.findView<View>(R.id.welcome_title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

    }

    override fun showLoading() {
        loadingView.showWithFocus()
    }

    /**
     * When a fragment already exists, it is kept and initializationInfo is not used.
     */
    override fun showConversationWindow(initializationInfo: MessagingInfo) {

        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        welcomePage.visibility = View.GONE
        instructionContainer.visibility = View.GONE
        contentView.visibility = View.VISIBLE

        // A re-created view may already hold the fragment that the fragment manager restored.
        evdeDexFragment = evdeDexFragment ?: fragmentManager?.findFragmentByTag(FRAGMENT_TAG) as? ConversationFragment
        if (evdeDexFragment == null) {
            // If the returned fragment is not a ConversationFragment, the cast gives null and
            // nothing is added, so a later call tries again.
            evdeDexFragment = (EvdeDex.getConversationFragment(
                initializationInfo.authParams,
                initializationInfo.conversationParams
            ) as? ConversationFragment)?.also { fragment ->
                fragmentManager
                    ?.beginTransaction()
                    ?.apply {
                        // evdeDexFragment is still null while this runs, because the assignment
                        // finishes after the also block, so nothing is removed here.
                        evdeDexFragment
                            ?.let(::remove)
                        add(
                            R.id.messaging_fragment_container,
                            fragment,
                            FRAGMENT_TAG
                        )
                    }
                    ?.commit()
            }
        }

    }

    /**
     * Hides every other panel, and the retry action in the error view calls back into
     * presenter.onRetry.
     */
    override fun showError(cause: Throwable?) {
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        welcomePage.visibility = View.GONE
        instructionContainer.visibility = View.GONE
        errorView.showError(cause) { presenter.onRetry() }
    }

    override fun showNoConnectivityError() {
        // Passes a ConnectivityException so errorView receives a connectivity cause, not a null
        // one.
        showError(ConnectivityException())
    }

    /**
     * No screen of its own yet: the chat service refusing this app version shows the generic error.
     */
    override fun showOldApp() {
        showError(null)
    }

    private fun setup(toolbar: Toolbar) {
        toolbar.setAsAccessibilityHeading()
        when {
            // The back arrow is shown only when the root router holds more than one controller.
            // Tapping it pops this controller only if handleBack did not consume the event.
            rootRouter().backstackSize > 1 -> toolbar.setNavigationOnClickListener {
                if (!handleBack()) {
                    router.popCurrentController()
                }
            }
            else -> toolbar.navigationIcon = null
        }
        toolbar.inflateMenu(R.menu.messaging)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_messaging_resolve -> {
                    // The presenter is told only when the positive button is pressed.
                    endChatDialog = AlertDialog.Builder(activity!!)
                        .setTitle(R.string.messaging_end_chat_title)
                        .setMessage(R.string.messaging_end_chat_message)
                        // Dismisses the dialog without further action
                        .setNegativeButton(R.string.messaging_end_chat_negative_button) { _, _ -> }
                        .setPositiveButton(R.string.messaging_end_chat_positive_button) { _, _ ->
                            presenter.onResolveConversationSelected()
                        }
                        .show()

                }
            }
            // Reports every menu item as handled, including ids that match no branch.
            true
        }
    }

    private fun registerForEvents() {
        // These action strings must match the receiver's when branches, or the events never reach
        // the presenter.
        val filter = IntentFilter().apply {
            addAction("LP_ON_TOKEN_EXPIRED_INTENT_ACTION")
            addAction("LP_ON_CONVERSATION_STARTED_INTENT_ACTION")
            addAction("LP_ON_CONNECTION_CHANGED_INTENT_ACTION")
        }
        // Uses the application context's local broadcast manager, so only broadcasts sent
        // in-process through that manager arrive.
        applicationContext?.localBroadcastManager?.registerReceiver(messagingBroadcastReceiver, filter)
    }

    companion object {

        /**
         * Bundle keys shared by the secondary constructor, the init check and onCreateView.
         */
        private const val ENTRY_POINT_KEY = "entry_point"
        private const val ENGAGEMENT_ATTRIBUTES_KEY = "engagement_attributes"
        private const val METERS_TO_READ_KEY = "meters_to_read"
        /**
         * The same tag is used to add, find again after view recreation and remove the
         * conversation fragment.
         */
        private const val FRAGMENT_TAG = "EvdeDexFragment"
        private const val CIDE_KEY = "page_id"
    }

}
