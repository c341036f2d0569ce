package com.dalmelia.mzg.core;

import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * Server base URLs. Every value is built from the one setting R.string.server_host, so the API,
 * community API and H5 pages all live on that host.
 */
public class UrlConfig {

    /**
     * Needs ContextUtils.getContext() to return a context before Url or H5_Url is first touched.
     * Their constants are computed once, at class initialization, and keep that host for the life
     * of the process.
     */
    private static String host() {
        return ContextUtils.getContext().getString(ResourcesUtils.string("server_host"));
    }

    /**
     * Url and H5_Url initialize separately, so each one reads the host on its own first use.
     */
    public static class Url {
        /** Business API base; paths such as "/Product/list" are appended. */
        public static final String Api = host() + "/V1.0.0";
        /** Community API base; paths such as "/feeds" are appended. */
        public static final String CommunityApi = host() + "/community";
    }

    /**
     * H5 pages, as String.format patterns.
     */
    public static class H5_Url {
        /** %s: store id (or user id). */
        public static final String Store = host() + "/h5/store/%s";
        /** %s: store id. */
        public static final String StorePreview = host() + "/h5/store/%s?preview=1";
        /** %s: store id, %s: commodity id. */
        public static final String Commodity = host() + "/h5/store/%s/commodity/%s";
        /** %s: store id, %s: commodity id. */
        public static final String CommodityPreview = host() + "/h5/store/%s/commodity/%s?preview=1";
        /** %s: store id, %s: product id. */
        public static final String Product = host() + "/h5/store/%s/product/%s";
        /** %s: store id, %s: product id. */
        public static final String ProductPreview = host() + "/h5/store/%s/product/%s?preview=1";
        /** %s: store id. */
        public static final String Order = host() + "/h5/store/%s/order";
        /** %s: feed id. */
        public static final String Feed = host() + "/h5/feed/%s";
    }
}
