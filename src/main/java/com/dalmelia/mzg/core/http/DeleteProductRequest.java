/*
 * Deletes a product on the server with DELETE to the Api /Product/info action. Once the call
 * succeeds, it removes the same id from the local ProductDao table. setProductId supplies the id
 * for both steps.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;

import java.sql.SQLException;

public class DeleteProductRequest extends BaseRequest<Void> {
    private ProductDao productDao;
    private String productId;

    public DeleteProductRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        productDao = (ProductDao) AppRuntime.getDao(Product.class);
        uri = UrlConfig.Url.Api;
        action = "/Product/info";
        method = AsyncHttpHelper.Method.delete;
    }

    /**
     * 删除作品
     * @param productId 作品id
     * @return
     */
    public DeleteProductRequest setProductId(String productId) {
        // The id is kept for onPreSuccess as well as appended as _id.
        this.productId = productId;
        appendParam("_id", productId);
        return this;
    }

    /**
     * Runs on success before the result is passed on. A local SQLException is printed and does not
     * stop the success path.
     */
    @Override
    protected Void onPreSuccess(Void aVoid) {
        try {
            productDao.deleteById(productId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return super.onPreSuccess(aVoid);
    }

    @Override
    public String getToastAction() {
        return "删除作品";
    }
}
