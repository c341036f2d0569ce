// Stand-in for the Umeng update SDK (not served by any registry): called members only, no network.
package com.umeng.update;

import android.content.Context;

/**
 * App update check. No update server is asked, so no update is ever offered.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
