/*
 * Wraps the caller's UploadHelper.Callback in one that shows a non-cancelable ProgressDialog from
 * onStart, updates its count on progress and dismisses it before forwarding success or failure.
 * The returned helper does nothing until start() is called.
 */
package com.dalmelia.mzg.core.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an UploadHelper while a progress dialog shows how many files are done.
 */
public class UploadProgressHelper {

    public static UploadHelper upload(Context context, String path, UploadHelper.Callback callback) {
        // A single path becomes a one-element list, so the dialog reads 0/1.
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        return upload(context, paths, callback);
    }

    public static UploadHelper upload(final Context context, final List<String> paths, final UploadHelper.Callback callback) {
        return new UploadHelper(paths, new UploadHelper.Callback() {
            // Each upload call has its own dialog, so concurrent uploads never share one.
            private ProgressDialog dialog;

            @Override
            protected void onStart() {
                // A dialog needs an activity window; other contexts upload without one.
                if (context instanceof Activity) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                    dialog.setMessage("正在上传 0/" + paths.size());
                    dialog.show();
                }
            }

            @Override
            protected void onProgress(int total, int completeCount) {
                // Null when the context was not an Activity, and after dismiss.
                if (dialog != null) dialog.setMessage("正在上传 " + completeCount + "/" + total);
            }

            @Override
            protected void onSuccess(List<String> paths, List<String> keys) {
                // Dismissed before forwarding, so the caller's callback may open its own dialogs.
                dismiss();
                callback.onSuccess(paths, keys);
            }

            @Override
            public void onFailure(UploadCode code, List<String> paths, List<String> keys) {
                dismiss();
                callback.onFailure(code, paths, keys);
            }

            private void dismiss() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // Cleared so that a second finish callback does nothing to the dialog.
                dialog = null;
            }
        });
    }
}
