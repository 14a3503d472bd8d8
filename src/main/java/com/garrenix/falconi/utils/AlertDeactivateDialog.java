/*
 * Builds a fresh Dialog on every showDialog call. The user's answer reaches the caller only
 * through the listener given to the constructor.
 */
package com.garrenix.falconi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.garrenix.falconi.R;

/**
 * Asks the user to confirm deactivating a car care service. Yes reports true to the listener, No
 * reports false; both close the dialog.
 */
public class AlertDeactivateDialog {
    private Activity activity;
    private AlertDeactivateDialogListener listener;

    public interface AlertDeactivateDialogListener {
        void onDialogAction(boolean agree);
    }

    public AlertDeactivateDialog(Activity activity, AlertDeactivateDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back and taps outside do nothing; the dialog closes only through its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_deactivate_dialog);
        // Set after setContentView so the window spans the screen width and wraps its content
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.yes_button).setOnClickListener(view -> {
            // The listener runs before dismiss, while the dialog is still on screen.
            listener.onDialogAction(true);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.no_button).setOnClickListener(view -> {
            listener.onDialogAction(false);
            dialog.dismiss();
        });

        dialog.show();
    }
}
