// Stand-in for the Umeng social share SDK (not served by any registry): called members only, no network.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Share content for WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
