/*
 * Abstract message for local work: subclasses supply the work as the Runnable returned by
 * getRunnable, and pass verifier and response classes to Message. MessageManager.sendMessage
 * forwards only HttpMessage instances, so it does not dispatch these.
 */
package com.dalmelia.core.message;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.core.rule.ResponseMessageVerifier;

/**
 * 自定义消息，一般用于定义一些本地运行的逻辑，例如：定义一条压缩图片的Message，需要在其getRunnable()中返回压缩图片的Runnable
 */
public abstract class CustomMessage extends Message {
    public CustomMessage(Class<? extends HttpRequestMessageVerifier> requestMessageVerifierClass,
                         Class<? extends ResponseMessageVerifier> responseMessageVerifierClass,
                         Class<? extends ResponseMessage> responseMessageClass) {
        super(requestMessageVerifierClass, responseMessageVerifierClass, responseMessageClass);
    }

    public abstract Runnable getRunnable();
}
