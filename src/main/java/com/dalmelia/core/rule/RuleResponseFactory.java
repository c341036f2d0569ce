package com.dalmelia.core.rule;

import com.dalmelia.core.setting.ResponseConstant;

public class RuleResponseFactory {

    /**
     * @param responseCode  校验结果code
     * @param field         属性名
     * @param canNullObject 如果正确是否可以为null，true即可以为null,即正确是返回null， false，正确返回RuleResponse对象
     * @return 校验结果
     */
    public static RuleResponse get(int responseCode, String field, boolean canNullObject) {
        // With canNullObject set, a pass becomes null so field loops can test for null. Otherwise
        // even a pass gets an object carrying the field name.
        if (responseCode == ResponseConstant.RULE_PASS && canNullObject) {
            return null;
        } else {
            return new RuleResponse(responseCode, field);
        }
    }

}
