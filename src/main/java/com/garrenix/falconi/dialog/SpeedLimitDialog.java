/*
 * Shows a speed-limit notice that cannot be cancelled and reports the single submit tap back to
 * the caller through SpeedLimitDialogInterface. Each showDialog call builds a new Dialog on the
 * activity given to the constructor.
 */
package com.garrenix.falconi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garrenix.falconi.R;

public class SpeedLimitDialog {
    private Activity activity;
    private SpeedLimitDialogInterface dialogInterface;
    /**
     * This field is package-private and is reassigned on every showDialog call, so it points at
     * the button of the most recently built dialog.
     */
    TextView submit;

    public SpeedLimitDialog(Activity activity, SpeedLimitDialogInterface dialogInterface) {
        this.activity = activity;
        this.dialogInterface = dialogInterface;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.speed_limit_dialog);
        // The window takes the full screen width, and its height follows the inflated layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        submit = dialog.findViewById(R.id.submit_id);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss. The string passed is a fixed label, not user
                // input.
                dialogInterface.onDialogAction("Submit Btn Pressed");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface SpeedLimitDialogInterface {
        void onDialogAction(String continueText);
    }

}
