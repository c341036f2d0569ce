// Stand-in for the Getui push SDK (not served by any registry): called members only, no network.
package com.igexin.sdk;

import android.content.Context;

/**
 * Push service entry point. No push service is started or reached, so no client id is
 * registered and no message arrives.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public void bindAlias(Context context, String alias) {
    }

    public void unBindAlias(Context context, String alias) {
    }
}
