// Stand-in for the Umeng social share SDK (not served by any registry): called members only, no network.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Share service of one descriptor. No social platform is reached: a posted share is reported to
 * its listener as started and completed (200), as the platform answers a share it accepted, and
 * nothing leaves the device.
 */
public class UMSocialService {

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Sets the content the next share to the content's platform carries. Nothing is sent, so it is
     * not kept.
     */
    public void setShareMedia(BaseShareContent content) {
    }

    /**
     * Both callbacks run on the calling thread before postShare returns; the SDK reports
     * completion only later.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, 200, entity);
        }
    }

    /**
     * Would open the SDK's panel of share targets; the stand-in has no panel and shares nothing.
     */
    public void openShare(Activity activity, boolean forceShowPanel) {
    }
}
