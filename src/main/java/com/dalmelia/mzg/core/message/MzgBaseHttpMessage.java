/*
 * Base HTTP message that passes its request verifier, response verifier and response classes to
 * HttpMessage and points the request at the product-list path under the API root.
 */
package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.message.ResponseMessage;
import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.core.rule.ResponseMessageVerifier;
import com.dalmelia.mzg.core.UrlConfig;

public class MzgBaseHttpMessage extends HttpMessage {
    /**
     * 实例化HttpMessage
     */
    public MzgBaseHttpMessage(Class<? extends HttpRequestMessageVerifier> requestMessageVerifierClass, Class<? extends ResponseMessageVerifier> responseMessageVerifierClass, Class<? extends ResponseMessage> responseMessageClass) {
        super(requestMessageVerifierClass, responseMessageVerifierClass, responseMessageClass);
        // The same product-list path is set whichever classes are passed in.
        setUrl(UrlConfig.Url.Api + "/Product/list");
    }
}
