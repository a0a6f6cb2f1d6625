// Stand-in for the number-auth SDK (a sign-in service's SDK, not served by any registry).
// Replies go on the calling thread to the listener set at that moment, except what the person does
// on the authorization page, which is posted to the main looper as a later tap would be. The page is
// not shown: what the person does on it comes from the system property gatewayauth.page, one of
// login (the default), cancel and fail.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;
    private AuthUIControlClickListener clickListener;
    private String secret;
    private AuthUIConfig authUIConfig;
    private boolean pageOpen;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    /** One helper per application context; the listener replaces the one set before. */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.context != context) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.setAuthListener(listener);
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public void checkEnvAvailable(int type) {
        if (secret == null || secret.isEmpty()) {
            reply(false, "600999", "the SDK secret is missing: setAuthSDKInfo got none", null);
        } else {
            reply(true, "600024", "environment available", null);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        preLoginListener.onTokenSuccess("stand-in vendor");
    }

    /** Opens the authorization page and answers what the person did on it. */
    public void getLoginToken(Context context, int timeout) {
        pageOpen = true;
        reply(true, "600001", "authorization page opened", null);
        String page = System.getProperty("gatewayauth.page", "login");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (page.equals("login")) {
                reply(true, "600000", "token fetched", UUID.randomUUID().toString());
            } else if (page.equals("cancel")) {
                pageOpen = false;
                reply(false, "700000", "the person cancelled", null);
            } else {
                pageOpen = false;
                reply(false, "600998", "login on the page failed (gatewayauth.page=" + page + ")", null);
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        this.authUIConfig = authUIConfig;
    }

    /** What the authorization page would show. */
    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void quitLoginPage() {
        pageOpen = false;
    }

    private void reply(boolean success, String code, String msg, String token) {
        String json;
        try {
            json = new JSONObject().put("code", code).put("msg", msg).putOpt("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (reporter.loggerEnabled) {
            Log.d(TAG, json + (pageOpen ? " (page open)" : ""));
        }
        if (success) {
            listener.onTokenSuccess(json);
        } else {
            listener.onTokenFailed(json);
        }
    }

    public static class Reporter {
        private boolean loggerEnabled;

        public void setLoggerEnable(boolean enable) {
            loggerEnabled = enable;
        }
    }
}
