/*
 * Shows a session-expired message dialog and signs the user out when its button is tapped. Both
 * analytics events go through the singleton-provided analytics instance. The state event is logged
 * when the view is created, and the action event when the button is used. The button then replaces
 * the whole router stack with the sign-out screen, so no earlier screen can be reached by going
 * back.
 */
package au.com.mitenor.aglenergydev.view.common.messagedialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.analytics.Analytics
import au.com.mitenor.aglenergydev.analytics.AnalyticsData
import au.com.mitenor.aglenergydev.analytics.AnalyticsKind
import au.com.mitenor.aglenergydev.data.entity.common.AssetResource
import au.com.mitenor.aglenergydev.data.entity.components.item.ActionButton
import au.com.mitenor.aglenergydev.data.entity.components.item.AssetReference
import au.com.mitenor.aglenergydev.data.entity.data.Action
import au.com.mitenor.aglenergydev.view.signout.SignOutController
import au.com.mitenor.aglenergydev.view.util.getSingletonInjector
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction

internal class SessionExpiredErrorController(args: Bundle? = null) : Controller(args) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val singletonInjector = getSingletonInjector()
        val analytics: Analytics = singletonInjector.provideAnalytics()
        // This is tracked inside onCreateView, so the state event fires every time the view is
        // created, not once per controller instance.
        analytics.track(AnalyticsData(AnalyticsKind.STATE, ANALYTICS_SESSION_EXPIRED))

        // The layout's root must be a MessageDialogView, or this cast throws a ClassCastException.
        val view = inflater.inflate(R.layout.controller_session_expired_error, container, false) as MessageDialogView
        // The dialog has one primary button carrying a REFRESH action, but the handler never looks
        // at the chosen action. Any selection logs the OK event and calls setRoot, which discards
        // the back stack before showing SignOutController.
        view.show(
            title = view.resources!!.getString(R.string.expired_session_dialog_title),
            body = view.resources!!.getString(R.string.expired_session_dialog_body),
            icon = AssetReference(AssetReference.Kind.ANIMATION, AssetResource.ANIM_CLOUD),
            actionButtons = listOf(
                ActionButton(
                    kind = ActionButton.Kind.PRIMARY,
                    text = view.resources!!.getString(R.string.expired_session_dialog_button),
                    action = Action(Action.Kind.REFRESH)
                )
            ),
            onActionSelected = {
                analytics.track(AnalyticsData(AnalyticsKind.ACTION, ANALYTICS_SESSION_EXPIRED_OK))

                router.setRoot(
                    RouterTransaction.with(
                        SignOutController()
                    )
                )
            }
        )
        return view
    }

    private companion object {
        const val ANALYTICS_SESSION_EXPIRED = "app:session_expired-error"
        const val ANALYTICS_SESSION_EXPIRED_OK = "cta.session_expired-ok"
    }
}
