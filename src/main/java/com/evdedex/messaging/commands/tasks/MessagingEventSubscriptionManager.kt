package com.evdedex.messaging.commands.tasks

import android.os.Bundle
import com.evdedex.infra.log.LPLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.requests.SubscribeMessagingEventsRequest

class MessagingEventSubscriptionManager {

    private val subscribedDialogs = HashMap<String, Boolean>() // conversation dialog -> flag if retrieve data have been initiate with server
    private val subscribedDialogUIUpdate = HashMap<String, Boolean>() // conversation dialog -> flag if ui should get update or not

    /*
        Add subscription and send the server new subscribe to listen.
        fromSeq: client consumer position or 0
     */
    fun addSubscription(controller: Messaging, brandID: String, conversationId: String, dialogId: String, fromSeq: Int = 0, updateUI: Boolean) {
        var fromSequence = fromSeq
        // A fromSeq of -1 is treated as 0, so the subscription starts from the beginning.
        if (fromSequence == -1) {
            fromSequence = 0
        }
        val sdkUrl = controller.mAccountsController.getConnectionUrl(brandID)
        // Without a connection URL no request is sent and no flags are recorded, so a later call
        // can still subscribe.
        if (sdkUrl == null) {
            LPLog.w("SubscriptionManager", "The brand (wih ID: $brandID) has no connection URL!")
            return
        }
        // Keyed only by dialogId: a second call for the same dialog sends nothing and keeps its
        // first updateUI flag.
        if (!subscribedDialogs.containsKey(dialogId)) {
            LPLog.w("SubscriptionManager", "Adding subscription for dialogId: $dialogId from seq: $fromSequence")
            subscribedDialogs[dialogId] = true
            subscribedDialogUIUpdate[dialogId] = updateUI
            val subscription = SubscribeMessagingEventsRequest(sdkUrl, conversationId, dialogId, fromSequence)
            SocketManager.getInstance().send(subscription)
        } else {
            LPLog.w("SubscriptionManager", "Already added subscription for dialogId: $dialogId Subscription already exists!")
        }
    }

    /**
     * Only the subscription flags are cleared; UI update flags in subscribedDialogUIUpdate
     * survive.
     */
    fun clearAllSubscriptions() {
        subscribedDialogs.clear()
    }

    /*
        @return true if the dialog was still waiting for its subscription event
     */
    fun onReceivedEvent(dialogId: String): Boolean {
        // Unknown dialogs count as not waiting, so no broadcast is sent for them.
        var isWaitingFlag = subscribedDialogs[dialogId]
        if (isWaitingFlag == null) {
            isWaitingFlag = false
        }
        if (isWaitingFlag) {
            LPLog.w("SubscriptionManager", "onReceivedEvent! sending intent notification received for dialogId: $dialogId")
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, true)
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + dialogId, bundle)
            // Flag goes false after the first event, so later events for the dialog return false
            // and send no further completion broadcast.
            subscribedDialogs[dialogId] = false
        }
        return isWaitingFlag
    }

    /**
     * Returns the stored flag once, then sets it to true, so every later call returns true;
     * unknown IDs return false on the first call.
     */
    fun shouldUpdateUI(conversationId: String): Boolean {
        val updateUI = subscribedDialogUIUpdate[conversationId]
        subscribedDialogUIUpdate[conversationId] = true // on each call, flag should be changed to true
        return updateUI ?: false
    }

    companion object {
        @JvmStatic
        val MESSAGE_EVENT_COMPLETED = "MESSAGE_EVENT_COMPLETED"
        @JvmStatic
        val SUCCESS = "TASK_SUCCESS"
        @JvmStatic
        val ERROR_MESSAGE = "TASK_ERROR_MESSAGE"

        /**
         * Failure broadcast uses the same action name as success, with SUCCESS set to false, so
         * one receiver handles both outcomes.
         */
        fun onError(conversationId: String) {
            // broadcast that the event did not complete successfully
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, false)
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + conversationId, bundle)
        }
    }
}
