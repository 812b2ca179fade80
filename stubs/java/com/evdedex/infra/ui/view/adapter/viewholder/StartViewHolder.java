// Stand-in for the chat SDK's StartViewHolder (base of the incoming-bubble view holders): only the members the bundled SDK files call.
package com.evdedex.infra.ui.view.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.model.Message;

public abstract class StartViewHolder extends RecyclerView.ViewHolder {

    protected TextView mMessageTextView;
    protected TextView mTimestampTextView;
    protected String mTimestampAccessibilityString = "";

    public StartViewHolder(View itemView) {
        super(itemView);
        mMessageTextView = itemView.findViewById(R.id.message_text);
    }

    public abstract void applyColors();

    public abstract void updateContentDescription();

    public Context getContext() {
        return itemView.getContext();
    }

    public void setContentDescription(String contentDescription) {
        itemView.setContentDescription(contentDescription);
    }

    public void setMessageTextView(String text) {
        if (mMessageTextView != null) {
            mMessageTextView.setText(text);
        }
    }

    public void linkifyText(TextView textView) {
        if (textView != null) {
            Linkify.addLinks(textView, Linkify.ALL);
        }
    }

    public void applyChanges(Bundle bundle, Message message) {
        if (message != null) {
            setMessageTextView(message.getText());
        }
    }

    public void onBind() {
        updateContentDescription();
    }
}
