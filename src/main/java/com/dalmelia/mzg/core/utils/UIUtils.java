package com.dalmelia.mzg.core.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * UI helpers.
 */
public class UIUtils {

    /**
     * A cancelable spinner dialog for the given screen; callers set the message and show it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cancels the dialog, but a touch outside does not, so a stray tap cannot dismiss the
        // wait.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
