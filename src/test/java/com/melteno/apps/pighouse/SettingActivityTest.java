/*
 * Each test logs the owner account in on the Mine tab, opens settings from its setting row, and
 * keeps both screens as controllers. Logging out must clear the session table and the static user,
 * finish the main screen and start login. Writing off goes through a password popup, and its
 * effect is checked by logging in again with the same password. writeOff drives the popup and
 * settles before the caller asserts.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.melteno.apps.pighouse.common.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.AppBackEnd;

/** Settings, opened from the Mine tab: logging out and writing off the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<Activity> settings;

    @Before
    public void openSettings() {
        main = MineSteps.startOnTab(AppBackEnd.start(), "13800000002", R.id.navigation_mine);
        main.get().findViewById(R.id.lytSetting).performClick();
        settings = MineSteps.open(main);
    }

    @Test
    public void logoutClearsSessionAndReturnsToLogin() {
        settings.get().findViewById(R.id.lytLogout).performClick();
        AppStart.settle();
        assertTrue(App.getInstance().getUserSessionDao().queryAll().isEmpty());
        assertNull(App.userBean);
        assertTrue(main.get().isFinishing());
        // The next screen started from settings must be the login screen.
        assertTrue(MineSteps.open(settings).get() instanceof LoginActivity);
    }

    @Test
    public void writtenOffAccountCanNoLongerLogIn() {
        writeOff("farm2468");
        // Write-off finishes the settings screen and clears the stored session.
        assertTrue(AppStart.waitFor(() -> settings.get().isFinishing()));
        assertTrue(App.getInstance().getUserSessionDao().queryAll().isEmpty());
        Activity login = MineSteps.open(settings).get();
        ((EditText) login.findViewById(R.id.username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password)).setText("farm2468");
        login.findViewById(R.id.checkbox_agreement).performClick();
        login.findViewById(R.id.login).performClick();
        // The old password must now be rejected at login.
        assertTrue(AppStart.waitFor(() -> AppStart.describe(login).contains("手机号或密码错误")));
    }

    @Test
    public void writeOffRefusesEmptyAndWrongPassword() {
        writeOff("");
        // An empty password is refused at once by toast; the wrong one needs the back end, so that
        // toast is waited for.
        assertEquals("请输入密码", MineSteps.toast());
        writeOff("wrong-password");
        assertTrue(AppStart.waitFor(() -> "密码错误".equals(MineSteps.toast())));
        // After both refusals the account stays logged in, with one session stored.
        assertFalse(settings.get().isFinishing());
        assertEquals(1, App.getInstance().getUserSessionDao().queryAll().size());
    }

    private void writeOff(String password) {
        settings.get().findViewById(R.id.lytWriteOff).performClick();
        // The popup is the latest dialog, and its decor view holds the password field and the
        // confirm button.
        View popup = MineSteps.dialog().getWindow().getDecorView();
        ((EditText) popup.findViewById(R.id.password)).setText(password);
        popup.findViewById(R.id.tvConfirm).performClick();
        AppStart.settle();
    }
}
