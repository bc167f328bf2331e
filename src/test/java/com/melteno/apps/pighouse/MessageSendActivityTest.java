/*
 * Opens the message editor from the Mine tab's message list and checks sending, picture
 * attachments and required fields. The setup goes Mine tab, then message list, then editor, and
 * keeps a controller for each screen so back() can return from the editor to the list. A full send
 * picks a type, fills name and phone, picks a region, writes content and attaches a picture. It
 * then expects the new message at the top of the list, and the region and one attachment on the
 * detail screen. An expired upload token must leave only the add cell in the picture grid. Empty
 * fields are refused one at a time, in a fixed order.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import stub.server.AppBackEnd;

/** Writing a message, from the message list: its type, region, content and a picture, and the fields it needs. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendActivityTest {

    private AppBackEnd backEnd;
    /**
     * Controllers rather than activities, so the tests can drive the list's lifecycle when the
     * editor is left.
     */
    private ActivityController<Activity> list;
    private ActivityController<Activity> send;

    @Before
    public void openSend() {
        backEnd = AppBackEnd.start();
        // Each open call takes the intent that the screen on top has just started, so each click
        // must come right before its open.
        ActivityController<MainActivity> main = MineSteps.startOnTab(backEnd, "13800000001", R.id.navigation_mine);
        main.get().findViewById(R.id.lytMsg).performClick();
        list = MineSteps.open(main);
        list.get().findViewById(R.id.ivAdd).performClick();
        send = MineSteps.open(list);
    }

    @Test
    public void sentMessageWithPictureIsInTheList() throws IOException {
        send.get().findViewById(R.id.niceSpinner).performClick();
        // Item 2 of the type spinner's popup; the list row checked below must then begin with 建议.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        text(R.id.etName).setText("王经理");
        text(R.id.etPhone).setText("13800000001");
        pickRegion();
        text(R.id.etRemark).setText("请在保育舍加装一台摄像头");
        RecyclerView pictures = send.get().findViewById(R.id.rvDesc);
        // Position 0 of the picture grid is the add cell, and its image is waited for before the
        // cell is clicked.
        ImageView addCell = pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvImage);
        assertTrue(AppStart.waitFor(() -> addCell.getDrawable() != null));
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        MineSteps.pickPicture(send.get());
        // A count of two means the add cell plus one uploaded picture, and the loading text must
        // be gone before sending.
        assertTrue(AppStart.waitFor(() -> pictures.getAdapter().getItemCount() == 2
                && !AppStart.describe(send.get()).contains("附件上传中…")));
        send.get().findViewById(R.id.tvNext).performClick();
        // settle lets the send finish before the toast is read.
        AppStart.settle();
        assertEquals("发送成功", MineSteps.toast());

        MineSteps.back(send, list);
        RecyclerView messages = list.get().findViewById(R.id.rvMsg);
        // Three rows: the new message plus the two the list already held.
        assertEquals(3, messages.getAdapter().getItemCount());
        assertTrue(MineSteps.texts(messages.findViewHolderForAdapterPosition(0).itemView)
                .contains("建议\n待回复\n请在保育舍加装一台摄像头"));
        messages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = MineSteps.open(list).get();
        // This is the region that pickRegion gives by accepting the picker's default choice.
        assertTrue(AppStart.describe(detail).contains("北京市北京市东城区"));
        RecyclerView attached = detail.findViewById(R.id.rvDesc);
        // One picture was attached, and the detail grid counts just that one.
        assertEquals(1, attached.getAdapter().getItemCount());
    }

    @Test
    public void refusedPictureUploadAddsNoAttachment() throws IOException {
        // Tokens are expired before anything is picked, so the stub storage refuses the upload.
        backEnd.qiniu().expireTokens();
        RecyclerView pictures = send.get().findViewById(R.id.rvDesc);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        MineSteps.pickPicture(send.get());
        assertTrue(AppStart.waitFor(() -> !AppStart.describe(send.get()).contains("附件上传中…")));
        assertEquals("附件上传失败", MineSteps.toast());
        // Still one item: the add cell alone, with no attachment.
        assertEquals(1, pictures.getAdapter().getItemCount());
    }

    @Test
    public void missingFieldsAreRefusedInTurn() {
        // The refusals in the order the editor checks its fields; each loop step presses send,
        // expects the next refusal, then fills in that one field.
        String[] refusals = {"请输入联系人名称", "请输入联系方式", "请选择所在区域", "请输入来信内容"};
        for (int i = 0; i < refusals.length; i++) {
            send.get().findViewById(R.id.tvNext).performClick();
            assertEquals(refusals[i], MineSteps.toast());
            // The last step (i == 3) fills nothing, so the content stays empty and the screen must
            // not finish.
            if (i == 0) {
                text(R.id.etName).setText("王经理");
            } else if (i == 1) {
                text(R.id.etPhone).setText("13800000001");
            } else if (i == 2) {
                pickRegion();
            }
        }
        assertFalse(send.get().isFinishing());
    }

    private void pickRegion() {
        send.get().findViewById(R.id.tvRegion).performClick();
        // The region dialog is confirmed without changing its choice; the assertion below pins
        // what that default gives.
        MineSteps.find(MineSteps.dialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("北京市北京市东城区", ((TextView) send.get().findViewById(R.id.tvRegion)).getText().toString());
    }

    private EditText text(int id) {
        return send.get().findViewById(id);
    }
}
