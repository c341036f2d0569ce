/*
 * Answers login synchronously with a user and store built in code, ignoring the user name and
 * password it is given.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.LoginProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.UserProtocol;
import com.dalmelia.mzg.core.old.model.dao_old.Store;
import com.dalmelia.mzg.core.old.model.dao_old.User;
import com.dalmelia.mzg.core.old.model.dao_old.UserDao;

import java.util.HashMap;

public class UserServiceFake implements UserService {
    private UserDao userDao;

    // Always succeeds with a fixed test user and store.
    @Override
    public void login(String userName, String password, ProtocolCallBack<LoginProtocol> cb) {
        // The user's fields are fixed, so every login reports the same user; only the store id
        // below varies between calls.
        User user = new User();
        user.setId("10000000");
        user.setNickName("测试用户");
        user.setPhonenum("00000000000");

        Store store = new Store();
        // The store id is the current time in milliseconds as text, so each login yields a
        // different id.
        store.setId(System.currentTimeMillis() + "");
        store.setUrl("http://www.shop.example");
        store.setName("测试用户的店铺");
        store.setSector("1");
        store.setStoreType(0);
        LoginProtocol.LoginInfo loginInfo = new LoginProtocol.LoginInfo();
        loginInfo.setUserInfo(user);
        loginInfo.setStoreInfo(store);
        // The user and store are wrapped in a LoginInfo and passed to onSuccess; the method has no
        // failure path.
        cb.onSuccess(ResponseProtocol.createSuccResponse(LoginProtocol.class, loginInfo));
    }

    @Override
    public void logout(User user) {

    }

    @Override
    public void registerCommon(HashMap<String, Object> params, ProtocolCallBack<LoginProtocol> cb) {

    }

    @Override
    public void update(HashMap<String, Object> params, ProtocolCallBack<UserProtocol> cb) {

    }
}
