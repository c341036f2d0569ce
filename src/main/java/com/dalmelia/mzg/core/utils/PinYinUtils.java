package com.dalmelia.mzg.core.utils;

/**
 * The name callers use for the pinyin initials; the lookups stand in
 * com.dalmelia.mzg.core.old.common.utils.PinYinUtils.
 */
public class PinYinUtils extends com.dalmelia.mzg.core.old.common.utils.PinYinUtils {
}
