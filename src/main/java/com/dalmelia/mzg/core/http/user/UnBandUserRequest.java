/*
 * Builds a POST to the community API's unban action; unlike the ban request it takes only a user
 * id string and sends no type parameter.
 */
package com.dalmelia.mzg.core.http.user;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

public class UnBandUserRequest extends BaseRequest<Void> {

    public UnBandUserRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        this.uri = UrlConfig.Url.CommunityApi;
        this.action = "/users/unbanUser";
        this.method = AsyncHttpHelper.Method.post;
    }

    public UnBandUserRequest setUserId(String userId) {
        appendParam("user_id", userId);
        return this;
    }

    @Override
    public String getToastAction() {
        // Fixed label meaning "unban user".
        return "解封用户";
    }

}
