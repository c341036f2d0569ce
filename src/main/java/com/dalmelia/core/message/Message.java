/*
 * Base request message. It names, by class, the verifier to run before sending, the verifier for
 * the reply and the class to instantiate for the reply, plus an int key that routes replies to
 * listeners. Managers create these classes by reflection, so each one needs an accessible
 * no-argument constructor.
 */
package com.dalmelia.core.message;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.core.rule.RequestMessageVerifier;
import com.dalmelia.core.rule.ResponseMessageVerifier;

/**
 * 传递的消息，所有的数据传递均由此类完成
 */
public class Message {
    /**
     * Defaults to 0. HttpManager queues a request for cancelling only when this key is positive,
     * and it copies the key onto the reply.
     */
    private int key;
    private Class<? extends ResponseMessage> responseMessageClass;
    private Class<? extends RequestMessageVerifier> requestMessageVerifierClass;
    private Class<? extends ResponseMessageVerifier> responseMessageVerifierClass;

    /**
     * @param requestMessageVerifierClass  请求前规则校验类，该类允许为null
     * @param responseMessageVerifierClass 请求后规则校验类，该类允许为null
     * @param responseMessageClass         返回消息类,该类允许为null
     */
    public Message(Class<? extends HttpRequestMessageVerifier> requestMessageVerifierClass,
                   Class<? extends ResponseMessageVerifier> responseMessageVerifierClass,
                   Class<? extends ResponseMessage> responseMessageClass) {
        this.requestMessageVerifierClass = requestMessageVerifierClass;
        this.responseMessageVerifierClass = responseMessageVerifierClass;
        this.responseMessageClass = responseMessageClass;
    }

    public Class<? extends RequestMessageVerifier> getRequestMessageVerifierClass() {
        return requestMessageVerifierClass;
    }

    public Class<? extends ResponseMessageVerifier> getResponseMessageVerifierClass() {
        return responseMessageVerifierClass;
    }

    public Class<? extends ResponseMessage> getResponseMessageClass() {
        return responseMessageClass;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }


}
