/*
 * Holds a button's text, its style kind (only PRIMARY) and the Action it triggers.
 */
package au.com.mitenor.aglenergydev.data.entity.components.item

import au.com.mitenor.aglenergydev.data.entity.data.Action

data class ActionButton(
    val kind: Kind,
    val text: String,
    val action: Action,
) {
    enum class Kind {
        PRIMARY
    }
}
