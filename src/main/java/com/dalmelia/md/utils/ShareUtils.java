package com.dalmelia.md.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalmelia.md.ui.ShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares ShareParams (title, text, link, image) to WeChat, Moments, QQ, QZone and Weibo through the
 * social share service, and by SMS through the phone's messaging app. init must run first in the
 * sharing activity; mController then also serves that activity's sign-in results.
 */
public class ShareUtils {

    /**
     * Public so the sharing activity can hand its sign-in results to the same controller.
     */
    public static UMSocialService mController;
    /**
     * Set by init. Every share and the SMS intent start from this activity.
     */
    private static Activity activity;

    /**
     * Result of a share; a share without a callback reports to no one.
     */
    public interface ShareCallBack {
        void onSuccess();

        void onFailed();
    }

    public static void init(Activity activity) {
        ShareUtils.activity = activity;
        // The same descriptor is passed on every init.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public static void shareToWeixin(ShareActivity.ShareParams params) {
        shareToWeixin(params, null);
    }

    public static void shareToWeixin(ShareActivity.ShareParams params, ShareCallBack callBack) {
        share(new WeiXinShareContent(), SHARE_MEDIA.WEIXIN, params, callBack);
    }

    public static void shareToCircle(ShareActivity.ShareParams params) {
        shareToCircle(params, null);
    }

    public static void shareToCircle(ShareActivity.ShareParams params, ShareCallBack callBack) {
        share(new CircleShareContent(), SHARE_MEDIA.WEIXIN_CIRCLE, params, callBack);
    }

    public static void shareToQQ(ShareActivity.ShareParams params) {
        shareToQQ(params, null);
    }

    public static void shareToQQ(ShareActivity.ShareParams params, ShareCallBack callBack) {
        share(new QQShareContent(), SHARE_MEDIA.QQ, params, callBack);
    }

    public static void shareToQZone(ShareActivity.ShareParams params) {
        shareToQZone(params, null);
    }

    public static void shareToQZone(ShareActivity.ShareParams params, ShareCallBack callBack) {
        share(new QZoneShareContent(), SHARE_MEDIA.QZONE, params, callBack);
    }

    /**
     * Weibo has no callback overload, so its result is never reported.
     */
    public static void shareToSina(ShareActivity.ShareParams params) {
        share(new SinaShareContent(), SHARE_MEDIA.SINA, params, null);
    }

    /**
     * Opens the messaging app with the text and the link as the message body; the recipient is
     * chosen there.
     */
    public static void shareToSms(ShareActivity.ShareParams params) {
        String body = params.getContent();
        if (!TextUtils.isEmpty(params.getTargetUrl())) {
            // The link is appended after a space; for example, "Hi" and "u" give "Hi u". Without a
            // link, the body is just the text.
            body = body + " " + params.getTargetUrl();
        }
        // "smsto:" has no number, so the recipient is picked in the messaging app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    /**
     * The image is the params' web image, or its default drawable when it has none.
     */
    private static void share(BaseShareContent content, SHARE_MEDIA platform, ShareActivity.ShareParams params,
                              final ShareCallBack callBack) {
        content.setTitle(params.getTitle());
        content.setShareContent(params.getContent());
        content.setTargetUrl(params.getTargetUrl());
        // The web image is used when its url is non-empty; otherwise the default drawable.
        if (!TextUtils.isEmpty(params.getImageUrl())) {
            content.setShareImage(new UMImage(activity, params.getImageUrl()));
        } else {
            content.setShareImage(new UMImage(activity, params.getImageDefault()));
        }
        // The content is set on the shared controller before postShare, which sends whatever
        // content is set last.
        mController.setShareMedia(content);
        mController.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // With no callback, the result is dropped.
                if (callBack == null) {
                    return;
                }
                // Only code 200 counts as success; any other code reports failure.
                if (eCode == 200) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }
}
