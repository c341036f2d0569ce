package com.dalmelia.core.rule;

/**
 * Generic rule contract: checks a TARGET and reports a RESULT.
 */
public interface IRule<TARGET, RESULT> {

    /**
     * 检查规则
     *
     * @param target 对象
     * @return 在某些情况需要返回对象
     */
    RESULT check(TARGET target);

}
