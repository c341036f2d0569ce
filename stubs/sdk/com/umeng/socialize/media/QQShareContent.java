// Stand-in for the Umeng social share SDK (not served by any registry): called members only, no network.
package com.umeng.socialize.media;

/**
 * Share content for QQ.
 */
public class QQShareContent extends BaseShareContent {
}
