/*
 * Throwable with no message or cause, signalling a current usage failure.
 */
package au.com.mitenor.aglenergydev.view.usage

class CurrentUsageErrorException : Throwable(null, null)
