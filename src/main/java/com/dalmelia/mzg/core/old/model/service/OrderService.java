/*
 * Contract for orders kept in a local table and on the server. Net methods send changes to the
 * server or fetch its list; the others act on local data. Results come back through the
 * ProtocolCallBack rather than a return value.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Order;

public interface OrderService {
	void createOrder(Order newOrder, ProtocolCallBack<OrderProtocol> cb);

	void updateOrder(Order newOrder, ProtocolCallBack<OrderProtocol> cb);
	
	void deleteOrder(Order delOrder, ProtocolCallBack<OrderProtocol> cb);
	
	void deleteOrderNet(Order delOrder, ProtocolCallBack<OrderProtocol> cb);
	
	void queryAllOrder(ProtocolCallBack<OrderListProtocol> cb);
	
	void queryAllOrderNet(ProtocolCallBack<OrderListProtocol> cb);
	
	void createOrderNet(Order newOrder, ProtocolCallBack<OrderProtocol> cb);
	
	void updateOrderNet(Order newOrder, ProtocolCallBack<OrderProtocol> cb);
	
}
