package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Product;

/**
 * ResponseProtocol typed to the dao_old Product, adding no members.
 */
public class ProductProtocol extends ResponseProtocol<Product> {

}
