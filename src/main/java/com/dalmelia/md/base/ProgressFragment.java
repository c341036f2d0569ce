/*
 * Fragment base that shows and hides one progress dialog built on the host activity, with the
 * fragment acting as the dialog's cancel listener.
 */
package com.dalmelia.md.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dalmelia.base.BaseFragment;
import com.dalmelia.mzg.core.old.base.model.ModelProgressDelegate;
import com.dalmelia.mzg.core.utils.UIUtils;

/**
 * 带等待弹出框的fragment
 *
 */
public abstract class ProgressFragment extends BaseFragment implements
        ModelProgressDelegate, DialogInterface.OnCancelListener {

    private ProgressDialog progressDialog;

    @Override
    public void showProgressBar(String tips) {
        if (progressDialog == null) {
            // Built on the activity attached at the time of the first call, then reused.
            progressDialog = UIUtils.createProgressDialog(getActivity());
            progressDialog.setOnCancelListener(this);
        }
        try {
            // While the dialog is showing, later calls leave its message unchanged.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(tips);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissProgressBar() {
        // Has no effect if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
