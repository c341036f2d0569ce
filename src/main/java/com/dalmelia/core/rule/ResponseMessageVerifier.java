/*
 * Verifier for HTTP response messages whose check returns null for every message, so it reports no
 * result.
 */
package com.dalmelia.core.rule;

import com.dalmelia.core.message.HttpMessage;

/**
 * 请求结果的校验器
 */
public class ResponseMessageVerifier extends Verifier<HttpMessage, RuleResponse> {

    /**
     * 目前不做任何校验
     *
     * @return 始终返回null
     */
    @Override
    public RuleResponse check(HttpMessage requestMessage) {
        return null;
    }


}
