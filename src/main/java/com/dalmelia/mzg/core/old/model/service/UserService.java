/*
 * Contract for user login, logout, registration and profile update; the operations that produce a
 * result deliver it through a ProtocolCallBack.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.LoginProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.UserProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.User;

import java.util.HashMap;

public interface UserService {

    void login(String userName, String password, ProtocolCallBack<LoginProtocol> cb);

    void logout(User user);

    void registerCommon(HashMap<String, Object> params, ProtocolCallBack<LoginProtocol> cb);

    void update(HashMap<String, Object> params, ProtocolCallBack<UserProtocol> cb);
}
