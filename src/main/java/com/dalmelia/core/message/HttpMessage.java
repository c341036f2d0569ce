/*
 * Carries one HTTP request: a URL, a method that defaults to GET and a parameter map that starts
 * empty, alongside the verifier and response classes kept by Message.
 */
package com.dalmelia.core.message;

import com.dalmelia.core.rule.HttpRequestMessageVerifier;
import com.dalmelia.core.rule.ResponseMessageVerifier;
import com.dalmelia.core.setting.HttpMethod;

import java.util.HashMap;

/**
 * HTTP request message: url, method and the param map sent by HttpManager.
 */
public class HttpMessage extends Message {

    private String url;
    private HttpMethod method = HttpMethod.GET;
    /**
     * getParams returns this live map, so changes made through it reach the request, and
     * appendParam replaces the value of a key already present.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public HttpMessage(Class<? extends HttpRequestMessageVerifier> requestMessageVerifierClass,
                       Class<? extends ResponseMessageVerifier> responseMessageVerifierClass,
                       Class<? extends ResponseMessage> responseMessageClass) {
        super(requestMessageVerifierClass, responseMessageVerifierClass, responseMessageClass);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void appendParam(String key, Object value) {
        params.put(key, value);
    }
}
