package com.zenvorix.getuilib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the GeTui push broadcasts and relays a message payload or the client id to the
 * callback set on the shared instance. The broadcast carries the command under "action"
 * (10001 a message with its bytes under "payload", 10002 the client id under "clientid").
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    private static final int GET_MSG_DATA = 10001;
    private static final int GET_CLIENTID = 10002;

    private static GeTuiPushReceiver instance;
    /**
     * Static, because the system makes a new receiver object for each broadcast.
     */
    private static GeTuiCallback callback;

    /**
     * Created lazily. The lock keeps two threads from making two instances. The system still
     * creates its own receiver objects for broadcasts.
     */
    public static synchronized GeTuiPushReceiver getInstance() {
        if (instance == null) {
            instance = new GeTuiPushReceiver();
        }
        return instance;
    }

    public void setCallback(GeTuiCallback callback) {
        // Writes the static field, so the callback set through getInstance also reaches the
        // objects the system creates.
        GeTuiPushReceiver.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts that arrive before a callback is set are dropped.
        if (bundle == null || callback == null) {
            return;
        }
        // A missing "action" reads as 0, which matches no case and is ignored.
        switch (bundle.getInt("action")) {
            case GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    callback.onReceiveMsg(new String(payload));
                }
                break;
            case GET_CLIENTID:
                // The client id may be null if the broadcast lacks "clientid".
                callback.onRegisterSuccess(bundle.getString("clientid"));
                break;
        }
    }
}
