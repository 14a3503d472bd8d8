/*
 * Shows a confirmation dialog that cannot be cancelled, displays a vehicle label and a note, and
 * either reports a continue tap to the caller or just closes. The class extends DialogFragment,
 * but showDialog builds and shows a plain Dialog on the activity passed to the constructor. The
 * fragment is never shown, so its own lifecycle plays no part in the display.
 */
package com.garrenix.falconi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrenix.falconi.Global;
import com.garrenix.falconi.R;

public class UnconfigureVehicleDialog extends DialogFragment{
    Global globalvars;
    Context context;
    private Activity activity;
    private UnconfigureVehicleDialogInterface dialogInterface;
    TextView vehicle_id;
    TextView noteTxt;
    TextView no_button;


    public UnconfigureVehicleDialog(Activity activity,UnconfigureVehicleDialogInterface dialogInterface)
    {
        this.activity = activity;
        this.dialogInterface = dialogInterface;
    }

    public void showDialog(String vehicle, String note)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.unconfigure_vehicle_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.configure_button).setOnClickListener(view -> {
            // The callback fires before dismiss and carries a fixed label string. The caller is
            // notified only on continue.
            dialogInterface.onContinueClicked("onContinueClicked");
            dialog.dismiss();
        });
        Log.d("VEHICLES",vehicle);

        vehicle_id = dialog.findViewById(R.id.vehicle_id);
        // The vehicle and note strings are shown exactly as passed, with no formatting.
        vehicle_id.setText(vehicle);

        noteTxt = dialog.findViewById(R.id.noteTxt);
        noteTxt.setText(note);

        // Declining only closes the dialog and never calls dialogInterface, so the caller gets no
        // callback for a refusal.
        dialog.findViewById(R.id.no_button).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    public interface UnconfigureVehicleDialogInterface
    {
        void onContinueClicked(String continueText);
    }
}
