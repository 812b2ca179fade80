package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evdedex.infra.messaging_ui.R;

public class NewUserDialog extends DialogFragment {

    /**
     * Unlike the other dialogs, this one extends the androidx DialogFragment and sets no
     * arguments.
     */
    public static NewUserDialog getInstance() {
        return new NewUserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the default dialog theme; the positive button only closes it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_new_unauth_user_dialog_title)
                .setMessage(R.string.lp_new_unauth_user_dialog_message)
                .setPositiveButton(R.string.lp_new_unauth_user_dialog_positive_button, (dialog, which) -> {
                })
                .create();
    }
}
