/*
 * Edits a product using the same parameters, path and response handling as AddProductRequest,
 * switching only the HTTP method to POST.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;

/**
 * 编辑作品
 */
public class EditProductRequest extends AddProductRequest {
    public EditProductRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        // super.onCreate must run first because it sets PUT, which the next line replaces.
        super.onCreate();
        method = AsyncHttpHelper.Method.post;

    }

    @Override
    public String getToastAction() {
        return "修改作品";
    }
}
