/*
 * Shows a short toast with a fixed text for each broadcast it receives; the intent's contents are
 * not read.
 */
package com.dalmelia.md.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "ahahahha", Toast.LENGTH_SHORT).show();

    }
}
