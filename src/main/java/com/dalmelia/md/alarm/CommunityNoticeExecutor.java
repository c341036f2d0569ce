/*
 * Polls for new community messages on a TaskTimeController constructed with 10000 and turns the
 * count into an alarm plus stored DynamicInfo. Each run builds an update request. While messages
 * are still unread, it rewinds the request to the stored create time. A non-empty response records
 * the count and marks the info unread.
 */
package com.dalmelia.md.alarm;

import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.service.DataService.DynamicService;
import com.dalmelia.md.ui.community.message.models.DynamicInfo;
import com.dalmelia.mzg.base.TaskTimeController;
import com.dalmelia.mzg.core.alarm.Alarm;
import com.dalmelia.mzg.core.http.ListMessageRequest;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.utils.ContextUtils;

import java.util.List;

public class CommunityNoticeExecutor extends TaskTimeController
{

	private static CommunityNoticeExecutor instance;

	/**
	 * Lazily created singleton; the runnable is set once, in the private constructor.
	 */
	public static CommunityNoticeExecutor getInstance()
	{
		if(instance == null)
		{
			instance = new CommunityNoticeExecutor();
		}
		return instance;
	}

	private CommunityNoticeExecutor()
	{
		super(10000);
		setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				ListMessageRequest listMessageRequest = new ListMessageRequest(ContextUtils.getContext())
						.getUpdate();
				DynamicInfo dynamicInfo = DynamicService.getInstance().getDynamicInfo();
				// While messages remain unread, the stored create time goes to
				// resetLastCreateTime, so repeated polls keep using the same anchor.
				if(dynamicInfo.isHaveRead() == false)
				{
					listMessageRequest.resetLastCreateTime(dynamicInfo.getLastCreateTime());
				}
				// If there is no latest_created parameter, no request is sent and no alarm goes
				// out.
				if(listMessageRequest.getParams().containsKey("latest_created"))
				{
					// Captured before sending, so the success handler can store the time this poll
					// started from.
					final long lastTime = (long) listMessageRequest.getParams().get("latest_created");
					listMessageRequest.execute(new AbsRequest.Callback<List<Message>>()
					{
						@Override
						public void onSuccess(int statusCode, List<Message> response)
						{
							// The community alarm is sent on every success, with count 0 when the
							// response is null.
							DiscoverAlarmManager.getInstance()
									.getCommunityObserver()
									.send(Alarm.create(
											response == null ? 0 : response.size()
													, false));

							// Example: read info and a 3-item response store count 3, anchor
							// lastTime and unread. A later 5-item poll overwrites the count with 5
							// but keeps the first anchor, because haveRead is now false.
							if(response != null && response.size() > 0)
							{
								DynamicInfo dynamicInfo = DynamicService.getInstance()
										.getDynamicInfo();
								dynamicInfo.setCount(response.size());
								if(dynamicInfo.isHaveRead())
								{
									dynamicInfo.setLastCreateTime(lastTime);
								}
								dynamicInfo.setHaveRead(false);
								DynamicService.getInstance().updateDynamicInfo(dynamicInfo);
							}
						}
					});
				}
			}
		});
	}


}
