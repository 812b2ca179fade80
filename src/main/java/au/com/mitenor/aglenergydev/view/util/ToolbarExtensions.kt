package au.com.mitenor.aglenergydev.view.util

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router

/**
 * Gives the toolbar a back button that pops [controller] from [childRouter], shown only when the
 * app's [navigationManager] has a screen to go back to; otherwise the navigation icon is removed.
 * A [navigationIcon] given replaces the one from the layout.
 */
fun Toolbar.setup(
    navigationManager: Router,
    childRouter: Router,
    controller: Controller,
    navigationIcon: Drawable? = null
) {
    // A backstack of one means the root screen, which has nothing to go back to.
    if (navigationManager.backstackSize > 1) {
        navigationIcon?.let { this.navigationIcon = it }
        setNavigationOnClickListener { childRouter.popController(controller) }
    } else {
        // A null icon removes the navigation button from the toolbar.
        this.navigationIcon = null
    }
}
