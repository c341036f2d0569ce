package com.dalmelia.mzg.core.message.syncData;

import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.response.syncData.SyncProductsResponse;

/**
 * Sync request for products, parsed as SyncProductsResponse.
 */
public class GetProductListMessage extends SyncBaseRequestMessage {
    /**
     * 实例化HttpMessage
     */
    public GetProductListMessage(int key) {
        // Tags this message with the path name "Product", which the base reads its update time by.
        super(key, "Product", SyncProductsResponse.class);
        setUrl(UrlConfig.Url.Api + "/Product/list");
    }
}
