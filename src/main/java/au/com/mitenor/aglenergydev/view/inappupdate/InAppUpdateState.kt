/*
 * Three states an in-app update can report: downloaded, installed, or none.
 */
package au.com.mitenor.aglenergydev.view.inappupdate

enum class InAppUpdateState {
    DOWNLOADED,
    INSTALLED,
    NONE
}
