/*
 * Opens person info from the Mine tab and checks edits and head-picture uploads against the stub
 * back end and its Qiniu storage. Name and address are changed through input dialogs, and the new
 * values must show on the Mine tab after returning. A picked head picture becomes a crop_ file in
 * the cache directory, which is uploaded and saved as the user's avatar URL; the bytes served must
 * match the local file. With expired tokens nothing is stored or saved. Leaving right after
 * picking must still save the avatar and close the loading dialog.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import stub.server.AppBackEnd;

/** Person info, opened from the Mine tab: name and address, and the head picture uploaded through Qiniu. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    private AppBackEnd backEnd;
    /**
     * Kept as a controller so back() can bring the Mine tab back once person info is left.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<Activity> person;

    @Before
    public void openPersonInfo() {
        backEnd = AppBackEnd.start();
        main = MineSteps.startOnTab(backEnd, "13800000001", R.id.navigation_mine);
        assertTrue(AppStart.waitFor(() -> App.userBean != null));
        main.get().findViewById(R.id.lytInfoManager).performClick();
        person = MineSteps.open(main);
    }

    @Test
    public void changedNameAndAddressShowOnMineTab() {
        assertEquals("示例猪场", text(person.get(), R.id.tvName));
        assertEquals("13800000001", text(person.get(), R.id.tvPhone));
        person.get().findViewById(R.id.lytNameManager).performClick();
        MineSteps.confirm("东风猪场");
        person.get().findViewById(R.id.lytAddrManager).performClick();
        MineSteps.confirm("河南省开封市");
        assertEquals("东风猪场", text(person.get(), R.id.tvName));
        assertEquals("河南省开封市", text(person.get(), R.id.tvAddress));

        // back() requires the screen on top to be finishing, so it is finished by hand first.
        person.get().finish();
        MineSteps.back(person, main);
        // The new name is polled, since it may reach the tab only after the tab resumes.
        assertTrue(AppStart.waitFor(() -> text(main.get(), R.id.tvNick).equals("东风猪场")));
        assertEquals("地址：河南省开封市", text(main.get(), R.id.tvAddress));
    }

    @Test
    public void emptyNameIsRefused() {
        person.get().findViewById(R.id.lytNameManager).performClick();
        // An empty input must be refused, and the Mine tab must still show the old name
        // afterwards.
        MineSteps.confirm("");
        assertEquals("请输入名字", MineSteps.toast());
        person.get().finish();
        MineSteps.back(person, main);
        assertTrue(AppStart.waitFor(() -> text(main.get(), R.id.tvNick).equals("示例猪场")));
    }

    @Test
    public void pickedHeadIsUploadedAndShowsOnMineTab() throws IOException {
        person.get().findViewById(R.id.lytHeadManager).performClick();
        MineSteps.pickPicture(person.get());
        assertTrue(AppStart.waitFor(() -> !AppStart.describe(person.get()).contains("头像上传中…")));
        // A further settle lets the work that follows the upload finish before the screen is left.
        AppStart.settle();

        person.get().finish();
        MineSteps.back(person, main);
        assertTrue(AppStart.waitFor(() -> App.userBean.getAvator().startsWith("http://img.apiserver.example/crop_")));
        // The part after the image host's prefix, for example crop_ plus whatever follows, is also
        // the file name in the cache directory.
        String name = App.userBean.getAvator().substring("http://img.apiserver.example/".length());
        // The bytes served at the avatar URL must equal those of the local crop file.
        assertArrayEquals(Files.readAllBytes(new File(person.get().getCacheDir(), name).toPath()), fetch(App.userBean.getAvator()));
        ImageView head = main.get().findViewById(R.id.ivHead);
        assertTrue(AppStart.waitFor(() -> head.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void refusedUploadIsReportedAndNotSaved() throws IOException {
        // Expired tokens make the stub Qiniu storage refuse the upload.
        backEnd.qiniu().expireTokens();
        person.get().findViewById(R.id.lytHeadManager).performClick();
        MineSteps.pickPicture(person.get());
        assertTrue(AppStart.waitFor(() -> !AppStart.describe(person.get()).contains("头像上传中…")));
        String[] crops = person.get().getCacheDir().list((dir, file) -> file.startsWith("crop_"));
        // Exactly one crop file exists, so crops[0] is the one this pick made.
        assertEquals(1, crops.length);
        // A 404 shows the refused file never reached the image host.
        assertEquals(404, status("http://img.apiserver.example/" + crops[0]));
        assertEquals("头像上传失败", MineSteps.toast());
        AppStart.settle();
        // No accounts record may mention the crop file, so no avatar was saved.
        assertFalse(backEnd.records("accounts").toString().contains(crops[0]));
    }

    @Test
    public void leavingRightAfterPickingEndsTheUploadsLoading() throws IOException {
        person.get().findViewById(R.id.lytHeadManager).performClick();
        // Without settling, the upload is still under way when back is pressed.
        MineSteps.pickPictureWithoutSettling(person.get());
        person.get().findViewById(R.id.ll_back).performClick();

        // After the screen is left, the first accounts record must still get a crop_ URL as its
        // avatar.
        assertTrue(AppStart.waitFor(() -> backEnd.records("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("user").get("avator").getAsString().contains("/crop_")));
        // DIALOG_SHOW must turn false, so the loading dialog closes even though its screen left
        // first.
        assertTrue(AppStart.waitFor(() -> !LoadingDialog.DIALOG_SHOW));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads the whole body; an HTTP error such as 404 makes openStream throw instead.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static int status(String url) throws IOException {
        // Only the response code is read, so a 404 is returned as a number rather than thrown.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
