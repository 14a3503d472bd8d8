package com.garrenix.falconi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrenix.falconi.R;

/**
 * Language chooser: English ("en") or Urdu ("ur"). The choice is stored under "language" in the
 * default preferences, where every screen reads it, then the activity is recreated so BaseActivity
 * applies the new locale.
 */
public class LocalizationDialog {
    Activity activity;
    DialogListener listener;

    public interface DialogListener {
        void dialogPositiveButtonListener(String language);
    }

    public LocalizationDialog(Activity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView english = dialog.findViewById(R.id.language_english);
        TextView urdu = dialog.findViewById(R.id.language_urdu);
        english.setOnClickListener(view -> choose(dialog, "en", english.getText().toString()));
        urdu.setOnClickListener(view -> choose(dialog, "ur", urdu.getText().toString()));
        dialog.show();
    }

    /**
     * The listener gets the language's name as shown in the dialog.
     */
    private void choose(Dialog dialog, String language, String name) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(SharedPreference.Companion.getKEY_LANGUAGE(), language)
                .commit();
        dialog.dismiss();
        if (listener != null) {
            listener.dialogPositiveButtonListener(name);
        }
        activity.recreate();
    }
}
