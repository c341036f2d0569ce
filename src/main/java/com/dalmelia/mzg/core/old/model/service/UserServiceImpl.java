/*
 * Implements UserService over a UserDao obtained from AppRuntime. Profile updates go to the DAO's
 * network call, with the caller's parameters and callback passed through unchanged.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.LoginProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.UserProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.User;
import com.dalmelia.mzg.core.old.model.dao_old.UserDao;

import java.util.HashMap;

public class UserServiceImpl implements UserService {
    private UserDao userDao = AppRuntime.getDao(User.class);

    /**
     * This overload takes a User object and is not part of UserService, so it can be reached only
     * through the UserServiceImpl type.
     */
    public void login(User user) {

    }

    @Override
    public void login(String userName, String password, ProtocolCallBack<LoginProtocol> cb) {

    }

    @Override
    public void logout(User user) {

    }

    @Override
    public void registerCommon(HashMap<String, Object> params, ProtocolCallBack<LoginProtocol> cb) {

    }

    @Override
    public void update(HashMap<String, Object> params, ProtocolCallBack<UserProtocol> cb) {
        userDao.updateInfoNet(params, cb);
    }
}
