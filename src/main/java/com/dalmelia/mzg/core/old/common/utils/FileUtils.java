package com.dalmelia.mzg.core.old.common.utils;

/**
 * The older name of com.dalmelia.mzg.core.utils.FileUtils, where the directory helpers stand.
 */
public class FileUtils extends com.dalmelia.mzg.core.utils.FileUtils {
}
