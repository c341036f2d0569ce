/*
 * Base class for HTTP replies whose raw data is a String body; handleResponse runs a fixed parse
 * sequence whose steps subclasses supply. It parses the protocol first, then stops unless the
 * status code is positive and isSuccess holds. It then runs onPreParse, stores the result of
 * syncParseResult as the data, and passes that data to onPostParsed.
 */
package com.dalmelia.core.message;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/**
 * Http类型的响应Message
 */
public abstract class HttpResponseMessage<DATA_TYPE> extends ResponseMessage<DATA_TYPE, String, HttpMessage> {
    private int httpResponseCode;
    private int protocolResponseCode;
    private Header[] headers;

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public int getProtocolResponseCode() {
        return protocolResponseCode;
    }

    public void setProtocolResponseCode(int protocolResponseCode) {
        this.protocolResponseCode = protocolResponseCode;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    @Override
    public void handleResponse(final String response) {
        // The protocol parse runs even when the reply is unusable, so it must cope with the empty
        // string HttpManager passes for a missing body. Its result is discarded if a later check
        // fails.
        JSONObject responseJson = syncParseProtocol(response);
        if(!isAvailable()){
            return;
        }
        // isSuccess is left to subclasses and may depend on what syncParseProtocol has read.
        if(!isSuccess()){
            return;
        }
        responseJson = onPreParse(responseJson);
        setData(syncParseResult(responseJson));
        onPostParsed(getData());
    }

    @Override
    public boolean isAvailable() {
        // A zero or negative status code stops handleResponse early, leaving the data null.
        return httpResponseCode > 0;
    }

    /**
     * 协议解析，一般用于提取协议中的code，用于后面的判断
     */
    protected abstract JSONObject syncParseProtocol(String response);

    /**
     * 预结果解析的数据处理，处理结果会变成syncParseResult中的参数
     */
    protected abstract JSONObject onPreParse(JSONObject jsonObject);

    /**
     * 结果解析，处理PreParse处理后的结果
     */
    protected abstract DATA_TYPE syncParseResult(JSONObject jsonObject);

    /**
     * 解析后置处理，这个处理会在主线程中开始处理，该处理函数返回时，会将Message分发到UI中
     */
    protected abstract void onPostParsed(DATA_TYPE data);
}
