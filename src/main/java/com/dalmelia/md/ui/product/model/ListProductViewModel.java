/*
 * Keeps a store's product list in step with the server through incremental sync and exposes it to
 * a list adapter. queryProductList reads the last recorded sync time from the local
 * InterFaceInvited table, signals loading, and requests /Product/list with that time. On success,
 * a background task writes the response rows to the local product table or deletes them from it,
 * then saves a new sync record. Back on the main thread, the item list is rebuilt from the
 * database and the model and adapter delegates are notified. Failures of the query action are
 * passed to a weakly held listener.
 */
package com.dalmelia.md.ui.product.model;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.IArrayModel;
import com.dalmelia.mzg.core.old.base.model.ListAdapterViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListProductViewModel extends ListAdapterViewModel implements IArrayModel {

    /**
     * Holds view models rebuilt only in findAllProducts; the adapter reads them by position.
     */
    private List<ProductViewModel> items = new ArrayList<>();

    public static final String PRODUCT_LIST = "PRODUCT_LIST";

    private ProductDao productDao;

    /**
     * Holds sync records keyed by path; this class reads and writes only the "Product" path.
     */
    private Dao<InterFaceInvited, ?> interFaceInvitedDao;
    public ListProductViewModel() {
        productDao = (ProductDao) AppRuntime.getDao(Product.class);
        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);

    }

    @Override
    public void load() {
        queryProductList();
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(final RequestModel result) {
        // Only "loading" results are handled; the DB writes run off the main thread, and the
        // re-query and the observers' notice run on it afterwards.
        if (result.equalsAction("loading")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Parsing must finish before findAllProducts, which runs back on the main thread
                    // where the adapter reads the list, so the list shows the rows just written.
                    parseResult(result);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    findAllProducts();
                    notifyModelDelegate(PRODUCT_LIST);
                    if (getModelAdapterDelegate() != null) {
                        getModelAdapterDelegate().notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    private void parseResult(RequestModel requestModel) {
        JSONObject dataObject = requestModel.getResponseModel().getResult().getJSONObject("data");
        JSONArray items = dataObject.getJSONArray("list");
        // The request's own updateTime parameter is the starting maximum; queryProductList puts a
        // long there, which is boxed to Long, so this cast unboxes it. Each row's update time can
        // only raise it: with a request time of 100 and rows at 120 and 90, 120 is recorded.
        long latestUpdateTime = (long)requestModel.getParams().get("updateTime");
        for (int i = 0; i < items.size(); i++) {
            Product product = JSONObject.parseObject(items.getJSONObject(i).toString(), Product.class);
            if (product.getUpdateTime() > latestUpdateTime) {
                latestUpdateTime = product.getUpdateTime();
            }
            // A failed write for one row is logged, and the remaining rows are still processed.
            try {
                // Rows flagged as deleted are removed from the local table; all others are
                // inserted or overwrite the stored row.
                if (product.isDeleted()) {
                    productDao.delete(product);
                } else {
                    productDao.createOrUpdate(product);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The record stores the highest update time seen and the current time as the moment the
        // sync ran; queryProductList later uses only records whose run time falls inside its
        // window.
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Product", latestUpdateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        // Only failures tagged with the Query action reach the listener, which receives the server
        // message; other failures are dropped here.
        if (result.equalsAction(ListProductAction.QUERY.action)) {
            String msg = result.getResponseModel().getMsg();
            if (getListener() != null) {
                getListener().onQueryProductListFailure(msg);
            }
        }
    }

    @Override
    public void onFinish(RequestModel result) {

    }

    private enum ListProductAction {
        QUERY("Query");
        private String action;

        ListProductAction(String action) {
            this.action = action;
        }
    }

    public void queryProductList() {
        // The delegate is told about loading first, before the database read and the request.
        if (getStatusDelegate() != null) {
            getStatusDelegate().onStatusChange(StatusViewModel.Status.loading);
        }
        // Stays 0 when no recent record exists or the query fails, and is then sent as 0.
        long updateTime = 0;
        try {
            // only reuse the last sync time if it was recorded within the past 15 days
            List<InterFaceInvited> invitedList = interFaceInvitedDao.queryBuilder()
                    .where().gt("invitedTime", System.currentTimeMillis() - 1296000000L).and().eq("path", "Product").query();
            if (invitedList != null && invitedList.size() > 0) {
                // Only the first matching record's update time is used.
                updateTime = invitedList.get(0).getUpdateTime();
                Log.i("invitedTime", invitedList.get(0).getInvitedTime() + " " + System.currentTimeMillis() + " ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        // storeId comes from the current shop at call time; parseResult reads the updateTime entry
        // back as its starting maximum.
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        params.put("updateTime", updateTime);
        load(HttpHelper.Method.get, "/Product/list", params);
    }

    @Override
    public void initDataWithParseJSON(JSONObject jsonObject) {
        super.initDataWithParseJSON(jsonObject);
    }

    @Override
    public void initDataWithParseJSON(JSONArray jsonArray) {

    }

    @Override
    public ProductViewModel getItemModelWithPosition(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private void findAllProducts() {
        // Clears the whole list and rebuilds it from the database in the DAO's query order,
        // wrapping each Product in a new view model; an empty table leaves zero items.
        items.clear();

        List<Product> tmpList = productDao.queryProductsByCreatedTime();
        for (Product product : tmpList) {
            ProductViewModel viewModel = new ProductViewModel(product);
            items.add(viewModel);
        }
    }

    /**
     * Reloads from the database without a network request and notifies both delegates, the same
     * steps onPostExecute runs after a sync.
     */
    public void refreshData() {
        findAllProducts();
        notifyModelDelegate(PRODUCT_LIST);
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    public interface ListProductListener {
        void onQueryProductListSuccess(String msg);

        void onQueryProductListFailure(String msg);
    }

    /**
     * Held weakly so this model does not keep the listener alive; once the listener is collected,
     * getListener returns null and callbacks are skipped.
     */
    private WeakReference<ListProductListener> mListener;

    public ListProductListener getListener() {
        return mListener != null ? mListener.get() : null;
    }

    public void setListener(ListProductListener listener) {
        mListener = new WeakReference<ListProductListener>(listener);
    }
}
