package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.setting.HttpMethod;
import com.dalmelia.mzg.core.verify.RegisterVerifier;

/**
 * Registration request, sent as PUT and checked by RegisterVerifier.
 */
public class RegisterMessage extends HttpMessage{
    /**
     * 实例化HttpMessage
     */
    public RegisterMessage() {
        // There is no response verifier and no response message class.
        super(RegisterVerifier.class, null, null);
        setMethod(HttpMethod.PUT);
    }
}
