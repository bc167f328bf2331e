package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.AppBackEnd;

/** The messages, opened from the Mine tab: the list, deleting by swiping, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * The controllers are kept so tests can drive pause, resume and returning between screens.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<Activity> list;

    private void openMessages(String phone) {
        // The back end starts here rather than in a @Before method, because each test opens a
        // different account.
        main = MineSteps.startOnTab(AppBackEnd.start(), phone, R.id.navigation_mine);
        main.get().findViewById(R.id.lytMsg).performClick();
        list = MineSteps.open(main);
    }

    @Test
    public void anAccountWithoutMessagesSeesTheEmptyNote() {
        openMessages("13800000002");
        assertTrue(AppStart.describe(list.get()).contains("暂无留言"));
    }

    @Test
    public void listShowsTheUsersMessagesNewestFirst() {
        openMessages("13800000001");
        // Row 1 is bound only once both messages have loaded.
        assertTrue(AppStart.waitFor(() -> row(1) != null));
        assertEquals(2, messages().getAdapter().getItemCount());
        // The row's texts are joined by newlines. The 建议 message comes first as the newer one.
        assertTrue(MineSteps.texts(row(0)).contains("建议\n待回复\n希望回放能倍速播放"));
        assertTrue(MineSteps.texts(row(1)).contains("投诉\n新回复\n育肥舍的摄像头夜里画面太暗"));
    }

    @Test
    public void swipeMenuDeletesTheMessage() {
        openMessages("13800000001");
        assertTrue(AppStart.waitFor(() -> row(0) != null));
        ((View) MineSteps.find(row(0), TextView.class, "删除").getParent()).performClick();
        assertTrue(AppStart.waitFor(() -> messages().getAdapter().getItemCount() == 1));

        // Reading again after pause and resume checks that the deletion held, not just the
        // adapter's row.
        list.pause().resume();
        AppStart.settle();
        assertEquals(1, messages().getAdapter().getItemCount());
        assertFalse(AppStart.describe(list.get()).contains("希望回放能倍速播放"));
    }

    @Test
    public void detailShowsTheMessageAndMarksItsReplyRead() {
        openMessages("13800000001");
        assertTrue(AppStart.waitFor(() -> row(1) != null));
        row(1).performClick();
        ActivityController<Activity> detail = MineSteps.open(list);
        String shown = AppStart.describe(detail.get());
        assertTrue(shown, shown.contains("王经理") && shown.contains("投诉") && shown.contains("河南省郑州市金水区")
                && shown.contains("育肥舍的摄像头夜里画面太暗"));
        // isShown is true only when the view and all its ancestors are visible.
        TextView reply = detail.get().findViewById(R.id.tvReplay); // below the fold
        assertTrue(reply.isShown() && reply.getText().toString().equals("已为您调高补光灯亮度"));
        RecyclerView pictures = detail.get().findViewById(R.id.rvDesc);
        assertEquals(1, pictures.getAdapter().getItemCount());

        detail.get().finish();
        // Returning to the list must show the reply as read (已回复). Returning to the Mine tab must
        // hide the unread badge.
        MineSteps.back(detail, list);
        assertTrue(AppStart.waitFor(() -> MineSteps.texts(row(1)).contains("已回复")));
        list.get().finish();
        MineSteps.back(list, main);
        assertTrue(AppStart.waitFor(() -> !main.get().findViewById(R.id.tvUnread).isShown()));
    }

    private RecyclerView messages() {
        return list.get().findViewById(R.id.rvMsg);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = messages().findViewHolderForAdapterPosition(position);
        // Returns null until the row is laid out, so waitFor can poll with it.
        return holder == null ? null : holder.itemView;
    }
}
