package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.User;

/**
 * ResponseProtocol typed to the dao_old User, adding no members.
 */
public class UserProtocol extends ResponseProtocol<User> {

}
