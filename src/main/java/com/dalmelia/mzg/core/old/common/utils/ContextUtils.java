package com.dalmelia.mzg.core.old.common.utils;

/**
 * The older name of com.dalmelia.utils.ContextUtils, where its helpers stand.
 */
public class ContextUtils extends com.dalmelia.utils.ContextUtils {
}
