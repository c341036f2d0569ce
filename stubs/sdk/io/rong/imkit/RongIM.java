// Stand-in for the RongCloud IMKit SDK (not served by any registry): called members only, no network.
package io.rong.imkit;

import android.content.Context;

/**
 * Instant-messaging kit. No IM server is connected, so no conversation screen opens.
 */
public class RongIM {

    private static final RongIM instance = new RongIM();

    private RongIM() {
    }

    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
    }
}
