package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.setting.HttpMethod;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.response.LoginResponse;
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
        // There is no response verifier; the reply is parsed as LoginResponse.
        super(LoginVerifier.class, null, LoginResponse.class);
        setMethod(HttpMethod.GET);
        setUrl(UrlConfig.Url.Api + "/User/login");
    }
}
