package au.com.mitenor.aglenergydev.view.quicktour

import au.com.mitenor.aglenergydev.view.util.Equatable

/**
 * An item for a [QuickTourPagerAdapter].
 *
 * @property title The title string resource ID for the quick tour page
 * @property description The description string resource ID for the quick tour page
 * @property animation The animation resource ID for the quick tour page
 *
 */
sealed class QuickTourItem : Equatable {
    /**
     * Resource IDs, not literal values; the adapter passes them straight to setText and
     * setAnimation.
     */
    abstract val title: Int
    abstract val description: Int
    abstract val animation: Int

    /**
     * A simple quick tour item without an action button.
     *
     */
    data class Simple(
        override val title: Int,
        override val description: Int,
        override val animation: Int
    ) : QuickTourItem()

    /**
     * A quick tour item that shows an action button.
     *
     * @property actionText The action button string resource ID
     * @property onActionSelected A callback function that is triggered by the action button
     */
    data class Actionable(
        override val title: Int,
        override val description: Int,
        override val animation: Int,
        val actionText: Int,
        val onActionSelected: () -> Unit
    ) : QuickTourItem()
}
