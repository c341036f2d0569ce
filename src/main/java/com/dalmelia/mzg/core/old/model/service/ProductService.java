/*
 * Contract for products kept locally and on the server: Net methods talk to the server, the others
 * act on local data, and results come back through a callback rather than a return value.
 * createProductNet takes a raw ProtocolCallBack, so its response type goes unchecked at compile
 * time.
 */
package com.dalmelia.mzg.core.old.model.service;

import android.view.View;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.UploadProductCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.ProductListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ProductProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Product;

public interface ProductService {

	/** 创建商品 */
	void createProduct(Product newSuply, ProtocolCallBack<ProductProtocol> cb);

	/** 修改商品信息 */
	void updateProduct(Product newSuply, ProtocolCallBack<ProductProtocol> cb);

	/** 查询所有的商品 */	
	void queryAllList(ProtocolCallBack<ProductListProtocol> cb);

	/** 删除商品 */
	void deleteProduct(Product delSuply, ProtocolCallBack<ProductProtocol> cb);
	
	/** 上传信息到网络 */
	void createProductNet(Product newSuply, ProtocolCallBack cb);

	/** 上传修改的商品信息 */
	void updateProductNet(Product newSuply, ProtocolCallBack<ProductProtocol> cb);

	/*** 从网络查询所有的商品 */
	void queryAllNetList(ProtocolCallBack<ProductListProtocol> cb);
	
	/**
	 * 删除上传成功的商品
	 * */
	void deleteProductNet(Product delSuply, ProtocolCallBack<ProductProtocol> cb);
	/**
	 * Takes an Android View and an UploadProductCallBack rather than a ProtocolCallBack, so this
	 * contract depends on the Android UI classes.
	 */
	void addUploadListener(View v, UploadProductCallBack cb);

	
	
}
