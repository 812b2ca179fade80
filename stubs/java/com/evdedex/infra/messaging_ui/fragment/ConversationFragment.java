// Stand-in for the messaging SDK's ConversationFragment (not served here; its server can't be had): a plain screen showing the conversation's welcome message, its quick replies as buttons (a tap sends that reply as the customer's message), its attach control (lpui_attach_file: opens the system's picker for a picture; nothing is sent), and a line when the conversation is resolved; no chat server answers. As the SDK does, it says it is connected once it shows (LP_ON_CONNECTION_CHANGED_INTENT_ACTION) and that the conversation started with its first message (LP_ON_CONVERSATION_STARTED_INTENT_ACTION).
package com.evdedex.infra.messaging_ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.api.EvdeDexIntents;
import com.evdedex.infra.messaging_ui.R;

import java.util.ArrayList;

public class ConversationFragment extends Fragment {

    private static final String KEY_LINES = "lines";
    private static final String KEY_REPLIES = "replies";
    private static final String CONNECTION_CHANGED = "LP_ON_CONNECTION_CHANGED_INTENT_ACTION";
    private static final String CONVERSATION_STARTED = "LP_ON_CONVERSATION_STARTED_INTENT_ACTION";

    private TextView conversation;
    private boolean started;

    public ConversationFragment() {
    }

    /** A conversation opening with these lines (the welcome message) and quick replies. */
    public static ConversationFragment opening(String lines, ArrayList<String> replies) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LINES, lines);
        args.putStringArrayList(KEY_REPLIES, replies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout screen = new LinearLayout(inflater.getContext());
        screen.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        screen.setPadding(padding, padding, padding, padding);
        conversation = new TextView(inflater.getContext());
        conversation.setText(getArguments() == null ? "" : getArguments().getString(KEY_LINES, ""));
        screen.addView(conversation);
        LinearLayout quickReplies = new LinearLayout(inflater.getContext());
        ArrayList<String> replies = getArguments() == null ? null : getArguments().getStringArrayList(KEY_REPLIES);
        for (String reply : replies == null ? new ArrayList<String>() : replies) {
            Button button = new Button(inflater.getContext());
            button.setText(reply);
            button.setOnClickListener(v -> {
                quickReplies.setVisibility(View.GONE);
                send(reply);
            });
            quickReplies.addView(button);
        }
        screen.addView(quickReplies);
        Button attach = new Button(inflater.getContext());
        attach.setId(R.id.lpui_attach_file);
        attach.setText("Attach");
        attach.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")));
        screen.addView(attach);
        return screen;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        broadcast(new Intent(CONNECTION_CHANGED).putExtra(EvdeDexIntents.EXTRA_CONNECTED, true));
    }

    /** The customer's message: a line in the conversation; the first one starts the conversation. */
    private void send(String message) {
        addLine("You: " + message);
        if (!started) {
            started = true;
            broadcast(new Intent(CONVERSATION_STARTED));
        }
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(requireContext().getApplicationContext()).sendBroadcast(intent);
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
