/*
 * Wraps one Product so it can be created, updated and deleted on the server, and mirrors each
 * successful change into the local product table. All three operations call /Product/info and
 * differ only by HTTP method: PUT creates, POST updates and DELETE removes. onSuccess and
 * onFailure pick their branch by that method and path pair. They update the local row where needed
 * and then report a short status message to a weakly held listener. onFinish hides the progress
 * bar once a request ends.
 */
package com.dalmelia.md.ui.product.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductViewModel extends ProgressViewModel implements Serializable {

    private Product product;

    private ProductDao productDao;

    /**
     * Sets productDao; the product constructor delegates here so both constructors have a DAO.
     */
    public ProductViewModel() {
        productDao = (ProductDao) AppRuntime.getDao(Product.class);
    }

    /**
     * Calls the no-argument constructor first, so the DAO is set before the product.
     */
    public ProductViewModel(Product product) {
        this();
        this.product = product;
    }

    public void createProduct() {
        // Create and update send the same parameter map; getSubmitRecordParams returns null when
        // no product is set, and that null is passed on as the parameters.
        HashMap<String, Object> params = getSubmitRecordParams();
        request(HttpHelper.Method.put, "/Product/info", params, this);
    }

    public void updateProduct() {
        HashMap<String, Object> params = getSubmitRecordParams();
        request(HttpHelper.Method.post, "/Product/info", params, this);
    }

    public void deleteProduct() {
        HashMap<String, Object> params = new HashMap<>();
        // A delete sends only the id.
        params.put("_id", getProduct().getId());
        request(HttpHelper.Method.delete, "/Product/info", params, this);
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(RequestModel result) {
        // Branches match on method and path together, because all three calls share the same path.
        if (result.equalsAction(HttpHelper.Method.delete, "/Product/info")) {
            try {
                // The local row is removed by id after the server confirms the delete. If the
                // local delete fails it is logged, the listener is still told of success, and the
                // product id is passed as its message.
                productDao.deleteById(product.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onDeleteProductSuccess(getProduct().getId());
            }

        } else if (result.equalsAction(HttpHelper.Method.post, "/Product/info")) {
            try {
                // The images in the server's productInfo replace the local image list before the
                // product is saved, so the stored row holds the URLs the server returned rather
                // than those submitted.
                JSONObject dataObject = result.getResponseModel().getResult().getJSONObject("data");
                JSONObject productObject = dataObject.getJSONObject("productInfo");
                JSONArray images = productObject.getJSONArray("images");
                List<String> tmpList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    tmpList.add(images.getString(i));
                }
                product.setImageUrlList(tmpList);
                productDao.createOrUpdate(product);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onUpdateProductSuccess("修改成功");
            }

        } else if (result.equalsAction(HttpHelper.Method.put, "/Product/info")) {
            // Does the same image copy as the update branch; here any exception while reading the
            // response or saving is logged, and the create listener is called either way.
            try {
                JSONObject dataObject = result.getResponseModel().getResult().getJSONObject("data");
                JSONObject productObject = dataObject.getJSONObject("productInfo");
                JSONArray images = productObject.getJSONArray("images");
                List<String> tmpList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    tmpList.add(images.getString(i));
                }
                product.setImageUrlList(tmpList);
                productDao.createOrUpdate(product);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getListener() != null) {
                getListener().onCreateProductSuccess("创建成功");
            }
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.delete, "/Product/info")) {
            if (getListener() != null) {
                getListener().onDeleteProductFailure("删除失败");
            }

        } else if (result.equalsAction(HttpHelper.Method.post, "/Product/info")) {
            if (getListener() != null) {
                getListener().onUpdateProductFailure("修改失败");
            }

        } else if (result.equalsAction(HttpHelper.Method.put, "/Product/info")) {
            if (getListener() != null) {
                getListener().onCreateProductFailure("创建失败");
            }
        }
    }

    @Override
    public void onFinish(RequestModel result) {
        // Hides the progress bar once a request finishes.
        dismissProgressBar();
    }

    public interface ProductListener {

        void onUpdateProductSuccess(String msg);

        void onUpdateProductFailure(String msg);

        void onDeleteProductSuccess(String msg);

        void onDeleteProductFailure(String msg);

        void onCreateProductSuccess(String msg);

        void onCreateProductFailure(String msg);
    }

    /**
     * Held weakly, so a collected listener makes getListener return null and every callback is
     * skipped.
     */
    private WeakReference<ProductListener> mListener;

    public ProductListener getListener() {
        return mListener != null ? mListener.get() : null;
    }

    public void setListener(ProductListener listener) {
        mListener = new WeakReference<ProductListener>(listener);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public HashMap<String, Object> getSubmitRecordParams() {
        // Returns null when there is no product; otherwise it builds a fresh map of the fields the
        // server expects.
        if (getProduct() == null) {
            return null;
        } else {
            HashMap<String, Object> params = new HashMap<>();
            String id = getProduct().getId();
            String title = getProduct().getTitle();
            String description = getProduct().getDescription();
            int share = getProduct().getShare();
            List<String> images = getProduct().getImageUrlList();
            // Category ids are copied into a new list, and null categories become an empty list,
            // so "category" is present whenever a map is returned.
            List<String> categoryIds = new ArrayList<>();
            if (getProduct().getCategoryIds() != null) {
                for (String categoryid : getProduct().getCategoryIds()) {
                    categoryIds.add(categoryid);
                }
            }
            params.put("_id", id);
            params.put("title", title);
            params.put("description", description);
            params.put("images", images);
            params.put("category", categoryIds);
            params.put("tag", getProduct().getTag());
            // share is sent only as 1, and only when positive: a share of 3 sends 1, while 0 or
            // less leaves the key out.
            if (share > 0) {
                params.put("share", 1);
            }
            return params;
        }

    }

    public static ProductViewModel createWithParseJSON(JSONObject jsonObject) {

        // Turns the JSON into a string and lets fastjson map its fields onto a new instance;
        // fastjson builds it through the public no-argument constructor, so the DAO is set as
        // well.
        ProductViewModel productViewModel = JSONObject.parseObject(jsonObject.toString(), ProductViewModel.class);
        return productViewModel;
    }
}
