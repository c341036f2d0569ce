package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.setting.HttpMethod;
import com.dalmelia.mzg.core.verify.LoginVerifier;

/**
 * Login request, sent as GET and checked by LoginVerifier.
 */
public class LoginMessage extends HttpMessage{
    /**
     * 实例化HttpMessage
     *
     */
    public LoginMessage() {
        // There is no response verifier and no response message class.
        super(LoginVerifier.class, null, null);
        setMethod(HttpMethod.GET);
    }
}
