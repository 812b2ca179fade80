/*
 * Sends a broadcast that the server rejected the user's credentials; setPackage restricts delivery
 * to receivers in this app's own package.
 */
package au.com.mitenor.aglenergydev.data.auth

import android.content.Context
import android.content.Intent

class UserUnauthorisedBroadcaster(val context: Context) {

    companion object {
        const val USER_UNAUTHORISED_ACTION: String = "agl.digital.mobile.action.USER_UNAUTHORISED"
    }

    fun broadcast() = with(Intent(USER_UNAUTHORISED_ACTION)) {
        setPackage(context.packageName)
        context.sendBroadcast(this)
    }
}
