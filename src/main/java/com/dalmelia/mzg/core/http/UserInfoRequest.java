/*
 * Loads one user's profile from the community API's users endpoint; setUserId picks the user and
 * returns the request for chaining.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.utils.ReflectUtils;

public class UserInfoRequest extends BaseRequest<User> {

    public UserInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/users";
    }

    public UserInfoRequest setUserId(String userId) {
        appendParam("userId", userId);
        return this;
    }

    @Override
    protected User parse(String j) {
        Class<User> c = ReflectUtils.getGenericType(this, 0);
        // Only the response's "data" object is mapped, to the class read from the generic type
        // argument; other top-level fields are ignored.
        User obj = JSON.parseObject(j).getObject("data", c);
        return obj;
    }


}
