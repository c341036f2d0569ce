// Stand-in for the Umeng social share SDK (not served by any registry): called members only, no network.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Single sign-on handler of one platform; receives the result of its sign-in screen.
 */
public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
