/*
 * Drives the private-camera screens with Robolectric against a stub back end, then checks both
 * what the screens show and what the back end recorded. The owner account reaches the manager list
 * from the Mine tab and, through a camera row's manager button, the list of people allowed to
 * watch. The applicant account reaches the application form through the manager screen's more
 * button. Access is checked in the back end's "relations" and "oaths" records, and applications in
 * "privateApplies". The private helpers at the bottom chain a click with AppStart.follow to get
 * each screen that the click started.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AppBackEnd;

/** Private cameras from the Mine tab: the owner's list, applying and paying, and who may watch a camera. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCameraJobsTest {

    /**
     * Account that owns the private camera; the tests expect its manager list to show 东山猪场产房 and
     * its oath list to start with a single row, the one for APPLICANT (deleting that row leaves
     * zero oaths).
     */
    private static final String OWNER = "13800000002";
    /**
     * Account with no private camera of its own; it is also the phone in the owner's seeded oath
     * row.
     */
    private static final String APPLICANT = "13800000001";

    private AppBackEnd backEnd;

    @Before
    public void startServers() {
        // Started in @Before for every test; the records read back from it show what the screens
        // sent.
        backEnd = AppBackEnd.start();
    }

    @Test
    public void managerListsOwnPrivateCamerasAndMarksRequestsSeen() {
        ActivityController<MainActivity> main = MineSteps.startOnTab(backEnd, OWNER, R.id.navigation_mine);
        // The new-request note must show on the Mine tab before the manager list has been opened.
        assertTrue(AppStart.describe(main.get()).contains("有新的申请"));

        main.get().findViewById(R.id.lytPrivateManager).performClick();
        ActivityController<Activity> manager = MineSteps.open(main);
        assertTrue(manager.get() instanceof PrivateCameraManagerActivity);
        String shown = AppStart.describe(manager.get());
        assertTrue(shown.contains("东山猪场产房"));
        // Only the private camera is listed; the other camera name must stay off the list.
        assertFalse(shown.contains("东山猪场育肥舍"));

        manager.get().finish();
        // After the manager screen finishes, going back to main must clear the note, which shows
        // that opening the list marked the requests as seen.
        MineSteps.back(manager, main);
        assertFalse(AppStart.describe(main.get()).contains("有新的申请"));
    }

    @Test
    public void managerListEmptiesWhenTheLastPrivateCameraIsGone() {
        ActivityController<MainActivity> main = MineSteps.startOnTab(backEnd, OWNER, R.id.navigation_mine);
        main.get().findViewById(R.id.lytPrivateManager).performClick();
        ActivityController<Activity> manager = MineSteps.open(main);
        assertTrue(AppStart.describe(manager.get()).contains("东山猪场产房"));

        // The camera is removed on the back end while its screen is open; the test relies on the
        // pause and resume to make the screen fetch the list again.
        backEnd.removeCamera("C002");
        manager.pause().resume();
        AppStart.settle();
        assertFalse(AppStart.describe(manager.get()).contains("东山猪场产房"));
        assertTrue(manager.get().findViewById(R.id.lytEmpty).isShown());
    }

    @Test
    public void anAccountWithoutPrivateCamerasSeesTheNoteAndItsHint() {
        // APPLICANT owns no private camera, so the manager list opens on its empty note.
        Activity manager = open(mineTab(APPLICANT), R.id.lytPrivateManager);
        View note = manager.findViewById(R.id.lytEmpty);
        assertTrue(note.isShown());

        // Clicking the empty note gives a hint toast rather than opening another screen.
        note.performClick();
        assertTrue(AppStart.toasted("你没有私人摄像头，需要请申请私人摄像头"));
    }

    @Test
    public void applyingRecordsUnpaidOrderAndPaysNothingWithoutWeChat() {
        Activity apply = applyScreen();
        fillApplication(apply, "张三", "13912345678", "东山村3号");
        // Ticking the agreement opens a dialog, and its confirm button is pressed before Next; the
        // refusal test shows that Next without this is turned down.
        apply.findViewById(R.id.checkbox_agreement).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        apply.findViewById(R.id.lytNext).performClick();

        // Polls until exactly one application is recorded; settling afterwards lets the screen
        // handle the reply before the toasts are checked.
        assertTrue(AppStart.waitFor(() -> backEnd.records("privateApplies").size() == 1));
        AppStart.settle();
        JsonObject application = backEnd.records("privateApplies").get(0).getAsJsonObject();
        assertEquals("13912345678", application.get("phone").getAsString());
        // The amount is stored as the string "1", and the order stays unpaid, so the
        // payment-success toast must never show.
        assertEquals("1", application.get("amount").getAsString());
        assertFalse(application.get("paid").getAsBoolean());
        assertFalse(AppStart.toasted("充值成功，我们会在3个工作日内联系您"));
    }

    @Test
    public void applicationWithoutAgreementOrFieldIsRefused() {
        Activity apply = applyScreen();
        // The phone is left empty, but the unticked agreement is refused first, before any field
        // is checked.
        fillApplication(apply, "张三", "", "东山村3号");
        apply.findViewById(R.id.lytNext).performClick();
        assertTrue(AppStart.waitFor(() -> AppStart.toasted("请先阅读《申请私人摄像头须知》")));

        apply.findViewById(R.id.checkbox_agreement).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        apply.findViewById(R.id.lytNext).performClick();
        // With the agreement accepted, the empty phone is refused next, and no application reaches
        // the back end.
        assertTrue(AppStart.waitFor(() -> AppStart.toasted("请输入联系电话")));
        AppStart.settle();
        assertEquals(0, backEnd.records("privateApplies").size());
    }

    @Test
    public void agreeingLetsApplicantWatch() {
        Activity oaths = oathList();
        // The row text is the farm name with the applicant's phone in brackets.
        assertTrue(AppStart.describe(oaths).contains("示例猪场(" + APPLICANT + ")"));
        View row = row(oaths, 0);
        // Agreeing must add the phone–deviceId relation and set disable to 0. The row is looked up
        // again afterwards because the list may have rebound it, and it now offers refuse.
        row.findViewById(R.id.tvAgree).performClick();
        AppStart.settle();

        assertTrue(hasRelation(APPLICANT, "C002"));
        assertEquals(0, oath(APPLICANT).get("disable").getAsInt());
        assertEquals(View.VISIBLE, row(oaths, 0).findViewById(R.id.tvRefuse).getVisibility());
    }

    @Test
    public void refusingTakesLeaveBack() {
        Activity oaths = oathList();
        // Access is granted first so that refusing has a relation to take away.
        row(oaths, 0).findViewById(R.id.tvAgree).performClick();
        AppStart.settle();
        row(oaths, 0).findViewById(R.id.tvRefuse).performClick();
        AppStart.settle();

        // Refusing removes the relation, sets disable to 1 and shows the agree button again.
        assertFalse(hasRelation(APPLICANT, "C002"));
        assertEquals(1, oath(APPLICANT).get("disable").getAsInt());
        assertEquals(View.VISIBLE, row(oaths, 0).findViewById(R.id.tvAgree).getVisibility());
    }

    @Test
    public void addingPersonGivesLeaveAndListShowsIt() {
        Activity oaths = oathList();
        // The add button opens a dialog that has a phone field; confirming it grants access for
        // that phone.
        oaths.findViewById(R.id.ivAdd).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPhone)).setText(APPLICANT);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        AppStart.settle();

        assertTrue(hasRelation(APPLICANT, "C002"));
        assertEquals(View.VISIBLE, row(oaths, 0).findViewById(R.id.tvRefuse).getVisibility());
    }

    @Test
    public void addingUnregisteredPhoneIsRefused() {
        Activity oaths = oathList();
        oaths.findViewById(R.id.ivAdd).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPhone)).setText("13700000000");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();

        assertTrue(AppStart.waitFor(() -> AppStart.toasted("该手机号未注册，请先注册再授权")));
        // An unregistered phone leaves the oath count at the single seeded row.
        assertEquals(1, backEnd.records("oaths").size());
    }

    @Test
    public void swipeDeleteRemovesPerson() {
        Activity oaths = oathList();
        // The row's right swipe menu comes from the swipe-recyclerview library; its first child is
        // taken as the delete action.
        ViewGroup menu = row(oaths, 0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        AppStart.settle();

        assertEquals(0, backEnd.records("oaths").size());
        // Deleting the only person empties both the back end and the adapter, so the empty note
        // becomes visible.
        assertEquals(0, ((RecyclerView) oaths.findViewById(R.id.rvCamera)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, oaths.findViewById(R.id.lytEmpty).getVisibility());
    }

    private Activity mineTab(String phone) {
        return MineSteps.startOnTab(backEnd, phone, R.id.navigation_mine).get();
    }

    /**
     * Clicks the view, then returns the screen that AppStart.follow finds started from the given
     * one.
     */
    private static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return AppStart.follow(from);
    }

    private Activity applyScreen() {
        // Manager list first, then its tvMore button, leads to the application form.
        return open(open(mineTab(APPLICANT), R.id.lytPrivateManager), R.id.tvMore);
    }

    private static void fillApplication(Activity apply, String name, String phone, String address) {
        ((EditText) apply.findViewById(R.id.etName)).setText(name);
        ((EditText) apply.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) apply.findViewById(R.id.etAddress)).setText(address);
    }

    /** The owner's oath list of the private camera C002, opened from its row in the manager list. */
    private Activity oathList() {
        Activity manager = open(mineTab(OWNER), R.id.lytPrivateManager);
        row(manager, 0).findViewById(R.id.tvManager).performClick();
        return AppStart.follow(manager);
    }

    private static View row(Activity activity, int position) {
        // Returns the view that the layout manager has laid out at that position, or null if none
        // is laid out there, in which case the caller's next call throws.
        return ((RecyclerView) activity.findViewById(R.id.rvCamera)).getLayoutManager().findViewByPosition(position);
    }

    private boolean hasRelation(String phone, String deviceId) {
        // Compares against the exact serialized JSON of a record, so a match needs phone before
        // deviceId and no other fields in that record.
        return backEnd.records("relations").toString().contains("{\"phone\":\"" + phone + "\",\"deviceId\":\"" + deviceId + "\"}");
    }

    private JsonObject oath(String phone) {
        // Takes the first oath whose phone matches; get() throws NoSuchElementException when there
        // is none, which fails the test.
        return backEnd.records("oaths").asList().stream().map(o -> o.getAsJsonObject())
                .filter(o -> o.get("phone").getAsString().equals(phone)).findFirst().get();
    }
}
