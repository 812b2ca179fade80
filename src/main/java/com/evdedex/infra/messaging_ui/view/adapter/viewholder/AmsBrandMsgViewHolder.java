/*
 * Renders a brand-side chat message bubble. The constructor finds the avatar view and applies the
 * brand colour resources to the message and timestamp views. setMessageText fills the bubble and
 * can make its links tappable. updateContentDescription builds one spoken label from the message
 * text and timestamp.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;
import com.evdedex.infra.ui.view.resources.ResourceHelper;

public class AmsBrandMsgViewHolder extends StartViewHolder {

    private ImageView mAgentAvatar;

    public AmsBrandMsgViewHolder(View itemView) {
        super(itemView);
        // The avatar must be looked up before applyColors runs, because applyColors sets the
        // avatar's image.
        mAgentAvatar = (ImageView) itemView.findViewById(R.id.lpui_brand_bubbleAvatar);

        applyColors();
    }

    @Override
    public void applyColors() {
        ResourceHelper.updateBackgroundStrokeColor(mMessageTextView, R.color.brand_bubble_stroke_color, R.dimen.brand_bubble_stroke_width);
        ResourceHelper.updateBackgroundSolidColor(mMessageTextView, R.color.brand_bubble_background_color);
        ResourceHelper.updateTextColor(mMessageTextView, R.color.brand_bubble_message_text_color);
        ResourceHelper.updateTextColor(mTimestampTextView, R.color.brand_bubble_timestamp_text_color);
        ResourceHelper.updateTextColorLink(mMessageTextView, R.color.brand_bubble_message_link_text_color);

        // The avatar is always this fixed brand logo resource; no image URL is loaded for brand
        // messages.
        mAgentAvatar.setImageResource(R.drawable.lp_messaging_ui_brand_logo);
    }

    @Override
    public void updateContentDescription() {
        final Context context = getContext();
        // Without a context the strings cannot be resolved, so the content description is left as
        // it was.
        if (context != null) {
            String accessibilityAgent = context.getResources().getString(R.string.lp_accessibility_agent);
            String accessibilityReceived = context.getResources().getString(R.string.lp_accessibility_received);
            StringBuilder timestampDescBuilder = new StringBuilder();
            // With agent label A, message text Hi, received label R and timestamp string T, the
            // result is "A: Hi, R T".
            timestampDescBuilder.append(accessibilityAgent)
                    .append(": ")
                    .append(mMessageTextView.getText().toString())
                    .append(", ")
                    .append(accessibilityReceived)
                    .append(" ").append(mTimestampAccessibilityString);
            setContentDescription(timestampDescBuilder.toString());
        }
    }

    public void setMessageText(final String messageText, boolean shouldMakeLinksClickable) {
        // The clickable flag is set in both branches, and the movement method is set only when
        // links should respond to taps.
        mMessageTextView.setLinksClickable(shouldMakeLinksClickable);
        if (shouldMakeLinksClickable) {
            mMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is set before linkifyText so that links are found in the new message rather
            // than the old one.
            setMessageTextView(messageText);
            linkifyText(mMessageTextView);
        } else {
            setMessageTextView(messageText);
        }
    }
}
