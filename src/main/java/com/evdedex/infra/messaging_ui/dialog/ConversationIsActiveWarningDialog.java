package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.R;

public class ConversationIsActiveWarningDialog extends DialogFragment {

    /**
     * An empty arguments bundle, since this dialog takes no parameters.
     */
    public static ConversationIsActiveWarningDialog getInstance() {
        ConversationIsActiveWarningDialog frag = new ConversationIsActiveWarningDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the clear-history title with a message to end the conversation first; OK only
        // closes the dialog.
        return new AlertDialog.Builder(getActivity(), R.style.LpAlertDialogCustom)
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_end_conversation_first)
                .setPositiveButton(R.string.lp_ok, (dialog, which) -> {
                })
                .create();
    }
}
