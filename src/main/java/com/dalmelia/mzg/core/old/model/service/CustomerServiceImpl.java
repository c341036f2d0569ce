/*
 * Keeps customers in a local table in step with the server through a status flag on each record.
 * createCustomer, updateCustomer and deleteCustomer only tag the record unUpload, modify or delete
 * and save it, so the change shows at once. The Net methods send a change through CustomerDao and,
 * once the server accepts, tag the row uploadSucc or remove it. queryAllCustomerNet merges the
 * server list into the table, writing a server row only where no local row exists or the local one
 * is uploadSucc, so pending local edits survive.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Customer;
import com.dalmelia.mzg.core.old.model.dao_old.CustomerDao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class CustomerServiceImpl implements CustomerService {
	/**
	 * Package-private and set nowhere in this class, so code in this package must assign it before
	 * the first call.
	 */
	CustomerDao customerDao;

	@Override
	public void createCustomer(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb) {
		try {
			// Tagging before create saves the row as not yet on the server, which keeps it out of
			// the cleanup in queryAllCustomerNet.
			newCustomer.setStatus(Customer.Status.unUpload);
			customerDao.create(newCustomer);
			cb.onSuccess(ResponseProtocol.createSuccResponse(CustomerProtocol.class, newCustomer));
		} catch (SQLException e) {
			e.printStackTrace();
			cb.onFailture(ResponseProtocol.createErrorResponse());
		}
	}

	@Override
	public void createCustomerNet(final Customer newCustomer, final ProtocolCallBack<CustomerProtocol> cb) {
		customerDao.createNet(newCustomer, new ProtocolCallBack<CustomerProtocol>() {
			@Override
			public void onSuccess(CustomerProtocol response) {
				// uploadSucc marks the row as matching the server, so a later queryAllCustomerNet
				// may overwrite or delete it.
				newCustomer.setStatus(Customer.Status.uploadSucc);
				try {
					customerDao.update(newCustomer);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				cb.onSuccess(response);
				super.onSuccess(response);
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				cb.onFailture(response);
				super.onFailture(response);
			}
		});
	}

	@Override
	public void updateCustomer(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb) {
		try {
			// modify marks an edit not yet sent; queryAllCustomerNet leaves such rows untouched
			// until updateCustomerNet succeeds.
			newCustomer.setStatus(Customer.Status.modify);
			customerDao.update(newCustomer);
			cb.onSuccess(ResponseProtocol.createSuccResponse(CustomerProtocol.class, newCustomer));
		} catch (SQLException e) {
			e.printStackTrace();
			cb.onFailture(ResponseProtocol.createErrorResponse());
		}
	}

	@Override
	public void updateCustomerNet(final Customer newCustomer, final ProtocolCallBack<CustomerProtocol> cb) {
		customerDao.updateCustomerNet(newCustomer,  new ProtocolCallBack<CustomerProtocol>() {
			@Override
			public void onSuccess(CustomerProtocol response) {
				newCustomer.setStatus(Customer.Status.uploadSucc);
				try {
					customerDao.update(newCustomer);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
				cb.onSuccess(response);
			}
			
			@Override
			public void onFailture(ResponseProtocol response) {
				// The caller gets a fresh error response, not the one the DAO passed in.
				cb.onFailture(ResponseProtocol.createErrorResponse());
				super.onFailture(response);
			}
		});
	}

	@Override
	public void queryAllCustomer(ProtocolCallBack<CustomerListProtocol> cb) {
		try {
			List<Customer> customers = customerDao.queryAll();
			CustomerListProtocol.CustomerList customerList=new CustomerListProtocol.CustomerList();
			Iterator<Customer> iterator = customers.iterator();
			// Rows tagged delete stay in the table but are hidden here; for three stored rows with
			// one tagged delete the caller sees two. Iterator.remove avoids a
			// ConcurrentModificationException.
			while (iterator.hasNext()) {
				Customer customer = (Customer) iterator.next();
				if (customer.getStatus() == Customer.Status.delete) {
					iterator.remove();
				}
			}
			customerList.setList(customers);
			cb.onSuccess(ResponseProtocol.createSuccResponse(CustomerListProtocol.class, customerList));
		} catch (SQLException e) {
			e.printStackTrace();
			cb.onFailture(ResponseProtocol.createErrorResponse());
		}
	}

	@Override
	public void queryAllCustomerNet(final ProtocolCallBack<CustomerListProtocol> cb) {
		customerDao.queryListNet(new ProtocolCallBack<CustomerListProtocol>() {
			@Override
			public void onSuccess(CustomerListProtocol response) {
				super.onSuccess(response);
				List<Customer> list = response.getData().getList();
				List<Customer> localList = null;
				try {
					// If this query fails localList stays null and the removal pass below is
					// skipped, but server rows are still saved.
					localList = customerDao.queryAll();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				// 设置状态
				for (Customer customer : list) {
					// Tagged before saving so each stored server copy counts as uploaded, and the
					// response handed to cb carries the same tags.
					customer.setStatus(Customer.Status.uploadSucc);
				}

				// 删除本地多余的
				if (localList != null) {
					Iterator<Customer> iterator = localList.iterator();
					while (iterator.hasNext()) {
						Customer old = (Customer) iterator.next();
						// Only uploadSucc rows missing from the server list are removed; unUpload,
						// modify and delete rows hold changes not yet sent and are kept.
						if (!list.contains(old) && old.getStatus() == Customer.Status.uploadSucc) {
							// 本地存在的,且状态是uploadSucc,并且网络上没有就删除
							try {
								customerDao.delete(old);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// 保存本地
				for (Customer customer : list) {
					try {
						Customer olded = customerDao.queryForId(customer.getId());
						// For server id A: no local A means it is created, a local uploadSucc A is
						// overwritten, and a local A in modify, unUpload or delete is left alone.
						if (olded == null || olded.getStatus() == Customer.Status.uploadSucc) {
							customerDao.createOrUpdate(customer);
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
	public void queryIncrement(ProtocolCallBack<CustomerListProtocol> cb) {
		customerDao.queryIncrement(new ProtocolCallBack<CustomerListProtocol>() {
			@Override
			public void onSuccess(CustomerListProtocol response) {
				super.onSuccess(response);
			}
		});
	}

	@Override
	public void queryCustomer(String condition, ProtocolCallBack<CustomerListProtocol> cb) {
		try {
			// Rows tagged delete are not filtered out here, unlike queryAllCustomer.
			List<Customer> result = customerDao.queryCustomers(condition);
			CustomerListProtocol.CustomerList customerList=new CustomerListProtocol.CustomerList();
			customerList.setList(result);
			cb.onSuccess(ResponseProtocol.createSuccResponse(CustomerListProtocol.class, customerList));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteCustomer(Customer delCustomer, ProtocolCallBack<CustomerProtocol> cb) {
		try {
			// Soft delete: the row stays, tagged delete, so queryAllCustomer hides it and
			// deleteCustomerNet can still send it.
			delCustomer.setStatus(Customer.Status.delete);
			customerDao.update(delCustomer);
			cb.onSuccess(ResponseProtocol.createSuccResponse(CustomerProtocol.class, delCustomer));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteCustomerNet(final Customer delCustomer, final ProtocolCallBack<CustomerProtocol> cb) {
		customerDao.deleteCustomerNet(delCustomer, new ProtocolCallBack<CustomerProtocol>() {
			@Override
			public void onSuccess(CustomerProtocol response) {
				try {
					// The row leaves the local table only after the server confirms the delete.
					customerDao.delete(delCustomer);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				super.onSuccess(response);
				cb.onSuccess(response);
			}

			@Override
			public void onFailture(ResponseProtocol response) {
				cb.onFailture(response);
				super.onFailture(response);
			}
		});
	}

}
