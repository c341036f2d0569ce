/*
 * Uploads a product with PUT to the Api /Product/info action and saves the server's copy locally.
 * setProduct must run first: it keeps the product and appends its fields. share then adds the
 * share flag. parse replaces the product's image list with the images in the response's
 * data.productInfo and writes the product through ProductDao. EditProductRequest reuses all of
 * this with POST.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加作品data.productInfo.images
 */
public class AddProductRequest extends BaseRequest<Product> {
    private ProductDao productDao;
    private Product product;

    public AddProductRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        // The DAO is fetched here because parse needs it once the response arrives.
        productDao = (ProductDao) AppRuntime.getDao(Product.class);
        method = AsyncHttpHelper.Method.put;
        uri = UrlConfig.Url.Api;
        action = "/Product/info";
    }

    /**
     * 设置作品参数
     * @param product 作品
     * @return
     */
    public AddProductRequest setProduct(Product product) {
        this.product = product;
        String id = product.getId();
        String title = product.getTitle();
        String desc = product.getDescription();
        List<String> images = product.getImageUrlList();
        List<String> categoryIds = new ArrayList<>();
        // A null category list becomes an empty list, so the category parameter is sent in every
        // case.
        if(product.getCategoryIds() != null) {
            for(String categoryid : product.getCategoryIds()) {
                categoryIds.add(categoryid);
            }
        }

        appendParam("_id", id);
        appendParam("title", title);
        appendParam("description", desc);
        appendParam("images", images);
        appendParam("category", categoryIds);
        appendParam("tag", product.getTag());
        return this;
    }

    /**
     * 标记作品为共享，已共享时不重复提交
     * @return
     */
    public AddProductRequest share() {
        // share reads the product stored by setProduct, so setProduct has to run first. The share
        // value of 1 is also written to the product, so the copy saved in parse carries it.
        if (product.getShare() != 1) {
            product.setShare(1);
            appendParam("share", 1);
        }
        return this;
    }

    @Override
    protected Product parse(String result) {
        //以返回的图片为准，因为在上传的时候可能发生对象变化
        JSONArray array = JSON.parseObject(result).getJSONObject("data").
                getJSONObject("productInfo").getJSONArray("images");
        // Any failure from here on, such as a missing images array or a database error, is
        // printed. The product is still returned with the image list it already had.
        try {
            List<String> tmpList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                tmpList.add(array.getString(i));
            }
            product.setImageUrlList(tmpList);
            productDao.createOrUpdate(product);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    @Override
    public String getToastAction() {
        return "添加作品";
    }
}
