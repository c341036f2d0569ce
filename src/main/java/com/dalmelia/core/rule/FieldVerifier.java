package com.dalmelia.core.rule;

import android.text.TextUtils;

import com.dalmelia.core.setting.ResponseConstant;

/**
 * Verifies a single string field. The result is a ResponseConstant code, and RULE_PASS means the
 * value is accepted.
 */
public abstract class FieldVerifier extends Verifier<String, Integer> {

    /**
     * 检查字段 target 是否符合规则 rule，默认为必填
     *
     * @param target 待检查的字段值
     * @return 如果符合，返回RULE_PASS，不符合则返回对应code，code在ResponseConstant中定义
     */
    @Override
    public Integer check(String target) {
        return check(target, true);
    }

    /**
     * 检查字段 target 是否符合规则 rule
     *
     * @param target   待检查的字段值
     * @param required 是否必填
     * @return 如果符合，返回RULE_PASS，不符合则返回对应code，code在ResponseConstant中定义
     */
    public Integer check(String target, boolean required) {
        // Null and "" are treated alike. Only the required flag decides whether an absent value
        // fails.
        if (TextUtils.isEmpty(target)) {
            return required ? ResponseConstant.RULE_REQUIRE_PARAMS : ResponseConstant.RULE_PASS;
        } else if (target.length() < lenMinRequired() || target.length() > lenMaxRequired()) {
            return ResponseConstant.RULE_INVALID_PARAMS_LEN;
        } else if (!TextUtils.isEmpty(getRegex()) && !target.matches(getRegex())) {
            return ResponseConstant.RULE_INVALID_PARAMS_FORMAT;
        }
        return ResponseConstant.RULE_PASS;
    }

    /**
     * 字段需要匹配的正则表达式，为空则不做格式检查
     *
     * @return 正则表达式
     */
    public abstract String getRegex();

    public int lenMinRequired() {
        return 0;
    }

    /**
     * Defaults to the minimum, so a subclass that overrides only lenMinRequired gets the same
     * bound at both ends. When the minimum is 0 there is no upper bound.
     */
    public int lenMaxRequired() {
        return lenMinRequired() > 0 ? lenMinRequired() : Integer.MAX_VALUE;
    }

}
