/*
 * Contract for models that fill themselves from a parsed fastjson array.
 */
package com.dalmelia.mzg.core.old.base.model;

import com.alibaba.fastjson.JSONArray;

public interface IArrayModel {
    public void initDataWithParseJSON(JSONArray jsonArray);
}
