/*
 * Dialog fragment that shows a maintenance message passed in its arguments, with one button that
 * closes it.
 */
package com.garrenix.falconi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrenix.falconi.R;

public class MaintainanceDialogPopup extends DialogFragment {
    Context context;
    TextView maintainanceAlertText;
    TextView close_button;
    /**
     * Empty constructor for the framework when it re-creates the fragment. The message still comes
     * from the arguments, which the framework keeps across re-creation.
     */
    public MaintainanceDialogPopup() {
    }

    public MaintainanceDialogPopup(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set the title bar invisible
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // specify custom layout
        View view = inflater.inflate(R.layout.fragment_maintainance_dialog_popup, container, false);
        close_button = view.findViewById(R.id.no_button);
        maintainanceAlertText = view.findViewById(R.id.maintainanceAlertText);

        // The fragment must be given an arguments Bundle before it is shown, or getArguments
        // returns null here. A missing TICKER_TEXT key shows empty text.
        String ticker_text = getArguments().getString("TICKER_TEXT","");
        maintainanceAlertText.setText(ticker_text);

        close_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return view;
    }
}
