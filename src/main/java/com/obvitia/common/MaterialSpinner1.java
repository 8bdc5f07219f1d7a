package com.obvitia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The country-code picker of the sign-up screen.
 */
public class MaterialSpinner1 extends Spinner {

    public MaterialSpinner1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
