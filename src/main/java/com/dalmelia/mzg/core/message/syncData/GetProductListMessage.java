package com.dalmelia.mzg.core.message.syncData;

import com.dalmelia.mzg.core.response.syncData.SyncProductsResponse;

/**
 * Sync request for products, parsed as SyncProductsResponse.
 */
public class GetProductListMessage extends SyncBaseRequestMessage {
    /**
     * 实例化HttpMessage
     */
    public GetProductListMessage(int key) {
        super(key, SyncProductsResponse.class);
        setUrl("http://203.0.113.10/V1.0.0/Product/list");
        // Tags this message with the path name "Product".
        updateTag = "Product";
    }
}
