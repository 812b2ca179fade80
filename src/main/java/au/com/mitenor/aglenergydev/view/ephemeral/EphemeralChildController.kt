/*
 * Shows one deeplinked screen inside a child router beneath its own toolbar. The deeplink travels
 * in the args bundle, so it is restored together with the controller. onCreateView reads it, picks
 * the child's root and sets the toolbar title, and onAttach then makes the toolbar's navigation
 * button pop this controller.
 */
package au.com.mitenor.aglenergydev.view.ephemeral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.deeplink.model.Deeplink
import au.com.mitenor.aglenergydev.view.overview.model.UsageNavigationMapper
import au.com.mitenor.aglenergydev.view.util.findView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler

@Suppress("UnnecessaryVariable")
class EphemeralChildController(args: Bundle? = null) : Controller(args) {
    private lateinit var toolbar: Toolbar

    init {
        // Rejecting a missing key here lets onCreateView assume the deeplink entry exists.
        if (args == null || !args.containsKey(DEEPLINK_KEY)) {
            throw IllegalArgumentException("Must pass in a deeplink")
        }

        // RETAIN_DETACH keeps the inflated view, and with it the child router's screen, when the
        // controller is detached instead of discarding it.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    constructor(deeplink: Deeplink) : this(Bundle().apply {
        putParcelable(DEEPLINK_KEY, deeplink)
    })

    /**
     * This relies on onCreateView having already assigned the lateinit toolbar, which holds
     * because Conductor creates the view before attaching it.
     */
    override fun onAttach(view: View) {
        toolbar.setNavigationOnClickListener {
            router.popController(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_ephemeral_child, container, false)
        val deeplink = args.getParcelable<Deeplink>(DEEPLINK_KEY)!!
        val childRouter = getChildRouter(view.findView<ViewGroup>(R.id.child_container))
        toolbar = view.findView(R.id.child_toolbar)

        // Only Usage deeplinks get content here. UsageNavigationMapper turns the contract into the
        // child's root, which is shown with a plain swap, and any other kind pops the current
        // controller instead.
        when (deeplink) {
            is Deeplink.Usage -> {
                val contract = deeplink.contract
                val rootController = UsageNavigationMapper.map(contract)
                childRouter.setRoot(RouterTransaction.with(rootController)
                                            .pushChangeHandler(SimpleSwapChangeHandler()))
                toolbar.title = resources!!.getString(R.string.usage_title)
            }
            else -> router.popCurrentController()
        }

        return view
    }

    companion object {
        private const val DEEPLINK_KEY = "deeplink"
    }

}
