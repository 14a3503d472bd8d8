package com.garrenix.falconi;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's map fragments.
 */
public class BaseFragment extends Fragment {
}
