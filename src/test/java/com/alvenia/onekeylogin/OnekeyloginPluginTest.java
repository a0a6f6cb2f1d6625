/*
 * Drives the onekeylogin channel through ExampleHost against PhoneNumberAuthHelper, and steers
 * what the person does on the authorization page with the gatewayauth.page system property. Every
 * test but the attach test starts with init. It then checks the text each call answers or, for
 * setUIConfig, reads back the AuthUIConfig the helper was given.
 */
package com.alvenia.onekeylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.alvenia.example.ExampleHost;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnekeyloginPluginTest {
    /**
     * Colours are given as #RRGGBB text and sizes as JSON integers;
     * setUIConfigWithABadColourAnswersAnError swaps one colour out of this line.
     */
    private static final String UI_CONFIG = "onekeylogin setUIConfig {\"btnEnabledColor\":\"#1E88E5\","
            + "\"btnDisabledColor\":\"#90A4AE\",\"btnTextColor\":\"#FFFFFF\",\"navColor\":\"#263238\","
            + "\"navText\":\"Login\",\"numberColor\":\"#212121\",\"numberSize\":24,"
            + "\"logoFile\":\"images/logo.png\",\"btnBackFile\":\"images/back.png\","
            + "\"licenseUrl\":\"https://example.com/license\",\"privacyUrl\":\"https://example.com/privacy\","
            + "\"slogan\":\"One tap\",\"sloganColor\":\"#757575\",\"sloganSize\":14}";
    private final ExampleHost host = new ExampleHost();

    @Before
    public void attach() {
        host.attach();
    }

    /**
     * The property outlives a test, so it is cleared to let the next test's page default to login.
     */
    @After
    public void clearPage() {
        System.clearProperty("gatewayauth.page");
    }

    @Test
    public void answersWhileAttachedOnly() throws Exception {
        assertEquals("null", host.call("onekeylogin init {\"secret\":\"s\"}"));
        assertEquals("notImplemented", host.call("onekeylogin logout"));
        host.detach();
        assertEquals("notImplemented", host.call("onekeylogin init {\"secret\":\"s\"}"));
    }

    @Test
    public void loginAnswersTheTokenAfterOtherCallsWhileThePageIsOpen() throws Exception {
        host.call("onekeylogin init {\"secret\":\"s\"}");
        // send does not run the main looper, so the page's posted login reply waits. The next
        // call's looper run delivers it, and login[0] must then hold the 36-character UUID token.
        String[] login = host.send("onekeylogin login");
        assertEquals("null", host.call(UI_CONFIG));
        assertTrue(login[0], login[0].matches("[0-9a-f-]{36}"));
    }

    @Test
    public void loginAfterAFailedEnvironmentCheckAnswersItsMessage() throws Exception {
        host.call("onekeylogin init {\"secret\":\"\"}");
        // An empty secret fails checkEnvAvailable with code 600999, and the test expects code 1
        // with the SDK's message passed through.
        assertEquals("error 1: the SDK secret is missing: setAuthSDKInfo got none", host.call("onekeylogin login"));
    }

    @Test
    public void cancelAnswersZeroAndFailureAnswersOne() throws Exception {
        host.call("onekeylogin init {\"secret\":\"s\"}");
        // getLoginToken reads this property when it is called, so it must be set before each
        // login.
        System.setProperty("gatewayauth.page", "cancel");
        // A cancel answers code 0 with a message of its own, while a failure answers code 1 and
        // carries the SDK's message.
        assertEquals("error 0: 用户取消登录", host.call("onekeylogin login"));
        System.setProperty("gatewayauth.page", "fail");
        assertEquals("error 1: login on the page failed (gatewayauth.page=fail)", host.call("onekeylogin login"));
    }

    @Test
    public void setUIConfigStylesTheAuthorizationPage() throws Exception {
        host.call("onekeylogin init {\"secret\":\"s\"}");
        assertEquals("null", host.call(UI_CONFIG));
        // getInstance gives the plugin's helper only for the same application context. It also
        // replaces the listener, here with null, so no SDK reply may come after this line.
        AuthUIConfig config = PhoneNumberAuthHelper.getInstance(RuntimeEnvironment.getApplication(), null).getAuthUIConfig();

        StateListDrawable button = (StateListDrawable) config.get("logBtnBackgroundDrawable");
        // With state_enabled the StateListDrawable shows the enabled colour; with no state it
        // falls back to the disabled one.
        button.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) button.getCurrent()).getColor());
        button.setState(new int[0]);
        assertEquals(Color.parseColor("#90A4AE"), ((ColorDrawable) button.getCurrent()).getColor());
        assertEquals(Color.WHITE, config.get("logBtnTextColor"));
        assertEquals(Color.parseColor("#263238"), config.get("navColor"));
        assertEquals(Color.parseColor("#263238"), config.get("webNavColor"));
        assertEquals("Login", config.get("navText"));
        assertEquals(Color.parseColor("#212121"), config.get("numberColor"));
        assertEquals(24, config.get("numberSizeDp"));
        assertEquals(Arrays.asList("《用户协议》", "https://example.com/license"), config.get("appPrivacyOne"));
        assertEquals(Arrays.asList("《隐私政策》", "https://example.com/privacy"), config.get("appPrivacyTwo"));
        assertEquals("One tap", config.get("sloganText"));
        assertEquals(Color.parseColor("#757575"), config.get("sloganTextColor"));
        assertEquals(14, config.get("sloganTextSizeDp"));
        // The widths are those of the images named by logoFile and btnBackFile; the return image's
        // 40 by 32 size is not set in UI_CONFIG.
        assertEquals(96, ((Drawable) config.get("logoImgDrawable")).getIntrinsicWidth());
        Drawable back = (Drawable) config.get("navReturnImgDrawable");
        assertEquals(40, back.getIntrinsicWidth());
        assertEquals(40, config.get("navReturnImgWidth"));
        assertEquals(32, config.get("navReturnImgHeight"));
    }

    @Test
    public void setUIConfigWithABadColourAnswersAnError() throws Exception {
        host.call("onekeylogin init {\"secret\":\"s\"}");
        // Only btnTextColor is #FFFFFF, so only it turns bad. Color.parseColor throws
        // IllegalArgumentException "Unknown color" for a name it does not know, and the messenger
        // answers that with code "error", giving "error error: Unknown color".
        assertEquals("error error: Unknown color", host.call(UI_CONFIG.replace("#FFFFFF", "white-ish")));
    }
}
