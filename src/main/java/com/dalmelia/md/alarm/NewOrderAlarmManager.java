/*
 * Observer for the "order" alarm key that marks every processed alarm to show its number before
 * the base cache handling, with one shared instance created eagerly.
 */
package com.dalmelia.md.alarm;

import com.dalmelia.mzg.core.alarm.Alarm;
import com.dalmelia.mzg.core.alarm.DBCacheAlarmObserver;

public class NewOrderAlarmManager extends DBCacheAlarmObserver
{
	private static NewOrderAlarmManager ourInstance = new NewOrderAlarmManager();

	public static NewOrderAlarmManager getInstance()
	{
		return ourInstance;
	}

	public NewOrderAlarmManager()
	{
		super("order");
	}

	@Override
	public Alarm processAlarm(Alarm alarm)
	{
		alarm.setShowNum(true);
		return super.processAlarm(alarm);
	}

}
