/*
 * Lifecycle hooks for binding a presenter to a view and releasing it; both default to no-ops.
 */
package au.com.mitenor.aglenergydev.view

@SuppressWarnings(
    "KDocStyle",
    "NewLineAtEndOfFile"
)
interface LifecyclePresenter<V> {
    fun onAttach(view: V) {}

    fun onDetach() {}
}
