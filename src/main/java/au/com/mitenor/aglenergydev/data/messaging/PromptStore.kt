/*
 * Declares four read-write boolean flags that record which messaging prompts and screens have been
 * shown or used, and a clear operation.
 */
package au.com.mitenor.aglenergydev.data.messaging

private const val KEY_HAS_UNAUTHORIZED_DIALOG_SHOWN = "hasUnauthorizedDialogShown"
private const val HAS_USER_HAD_CONVERSATION = "hasUserHadConversation"
private const val HAS_USER_SEEN_MESSAGING_SCREEN = "hasUserSeenMessagingScreen"
private const val KEY_HAS_WELCOME_PAGE_SHOWN = "hasWelcomePageShown"

interface PromptStore {
    var hasUnauthorizedDialogShown: Boolean
    var hasUserHadConversation: Boolean
    var hasWelcomePageShown: Boolean
    var hasUserSeenMessagingScreen: Boolean
    fun clear()
}
