/*
 * Requests up to 50 feeds from the community API's gallery endpoint; the userId parameter comes
 * from UserGalleryPagerModel, not from this class.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

public class UserGalleryRequest extends BaseListRequest<Feed> {

    public UserGalleryRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/gallery";
        params.put("limit", 50);
    }
}
