package com.dalmelia.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmelia.Wm;
import com.dalmelia.WmConfig;
import com.dalmelia.activity.WmFirstActivity;
import com.dalmelia.activity.WmMainActivity;
import com.dalmelia.md.ui.MainActivity;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.DaoTest;
import com.zenvorix.getuilib.GeTuiPushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MzgApplicationTest extends ServerTest {

    @Test
    public void theManifestsApplicationStartsAndNamesTheLaunchAndMainScreens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MzgApplication);
        assertTrue(Wm.getConfig().getClass().getName().startsWith(MzgApplication.class.getName()));
        assertEquals(SplashActivity.class, WmFirstActivity.subClazz);
        assertEquals(MainActivity.class, WmMainActivity.subClazz);
    }

    @Test
    public void theConfigGetsWhatWmRelays() throws Exception {
        AppRuntime.logout();
        WmConfig config = Wm.getConfig();
        List<String> seen = new ArrayList<>();
        Wm.setConfig((WmConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WmConfig.class},
                (proxy, method, args) -> {
                    seen.add(method.getName());
                    return method.invoke(config, args);
                }));
        GeTuiPushReceiver.getInstance().setCallback(null);
        Field callback = GeTuiPushReceiver.class.getDeclaredField("callback");
        callback.setAccessible(true);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        assertEquals(Arrays.asList("onFirstActivityCreate", "onActivityResume", "onActivityPause"), seen);
        assertNull(callback.get(null));

        seen.clear();
        DaoTest.login(server); // through a new launch screen's login form
        assertTrue(seen.contains("onAppRuntimeInit"));
        assertNotNull(callback.get(null));

        seen.clear();
        AppRuntime.logout();
        assertEquals(Arrays.asList("onLogout"), seen);
        Wm.setConfig(config);
    }
}
