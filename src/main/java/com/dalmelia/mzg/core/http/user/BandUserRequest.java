/*
 * Builds a POST to the community API's ban action; onCreate fixes the endpoint and method, and
 * setUser adds the user's id and banned value as parameters.
 */
package com.dalmelia.mzg.core.http.user;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.User;

public class BandUserRequest extends BaseRequest<Void> {

    public BandUserRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        this.uri = UrlConfig.Url.CommunityApi;
        this.action = "/users/banUser";
        this.method = AsyncHttpHelper.Method.post;
    }

    public BandUserRequest setUser(User user) {
        appendParam("user_id", user.getId());
        // Sends the User's banned value under "type", read at the moment setUser is called.
        appendParam("type", user.getBanned());
        return this;
    }

    @Override
    public String getToastAction() {
        return "禁用用户";
    }

}
