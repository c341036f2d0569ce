/*
 * Combines three cached alarms, keyed msg, community and kefu, into one alarm for this observer.
 * The manager registers itself on each of three child DBCacheAlarmObservers. processAlarm ignores
 * its argument and rereads all three rows from the Alarm table, and updateAlarm forwards an alarm
 * through send. The combined alarm is also computed once at construction into mAlarm.
 */
package com.dalmelia.md.alarm;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.alarm.Alarm;
import com.dalmelia.mzg.core.alarm.AlarmAble;
import com.dalmelia.mzg.core.alarm.AlarmObserver;
import com.dalmelia.mzg.core.alarm.DBCacheAlarmObserver;

import java.sql.SQLException;
import java.util.List;

public class DiscoverAlarmManager extends AlarmObserver implements AlarmAble
{

	/**
	 * Created eagerly when the class loads, so the Alarm dao and the three observers exist before
	 * first use.
	 */
	private static DiscoverAlarmManager ourInstance = new DiscoverAlarmManager();

	public static DiscoverAlarmManager getInstance()
	{
		return ourInstance;
	}

	/**
	 * Field initializers run before the constructor body, so the dao is ready when the constructor
	 * calls queryCount.
	 */
	private final Dao<Alarm, String> dao   = AppRuntime.getDao(Alarm.class);
	/**
	 * These hold the last rows read for each key; a key missing from a later query keeps its
	 * earlier row here.
	 */
	private Alarm                    msgAlarm;
	private Alarm                    communityAlarm;
	private Alarm kefuAlarm;
	private final DBCacheAlarmObserver communityObserver;

	public DBCacheAlarmObserver getMsgObserver()
	{
		return msgObserver;
	}

	private final DBCacheAlarmObserver msgObserver;
	private final DBCacheAlarmObserver kefuObserver;

	public DBCacheAlarmObserver getKefuObserver()
	{
		return kefuObserver;
	}

	public DBCacheAlarmObserver getCommunityObserver()
	{
		return communityObserver;
	}

	private DiscoverAlarmManager()
	{
		super("discover");
		communityObserver = new DBCacheAlarmObserver("community");
		getCommunityObserver().register(this);
		msgObserver = new DBCacheAlarmObserver("msg");
		getMsgObserver().register(this);
		kefuObserver = new DBCacheAlarmObserver("kefu")
		{
			// Kefu alarms are set to show a number before the base handling; a null alarm passes
			// through unchanged.
			@Override
			public Alarm processAlarm(Alarm alarm)
			{
				if(alarm != null)
				{
					alarm.setShowNum(true);
				}
				return super.processAlarm(alarm);
			}
		};
		getKefuObserver().register(this);
		mAlarm = queryCount();
	}

	private Alarm queryCount()
	{
		try
		{
			List<Alarm> list = dao.queryBuilder()
					.where()
					.idEq("msg")
					.or()
					.idEq("community")
					.or()
					.idEq("kefu")
					.query();
			for(Alarm alarm : list)
			{
				// Rows are matched by key, and any other key is ignored.
				if(alarm.getKey().equals("msg"))
				{
					msgAlarm = alarm;
				} else
					if(alarm.getKey().equals("community"))
					{
						communityAlarm = alarm;
					} else
						if(alarm.getKey().equals("kefu"))
						{
							kefuAlarm = alarm;
						}
			}
			Alarm res = new Alarm();
			res.setKey(key);
			// the kefu count is shown as a number; the others only as a badge
			int noShow = 0, show = 0;
			// Example: kefu 2, community 3 and msg 4 give a shown count of 2. With kefu 0 the
			// result is 7, and showNum is not set here.
			if(kefuAlarm != null && kefuAlarm.getCount() > 0)
			{
				show = kefuAlarm.getCount();
			}
			if(communityAlarm != null && communityAlarm.getCount() > 0)
			{
				noShow += communityAlarm.getCount();
			}
			if(msgAlarm != null && msgAlarm.getCount() > 0)
			{
				noShow += msgAlarm.getCount();
			}
			if(show > 0)
			{
				res.setShowNum(true);
				res.setCount(show);
			} else
			{
				res.setCount(noShow);
			}
			return res;
		} catch(SQLException e)
		{
			// A database error is printed and null is returned, to processAlarm callers as well.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Alarm processAlarm(Alarm alarm)
	{

		// The incoming alarm is not used; the total always comes from the stored rows.
		return queryCount();
	}

	@Override
	public void updateAlarm(Alarm alarm)
	{
		send(alarm);
	}
}
