/*
 * Serves as the base screen: every subclass is its own click listener and shares one lazily built
 * progress dialog. startProgressDialog and stopProgressDialog are used in pairs around server
 * requests.
 */
package com.obvitia.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

/**
 * Base of every screen: a click listener for its views, and one progress dialog.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
    }

    /**
     * The dialog is built once and then reused. Because it cannot be cancelled, it stays up until
     * stopProgressDialog runs.
     */
    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void stopProgressDialog() {
        // Nothing happens if the dialog was never built or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
