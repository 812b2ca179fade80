/*
 * Enumerates two messaging link kinds: disconnection service and financial support.
 */
package au.com.mitenor.aglenergydev.data.helpcentre.model

enum class MessagingLinkType {
    DISCONNECTION_SERVICE_MESSAGE,
    FINANCIAL_SUPPORT_MESSAGE
}
