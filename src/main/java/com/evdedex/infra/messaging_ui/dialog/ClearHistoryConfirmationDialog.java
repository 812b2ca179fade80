package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.MessagingFactory;

public class ClearHistoryConfirmationDialog extends DialogFragment {

    /**
     * Bundle key under which getInstance stores the target id and onCreateDialog reads it back.
     */
    public static final String TARGET_ID = "target_id";

    /**
     * The target id goes into fragment arguments rather than a field, so it is still there when
     * the framework recreates the dialog.
     */
    public static ClearHistoryConfirmationDialog getInstance(String targetId) {
        ClearHistoryConfirmationDialog frag = new ClearHistoryConfirmationDialog();

        Bundle args = new Bundle();
        args.putString(TARGET_ID,targetId);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String targetId = getArguments().getString(TARGET_ID);

        return new AlertDialog.Builder(getActivity(), R.style.LpAlertDialogCustom)
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_clear_history_dialog_message)
                .setPositiveButton(R.string.lp_clear_history_dialog_positive_button, (dialog, which) -> {
                    // Process messaging controller
                    MessagingFactory.getInstance().getController().clearHistory(targetId);
                })
                .setNegativeButton(R.string.lp_cancel, (dialog, which) -> {
                })

                .create();
    }
}
