/*
 * Application class that starts the chat library after the base application setup and supplies a
 * WmConfig of lifecycle hooks. The hooks point the base first and main screens at this app's
 * splash and main activities. They start online parameters and update checks when the first screen
 * opens and report resume and pause to analytics. They also tie push messaging to the logged-in
 * account: the alias is bound once push registration succeeds and unbound on logout.
 */
package com.dalmelia.md;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.dalmelia.WmApplication;
import com.dalmelia.WmConfig;
import com.dalmelia.activity.WmBaseActivity;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.activity.WmMainActivity;
import com.dalmelia.md.ui.MainActivity;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.zenvorix.getuilib.GeTuiCallback;
import com.zenvorix.getuilib.GeTuiPushReceiver;

import io.rong.imkit.RongIM;

public class MzgApplication extends WmApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		
		RongIM.init(this);
	}

	@Override
	protected WmConfig getWmFrameConfig()
	{
		return new WmConfig()
		{
			@Override
			public void onApplicationCreate(WmApplication application)
			{
				// ProtectApp bounces a restarted process to these screens by class.
				WmFirstActivity.subClazz = SplashActivity.class;
				WmMainActivity.subClazz = MainActivity.class;
			}

			@Override
			public void onFirstActivityCreate(WmFirstActivity activity)
			{
				OnLineParams.getInstance().init(activity);
				UmengUpdateAgent.update(activity);
			}

			@Override
			public void onMainActivityCreate(WmMainActivity activity)
			{
			}

			@Override
			public void onActivityResume(WmBaseActivity activity)
			{
				MobclickAgent.onResume(activity);
			}

			@Override
			public void onActivityPause(WmBaseActivity activity)
			{
				MobclickAgent.onPause(activity);
			}

			@Override
			public void onAppRuntimeInit()
			{
				PushManager.getInstance().initialize(context);
				try
				{
					// Any exception while setting the callback is printed, and push setup
					// continues without it.
					GeTuiPushReceiver.getInstance().setCallback(new GeTuiCallback()
					{
						@Override
						public void onRegisterSuccess(String cid)
						{
							// The registration id cid is not used; the alias is the account id
							// read from AppRuntime.
							PushManager.getInstance()
									.bindAlias(context, AppRuntime.getUser().getAccount().getId());
						}

						@Override
						public void onReceiveMsg(String msg)
						{
							if(msg.equals("Order"))
							{
							}
						}
					});
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onLogout()
			{
				// Uses the same account-id alias that onRegisterSuccess binds.
				PushManager.getInstance()
						.unBindAlias(context, AppRuntime.getUser().getAccount().getId());
			}

		};
	}
}
