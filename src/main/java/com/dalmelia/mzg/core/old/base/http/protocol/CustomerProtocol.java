package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Customer;

/**
 * ResponseProtocol typed to the dao_old Customer, adding no members.
 */
public class CustomerProtocol extends ResponseProtocol<Customer> {

}
