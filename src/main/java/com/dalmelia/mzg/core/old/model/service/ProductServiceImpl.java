/*
 * Keeps products in the local database through ProductDao and relays upload events to registered
 * listeners. The local methods stamp a status on the product before writing it, so the status
 * tracks what has not yet reached the server: unUpload on create, modify on update, delete on
 * delete, and queryAllList hides rows marked delete. Results come back synchronously through the
 * ProtocolCallBack: onSuccess with a response wrapping the product, or onFailture with an error
 * response when the DAO throws SQLException. The shared instance is itself an
 * UploadProductCallBack, so it receives upload events and forwards each one to every View-keyed
 * listener still in its map.
 */
package com.dalmelia.mzg.core.old.model.service;

import android.util.Log;
import android.view.View;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.UploadProductCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.ProductListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ProductProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Product;
import com.dalmelia.mzg.core.old.model.dao_old.ProductDao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ProductServiceImpl implements ProductService, UploadProductCallBack {

    /**
     * Created lazily by getInstance; the private constructor leaves no other way to obtain the
     * class.
     */
    private static ProductServiceImpl instance;
    private ProductDao productDao = AppRuntime.getDao(Product.class);
    /**
     * Keys are weakly held, so an entry disappears once its View is otherwise unreachable; values
     * are held strongly, so a listener that refers to its own View keeps that entry alive.
     */
    private WeakHashMap<View, UploadProductCallBack> uploadProductCallBacks = new WeakHashMap<View, UploadProductCallBack>();

    private ProductServiceImpl(){

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ProductServiceImpl getInstance(){
        if(instance == null) {
            instance = new ProductServiceImpl();
        }
        return instance;
    }

    @Override
    public void createProduct(Product newProduct, ProtocolCallBack<ProductProtocol> cb) {
        try {
            // The status is set before the insert so the stored row starts out marked as not yet
            // uploaded.
            newProduct.setStatus(Product.Status.unUpload);
            productDao.create(newProduct);
            cb.onSuccess(ResponseProtocol.createSuccResponse(ProductProtocol.class, newProduct));
        } catch (SQLException e) {
            e.printStackTrace();
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }

    }

    @Override
    public void createProductNet(Product newProduct, ProtocolCallBack cb) {

    }

    @Override
    public void updateProduct(Product newProduct, ProtocolCallBack<ProductProtocol> cb) {
        try {
            // Marks the product as changed locally; the status stays on the passed object even if
            // the update throws.
            newProduct.setStatus(Product.Status.modify);
            productDao.update(newProduct);
            cb.onSuccess(ResponseProtocol.createSuccResponse(ProductProtocol.class, newProduct));
        } catch (SQLException e) {
            cb.onFailture(ResponseProtocol.createErrorResponse());
            e.printStackTrace();
        }
    }

    @Override
    public void updateProductNet(Product newProduct, ProtocolCallBack<ProductProtocol> cb) {

    }

    @Override
    public void queryAllList(ProtocolCallBack<ProductListProtocol> cb) {
        try {
            List<Product> products = productDao.queryAllProductLocal();
            Iterator<Product> iterator = products.iterator();
            // Removes soft-deleted rows through the iterator, which avoids the
            // ConcurrentModificationException that removing inside a for-each loop would raise.
            while (iterator.hasNext()) {
                Product product = iterator.next();
                if (product.getStatus() == Product.Status.delete) {
                    iterator.remove();
                }
            }
            // The remaining products are wrapped in a ProductList and set as the protocol's data,
            // so an empty table yields a protocol with an empty list rather than a failure.
            ProductListProtocol.ProductList list = new ProductListProtocol.ProductList();
            list.setList(products);
            ProductListProtocol protocol = new ProductListProtocol();
            protocol.setData(list);

            cb.onSuccess(protocol);
        } catch (SQLException e) {
            e.printStackTrace();
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }
    }

    @Override
    public void queryAllNetList(ProtocolCallBack<ProductListProtocol> cb) {

    }

    @Override
    public void deleteProduct(final Product product, ProtocolCallBack cb) {
        // Deletion is soft: the row stays in the table with status delete, and queryAllList
        // filters it out. The status is set before the try, so after a failed update the object
        // still carries delete.
        product.setStatus(Product.Status.delete);
        try {
            productDao.update(product);
            cb.onSuccess(ResponseProtocol.createSuccResponse(ProductProtocol.class, product));
        } catch (SQLException e) {
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }
    }

    @Override
    public void deleteProductNet(Product product, ProtocolCallBack<ProductProtocol> cb) {

    }

    @Override
    public void addUploadListener(View key, UploadProductCallBack cb) {
        // Each View holds one listener; registering again with the same View replaces the earlier
        // listener.
        uploadProductCallBacks.put(key, cb);
    }

    @Override
    public void onSucc(Product product) {
        // Fans the finished upload out to every listener; the map's iterator is fail-fast, so a
        // listener must not call addUploadListener during dispatch.
        Set<Map.Entry<View, UploadProductCallBack>> entries = uploadProductCallBacks.entrySet();
        Iterator<Map.Entry<View, UploadProductCallBack>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, UploadProductCallBack> next = iterator.next();

            next.getValue().onSucc(product);
        }
    }

    @Override
    public void onProgress(Product product, int max, int current) {
        // Logs max, current and the listener count, then forwards the progress values unchanged.
        Log.i("---", max + " " + current + " " + uploadProductCallBacks.size());
        Set<Map.Entry<View, UploadProductCallBack>> entries = uploadProductCallBacks.entrySet();
        Iterator<Map.Entry<View, UploadProductCallBack>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Log.i("---", "hasnext");
            Map.Entry<View, UploadProductCallBack> next = iterator.next();
            next.getValue().onProgress(product, max, current);
        }
    }

    @Override
    public void onFailed(Product product) {
        // Forwards the failure to every registered listener in the map's iteration order, which is
        // unspecified.
        Set<Map.Entry<View, UploadProductCallBack>> entries = uploadProductCallBacks.entrySet();
        Iterator<Map.Entry<View, UploadProductCallBack>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, UploadProductCallBack> next = iterator.next();
            next.getValue().onFailed(product);
        }
    }
}
