package com.dalmelia.utils;

/**
 * The name callers use for the resource lookup by name; the lookups themselves stand in
 * com.dalmelia.mzg.core.old.common.utils.ResourcesUtils.
 */
public class ResourcesUtils extends com.dalmelia.mzg.core.old.common.utils.ResourcesUtils {
}
