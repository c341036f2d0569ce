// Stand-in for the Umeng social share SDK (not served by any registry): called members only, no network.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Settings of a share service. No sign-in (SSO) service is reached, so no handler is registered
 * for any request code.
 */
public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
