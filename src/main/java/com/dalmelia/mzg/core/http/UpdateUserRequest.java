/*
 * Posts to the API's user info endpoint; setShowInSocial adds "showDetailsInSocial" as 1 for true
 * or 0 for false and returns the request for chaining.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.User;

public class UpdateUserRequest extends BaseRequest<User> {

	public UpdateUserRequest(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		uri = UrlConfig.Url.Api;
		action = "/User/userInfo";
		method = AsyncHttpHelper.Method.post;
	}

	public UpdateUserRequest setShowInSocial(boolean isShow){
		appendParam("showDetailsInSocial", isShow ? 1 : 0);
		return this;
	}
}
