package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Order;

/**
 * ResponseProtocol typed to the dao_old Order, adding no members.
 */
public class OrderProtocol extends ResponseProtocol<Order> {

}
