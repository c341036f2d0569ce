package com.dalmelia.md.datasource;

import java.util.HashMap;
import java.util.Map;

/**
 * A read condition: each entry is a field name mapped to its default value.
 */
public class DataCondition {

    /**
     * Final and returned as is, so callers fill it through getParams.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();

    public Map<String, Object> getParams() {
        return params;
    }
}
