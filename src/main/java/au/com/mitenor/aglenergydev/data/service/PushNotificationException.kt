/*
 * Exception for push notification failures; data class gives value-based equality on message.
 */
package au.com.mitenor.aglenergydev.data.service

internal data class PushNotificationException(
  override val message: String?,
) : Exception(message)
