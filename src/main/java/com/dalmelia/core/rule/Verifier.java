package com.dalmelia.core.rule;

/**
 * 校验器
 */
public abstract class Verifier<TARGET, RESULT> implements IRule<TARGET, RESULT> {

}
