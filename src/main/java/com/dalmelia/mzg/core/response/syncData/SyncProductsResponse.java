/*
 * Applies one page of product sync data to the local Product table under the "Product" tag. Each
 * entry in data.list is deleted or created/updated according to its deleted flag. Meanwhile the
 * highest updateTime seen is tracked for SyncBaseResponse to record.
 */
package com.dalmelia.mzg.core.response.syncData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;

import java.sql.SQLException;
import java.util.List;

public class SyncProductsResponse extends SyncBaseResponse<List<Product>> {

    private final ProductDao productDao
            = (ProductDao) AppRuntime.getDao(Product.class);

    public SyncProductsResponse() {
        updateTag = "Product";
    }

    @Override
    protected List<Product> syncParseResult(JSONObject result) {
        // The maximum starts from the request's updateTime parameter, which the cast requires to
        // be a Long. For example, a request value of 100 with products at 90 and 150 leaves 150.
        greatestUpdateTime = (Long) ((HttpMessage) getRequestMessage()).getParams().get("updateTime");
        JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < jsonArray.size(); i++) {
            final JSONObject json = jsonArray.getJSONObject(i);
            Product product = JSONObject.parseObject(json.toString(), Product.class);
            if (product.getUpdateTime() > greatestUpdateTime) {
                greatestUpdateTime = product.getUpdateTime();
            }
            // A failed write is printed and the loop goes on to the next product.
            try {
                if (product.isDeleted()) {
                    productDao.delete(product);
                } else {
                    productDao.createOrUpdate(product);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Products go straight to the database, so no parsed list is returned.
        return null;
    }
}
