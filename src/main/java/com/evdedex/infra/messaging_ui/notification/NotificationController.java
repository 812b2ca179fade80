package com.evdedex.infra.messaging_ui.notification;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.Clearable;
import com.evdedex.infra.handler.NotificationHandler;
import com.evdedex.infra.log.LPLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum that handles the push messages received.
 */
public enum NotificationController implements Clearable {
    /**
     * The single enum constant makes this a process-wide singleton, so every caller shares the
     * same maps.
     */
    instance;

    private final static String TAG = NotificationController.class.getSimpleName();
    public final static String ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION = "ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION";
    public final static String ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA = "ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA";
    /**
     * Unread count per brand id; a brand with no entry counts as zero.
     */
    private Map<String, Integer> mUnreadMessagesCounter;
    /**
     * Push messages per brand id in arrival order; the last entry supplies the notification text.
     */
    private Map<String, List<PushMessage>> mPushMessages;

    {
        mUnreadMessagesCounter = new HashMap<>();
        mPushMessages = new HashMap<>();
    }

    NotificationController() {

    }

    /**
     * Add the message received to the list of messages.
     *
     * @param brandId     - the brandId of the messages received.
     * @param pushMessage - the message to add.
     */
    private void addMessageToList(String brandId, PushMessage pushMessage) {
        List<PushMessage> messagesList = mPushMessages.get(brandId);
        // The list for a brand is created on its first message.
        if (messagesList == null) {
            messagesList = new ArrayList<>();
            mPushMessages.put(brandId, messagesList);
        }
        messagesList.add(pushMessage);
    }

    /**
     * Set the unread counter for this brandId.
     *
     * @param brandId     - the brandId of the messages received.
     * @param pushMessage - the message to add.
     * @return the current number of unread messages for this brandId
     */
    private int addToUnreadCounters(String brandId, PushMessage pushMessage) {
        int currentCounterValue;
        // A counter of -1 means the push carried none. The fallback then adds one to the stored
        // count, so 2 becomes 3 and a brand with no entry becomes 1. Any other value replaces the
        // stored count, even if it is lower.
        if (pushMessage.getCurrentUnreadMessagesCounter() == -1) {
            // no counter in the push message, use fallback
            LPLog.INSTANCE.d(TAG, "No unread messages badge counter in push messages. using fallback.");
            currentCounterValue = 0;
            if (mUnreadMessagesCounter.containsKey(brandId)) {
                currentCounterValue = mUnreadMessagesCounter.get(brandId);
            }
            currentCounterValue++;
        } else {
            // the push message carries the counter
            LPLog.INSTANCE.d(TAG, "Got unread messages badge counter in push messages. Using it!");
            currentCounterValue = pushMessage.getCurrentUnreadMessagesCounter();
        }

        // Stored in both cases, so later pushes without a counter count up from the last known
        // value.
        mUnreadMessagesCounter.put(brandId, currentCounterValue);
        LPLog.INSTANCE.d(TAG, "Unread messages badge counter: " + currentCounterValue);
        return currentCounterValue;
    }

    /**
     * Send update intent to the number of unread messages.
     *
     * @param context               - the context for the application.
     * @param numOfUnreadMessages   - the current number of unread messages.
     */
    private void sendUpdateIntent(Context context, int numOfUnreadMessages) {
        // The broadcast carries only the count and no brand id, so receivers see the number for
        // whichever brand was updated last.
        Intent updateIntent = new Intent(ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION);
        updateIntent.putExtra(ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_EXTRA, numOfUnreadMessages);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Show / update notification.
     *
     * @param context             - the context for the application.
     * @param brandId             - the brandId of the messages received.
     * @param showNotification    - flag to decide if to show to the user the notification to the screen. true/false.
     * @param numOfUnreadMessages - the number of unread messages to show on notification.
     * @param iconResourceId      - notification icon id
     */
    private void showNotification(Context context, String brandId, boolean showNotification, int numOfUnreadMessages, int iconResourceId) {
        List<PushMessage> messagesList = mPushMessages.get(brandId);
        // Nothing is shown when the flag is off or the brand has no stored messages.
        if (showNotification && messagesList != null && !messagesList.isEmpty()) {
            PushMessage lastMessage = messagesList.get(messagesList.size() - 1);
            // The header is the sender of the newest message.
            String header = lastMessage.getFrom();
            String message;
            // Above one unread message the text is the count plus a localized suffix, e.g. 4 gives
            // "4 " followed by that string; otherwise it is the newest message itself.
            if (numOfUnreadMessages > 1) {
                message = numOfUnreadMessages + " " + context.getString(R.string.lp_new_messages);
            } else {
                message = lastMessage.getMessage();
            }
            new NotificationHandler(context, header, message).setIconResourceId(iconResourceId).showNotification();
        }
    }

    /**
     * Adds the message to the list and save the messages number unread. If showNotification also display notification to the UI.
     *
     * @param context          - the context for the application.
     * @param brandId          - the brandId of the messages received.
     * @param pushMessage      - the message to add.
     * @param showNotification - flag to decide if to show to the user the notification to the screen. true/false.
     * @param iconResourceId   - notification icon id
     */
    public void addMessageAndDisplayNotification(Context context, String brandId, PushMessage pushMessage, boolean showNotification, int iconResourceId) {

        LPLog.INSTANCE.d(TAG, "addMessageAndDisplayNotification " + LPLog.INSTANCE.mask(pushMessage));
        // Counters are updated before the broadcast and the notification, so both use the new
        // count.
        int numOfUnreadMessages = addMessageToCounter(brandId, pushMessage);
        sendUpdateIntent(context, numOfUnreadMessages);

        LPLog.INSTANCE.d(TAG, "addMessage after formatting: " + LPLog.INSTANCE.mask(pushMessage));

        showNotification(context, brandId, showNotification, numOfUnreadMessages, iconResourceId);
    }

    /**
     * Adds the message to the list and increase the messages number unread.
     *
     * @param brandId     - the brandId of the messages received.
     * @param pushMessage - the message to add.
     */
    public int addMessageToCounter(String brandId, PushMessage pushMessage) {
        addMessageToList(brandId, pushMessage);

        return addToUnreadCounters(brandId, pushMessage);
    }

    /**
     * Clear all messages for all brands.
     */
    @Override
    public void clear() {
        // Clears stored state only; unlike clearMessagesForBrand, it sends no broadcast and hides
        // no notification.
        LPLog.INSTANCE.d(TAG, "Clearing all data");
        mPushMessages.clear();
        mUnreadMessagesCounter.clear();
    }

    /**
     * Clears all the notification for this brandId and cancel notification for this brandId
     *
     * @param context - the context for the application.
     * @param brandId - the brandId of the messages received.
     */
    public void clearMessagesForBrand(Context context, String brandId) {
        LPLog.INSTANCE.i(TAG, "Clearing notification messages for brand " + brandId);

        //Remove messages
        mPushMessages.remove(brandId);
        mUnreadMessagesCounter.remove(brandId);

        // Broadcasts 0 even when other brands still hold unread counts.
        sendUpdateIntent(context, 0);

        NotificationHandler.hideNotification(context, brandId);
    }

    /**
     * Returns zero for a brand with no stored count, including after clear or
     * clearMessagesForBrand.
     */
    public int getNumUnreadMessages(String brandId) {
        if (mUnreadMessagesCounter.containsKey(brandId)) {
            return mUnreadMessagesCounter.get(brandId);
        }

        return 0;
    }
}
