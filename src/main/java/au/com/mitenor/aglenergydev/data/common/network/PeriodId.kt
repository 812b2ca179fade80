/*
 * Reads the "period" query parameter from a Uri and returns null when it is absent.
 */
package au.com.mitenor.aglenergydev.data.common.network

import android.net.Uri

fun periodId(url: Uri): String? = url.getQueryParameter("period")
