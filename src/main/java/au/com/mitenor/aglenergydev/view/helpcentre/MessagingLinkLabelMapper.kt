/*
 * Maps each messaging link type to the string resource ID of its title. The when has no else
 * branch, so a new type without its own branch will not compile.
 */
package au.com.mitenor.aglenergydev.view.helpcentre

import androidx.annotation.StringRes
import au.com.mitenor.aglenergydev.R
import au.com.mitenor.aglenergydev.data.helpcentre.model.MessagingLinkType

object MessagingLinkLabelMapper {

    @StringRes
    fun map(messagingLinkType: MessagingLinkType): Int = when (messagingLinkType) {
        MessagingLinkType.DISCONNECTION_SERVICE_MESSAGE -> R.string.help_centre_messaging_link_disconnection_title
        MessagingLinkType.FINANCIAL_SUPPORT_MESSAGE -> R.string.help_centre_messaging_link_financial_support_title
    }
}
