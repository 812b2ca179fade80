/*
 * Error emitted when preferences are read while notifications are off.
 */
package au.com.mitenor.aglenergydev.domain.notificationpreference.model

class NotificationDisabled : Exception()
