/*
 * Contract for customer records kept in a local table and on the server. Methods with the Net
 * suffix talk to the server; the others act on local data. No method returns a value: each result
 * reaches the caller through its ProtocolCallBack, so callers handle it in onSuccess or
 * onFailture.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Customer;

public interface CustomerService {

	/** 创建顾客 */
	void createCustomer(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb);

	/** 修改顾客信息 */
	void updateCustomer(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb);

	/** 查询所有的客户(包括unUpload和modify状态) */	
	void queryAllCustomer(ProtocolCallBack<CustomerListProtocol> cb);
	/** 按条件查询客户 */
	void queryCustomer(String condition, ProtocolCallBack<CustomerListProtocol> cb);

	/** 删除单个顾客 */
	void deleteCustomer(Customer delCustomer, ProtocolCallBack<CustomerProtocol> cb);
	
	/** 上传创建的顾客 */
	void createCustomerNet(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb);
	/** 更新顾客信息 */
	void updateCustomerNet(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb);
	/**
	 * 删除上传成功的顾客
	 * */
	void deleteCustomerNet(Customer delCustomer, ProtocolCallBack<CustomerProtocol> cb);
	
	/*** 从网络查询所有顾客 */
	void queryAllCustomerNet(ProtocolCallBack<CustomerListProtocol> cb);

	/** 增量查询顾客信息 */
	void queryIncrement(ProtocolCallBack<CustomerListProtocol> cb);

}
