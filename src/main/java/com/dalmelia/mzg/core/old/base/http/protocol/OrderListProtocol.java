/*
 * Declares the typed envelope for an order-list reply, so that the "list" array inside data maps
 * onto Order objects.
 */
package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Order;

import java.util.List;

/**
 * Response wrapper whose payload is an order list, {"data":{"list":[...]}}.
 */
public class OrderListProtocol extends ResponseProtocol<OrderListProtocol.OrderList> {

    public static class OrderList {
        private List<Order> list;

        public List<Order> getList() {
            return list;
        }

        public void setList(List<Order> list) {
            this.list = list;
        }
    }
}
