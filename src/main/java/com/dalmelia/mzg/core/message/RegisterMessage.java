package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.setting.HttpMethod;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.response.LoginResponse;
import com.dalmelia.mzg.core.verify.RegisterVerifier;

/**
 * Registration request, sent as PUT and checked by RegisterVerifier.
 */
public class RegisterMessage extends HttpMessage{
    /**
     * 实例化HttpMessage
     */
    public RegisterMessage() {
        // There is no response verifier; the reply is parsed as LoginResponse.
        super(RegisterVerifier.class, null, LoginResponse.class);
        setMethod(HttpMethod.PUT);
        setUrl(UrlConfig.Url.Api + "/User/register");
    }
}
