package com.dalmelia.mzg.core.response;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to LoginMessage and RegisterMessage: the envelope's "data" object (userInfo, storeInfo);
 * a refused login carries no data and the server's text in getMsg().
 */
public class LoginResponse extends MzgHttpResponseMessage<JSONObject> {

    @Override
    protected JSONObject syncParseResult(JSONObject jsonObject) {
        // Null when the reply has no "data" object, as for a refused login.
        return jsonObject.getJSONObject("data");
    }
}
