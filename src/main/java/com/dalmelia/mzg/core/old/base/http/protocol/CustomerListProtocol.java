/*
 * Declares the typed envelope for a customer-list reply, so that the "list" array inside data maps
 * onto Customer objects.
 */
package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Customer;

import java.util.List;

/**
 * Response wrapper whose payload is a customer list, {"data":{"list":[...]}}.
 */
public class CustomerListProtocol extends ResponseProtocol<CustomerListProtocol.CustomerList> {

    public static class CustomerList {
        /**
         * This is null when the reply has no "list" key.
         */
        private List<Customer> list;

        public List<Customer> getList() {
            return list;
        }

        public void setList(List<Customer> list) {
            this.list = list;
        }
    }
}
