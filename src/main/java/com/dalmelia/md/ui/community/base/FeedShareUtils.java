/*
 * Builds share parameters for a feed and opens the share screen with them.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.content.Intent;

import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class FeedShareUtils {

    public static void shareFeed(Context context, Feed feed) {
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        OnLineParams params = OnLineParams.getInstance();
        shareParams.setTargetUrl(String.format(UrlConfig.H5_Url.Feed, feed.getId()));
        shareParams.setTitle(params.getShare_feed_title());
        shareParams.setContent(feed.getContent());
        // The preview image is the feed's first picture, or else the author's avatar; the default
        // drawable is set in every case.
        if (feed.getImageUrls() != null && feed.getImageUrls().size() > 0) {
            shareParams.setImageUrl(feed.getImageUrls().get(0));
        } else if (feed.getUserInfo().getAvatar() != null) {
            shareParams.setImageUrl(feed.getUserInfo().getAvatar());
        }
        shareParams.setImageDefault(ResourcesUtils.drawable("ic_share_default_avatar"));

        Intent i = new Intent(context, ShareActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.putExtra("share_params", shareParams);
        // The activity is started from the application-wide context rather than the caller's,
        // which is why the new-task flag is needed; the context argument only names the target
        // class.
        ContextUtils.getContext().startActivity(i);
    }
}
