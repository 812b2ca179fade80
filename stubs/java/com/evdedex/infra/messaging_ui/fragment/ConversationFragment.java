// Stand-in for the messaging SDK's ConversationFragment (not served here; its server can't be had): a plain screen showing the conversation's welcome message and quick replies, and a line when the conversation is resolved; no chat server answers.
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ConversationFragment extends Fragment {

    private static final String KEY_LINES = "lines";

    private TextView conversation;

    public ConversationFragment() {
    }

    /** A conversation opening with these lines (the welcome message and its quick replies). */
    public static ConversationFragment opening(String lines) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LINES, lines);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversation = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        conversation.setPadding(padding, padding, padding, padding);
        conversation.setText(getArguments() == null ? "" : getArguments().getString(KEY_LINES, ""));
        return conversation;
    }

    /** A line the SDK adds to the conversation, e.g. that it was resolved. */
    public void addLine(String line) {
        if (conversation != null) {
            conversation.append((conversation.length() > 0 ? "\n" : "") + line);
        }
    }

    /** Nothing inside the fragment handles back, so the host does. */
    public boolean onBackPressed() {
        return false;
    }
}
