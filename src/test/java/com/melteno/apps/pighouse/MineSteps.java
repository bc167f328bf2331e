package com.melteno.apps.pighouse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stub.server.AppBackEnd;

/** Steps of the Mine tab's tests: screens opened and left as the system would, dialogs answered, pictures picked. */
final class MineSteps {

    /**
     * Steps only; no instances.
     */
    private MineSteps() {
    }

    /** The start with a stored session of this account, on the given tab of MainActivity. */
    static ActivityController<MainActivity> startOnTab(AppBackEnd backEnd, String phone, int tab) {
        AppStart.storeSession(backEnd.login(phone));
        ActivityController<MainActivity> main = AppStart.open(MainActivity.class, null);
        AppStart.settle();
        Intent started;
        // Started intents without a component are the system's permission requests. They are
        // dropped so that a test's next started activity is a screen the app opened.
        while ((started = shadowOf(main.get()).peekNextStartedActivity()) != null && started.getComponent() == null) {
            shadowOf(main.get()).getNextStartedActivity(); // the system's permission request
        }
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(tab);
        // Selecting the tab loads its content, so the looper is run again before the controller is
        // returned.
        AppStart.settle();
        return main;
    }

    /** Opens the screen that the one on top has started; the one on top goes to the background. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> open(ActivityController<? extends Activity> from) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // The screen below is paused and stopped before the new one is created, in the order the
        // system uses.
        from.pause().stop();
        try {
            // The started component names an Activity of this app, so the unchecked cast holds.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<Activity> opened = (ActivityController<Activity>) AppStart.open(type, next);
            AppStart.settle();
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top has finished: it goes, and the one below comes back. */
    static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> below) {
        // Only a screen that has called finish is torn down here.
        assertTrue("the screen on top has not finished", top.get().isFinishing());
        top.pause().stop().destroy();
        // The screen below is restarted, not recreated, so its restart and resume run as after a
        // real back press.
        below.restart().resume();
        AppStart.settle();
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Types into the input box of the dialog shown last and presses its 确定. */
    static void confirm(String input) {
        View root = dialog().getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(input);
        find(root, TextView.class, "确定").performClick();
        AppStart.settle();
    }

    /** The text of the toast shown last, whether made by Toast.makeText or by utilcode's ToastUtils (its own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast from Toast.makeText has its text recorded by the shadow. A null text alongside a
        // toast means the toast carries its own view, and its message view is read instead. The
        // result is null if there is no toast or no message view.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The texts of the text views under root, one a line. */
    static String texts(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing: the loop condition stops
        // at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The first view under root of this type (and text, if given). */
    static View find(View root, Class<? extends View> type, String text) {
        // Depth-first and parent before children. A text may be given only with a TextView type,
        // because the match casts to TextView.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the picker that the screen has opened with a new picture, as the system's picker would. */
    static void pickPicture(Activity activity) throws IOException {
        pickPictureWithoutSettling(activity);
        AppStart.settle();
    }

    /** As pickPicture, but the screen is given no time to go on with the picture. */
    static void pickPictureWithoutSettling(Activity activity) throws IOException {
        // The picker must be the next activity started for a result, and a GET_CONTENT request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", picker);
        assertTrue(Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction()));
        // A real 320×240 PNG, so the screen gets a file it can decode and crop.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x4984FF));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.fillOval(100, 60, 120, 120);
        g.dispose();
        File file = File.createTempFile("picked", ".png");
        // The temp file goes when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The result answers the picker's own request intent, so its request code matches what the
        // screen waits for.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
