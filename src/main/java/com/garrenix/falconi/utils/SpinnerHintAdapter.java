package com.garrenix.falconi.utils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * String spinner adapter whose last item is a hint. The hint is left out of the count, so it is
 * never offered in the dropdown, but selecting position count() still shows it in the closed
 * spinner.
 */
public class SpinnerHintAdapter extends ArrayAdapter<String> {

    public SpinnerHintAdapter(Activity activity, int resource, ArrayList<String> items) {
        super(activity, resource, items);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
