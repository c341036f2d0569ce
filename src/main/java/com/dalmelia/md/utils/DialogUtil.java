/*
 * Builds two-button message dialogs through AlertDialog.Builder. The four-listener-free overload
 * supplies a default listener that just dismisses the dialog and hands off to the full overload.
 * That overload wires labels and listeners into the builder and returns the created dialog.
 */
package com.dalmelia.md.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static AlertDialog getAlertDialog(Context context, String meg, String posButton, String negButton, DialogInterface.OnClickListener negClickListener) {
        // The anonymous listener only closes the dialog, so pressing that button has no other
        // effect.
        return getAlertDialog(context, meg, posButton, negButton, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, negClickListener);
    }

    public static AlertDialog getAlertDialog(Context context, String meg, String posButton, String negButton,
                                             DialogInterface.OnClickListener posClickListener,
                                             DialogInterface.OnClickListener negClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // create() builds the dialog without displaying it, so callers still have to call show()
        // on the result.
        return builder
                .setMessage(meg)
                .setNegativeButton(posButton, posClickListener)
                .setPositiveButton(negButton, negClickListener)
                .create();
    }
}
