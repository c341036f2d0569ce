/*
 * Requests a token from the community /talk/RY_token action. It sets no parameters and no method,
 * leaving both, and the parsing of the String result, to BaseRequest.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

/**
 * 获取融云token
 */
public class GetRYTokenRequest extends BaseRequest<String>{

    public GetRYTokenRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/talk/RY_token";
    }
}
