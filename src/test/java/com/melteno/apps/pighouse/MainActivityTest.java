/*
 * Launches the app with and without a stored session and checks which screen comes up. With no
 * session, or with a session the stub server never issued, LoginActivity opens and the session
 * store ends empty. With a session from backEnd.login, MainActivity opens, and it shows an upgrade
 * dialog only when a higher version has been published.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melteno.apps.pighouse.common.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppBackEnd;

/** The start: where it leads, the version check and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppBackEnd backEnd;

    @Before
    public void startServers() {
        // Kept in a field because the tests publish versions and log in through this same
        // instance.
        backEnd = AppBackEnd.start();
    }

    @Test
    public void withoutStoredSessionStartLeadsToLogin() {
        Activity shown = AppStart.launch();
        assertTrue(shown instanceof LoginActivity);
        // Neither of these two failure toasts may have been shown on the way to the login screen.
        assertFalse(AppStart.toasted("获取摄像头信息失败"));
        assertFalse(AppStart.toasted("登录已过期，请重新登录"));
    }

    @Test
    public void newerVersionOnServerShowsUpgradePopup() {
        // Version code 2 with the name "2.0"; the assertion below looks for that name in the
        // screen's description.
        backEnd.publishVersion(2, "2.0", "修复问题");
        AppStart.storeSession(backEnd.login("13800000001"));
        Activity shown = AppStart.launch();
        assertTrue(shown instanceof MainActivity);
        assertTrue(AppStart.describe(shown).contains("发现新版本 2.0"));
    }

    @Test
    public void sameVersionOnServerShowsNothing() {
        AppStart.storeSession(backEnd.login("13800000001"));
        Activity shown = AppStart.launch();
        assertTrue(shown instanceof MainActivity);
        // The description is searched for "Dialog:", so no dialog of any kind may be showing.
        assertFalse(AppStart.describe(shown).contains("Dialog:"));
    }

    @Test
    public void expiredSessionIsClearedAndLoginOpens() {
        // A made-up session string that the stub server never issued.
        AppStart.storeSession("a-session-the-server-no-longer-knows");
        Activity shown = AppStart.launch();
        assertTrue(shown instanceof LoginActivity);
        assertEquals(0, App.getInstance().getUserSessionDao().queryAll().size());
    }
}
