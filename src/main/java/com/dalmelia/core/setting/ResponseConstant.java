/*
 * Integer result codes: the RULE_ codes come from field and rule checks, with RULE_PASS (0)
 * meaning success, and the NET_ codes describe network failures.
 */
package com.dalmelia.core.setting;

public class ResponseConstant {

    // -------   RULE RESPONSE   -------
    public static final int RULE_PASS = 0x0000;
    public static final int RULE_INVALID_PARAMS_FORMAT = 0x0011;
    public static final int RULE_INVALID_RESPONSE = 0x0012;
    public static final int RULE_INVALID_PARAMS_TYPE = 0x0013;
    public static final int RULE_INVALID_PARAMS_LEN = 0x0014;
    public static final int RULE_REQUIRE_PARAMS = 0x0021;

    // -------   NET  ERROR   -------
    public static final int NET_TIME_OUT = 0x0100;
    public static final int NET_ERROR = 0x0101;
}
