/*
 * Shows one notification's title and text in a non-cancellable dialog and tells the caller when it
 * is closed.
 */
package com.garrenix.falconi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrenix.falconi.NotificationModel;
import com.garrenix.falconi.R;

public class NotificationViewDetailDialog {

    private Activity activity;
    private NotificationViewDetailDialogInterface dialogInterface;

    public NotificationViewDetailDialog(Activity activity, NotificationViewDetailDialogInterface dialogInterface) {
        this.activity = activity;
        this.dialogInterface = dialogInterface;
    }

    public void showDialog(NotificationModel notification) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_notification_detail);

        // The title and the text go into the views with ids submit and logout_confirmation of this
        // layout.
        TextView lblAlertTitle = dialog.findViewById(R.id.submit);
        lblAlertTitle.setText(notification.getAlertTitle());
        TextView lblAlertText = dialog.findViewById(R.id.logout_confirmation);
        lblAlertText.setText(notification.getAlertText());

        // The close button is the only way out of the dialog. It dismisses first and then always
        // reports true, so dialogInterface must not be null.
        dialog.findViewById(R.id.no_button).setOnClickListener(view -> {
            dialog.dismiss();
            dialogInterface.onDialogAction(true);
        });

        dialog.show();
    }

    public interface NotificationViewDetailDialogInterface {
        void onDialogAction(boolean logout);
    }
}
