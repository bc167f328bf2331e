/*
 * Tests registration reached from the login screen: before each test the stub back end starts, the
 * app launches, the register link is tapped, and the screen it opened is kept. A sent code is
 * checked against the code the back end stored for the phone, and the countdown on the code button
 * is moved on with the main looper's clock. Results are read from the app's user-session table and
 * its stored user name, and each of the agreement text's two link spans must open a web page
 * screen on its own asset.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.AppBackEnd;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The phone used both to request the code and as the new account's user name.
     */
    private static final String PHONE = "13900000009";

    private AppBackEnd backEnd;
    private Activity register;

    @Before
    public void openRegister() {
        backEnd = AppBackEnd.start();
        Activity login = AppStart.launch();
        login.findViewById(R.id.tvRegister).performClick();
        register = AppStart.follow(login);
    }

    @Test
    public void sendingCodeStartsCountdown() {
        TextView getCode = register.findViewById(R.id.tvGetCode);
        ((EditText) register.findViewById(R.id.username)).setText(PHONE);
        getCode.performClick();
        // The code is sent once the back end holds a code for the phone and the button reads 60s;
        // the button must then be disabled.
        assertTrue(AppStart.waitFor(() -> backEnd.smsCode(PHONE) != null && "60s".equals(getCode.getText().toString())));
        assertFalse(getCode.isEnabled());

        // One second of looper time moves the countdown down by one, from 60s to 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getCode.getText().toString());
    }

    @Test
    public void wrongCodeAndUntickedAgreementAreRefused() {
        sendCode();
        // otherThan gives a code that is sure to be wrong, whatever the back end sent.
        fill(PHONE, "secret1", otherThan(backEnd.smsCode(PHONE)));
        register.findViewById(R.id.login).performClick();
        // The unticked agreement is refused before the code is checked; the toast is read at once,
        // without waiting.
        assertEquals("请先同意示例科技相关协议以及隐私政策条款", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.checkbox_agreement).performClick();
        register.findViewById(R.id.login).performClick();
        assertTrue(AppStart.waitFor(() -> AppStart.describe(register).contains("验证码错误")));
        // A wrong code must store no session.
        assertTrue(App.getInstance().getUserSessionDao().queryAll().isEmpty());
    }

    @Test
    public void registeringStoresSessionAndOpensMain() {
        sendCode();
        fill(PHONE, "secret1", backEnd.smsCode(PHONE));
        register.findViewById(R.id.checkbox_agreement).performClick();
        register.findViewById(R.id.login).performClick();
        // Waits until the screen has started another activity, then follows it to the main screen.
        assertTrue(AppStart.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));

        assertTrue(AppStart.follow(register) instanceof MainActivity);
        assertEquals(1, App.getInstance().getUserSessionDao().queryAll().size());
        // The registered phone is saved under sp_user_name.
        assertEquals(PHONE, SpUtils.getString("sp_user_name", null));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        TextView agree = register.findViewById(R.id.text_agreement);
        // The spans are taken in text order, and each must map to the page at the same index,
        // terms before privacy.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"file:///android_asset/rules.html", "file:///android_asset/private.html"};
        for (int i = 0; i < links.length; i++) {
            // Calling onClick on the span directly starts a WebViewActivity, and that screen's
            // WebView must have last loaded the matching asset URL.
            links[i].onClick(agree);
            Activity page = AppStart.follow(register);
            assertTrue(page instanceof WebViewActivity);
            WebView webView = page.findViewById(R.id.webView);
            assertEquals(pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    private void sendCode() {
        ((EditText) register.findViewById(R.id.username)).setText(PHONE);
        register.findViewById(R.id.tvGetCode).performClick();
        // Returns once the back end has stored a code, so fill can read it.
        assertTrue(AppStart.waitFor(() -> backEnd.smsCode(PHONE) != null));
    }

    private void fill(String phone, String password, String code) {
        ((EditText) register.findViewById(R.id.username)).setText(phone);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.passwordConfirm)).setText(password);
        ((EditText) register.findViewById(R.id.tvCode)).setText(code);
    }

    private static String otherThan(String code) {
        // Returns a six-digit code different from the given one: "000000" gives "111111", and
        // anything else gives "000000". A null code throws, so a code must have been sent first.
        return code.equals("000000") ? "111111" : "000000";
    }
}
