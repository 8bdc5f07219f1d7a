package com.obvitia.base;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the home screen's fragments: baseActivity is the screen that they are attached to.
 */
public class BaseFragment extends Fragment {

    public BaseActivity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }
}
