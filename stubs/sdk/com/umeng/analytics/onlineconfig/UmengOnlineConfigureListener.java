// Stand-in for the Umeng analytics SDK's online-config listener (not served by any registry): called members only.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Told when online parameters arrive.
 */
public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
