/*
 * Drives the login screen against the stub back end. Each test types a phone and a password, ticks
 * the agreement box, presses login and then checks the result. A wrong password must put the
 * server's refusal text on screen and store no session. The right password must store exactly one
 * session and the user name, then start MainActivity on its home tab with a HomeFragment.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.ui.home.HomeFragment;
import com.melteno.apps.pighouse.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppBackEnd;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity login;

    @Before
    public void openLogin() {
        // The back end is started before AppStart.launch, so it is already up for anything the
        // launched screen sends.
        AppBackEnd.start();
        login = AppStart.launch();
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() {
        logIn("13800000001", "wrong-password");
        assertTrue(AppStart.waitFor(() -> AppStart.describe(login).contains("手机号或密码错误")));
        // The session store is read directly; an empty list means the refused login wrote nothing.
        assertTrue(App.getInstance().getUserSessionDao().queryAll().isEmpty());
    }

    @Test
    public void rightPasswordStoresSessionAndOpensHomeTab() {
        logIn("13800000001", "pig123456");
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the started intent queued
        // for the follow call below; waitFor polls until the login reply has started a screen.
        assertTrue(AppStart.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Activity shown = AppStart.follow(login);

        assertTrue(shown instanceof MainActivity);
        assertEquals(1, App.getInstance().getUserSessionDao().queryAll().size());
        // The account is also kept in shared preferences under "sp_user_name", besides the session
        // store.
        assertEquals("13800000001", SpUtils.getString("sp_user_name", null));
        assertEquals(R.id.navigation_home, ((BottomNavigationView) shown.findViewById(R.id.nav_view)).getSelectedItemId());
        assertNotNull(((MainActivity) shown).getFragment(HomeFragment.class));
    }

    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The agreement box is ticked before login is pressed.
        login.findViewById(R.id.checkbox_agreement).performClick();
        login.findViewById(R.id.login).performClick();
    }
}
