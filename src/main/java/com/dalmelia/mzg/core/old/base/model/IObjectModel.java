/*
 * Contract for models that fill themselves from a parsed fastjson object, returning a boolean
 * result.
 */
package com.dalmelia.mzg.core.old.base.model;

import com.alibaba.fastjson.JSONObject;

public interface IObjectModel {
    public boolean initDataWithParseJSON(JSONObject result);
}
