/*
 * Declares the typed envelope for a login reply, whose data holds the user object and the store
 * object.
 */
package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao_old.Store;
import com.dalmelia.mzg.core.old.model.dao_old.User;

/**
 * Login and register reply: {"data":{"userInfo":{...},"storeInfo":{...}}}.
 */
public class LoginProtocol extends ResponseProtocol<LoginProtocol.LoginInfo> {

    public static class LoginInfo {
        private User userInfo;
        private Store storeInfo;

        public void setUserInfo(User userInfo) {
            this.userInfo = userInfo;
        }

        public void setStoreInfo(Store storeInfo) {
            this.storeInfo = storeInfo;
        }
    }
}
