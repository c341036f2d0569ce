/*
 * Reports progress as current of total, failure and success for a product upload.
 */
package com.dalmelia.mzg.core.old.base.http;

import com.dalmelia.mzg.core.old.model.dao_old.Product;

public interface UploadProductCallBack {
	
	void onProgress(Product product, int current, int total);

	void onFailed(Product product);

	void onSucc(Product product);

}
