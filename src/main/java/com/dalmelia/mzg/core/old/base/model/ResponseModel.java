package com.dalmelia.mzg.core.old.base.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/**
 * The reply of one RequestModel: the body as a JSON root, with the envelope's code and msg. The
 * code is the envelope's "code" when it has one, else the HTTP status (0 when no reply arrived).
 */
public class ResponseModel {

    private int code;
    private String msg;
    private JSONObject result;

    public static ResponseModel create(int httpCode, Header[] headers, String result) {
        ResponseModel responseModel = new ResponseModel();
        JSONObject json = null;
        // An empty or unparsable body leaves json null. It is replaced below, so result is never
        // null.
        if (!TextUtils.isEmpty(result)) {
            try {
                json = JSON.parseObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        responseModel.result = json;
        // The envelope code wins over the HTTP status: a 200 reply with {"code":401} gives 401.
        responseModel.code = json.containsKey("code") ? json.getIntValue("code") : httpCode;
        // Null when the body carries no msg.
        responseModel.msg = json.getString("msg");
        return responseModel;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getResult() {
        return result;
    }
}
