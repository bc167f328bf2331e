package com.melteno.apps.pighouse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jaltatia.vmsopensdk.TPSDKCommon;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.model.UserSession;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import shadows.jaltatia.VmsStandIn;
import stub.server.AppBackEnd;
import stub.server.WeatherStub;

/**
 * The start: brings up the app as a phone's launcher would, against the stub servers, prints the screen that
 * shows (its activity and visible texts, with any dialog over it) and draws it to target/app-start.png (the
 * views as Robolectric laid them out: their colours, texts and picture frames).
 * <pre>mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=13800000001]</pre>
 * With -Dphone the run starts logged in as that account of stubs/server/backend.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Servers, permissions, location and cameras must all be in place before launch, because the
     * first screen requests from them at once.
     */
    @Test
    public void start() throws Exception {
        AppBackEnd backEnd = AppBackEnd.start();
        WeatherStub.start();
        allowLocation();
        farmCameras();
        String phone = System.getProperty("phone");
        if (phone != null && !phone.isEmpty()) {
            // The session must be stored before launch, so that the app starts logged in.
            storeSession(backEnd.login(phone));
        }
        Activity shown = launch();
        System.out.println(describe(shown));
        // Relative to the working directory, which under Maven is the module root.
        File picture = new File("target/app-start.png");
        draw(shown, picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    /** Where the phone is: by the farm in Zhengzhou, a place the weather data knows. */
    static final BDLocation FARM = new BDLocation(34.80, 113.66, "河南省", "郑州市", "金水区", "西岭路");

    /** The user allows the location and storage that the home tab asks for, and the phone has a fix at the farm. */
    static void allowLocation() {
        // Granted up front, so no permission dialog covers the home tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The location client reports this fix to whoever asks.
        LocationClient.setLocation(FARM);
    }

    /** The farm's cameras on the camera server (the SDK's native stand-in), each named by its ID on the app's server, in region 2. */
    static void farmCameras() {
        // Clears projects, regions and devices left over from an earlier test.
        VmsStandIn.reset();
        VmsStandIn.addProject("P1", null, "示例猪场");
        VmsStandIn.addRegion("2", null, "P1", "猪场");
        for (String id : new String[] {"C001", "C002", "C003"}) {
            VmsStandIn.addDevice("dev-" + id, "2", id, 0, TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE, true, true, true);
        }
    }

    /** Keeps a session as a login would have. */
    static void storeSession(String sid) {
        UserSession session = new UserSession();
        session.setSession(sid);
        // The app finds this session in its database at start, exactly as it would after a real
        // login.
        App.getInstance().getUserSessionDao().insert(session);
    }

    /**
     * Static, so it outlives a test. Entries belonging to an earlier test's application are
     * dropped without being closed.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts MainActivity as the launcher does and returns the screen on top once the replies are in. */
    static Activity launch() {
        return follow(open(MainActivity.class, null).get());
    }

    /** Creates, starts and resumes the screen for the intent, unless it finished in onCreate; {@link #closeAll} closes it. */
    static <T extends Activity> ActivityController<T> open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        // Robolectric creates a new Application for each test, so controllers from earlier tests
        // are recognised by their application.
        opened.removeIf(earlier -> earlier.get().getApplication() != RuntimeEnvironment.getApplication());
        opened.add(controller);
        controller.create();
        // A screen that finished in onCreate is only created, never started or resumed.
        return controller.get().isFinishing() ? controller : controller.start().postCreate(null).resume().visible();
    }

    /** Closes the screens this test opened, so that none of their players reports into the next test. */
    static void closeAll() {
        opened.removeIf(earlier -> earlier.get().getApplication() != RuntimeEnvironment.getApplication());
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        opened.clear();
    }

    /**
     * Opens each screen of the app that the one on top starts, as the system would (the system's own, such as
     * the permission request, are passed by); returns the one left on top.
     */
    static Activity follow(Activity activity) {
        settle();
        Intent next;
        // Each call takes the intent off the queue, so the loop ends once the screen on top starts
        // nothing more.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component are the system's own, such as a permission request, and
            // are skipped.
            if (next.getComponent() != null) {
                activity = open(activityClass(next), next).get();
                settle();
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, waiting for the servers' replies at most 30 s (a loaded machine is slow). */
    static boolean waitFor(BooleanSupplier condition) {
        // Returns false on timeout rather than failing, so each caller decides whether that
        // matters.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Runs every task that is due now on the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Runs the main looper until no request is in flight and nothing has happened for half a second. */
    static void settle() {
        // An array, so that the lambda can update it.
        long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            // Busy while OkHttp has a call running or the main looper still has work queued.
            boolean busy = OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            if (busy) {
                quietSince[0] = System.currentTimeMillis();
            }
            // Needs 500 ms without activity. Capped by waitFor at 30 s, and the result is ignored,
            // so settle returns even if the app never goes quiet.
            return System.currentTimeMillis() - quietSince[0] > 500;
        });
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The dialogs showing now, over the screen. */
    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Dialogs that were shown once and dismissed are left out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** Whether a toast has shown this text, made with the text or with a view that shows it. */
    static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.equals(toastText(toast.getView()))) {
                return true;
            }
        }
        // Catches toasts made with setText. The loop above covers toasts made with a custom view.
        return ShadowToast.showedToast(text);
    }

    private static String toastText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Depth first; the first TextView found wins, even if its text is empty.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Taps the shown view whose text is this, in the topmost dialog that has one or else on the screen. */
    static void tap(Activity activity, String text) {
        List<Dialog> dialogs = dialogs();
        // The last dialog shown is taken to be the top one, so the search starts there.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = withText(dialogs.get(i).getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // The message lists what the screen does show, to help find the mismatch.
            throw new AssertionError("nothing shows " + text + " on\n" + describe(activity));
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Only exact text counts. contentEquals also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's name and the texts it shows, then each dialog's. */
    static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("Screen: ").append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : dialogs()) {
            text.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** Whether the view shows on the screen, not hidden nor scrolled or clipped away. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void texts(View view, StringBuilder text) {
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows its hint in brackets; an empty plain TextView adds nothing.
            if (textView.getText().length() > 0) {
                text.append("  ").append(textView.getText()).append('\n');
            } else if (view instanceof EditText && textView.getHint() != null) {
                text.append("  [").append(textView.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the screen and its dialogs (over a dimmed screen) into a PNG. */
    static void draw(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized by the qualifiers at xhdpi (2×): 360×640 dp gives 720×1280 px.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font[] fonts = {font("DroidSans.ttf"), font("DroidSansFallback.ttf")};
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(root, g, fonts);
        for (Dialog dialog : dialogs()) {
            // Each dialog dims everything drawn so far with black at 0x80 of 0xFF alpha, about
            // half.
            g.setColor(new Color(0, 0, 0, 0x80));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            paint(dialog.getWindow().getDecorView(), g, fonts);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** A font of the Android fonts that Robolectric ships. */
    private static Font font(String name) throws Exception {
        // Loaded from the classpath, where Robolectric's Android jar holds them.
        try (InputStream in = AppStart.class.getResourceAsStream("/fonts/" + name)) {
            return Font.createFont(Font.TRUETYPE_FONT, in);
        }
    }

    private static void paint(View view, Graphics2D g, Font[] fonts) {
        if (!visible(view)) {
            return;
        }
        // Absolute screen positions, so a dialog's views land where its window sits.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Drawable background = view.getBackground();
        // Only plain colour backgrounds are painted; any other drawable leaves the area as it is.
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        if (view instanceof ImageView) {
            g.setColor(Color.LIGHT_GRAY);
            // Pictures appear only as a frame. The −1 keeps the frame inside the view's bounds.
            g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field is drawn with its hint, in the hint colour.
            boolean hint = textView.getText().length() == 0;
            CharSequence text = hint ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                g.setColor(new Color(hint ? textView.getCurrentHintTextColor() : textView.getCurrentTextColor(), true));
                // Latin letters from the first font, the rest (Chinese) from the fallback
                AttributedString string = new AttributedString(text.toString());
                for (int i = 0; i < text.length(); i++) {
                    // Chosen per character, so mixed Latin and Chinese text draws in a single
                    // call.
                    Font font = fonts[fonts[0].canDisplay(text.charAt(i)) ? 0 : 1];
                    string.addAttribute(TextAttribute.FONT, font.deriveFont(textView.getTextSize()), i, i + 1);
                }
                // The fallback's metrics set the baseline for the whole line.
                g.setFont(fonts[1].deriveFont(textView.getTextSize()));
                // Centres the text vertically: with height 40, ascent 30 and descent 8, the
                // baseline is 31 px below the top.
                int baseline = at[1] + (view.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
                g.drawString(string.getIterator(), at[0] + textView.getTotalPaddingLeft(), baseline);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), g, fonts);
            }
        }
    }
}
