/*
 * Result of a rule check: a code from ResponseConstant plus, when a field failed, the name of that
 * field.
 */
package com.dalmelia.core.rule;

import com.dalmelia.core.setting.ResponseConstant;

public class RuleResponse {
    private String fieldName;
    private int checkedResponseCode;

    public RuleResponse(int checkedResponseCode, String field) {
        setCheckedResponseCode(checkedResponseCode);
        fieldName = field;
    }

    /**
     * Leaves fieldName null, as for the pass response, which is tied to no field.
     */
    public RuleResponse(int checkedResponseCode) {
        setCheckedResponseCode(checkedResponseCode);
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getCheckedResponseCode() {
        return checkedResponseCode;
    }

    public void setCheckedResponseCode(int checkedResponseCode) {
        this.checkedResponseCode = checkedResponseCode;
    }

    /**
     * True only for RULE_PASS; any other code, such as RULE_REQUIRE_PARAMS, counts as failed.
     */
    public boolean isPassed() {
        return checkedResponseCode == ResponseConstant.RULE_PASS;
    }

    public static RuleResponse getPassResponse() {
        return new RuleResponse(ResponseConstant.RULE_PASS);
    }
}
