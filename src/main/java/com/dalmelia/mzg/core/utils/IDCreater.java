package com.dalmelia.mzg.core.utils;

import java.util.UUID;

/**
 * Client-side unique ids for records made on the phone.
 */
public class IDCreater {

    /**
     * prefix followed by a random UUID without dashes, e.g. "c3f2...".
     */
    public static String create(String prefix) {
        // 32 hex chars follow the prefix; a null prefix gives the text "null" first.
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }
}
