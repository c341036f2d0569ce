/*
 * Keeps orders in a local table in step with the server through a status flag: unUpLoad, modify,
 * delete or upLoadSuccess. Local methods tag and save the record; Net methods call OrderDao and on
 * success tag the row upLoadSuccess or remove it by id. queryAllOrderNet merges the server list,
 * writing a row only where none exists locally or the local one is upLoadSuccess. createOrderNet
 * answers with the saved Order, and updateOrderNet and deleteOrderNet report a failed local save
 * after a server success as a failure.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Order;
import com.dalmelia.mzg.core.old.model.dao_old.OrderDao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class OrderServiceImpl implements OrderService {
	/**
	 * Package-private and set nowhere in this class; it must be assigned before any method runs.
	 */
	OrderDao orderDao;

	@Override
	public void createOrder(Order newOrder, ProtocolCallBack<OrderProtocol> cb) {
		// Tagged before the try, so the object stays unUpLoad even when create throws.
		newOrder.setStatus(Order.Status.unUpLoad);
		try {
			orderDao.create(newOrder);
			cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, newOrder));
		} catch (SQLException e) {
			cb.onFailture(ResponseProtocol.createErrorResponse());
			e.printStackTrace();
		}

	}

	@Override
	public void updateOrder(Order newOrder, ProtocolCallBack<OrderProtocol> cb) {
		newOrder.setStatus(Order.Status.modify);
		try {
			orderDao.update(newOrder);
			cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, newOrder));
		} catch (SQLException e) {
			e.printStackTrace();
			cb.onFailture(ResponseProtocol.createErrorResponse());
		}
	}

	@Override
	public void deleteOrder(Order delOrder, ProtocolCallBack<OrderProtocol> cb) {
		try {
			// Soft delete: the row stays, tagged delete, so queryAllOrder hides it until
			// deleteOrderNet removes it.
			delOrder.setStatus(Order.Status.delete);
			orderDao.update(delOrder);
			cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, delOrder));
		} catch (SQLException e) {
			cb.onFailture(ResponseProtocol.createErrorResponse());
			e.printStackTrace();
		}
	}

	@Override
	public void deleteOrderNet(final Order delOrder, final ProtocolCallBack<OrderProtocol> cb) {
		orderDao.deleteOrderNet(delOrder, new ProtocolCallBack<OrderProtocol>() {
			@Override
			public void onSuccess(OrderProtocol response) {
				try {
					// Removed by id after the server confirms; if this local delete throws, the
					// caller gets an error even though the server delete went through.
					orderDao.deleteById(delOrder.getId());
					cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, delOrder));
				} catch (SQLException e) {
					cb.onFailture(ResponseProtocol.createErrorResponse());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				// The DAO's response is dropped and a fresh error sent; super.onFailture is not
				// called here.
				cb.onFailture(ResponseProtocol.createErrorResponse());
			}
		});
	}

	@Override
	public void queryAllOrder(ProtocolCallBack<OrderListProtocol> cb) {
		try {
			List<Order> list = orderDao.queryForAll();
			OrderListProtocol.OrderList orderList = new OrderListProtocol.OrderList();
			Iterator<Order> iterator = list.iterator();
			// Drops rows tagged delete from the returned list only; the table keeps them.
			while (iterator.hasNext()) {
				Order order = (Order) iterator.next();
				if (order.getStatus() == Order.Status.delete) {
					iterator.remove();
				}
			}
			orderList.setList(list);
			cb.onSuccess(ResponseProtocol.createSuccResponse(OrderListProtocol.class, orderList));
		} catch (SQLException e) {
			e.printStackTrace();
			cb.onFailture(ResponseProtocol.createErrorResponse());
		}
	}

	@Override
	public void queryAllOrderNet(final ProtocolCallBack<OrderListProtocol> cb) {
		orderDao.queryListNet(new ProtocolCallBack<OrderListProtocol>() {
			@Override
			public void onSuccess(OrderListProtocol response) {
				super.onSuccess(response);
				List<Order> list = response.getData().getList();
				List<Order> localList = null;
				try {
					// On failure localList stays null, skipping the removal pass while server rows
					// are still saved.
					localList = orderDao.queryForAll();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				// 设置状态
				for (Order order : list) {
					// Every server order is tagged before saving, and cb later gets the response
					// holding these tagged objects.
					order.setStatus(Order.Status.upLoadSuccess);
				}
				// 删除本地多余的
				if (localList != null) {
					Iterator<Order> iterator = localList.iterator();
					while (iterator.hasNext()) {
						Order old = (Order) iterator.next();
						// Only upLoadSuccess rows absent from the server list are deleted; rows
						// with unsent changes are kept.
						if (!list.contains(old) && old.getStatus() == Order.Status.upLoadSuccess) {
							// 本地存在的,且状态是upLoadSuccess,并且网络上没有就删除
							try {
								orderDao.deleteById(old.getId());
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// 保存本地
				for (Order order : list) {
					try {
						Order olded = orderDao.queryForId(order.getId());
						// For server id B: absent locally it is created, an upLoadSuccess copy is
						// overwritten, and an unUpLoad, modify or delete copy is kept.
						if (olded == null || olded.getStatus() == Order.Status.upLoadSuccess) {
							orderDao.createOrUpdate(order);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
				cb.onSuccess(response);
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				super.onFailture(response);
				cb.onFailture(ResponseProtocol.createErrorResponse());
			}
		});
	}

	@Override
	public void createOrderNet(final Order newOrder, final ProtocolCallBack<OrderProtocol> cb) {
		orderDao.createOrderNet(newOrder, new ProtocolCallBack<OrderProtocol>() {
			@Override
			public void onSuccess(OrderProtocol response) {
				newOrder.setStatus(Order.Status.upLoadSuccess);
				try {
					orderDao.update(newOrder);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The caller gets a response wrapping the local newOrder, not the server's reply.
				cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, newOrder));
				super.onSuccess(response);
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				cb.onFailture(ResponseProtocol.createErrorResponse());
				super.onFailture(response);
			}
		});
	}

	@Override
	public void updateOrderNet(final Order newOrder, final ProtocolCallBack<OrderProtocol> cb) {
		orderDao.updateOrderNet(newOrder, new ProtocolCallBack<OrderProtocol>() {
			@Override
			public void onSuccess(OrderProtocol response) {
				newOrder.setStatus(Order.Status.upLoadSuccess);
				try {
					orderDao.update(newOrder);
					// Success is sent only after the local update saves; a SQL error turns the
					// server success into a failure for the caller.
					cb.onSuccess(ResponseProtocol.createSuccResponse(OrderProtocol.class, newOrder));
				} catch (SQLException e) {
					e.printStackTrace();
					cb.onFailture(ResponseProtocol.createErrorResponse());
				}
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				cb.onFailture(ResponseProtocol.createErrorResponse());
			}
		});
	}

}
