/*
 * Starts MainActivity on the Mine tab with a stored session for one account, then checks what the
 * tab shows and where its rows lead. The nickname, account, address and membership come from the
 * stub back end, along with one unread message. Each row must start its own screen and pass the
 * stored session id as the "sid" extra. The camera setup row asks for a password in a dialog and
 * opens SetFourGActivity only when the password is right.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melteno.apps.pighouse.common.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppBackEnd;

/** The Mine tab: the user's info and unread count, its rows, and the staff password before the camera setup. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private Activity main;

    @Before
    public void openMineTab() {
        main = MineSteps.startOnTab(AppBackEnd.start(), "13800000001", R.id.navigation_mine).get();
    }

    @Test
    public void showsUserInfoAndUnreadCount() {
        TextView unread = main.findViewById(R.id.tvUnread);
        // The nickname and the unread badge arrive after the tab opens, so both are waited for
        // before the other fields are read.
        assertTrue(AppStart.waitFor(() -> text(R.id.tvNick).equals("示例猪场") && unread.isShown()));
        assertEquals("账号:13800000001", text(R.id.tvAccount));
        assertEquals("地址：河南省郑州市金水区", text(R.id.tvAddress));
        assertEquals("普通会员", text(R.id.tvVipInfo));
        assertEquals("1", unread.getText().toString());
    }

    @Test
    public void eachRowOpensItsScreenWithTheSession() {
        // The only stored session, written by startOnTab; every row must pass it on.
        String sid = App.getInstance().getUserSessionDao().queryAll().get(0).getSession();
        // rows and screens are paired by index, so their order must match.
        int[] rows = {R.id.lytVipManager, R.id.lytShareCamera, R.id.lytCameraStatistics, R.id.lytInfoManager,
                R.id.lytPrivateManager, R.id.lytMsg, R.id.lytSetting};
        Class<?>[] screens = {VipActivity.class, ShareCameraActivity.class, CameraStaticsListActivity.class,
                PersonInfoActivity.class, PrivateCameraManagerActivity.class, MessageListActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop step sees only
            // the one its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(sid, started.getStringExtra("sid"));
        }
    }

    @Test
    public void cameraSetupAsksForStaffPassword() {
        View cameraManager = main.findViewById(R.id.lytCameraManager);
        cameraManager.performClick();
        // A wrong password gives the error toast and starts no screen.
        MineSteps.confirm("000");
        assertEquals("密码错误", MineSteps.toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        cameraManager.performClick();
        // The password this test expects to be accepted.
        MineSteps.confirm("123");
        assertEquals(SetFourGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
