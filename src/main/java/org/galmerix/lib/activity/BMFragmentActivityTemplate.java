package org.galmerix.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/** FragmentActivity holding one process (wait) dialog for its subclasses. */
public class BMFragmentActivityTemplate extends FragmentActivity {
    private ProgressDialog processDialog;

    public void showProcessDialog() {
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        processDialog.show();
    }

    public void dismissProcessDialog() {
        if (processDialog != null) processDialog.dismiss();
    }

    /** Ends the wait shown while content loads. */
    public void dismissLoading() {
        dismissProcessDialog();
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
