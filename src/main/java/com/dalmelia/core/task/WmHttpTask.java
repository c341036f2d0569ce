/*
 * Task subtype for HTTP that adds nothing to WmAbsTask.
 */
package com.dalmelia.core.task;

public class WmHttpTask extends WmAbsTask {
}
