/*
 * Wraps only a kind: navigate, navigate externally, refresh or dismiss.
 */
package au.com.mitenor.aglenergydev.data.entity.data

data class Action(
    val kind: Kind
) {
    enum class Kind {
        NAVIGATE, NAVIGATE_EXTERNAL, REFRESH, DISMISS
    }
}
