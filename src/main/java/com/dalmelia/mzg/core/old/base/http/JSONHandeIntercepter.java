/*
 * Hook that sees every parsed response; returning true stops later intercepters.
 */
package com.dalmelia.mzg.core.old.base.http;

/**
 * JSONHandler 拦截器
 */
public interface JSONHandeIntercepter {
    public boolean onIntercepter(Object result);
}
