/*
 * Returns the process-wide default greenrobot EventBus instance.
 */
package com.dalmelia.mzg.core.eventbus;

import de.greenrobot.event.EventBus;

public class EventBusHelper {
	public static EventBus getInstance() {
		return EventBus.getDefault();
	}
}
