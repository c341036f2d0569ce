package com.dalmelia.mzg.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.core.message.HttpResponseMessage;

/**
 * Base for app responses. It keeps the top-level "msg" field and counts HTTP 200 as success
 * whatever the body says.
 */
public abstract class MzgHttpResponseMessage<DATA_TYPE> extends HttpResponseMessage<DATA_TYPE> {

    private String msg;

    @Override
    protected JSONObject onPreParse(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected void onPostParsed(DATA_TYPE data) {
    }

    @Override
    protected JSONObject syncParseProtocol(String rawJSONString) {
        // The body is parsed once here, and "msg" is stored before the object goes on to further
        // parsing. An empty body parses to null and leaves no message.
        JSONObject jsonObject = JSON.parseObject(rawJSONString);
        if (jsonObject != null) {
            setMsg(jsonObject.getString("msg"));
        }
        return jsonObject;
    }

    @Override
    public boolean isSuccess() {
        return getHttpResponseCode() == 200;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
