package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Product;

import java.util.List;

/**
 * Response wrapper whose payload is a product list, {"data":{"list":[...]}}.
 */
public class ProductListProtocol extends ResponseProtocol<ProductListProtocol.ProductList> {

    /**
     * Filled from the "list" key inside data. It stays null when the key is absent.
     */
    public static class ProductList {
        private List<Product> list;

        public void setList(List<Product> list) {
            this.list = list;
        }
    }
}
