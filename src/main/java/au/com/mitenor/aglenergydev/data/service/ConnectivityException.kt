package au.com.mitenor.aglenergydev.data.service

import java.io.IOException

/**
 * An IOException, so OkHttp callers treat a missing network like any other I/O failure.
 */
class ConnectivityException : IOException()
