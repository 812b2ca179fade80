/*
 * Renders a voice or video call invitation bubble and sends the user's join or reject choice as a
 * local broadcast. setMetadata chooses the text and button images from the call state, applies
 * colours and tints from resources, and wires both buttons. Join broadcasts the call link and
 * dialog id with join set to true, then switches the bubble to its active-call look after a delay.
 * Reject reads the current metadata again from CoBrowseManager and broadcasts an endCall or
 * declineCall action. The agent avatar comes from the applyChanges bundle, and setVisibility
 * collapses or restores the row height.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.Message;
import com.evdedex.infra.ui.view.adapter.viewholder.StartViewHolder;
import com.evdedex.infra.ui.view.utils.picasso.CircleTransform;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.infra.utils.PicassoUtils;
import com.evdedex.messaging.background.CoBrowseManager;
import com.evdedex.messaging.model.CoBrowseMetadata;

public class AmsCoBrowseViewHolder extends StartViewHolder {

    /**
     * Delay in milliseconds before onJoinClicked switches the bubble to the active-call look.
     */
    private static final int DELAY = 1000;
    public String mAgentNickName;
    public ImageView mAgentAvatar;
    private CardView mBubbleCard;
    private CardView mJoinBtnContainer;
    private ImageView mJoinBtn, mImageIcon;

    private CardView mRejectBtnContainer;

    private ImageView mRejectBtn;
    private TextView mCustomTextView;

    public AmsCoBrowseViewHolder(final View itemView) {
        super(itemView);
        mAgentAvatar = itemView.findViewById(R.id.lpui_agent_bubbleAvatar);
        mAgentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
        mJoinBtn = itemView.findViewById(R.id.btn_join);
        mRejectBtn = itemView.findViewById(R.id.btn_reject);
        mRejectBtnContainer = itemView.findViewById(R.id.btn_reject_container);
        mJoinBtnContainer = itemView.findViewById(R.id.btn_join_container);
        mCustomTextView = itemView.findViewById(R.id.message_text);
        mImageIcon = itemView.findViewById(R.id.image_icon);
        mBubbleCard = itemView.findViewById(R.id.cardview);
        applyColors();
    }

    @Override
    public void applyColors() {

    }

    @Override
    public void updateContentDescription() {
    }

    /**
     * Uses the system display metrics rather than the view's context. At density 2.0, dpToPx(200)
     * gives 400 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        return px;
    }

    /**
     * Called only after a join click. The join button gets the join image and is tinted unless the
     * resource flag asks for the original image.
     */
    private void updateActiveCallView(CoBrowseMetadata metadata) {

        mJoinBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_join_call_button_image));
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_accept_button_render_original_image))
            mJoinBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                    R.color.lp_voice_video_accept_button_tint));

        // With end_call_button_type at 0 the reject button keeps whatever image it already had;
        // only a non-zero type switches it to the end-call image.
        if (itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) != 0) {
            mRejectBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_end_call_button_image));
            if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_decline_button_render_original_image)) {
                mRejectBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                        R.color.lp_voice_video_decline_button_tint));
            }
        }
        setMessage(metadata.isVideoCall() ? getContext().getResources().getString(R.string.video_cobrowseActiveCallTooltip) : getContext().getResources().getString(R.string.voice_cobrowseActiveCallTooltip));
    }

    private void onJoinClicked(CoBrowseMetadata metadata, View view) {
        // The view update is queued on the join button with DELAY, while the broadcast below goes
        // out at once. Both use the metadata captured when setMetadata bound this listener.
        mJoinBtn.postDelayed(() -> updateActiveCallView(metadata), DELAY);
        Bundle bundle = new Bundle();
        bundle.putString("url", metadata.callLink);
        bundle.putString("dialogId", metadata.dialogId);
        // join=true marks this broadcast apart from the reject path, which sends join=false
        // together with an action string.
        bundle.putBoolean("join", true);
        LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_WEBVIEW", bundle);
    }

    private void setImage(String img) {
        // A null or empty URL shows the bundled avatar tinted with MULTIPLY.
        if (TextUtils.isEmpty(img)) {
            mAgentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            mAgentAvatar.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.agent_avatar_icon_color), PorterDuff.Mode.MULTIPLY);
        } else {

            // Removes current color filter
            mAgentAvatar.setColorFilter(null);

            // The bundled avatar is set first because noPlaceholder leaves the current drawable
            // showing while Picasso loads the circular image.
            mAgentAvatar.setImageResource(R.drawable.lp_messaging_ui_ic_agent_avatar);
            PicassoUtils.get(mAgentAvatar.getContext()).load(img).
                    noPlaceholder().
                    transform(new CircleTransform()).
                    into(mAgentAvatar);
        }
    }

    private void setMessage(String message) {
        mCustomTextView.setText(message);
    }

    @Override
    public void applyChanges(Bundle bundle, Message message) {
        super.applyChanges(bundle, message);
        // Only a non-null avatar extra changes the image; without it the current avatar stays.
        String agentAvatar = bundle.getString("EXTRA_AGENT_AVATAR", null);
        if (agentAvatar != null) {
            setAgentAvatar(agentAvatar);
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        // Colours are applied again on every bind, not only in the constructor.
        applyColors();
    }

    public void setAgentAvatar(String url) {
        setImage(url);
    }

    public void setAgentNickName(String agentNickName) {
        mAgentNickName = agentNickName;
    }

    public void setMetadata(CoBrowseMetadata metadata, String accountId) {
        // Card backgrounds and text colour are reset on every bind, whatever the call state.
        mJoinBtnContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                R.color.lp_voice_video_accept_button_background_color));
        mRejectBtnContainer.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                R.color.lp_voice_video_decline_button_background_color));
        mBubbleCard.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                R.color.lp_voice_video_invitation_bubble_background_color));
        mCustomTextView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                R.color.lp_voice_video_text_color));
        // Invite shows the decline and accept images with the invitation heading. Joinable shows
        // the active-call tooltip, and the reject image depends on end_call_button_type: 0 gives
        // decline, anything else gives end-call. When neither flag holds, the text and button
        // images are not changed here.
        if (metadata.isInvite()) {
            mRejectBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_decline_call_button_image));
            mJoinBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_accept_call_button_image));
            setMessage(metadata.isVideoCall() ? getContext().getResources().getString(R.string.video_cobrowseInvitationHeading) : getContext().getResources().getString(R.string.voice_cobrowseInvitationHeading));
        }
        else if (metadata.isJoinable()) {
            setMessage(metadata.isVideoCall() ? getContext().getResources().getString(R.string.video_cobrowseActiveCallTooltip) : getContext().getResources().getString(R.string.voice_cobrowseActiveCallTooltip));
            mJoinBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_join_call_button_image));
            if (itemView.getResources().getInteger(R.integer.lp_voice_video_end_call_button_type) == 0) {
                mRejectBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_decline_call_button_image));
            } else {
                mRejectBtn.setImageDrawable(itemView.getResources().getDrawable(R.drawable.lp_voice_video_end_call_button_image));
            }
        }
        mImageIcon.setImageDrawable(metadata.isVideoCall() ?
                itemView.getResources().getDrawable(R.drawable.lp_video_call_image_icon) :
                itemView.getResources().getDrawable(R.drawable.lp_voice_call_image_icon));
        // Each tint is applied only when its resource flag does not ask for the original image
        // rendering.
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_invite_icon_render_original_image))
            mImageIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lp_voice_video_invite_icon_tint));

        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_accept_button_render_original_image))
            mJoinBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                    R.color.lp_voice_video_accept_button_tint));
        if (!itemView.getResources().getBoolean(R.bool.lp_voice_video_decline_button_render_original_image))
            mRejectBtn.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                    R.color.lp_voice_video_decline_button_tint));

        // The listeners are replaced on each bind, so clicks always use the metadata and accountId
        // from the latest setMetadata call.
        mJoinBtn.setOnClickListener(view -> onJoinClicked(metadata, view));

        mRejectBtn.setOnClickListener(view -> sendEndOrDeclineCall(accountId, metadata, view));
    }

    public void setVisibility(boolean visible) {

        // itemView must already have layout params here; the height is written into them directly.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        // A hidden row gets height 0 so it takes no space. A visible row gets a fixed 200 dp, for
        // example 400 px at density 2.0.
        if (!visible)
            params.height = 0;
        else
            params.height = dpToPx(200);

        itemView.setLayoutParams(params);
    }

    /**
     * Looks up the latest metadata by account and dialog id, because the joined state may have
     * changed since binding. If the lookup returns null, nothing is broadcast.
     */
    private static void sendEndOrDeclineCall(String accountId, CoBrowseMetadata metadata, View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("join", false);
        CoBrowseMetadata newMetadata = CoBrowseManager.instance.getMetadata(accountId, metadata.dialogId);
        if (newMetadata != null) {
            bundle.putString("url", newMetadata.callLink);
            // Once the call is joined, a reject click ends the call instead of declining the
            // invitation.
            if (newMetadata.isJoined())
                bundle.putString("action", "endCall");
            else
                bundle.putString("action", "declineCall");
            bundle.putString("dialogId", newMetadata.dialogId);

            LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_WEBVIEW", bundle);
        }
    }
}
